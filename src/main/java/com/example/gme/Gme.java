/*
 * Wraps one native game-music-emu player behind a long handle. openFile or openData gets the
 * handle from native code, each instance method passes it to a matching static native function,
 * and close() releases it. Every instance method except close() first calls checkOpen(), so any
 * call after close() throws IllegalStateException rather than reaching native code with a zeroed
 * handle. identifySystem is static and needs no instance.
 */
package com.example.gme;

/**
 * Java wrapper around a native game-music-emu player instance.
 */
public final class Gme implements AutoCloseable {

    static {
        // Runs once when the class is initialized, so the native methods below are bound before
        // first use; if gme_jni cannot be found, loadLibrary throws UnsatisfiedLinkError.
        System.loadLibrary("gme_jni");
    }

    // 0 means "no handle". Kept non-final so close() can clear it;
    // checkOpen() guards use after close.
    private long handle;

    /**
     * Private, so instances come only from openFile and openData, each wrapping the handle that
     * its native open call returned.
     */
    private Gme(long handle) {
        this.handle = handle;
    }

    /** Open from an on-disk path. */
    public static Gme openFile(String path, int sampleRate) {
        // The handle is wrapped as returned, with no check against 0; an instance built on 0 fails
        // every checkOpen() call.
        final long h = nativeOpenFile(path, sampleRate);
        return new Gme(h);
    }

    /** Open from an in-memory byte payload. */
    public static Gme openData(byte[] data, int sampleRate) {
        final long h = nativeOpenData(data, sampleRate);
        return new Gme(h);
    }

    /**
     * Shared guard for every instance method except close(); 0 is the closed marker that close()
     * writes.
     */
    private void checkOpen() {
        if (handle == 0) {
            throw new IllegalStateException("Gme instance is closed");
        }
    }

    public int trackCount() {
        checkOpen();
        return nativeTrackCount(handle);
    }

    public void startTrack(int track) {
        checkOpen();
        nativeStartTrack(handle, track);
    }

    /**
     * buffer and count go to native code unchanged; the Java side does not check count against the
     * buffer length.
     */
    public void play(short[] buffer, int count) {
        checkOpen();
        nativePlay(handle, buffer, count);
    }

    public boolean trackEnded() {
        checkOpen();
        return nativeTrackEnded(handle);
    }

    public int tell() {
        checkOpen();
        return nativeTell(handle);
    }

    public void seek(int msec) {
        checkOpen();
        nativeSeek(handle, msec);
    }

    public void setFade(int startMsec) {
        checkOpen();
        nativeSetFade(handle, startMsec);
    }

    public void setTempo(double tempo) {
        checkOpen();
        nativeSetTempo(handle, tempo);
    }

    public void ignoreSilence(boolean ignore) {
        checkOpen();
        nativeIgnoreSilence(handle, ignore);
    }

    public int voiceCount() {
        checkOpen();
        return nativeVoiceCount(handle);
    }

    public String voiceName(int index) {
        checkOpen();
        return nativeVoiceName(handle, index);
    }

    public void muteVoice(int index, boolean mute) {
        checkOpen();
        nativeMuteVoice(handle, index, mute);
    }

    public GmeTrackInfo trackInfo(int track) {
        checkOpen();
        return nativeTrackInfo(handle, track);
    }

    /**
     * Identify the GME system for a path or file extension.
     */
    public static String identifySystem(String pathOrExtension) {
        // Static and handle-free, so it works without an open instance and is unaffected by
        // close().
        return nativeIdentifyExtension(pathOrExtension);
    }

    @Override
    public void close() {
        // This check makes close() idempotent: a second call, or a call on an instance built from
        // a 0 handle, skips nativeDelete.
        if (handle != 0) {
            nativeDelete(handle);
            // Zeroing after the delete keeps later calls from passing a released handle to native
            // code; they throw from checkOpen() instead.
            handle = 0L;
        }
    }

    // ---- native bridge ----
    private static native long nativeOpenFile(String path, int sampleRate);
    private static native long nativeOpenData(byte[] data, int sampleRate);
    private static native int nativeTrackCount(long handle);
    private static native void nativeStartTrack(long handle, int track);
    private static native int nativePlay(long handle, short[] buffer, int count);
    private static native boolean nativeTrackEnded(long handle);
    private static native int nativeTell(long handle);
    private static native void nativeSeek(long handle, int msec);
    private static native void nativeSetFade(long handle, int msec);
    private static native void nativeSetTempo(long handle, double tempo);
    private static native void nativeIgnoreSilence(long handle, boolean ignore);
    private static native int nativeVoiceCount(long handle);
    private static native String nativeVoiceName(long handle, int index);
    private static native void nativeMuteVoice(long handle, int index, boolean mute);
    private static native GmeTrackInfo nativeTrackInfo(long handle, int track);
    private static native String nativeIdentifyExtension(String pathOrExtension);
    private static native void nativeDelete(long handle);
}
