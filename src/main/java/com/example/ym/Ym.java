/*
 * Controls a native YM player through JNI, reached via an opaque long handle. Loading the class
 * loads the ym_jni library; open hands the whole file's bytes and the sample rate to native code
 * and wraps the returned handle. Every operation first checks that the handle is nonzero and then
 * forwards to its native function. close frees the handle and sets it to zero, after which every
 * method except close throws IllegalStateException.
 */
package com.example.ym;

/**
 * JNI wrapper around the native YM player. Instances must be closed to
 * release the native handle.
 */
public final class Ym implements AutoCloseable {

    static {
        // Runs once, when the class is first used; if the library cannot be loaded, an
        // UnsatisfiedLinkError is thrown.
        System.loadLibrary("ym_jni");
    }

    /**
     * Zero means closed, and checkOpen and close both test for it.
     */
    private long handle;

    private Ym(long h) {
        this.handle = h;
    }

    /** Loads a YM file from {@code ymFileBytes} for playback at {@code sampleRate}. */
    public static Ym open(byte[] ymFileBytes, int sampleRate) {
        // The handle is not checked here, so a native result of 0 gives an instance that already
        // behaves as closed.
        long h = nativeOpen(ymFileBytes, sampleRate);
        return new Ym(h);
    }

    private void checkOpen() {
        if (handle == 0) throw new IllegalStateException("Ym instance is closed");
    }

    public void setLoopMode(boolean loop) {
        checkOpen();
        nativeSetLoopMode(handle, loop);
    }

    public void setLowpassFilter(boolean active) {
        checkOpen();
        nativeSetLowpassFilter(handle, active);
    }

    /** Fills {@code out} with {@code samples} rendered samples. */
    public boolean render(short[] out, int samples) {
        checkOpen();
        return nativeCompute(handle, out, samples);
    }

    public boolean isOver() {
        checkOpen();
        return nativeIsOver(handle);
    }

    public boolean isSeekable() {
        checkOpen();
        return nativeIsSeekable(handle);
    }

    public void seek(int timeMs) {
        checkOpen();
        nativeSeek(handle, timeMs);
    }

    public YmInfo info() {
        checkOpen();
        return nativeGetInfo(handle);
    }

    @Override
    public void close() {
        if (handle != 0) {
            nativeClose(handle);
            // Setting the handle to zero makes a second close do nothing, rather than freeing the
            // handle twice.
            handle = 0;
        }
    }

    private static native long nativeOpen(byte[] data, int sampleRate);
    private static native void nativeSetLoopMode(long h, boolean loop);
    private static native void nativeSetLowpassFilter(long h, boolean active);
    private static native boolean nativeCompute(long h, short[] out, int samples);
    private static native boolean nativeIsOver(long h);
    private static native boolean nativeIsSeekable(long h);
    private static native void nativeSeek(long h, int timeMs);
    private static native YmInfo nativeGetInfo(long h);
    private static native void nativeClose(long h);
}
