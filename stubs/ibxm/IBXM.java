// A plain stand-in for IBXM's player, not the real engine: own code written from its callers.
// It mixes no samples: it steps through the rows and orders of the Module at ProTracker timing
// (speed 6, tempo 125, changed by Fxx) and hands out each tick as silence.
package ibxm;

import java.util.Arrays;

public class IBXM {
    private final Module module;
    private final int rate;
    private final Channel[] channels;
    private final Note note = new Note();
    private int seqPos, row, tick, speed, tempo, remain;

    public IBXM(Module module, int rate) {
        this.module = module;
        this.rate = rate;
        channels = new Channel[module.numChannels];
        for (int i = 0; i < channels.length; i++) channels[i] = new Channel();
        restart();
    }

    private void restart() {
        speed = 6;
        tempo = 125;
        enterRow(0, 0);
    }

    /** Enters a row, applies its Fxx speed and tempo, and starts its first tick. */
    private void enterRow(int pos, int newRow) {
        seqPos = pos;
        row = newRow;
        tick = 0;
        if (pos >= module.sequence.length) return;
        int n = module.numChannels;
        for (int c = 0; c < n; c++) {
            module.patterns[module.sequence[pos]].getNote(newRow * n + c, note);
            if (note.effect == 0xF && note.param > 0) {
                if (note.param < 32) speed = note.param;
                else tempo = note.param;
            }
        }
        remain = tickLength();
    }

    private int tickLength() {
        return rate * 5 / (2 * tempo);
    }

    private void nextTick() {
        if (++tick < speed) remain = tickLength();
        else if (row + 1 < module.patterns[module.sequence[seqPos]].numRows) enterRow(seqPos, row + 1);
        else enterRow(seqPos + 1, 0);
    }

    /** Moves on by up to maxFrames frames, never past the end of the current tick. */
    private int advance(int maxFrames) {
        if (seqPos >= module.sequence.length) return 0;
        int n = Math.min(remain, maxFrames);
        remain -= n;
        if (remain == 0) nextTick();
        return n;
    }

    /** Fills the rest of the current tick (at most what the buffer holds) with silent stereo frames. */
    public int getAudio(int[] mixBuf) {
        int n = advance(mixBuf.length / 2);
        Arrays.fill(mixBuf, 0, n * 2, 0);
        return n;
    }

    public int getSequencePos() {
        return seqPos;
    }

    public void setSequencePos(int pos) {
        enterRow(pos, 0);
    }

    public int getRow() {
        return row;
    }

    public void seek(int samplePos) {
        restart();
        while (samplePos > 0) {
            int n = advance(samplePos);
            if (n == 0) break;
            samplePos -= n;
        }
    }

    /** Frames from the start to the end of the sequence; leaves the player at the start. */
    public int calculateSongDuration() {
        restart();
        int total = 0;
        for (int n; (n = advance(Integer.MAX_VALUE)) > 0; ) total += n;
        restart();
        return total;
    }
}
