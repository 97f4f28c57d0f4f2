/*
 * Wraps one native libopenmpt module behind a long handle. open() turns the module bytes into a
 * handle, and each instance method forwards that handle to a matching static native function;
 * close() releases it and zeroes the field. Each method that calls native code with the handle,
 * apart from close(), first runs checkOpen(), so calls after close() throw IllegalStateException.
 * title(), message() and trackerName() build on metadata() with fixed keys. The playback queries
 * (order, pattern, row, channel VU) and the pattern formatting use the same handle, so their
 * results reflect the module's current render position.
 */
package com.example.openmpt;

/**
 * Java wrapper around a native libopenmpt module instance.
 *
 * <p>Open a module with {@code Openmpt.open(bytes)} and then call
 * {@link #render(short[], int, int)} to obtain PCM samples.
 */
public final class Openmpt implements AutoCloseable {

    static {
        // Runs once when the class is initialized; if openmpt_jni cannot be found, loadLibrary
        // throws UnsatisfiedLinkError before any native method is used.
        System.loadLibrary("openmpt_jni");
    }

    // 0 means "no handle". Kept non-final so close() can clear it;
    // checkOpen() guards use after close.
    private long handle;

    private Openmpt(long handle) {
        this.handle = handle;
    }

    /**
     * Open a tracker module from in-memory bytes.
     */
    public static Openmpt open(byte[] moduleBytes) {
        // nativeOpen takes only the bytes; the sample rate is supplied later on each render()
        // call, not at open.
        final long h = nativeOpen(moduleBytes);
        return new Openmpt(h);
    }

    /**
     * Shared guard; 0 is the closed marker that close() writes, so this is the only point where
     * use after close is caught.
     */
    private void checkOpen() {
        if (handle == 0) {
            throw new IllegalStateException("Openmpt instance is closed");
        }
    }

    public void setRepeatCount(int count) {
        checkOpen();
        nativeSetRepeatCount(handle, count);
    }

    public double durationSeconds() {
        checkOpen();
        return nativeGetDurationSeconds(handle);
    }

    public int subsongCount() {
        checkOpen();
        return nativeGetNumSubsongs(handle);
    }

    public void selectSubsong(int subsong) {
        checkOpen();
        nativeSelectSubsong(handle, subsong);
    }

    public String metadata(String key) {
        checkOpen();
        return nativeGetMetadata(handle, key);
    }

    /** Convenience: read title metadata. */
    public String title() {
        // Goes through metadata(), so it gets the same closed check; the three helpers differ only
        // in the fixed key they pass.
        return metadata("title");
    }

    /** Convenience: read message metadata. */
    public String message() {
        return metadata("message");
    }

    /** Convenience: read tracker name metadata. */
    public String trackerName() {
        return metadata("tracker");
    }

    /**
     * Render up to {@code frameCount} frames into {@code buffer} at the
     * given sample rate and return the native result.
     */
    public int render(short[] buffer, int frameCount, int sampleRate) {
        // frameCount becomes the native maxFrames argument, and sampleRate is sent with every call
        // rather than stored on the instance.
        checkOpen();
        return nativeRender(handle, buffer, frameCount, sampleRate);
    }

    @Override
    public void close() {
        // Makes close() idempotent: a second call finds handle 0 and skips nativeClose.
        if (handle != 0) {
            nativeClose(handle);
            handle = 0L;
        }
    }

    public int currentOrder() {
        checkOpen();
        return nativeGetCurrentOrder(handle);
    }

    public int currentPattern() {
        checkOpen();
        return nativeGetCurrentPattern(handle);
    }

    public int currentRow() {
        checkOpen();
        return nativeGetCurrentRow(handle);
    }

    public int numChannels() {
        checkOpen();
        return nativeGetNumChannels(handle);
    }

    public int patternNumRows(int pattern) {
        checkOpen();
        return nativeGetPatternNumRows(handle, pattern);
    }

    public double setPositionSeconds(double seconds) {
        checkOpen();
        // Returns the native result directly rather than echoing the requested seconds.
        return nativeSetPositionSeconds(handle, seconds);
    }

    public float getChannelVUMono(int channel) {
        checkOpen();
        return nativeGetChannelVUMono(handle, channel);
    }

    /**
     * All five arguments go to native code unchanged; no range check is done here.
     */
    public String formatPatternRowChannel(int pattern, int row, int channel, int width, boolean pad) {
        checkOpen();
        return nativeFormatPatternRowChannel(handle, pattern, row, channel, width, pad);
    }

    // ---- native bridge ----
    private static native long nativeOpen(byte[] moduleBytes);

    private static native void nativeSetRepeatCount(long handle, int count);

    private static native double nativeGetDurationSeconds(long handle);

    private static native int nativeGetNumSubsongs(long handle);

    private static native void nativeSelectSubsong(long handle, int subsong);

    private static native String nativeGetMetadata(long handle, String key);

    private static native int nativeRender(long handle, short[] buffer, int maxFrames, int sampleRate);

    private static native void nativeClose(long handle);

    private static native int nativeGetCurrentOrder(long handle);
    private static native int nativeGetCurrentPattern(long handle);
    private static native int nativeGetCurrentRow(long handle);
    private static native int nativeGetNumChannels(long handle);
    private static native int nativeGetPatternNumRows(long handle, int pattern);
    private static native double nativeSetPositionSeconds(long handle, double seconds);
    private static native float nativeGetChannelVUMono(long handle, int channel);
    private static native String nativeFormatPatternRowChannel(long handle, int pattern, int row, int channel, int width, boolean pad);
}
