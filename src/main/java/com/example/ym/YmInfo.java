/*
 * Immutable metadata record holding a duration in milliseconds and five text fields. Its
 * constructor is package-private, so Java code outside this package cannot create one, and Ym.info
 * returns one built by native code.
 */
package com.example.ym;

/** Metadata of a YM song. */
public final class YmInfo {
    public final int durationMs;
    public final String songName;
    public final String songAuthor;
    public final String songComment;
    public final String songType;
    public final String songPlayer;

    YmInfo(int durationMs, String songName, String songAuthor,
           String songComment, String songType, String songPlayer) {
        this.durationMs = durationMs;
        this.songName = songName;
        this.songAuthor = songAuthor;
        this.songComment = songComment;
        this.songType = songType;
        this.songPlayer = songPlayer;
    }

    @Override
    public String toString() {
        // String concatenation prints null fields as "null".
        return songName + " - " + songAuthor;
    }
}
