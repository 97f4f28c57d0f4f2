package com.example.sid;

/**
 * Java wrapper around a native SID player instance.
 *
 * <p>Created with the KERNAL, BASIC and CHARGEN ROM images; PCM is rendered
 * incrementally with {@link #play(short[], int)}.
 */
public final class Sid implements AutoCloseable {

    static {
        // Runs once at class initialisation. Every native method needs this library, and a load
        // failure surfaces as an UnsatisfiedLinkError.
        System.loadLibrary("sid_jni");
    }

    // 0 means "no handle". Kept non-final so close() can clear it;
    // checkOpen() guards use after close.
    private long handle;

    /**
     * Private, so instances come only from open, which never wraps a zero handle.
     */
    private Sid(long handle) {
        this.handle = handle;
    }

    /**
     * Open a SID instance with the given ROM images.
     *
     * @param kernal  KERNAL ROM bytes.
     * @param basic   BASIC   ROM bytes.
     * @param chargen CHARGEN ROM bytes.
     * @param sampleRate PCM sample rate in Hz.
     * @return the new instance, or null on failure.
     */
    public static Sid open(byte[] kernal, byte[] basic, byte[] chargen, int sampleRate) {
        final long h = nativeOpen(kernal, basic, chargen, sampleRate);
        // A zero handle yields null rather than an instance, so callers must null-check the result
        // before use.
        if (h == 0) {
            return null;
        }
        return new Sid(h);
    }

    /**
     * Every handle-using method calls this first, so a cleared handle is never passed to native
     * code.
     */
    private void checkOpen() {
        if (handle == 0) {
            throw new IllegalStateException("Sid instance is closed");
        }
    }

    public void loadFile(String path) {
        checkOpen();
        nativeLoadFile(handle, path);
    }

    public void loadData(byte[] data) {
        checkOpen();
        nativeLoadData(handle, data);
    }

    public void selectTrack(int track) {
        checkOpen();
        nativeSelectTrack(handle, track);
    }

    public int trackCount() {
        checkOpen();
        return nativeTrackCount(handle);
    }

    public int voiceCount() {
        checkOpen();
        return nativeVoiceCount(handle);
    }

    /**
     * Start the selected song and return the native status.
     */
    public int startSong() {
        checkOpen();
        return nativeStartSong(handle);
    }

    /**
     * Render up to {@code count} samples into {@code buffer}.
     */
    public void play(short[] buffer, int count) {
        checkOpen();
        nativePlay(handle, buffer, count);
    }

    /**
     * @param index 0=Title, 1=Author, 2=Released
     */
    public String infoString(int index) {
        // The title, author and released methods pass indices 0, 1 and 2.
        checkOpen();
        return nativeInfoString(handle, index);
    }

    public String formatString() {
        checkOpen();
        return nativeFormatString(handle);
    }

    public String title() {
        // Goes through infoString, so it throws IllegalStateException once closed.
        return infoString(0);
    }

    public String author() {
        return infoString(1);
    }

    public String released() {
        return infoString(2);
    }

    @Override
    public void close() {
        // Makes close idempotent: a second call does nothing.
        if (handle != 0) {
            nativeClose(handle);
            // Cleared only after nativeClose returns, so later calls fail in checkOpen.
            handle = 0L;
        }
    }

    // ---- native bridge ----
    private static native long nativeOpen(byte[] kernal, byte[] basic, byte[] chargen, int sampleRate);

    private static native void nativeLoadFile(long handle, String path);

    private static native void nativeLoadData(long handle, byte[] data);

    private static native void nativeSelectTrack(long handle, int track);

    private static native int nativeTrackCount(long handle);

    private static native int nativeVoiceCount(long handle);

    private static native int nativeStartSong(long handle);

    private static native void nativePlay(long handle, short[] buffer, int maxSamples);

    private static native String nativeInfoString(long handle, int index);

    private static native String nativeFormatString(long handle);

    private static native void nativeClose(long handle);
}
