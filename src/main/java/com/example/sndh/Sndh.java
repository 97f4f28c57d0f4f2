package com.example.sndh;

/**
 * Java wrapper around a native SNDH (Atari ST) player instance.
 *
 * <p>{@link #open(byte[], int)} loads an SNDH file and
 * {@link #render(short[], int)} renders PCM samples.
 */
public final class Sndh implements AutoCloseable {

    static {
        // Runs once at class initialisation. Every native method needs this library, and a load
        // failure surfaces as an UnsatisfiedLinkError.
        System.loadLibrary("sndh_jni");
    }

    // 0 means "no handle". Kept non-final so close() can clear it;
    // checkOpen() guards use after close.
    private long handle;

    /**
     * Private, so instances come only from open.
     */
    private Sndh(long handle) {
        this.handle = handle;
    }

    /**
     * Open an SNDH container from in-memory bytes.
     *
     * @param sndhFileBytes contents of a .sndh file.
     * @param sampleRate    PCM sample rate in Hz.
     */
    public static Sndh open(byte[] sndhFileBytes, int sampleRate) {
        // A zero result is still wrapped, and every instance method on that wrapper then throws
        // IllegalStateException from checkOpen.
        final long h = nativeOpen(sndhFileBytes, sampleRate);
        return new Sndh(h);
    }

    /**
     * Every instance method calls this first, so a cleared handle is never passed to native code.
     */
    private void checkOpen() {
        if (handle == 0) {
            throw new IllegalStateException("Sndh instance is closed");
        }
    }

    /** @return the number of subsongs in the container. */
    public int subsongCount() {
        checkOpen();
        return nativeSubsongCount(handle);
    }

    /** @return the default subsong of the container. */
    public int defaultSubsong() {
        checkOpen();
        return nativeDefaultSubsong(handle);
    }

    /**
     * Select and initialise the given subsong.
     */
    public void initSubsong(int subsong) {
        checkOpen();
        nativeInitSubsong(handle, subsong);
    }

    public SndhInfo subsongInfo(int subsong) {
        checkOpen();
        return nativeSubsongInfo(handle, subsong);
    }

    /**
     * Render up to {@code count} samples into {@code buffer}.
     *
     * @return the native render result.
     */
    public int render(short[] buffer, int count) {
        checkOpen();
        return nativeAudioRender(handle, buffer, count);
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
    private static native long nativeOpen(byte[] sndhFileBytes, int samplerateHz);

    private static native int nativeSubsongCount(long handle);

    private static native int nativeDefaultSubsong(long handle);

    private static native void nativeInitSubsong(long handle, int subsong);

    private static native SndhInfo nativeSubsongInfo(long handle, int subsong);

    private static native int nativeAudioRender(long handle, short[] buffer, int nbSamples);

    private static native void nativeClose(long handle);
}
