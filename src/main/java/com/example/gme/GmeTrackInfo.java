package com.example.gme;

/**
 * Metadata for a single track, returned by {@link Gme#trackInfo(int)}.
 * All fields are immutable.
 */
public final class GmeTrackInfo {

    /** Track length. */
    public final int length;

    /** Intro length. */
    public final int introLength;

    /** Loop length. */
    public final int loopLength;

    /** Play length. */
    public final int playLength;

    /** Fade length. */
    public final int fadeLength;

    /** System name. */
    public final String system;

    /** Game name. */
    public final String game;

    /** Song name. */
    public final String song;

    /** Author name. */
    public final String author;

    /** Copyright string. */
    public final String copyright;

    /** Comment from the file metadata. */
    public final String comment;

    /** Dumper name. */
    public final String dumper;

    /**
     * Package-private, so only code in this package builds instances. Each argument is stored
     * unchanged in the field of the same name.
     */
    GmeTrackInfo(int length, int introLength, int loopLength, int
            playLength, int fadeLength, String system, String game,
                 String song, String author, String copyright, String
                         comment, String dumper) {
        this.length = length;
        this.introLength = introLength;
        this.loopLength = loopLength;
        this.playLength = playLength;
        this.fadeLength = fadeLength;
        this.system = system;
        this.game = game;
        this.song = song;
        this.author = author;
        this.copyright = copyright;
        this.comment = comment;
        this.dumper = dumper;
    }

    @Override
    public String toString() {
        // String concatenation prints null fields as "null". For example, game "G", song "S",
        // author "A" and system "X" give "G - S (A) [X]".
        return game + " - " + song + " (" + author + ") [" + system + "]";
    }
}
