// A plain stand-in for IBXM's Pattern, not the real engine: own code written from its callers.
package ibxm;

/** Rows of 4-byte ProTracker cells, row-major across the channels. */
public class Pattern {
    public final int numRows;
    private final byte[] data;

    Pattern(int numRows, byte[] data) {
        this.numRows = numRows;
        this.data = data;
    }

    public Note getNote(int index, Note note) {
        int i = index * 4, b0 = data[i] & 0xFF, b2 = data[i + 2] & 0xFF;
        int period = (b0 & 0x0F) << 8 | data[i + 1] & 0xFF;
        // Period 428 (ProTracker C-2) gives key 49.
        note.key = period > 0 ? (int) Math.round(12 * Math.log(6848.0 / period) / Math.log(2)) + 1 : 0;
        note.instrument = (b0 & 0xF0) | b2 >> 4;
        note.effect = b2 & 0x0F;
        note.param = data[i + 3] & 0xFF;
        return note;
    }
}
