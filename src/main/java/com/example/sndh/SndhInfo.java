package com.example.sndh;

/**
 * Snapshot of a SNDH subsong's metadata, returned by
 * {@link Sndh#subsongInfo(int)}. All fields are immutable.
 */
public final class SndhInfo {
    public final int subsongCount;
    public final int playerTickCount;
    public final int playerTickRate;
    public final int samplePerTick;
    public final String musicName;
    public final String musicAuthor;
    public final String year;

    /**
     * Package-private, so only code in this package builds instances. Each argument is stored
     * unchanged in the field of the same name.
     */
    SndhInfo(int subsongCount, int playerTickCount, int playerTickRate,
             int samplePerTick, String musicName, String musicAuthor, String year) {
        this.subsongCount = subsongCount;
        this.playerTickCount = playerTickCount;
        this.playerTickRate = playerTickRate;
        this.samplePerTick = samplePerTick;
        this.musicName = musicName;
        this.musicAuthor = musicAuthor;
        this.year = year;
    }

    /**
     * Approximate duration in milliseconds, computed from
     * {@code playerTickCount / playerTickRate}. Returns {@code -1} when the
     * tick count or tick rate is not positive.
     */
    public int durationMs() {
        if (playerTickCount > 0 && playerTickRate > 0) {
            // The count is widened to long so the multiply by 1000 is done in long arithmetic. For
            // example, 3000 ticks at 50 Hz gives 60000 ms, and integer division truncates 100
            // ticks at 60 Hz to 1666.
            return (int) (((long) playerTickCount) * 1000L / playerTickRate);
        }
        return -1;
    }

    @Override
    public String toString() {
        // The year suffix appears only when year is non-null and non-empty; a null name or author
        // prints as "null".
        return musicName + " - " + musicAuthor
                + (year != null && !year.isEmpty() ? " (" + year + ")" : "");
    }
}
