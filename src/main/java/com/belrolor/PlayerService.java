package com.belrolor;

import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Binder;
import android.os.IBinder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Holds the queue and plays it on a background thread: each file goes through a ModDecoder into
 * one streaming AudioTrack (44.1 kHz, stereo, 16-bit), and at a track's end the next one follows.
 */
public class PlayerService extends Service {

    private static final int SAMPLE_RATE = 44100;
    // Frames per rendered block, about 23 ms.
    private static final int BLOCK = 1024;

    public class LocalBinder extends Binder {
        public PlayerService getService() {
            return PlayerService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    // Guards the queue, currentIndex and the hand-over between playback threads.
    private final List<File> playlist = new ArrayList<>();
    private int currentIndex = -1;
    private volatile boolean shuffle;
    private final Random random = new Random();

    // The thread playing now; null when stopped. A thread that is no longer this one ends.
    private volatile Thread playThread;
    private volatile boolean paused;
    private volatile ModDecoder currentDecoder;
    private volatile File currentFile;

    private volatile float vuLeft;
    private volatile float vuRight;
    private final float[] channelLevels = new float[64];
    private volatile short[] lastPcmChunk = new short[0];

    private int bassGain;
    private int midGain;
    private int trebleGain;
    // Normalised biquad coefficients {b0, b1, b2, a1, a2} per band; null while the EQ is flat.
    private volatile double[][] eqCoeffs;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        stopPlayback();
        super.onDestroy();
    }

    public List<File> getPlaylist() {
        // A copy, so the screens can hold it while the queue changes.
        synchronized (playlist) {
            return new ArrayList<>(playlist);
        }
    }

    public void addToPlaylist(File file) {
        synchronized (playlist) {
            playlist.add(file);
        }
    }

    /**
     * Removing the playing track goes on with the one that takes its place, if playback was running.
     */
    public void removeFromPlaylist(int index) {
        boolean wasRunning = isPlayerRunning();
        boolean wasCurrent = index == getCurrentIndex();
        if (wasCurrent) stopPlayback();
        int size;
        synchronized (playlist) {
            playlist.remove(index);
            if (index < currentIndex) currentIndex--;
            else if (wasCurrent) {
                currentIndex = -1;
                currentFile = null;
            }
            size = playlist.size();
        }
        if (wasCurrent && wasRunning && index < size) playFromPlaylist(index);
    }

    public void clearPlaylist() {
        stopPlayback();
        synchronized (playlist) {
            playlist.clear();
            currentIndex = -1;
            currentFile = null;
        }
    }

    public void playFromPlaylist(int index) {
        stopPlayback();
        synchronized (playlist) {
            currentIndex = index;
        }
        paused = false;
        Thread t = new Thread(this::playLoop, "PlayerService");
        playThread = t;
        t.start();
    }

    public void playNext() {
        int next;
        synchronized (playlist) {
            next = nextIndex();
        }
        if (next >= 0) playFromPlaylist(next);
    }

    public void playPrevious() {
        int index = getCurrentIndex();
        if (index > 0) playFromPlaylist(index - 1);
    }

    /** With shuffle a different track is picked at random; otherwise the following one, or -1 after the last. */
    private int nextIndex() {
        int size = playlist.size();
        if (shuffle && size > 1) {
            int next;
            do next = random.nextInt(size); while (next == currentIndex);
            return next;
        }
        return currentIndex + 1 < size ? currentIndex + 1 : -1;
    }

    public boolean isShuffle() {
        return shuffle;
    }

    public void setShuffle(boolean shuffle) {
        this.shuffle = shuffle;
    }

    public int getCurrentIndex() {
        synchronized (playlist) {
            return currentIndex;
        }
    }

    /** Pauses or resumes; with nothing running, the play button starts the queue at the current track. */
    public void togglePause() {
        if (!isPlayerRunning()) {
            if (!getPlaylist().isEmpty()) playFromPlaylist(Math.max(getCurrentIndex(), 0));
            return;
        }
        paused = !paused;
        // MIDI plays through MediaPlayer, which the render loop does not hold back.
        ModDecoder decoder = currentDecoder;
        if (decoder != null) decoder.toggleMidiPause(paused);
    }

    public boolean isPlayerRunning() {
        return playThread != null;
    }

    public boolean isPlaying() {
        return isPlayerRunning() && !paused;
    }

    public File getCurrentFile() {
        return currentFile;
    }

    public ModDecoder getCurrentDecoder() {
        return currentDecoder;
    }

    public int getCurrentOrder() {
        ModDecoder decoder = currentDecoder;
        return decoder != null ? decoder.getOrder() : 0;
    }

    public int getCurrentPattern() {
        ModDecoder decoder = currentDecoder;
        return decoder != null ? decoder.getPattern() : 0;
    }

    public int getCurrentRow() {
        ModDecoder decoder = currentDecoder;
        return decoder != null ? decoder.getRow() : 0;
    }

    public int getPositionSeconds() {
        ModDecoder decoder = currentDecoder;
        return decoder != null ? decoder.getPositionSeconds() : 0;
    }

    public int getDurationSeconds() {
        ModDecoder decoder = currentDecoder;
        return decoder != null ? decoder.getDurationSeconds() : 0;
    }

    public void seekTo(int seconds) {
        ModDecoder decoder = currentDecoder;
        if (decoder != null) decoder.seekTo(seconds);
    }

    public float getVuLeft() {
        return vuLeft;
    }

    public float getVuRight() {
        return vuRight;
    }

    public float[] getChannelLevels() {
        return channelLevels;
    }

    public short[] getLastPcmChunk() {
        return lastPcmChunk;
    }

    public int getBassGain() {
        return bassGain;
    }

    public int getMidGain() {
        return midGain;
    }

    public int getTrebleGain() {
        return trebleGain;
    }

    /** Gains in dB: a low shelf at 250 Hz, a peak at 1 kHz and a high shelf at 4 kHz. */
    public void updateEq(int bass, int mid, int treble) {
        bassGain = bass;
        midGain = mid;
        trebleGain = treble;
        eqCoeffs = bass == 0 && mid == 0 && treble == 0 ? null
                : new double[][] {biquad(0, 250, bass), biquad(1, 1000, mid), biquad(2, 4000, treble)};
    }

    /** Audio EQ Cookbook (R. Bristow-Johnson) filters, Q and shelf slope 1/sqrt(2) and 1. Type 0 low shelf, 1 peaking, 2 high shelf. */
    private static double[] biquad(int type, double freq, int gainDb) {
        double a = Math.pow(10, gainDb / 40.0);
        double w = 2 * Math.PI * freq / SAMPLE_RATE;
        double cos = Math.cos(w);
        double alpha = Math.sin(w) / Math.sqrt(2);
        double s = 2 * Math.sqrt(a) * alpha;
        double b0, b1, b2, a0, a1, a2;
        if (type == 1) {
            b0 = 1 + alpha * a; b1 = -2 * cos; b2 = 1 - alpha * a;
            a0 = 1 + alpha / a; a1 = -2 * cos; a2 = 1 - alpha / a;
        } else {
            // The high shelf is the low shelf with the sign of cos and of the odd terms turned.
            double c = type == 0 ? cos : -cos;
            double sign = type == 0 ? 1 : -1;
            b0 = a * ((a + 1) - (a - 1) * c + s); b1 = sign * 2 * a * ((a - 1) - (a + 1) * c); b2 = a * ((a + 1) - (a - 1) * c - s);
            a0 = (a + 1) + (a - 1) * c + s; a1 = sign * -2 * ((a - 1) + (a + 1) * c); a2 = (a + 1) + (a - 1) * c - s;
        }
        return new double[] {b0 / a0, b1 / a0, b2 / a0, a1 / a0, a2 / a0};
    }

    /** Filters interleaved stereo in place; state holds {x1, x2, y1, y2} per band and channel. */
    private void applyEq(short[] buf, int count, double[][] state) {
        double[][] c = eqCoeffs;
        if (c == null) return;
        for (int i = 0; i < count; i++) {
            double x = buf[i];
            for (int band = 0; band < 3; band++) {
                double[] k = c[band];
                double[] st = state[band * 2 + (i & 1)];
                double y = k[0] * x + k[1] * st[0] + k[2] * st[1] - k[3] * st[2] - k[4] * st[3];
                st[1] = st[0]; st[0] = x; st[3] = st[2]; st[2] = y;
                x = y;
            }
            buf[i] = (short) Math.max(-32768, Math.min(32767, Math.round(x)));
        }
    }

    /** Ends the playback thread; the thread itself stops its decoder and releases the AudioTrack. */
    private void stopPlayback() {
        Thread t;
        synchronized (playlist) {
            t = playThread;
            playThread = null;
        }
        if (t == null) return;
        try {
            t.join(1000);
        } catch (InterruptedException ignored) {}
    }

    /** Null when the file cannot be read or no backend loads it. */
    private ModDecoder openDecoder(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] bytes = new byte[(int) in.length()];
            in.readFully(bytes);
            ModDecoder decoder = new ModDecoder(this, bytes, SAMPLE_RATE, file.getAbsolutePath());
            return decoder.load(file.getName()) ? decoder : null;
        } catch (IOException e) {
            return null;
        }
    }

    private void playLoop() {
        Thread self = Thread.currentThread();
        int minBuffer = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack track = new AudioTrack.Builder()
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build())
                .setAudioFormat(new AudioFormat.Builder()
                        .setSampleRate(SAMPLE_RATE)
                        .setChannelMask(AudioFormat.CHANNEL_OUT_STEREO)
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .build())
                .setTransferMode(AudioTrack.MODE_STREAM)
                .setBufferSizeInBytes(Math.max(minBuffer, BLOCK * 4 * 2))
                .build();
        track.play();
        short[] buf = new short[BLOCK * 2];
        ByteBuffer out = ByteBuffer.allocateDirect(BLOCK * 4).order(ByteOrder.nativeOrder());
        double[][] eqState = new double[6][4];
        // Counts unloadable files in a row, so a queue of them all (with shuffle) cannot spin forever.
        int failures = 0;
        while (playThread == self) {
            File file;
            synchronized (playlist) {
                if (currentIndex < 0 || currentIndex >= playlist.size()) break;
                file = playlist.get(currentIndex);
            }
            ModDecoder decoder = openDecoder(file);
            if (decoder == null) {
                failures++;
            } else {
                failures = 0;
                synchronized (playlist) {
                    if (playThread != self) {
                        decoder.stop();
                        break;
                    }
                    currentFile = file;
                    currentDecoder = decoder;
                }
                while (playThread == self && !decoder.isFinished()) {
                    if (paused) {
                        track.pause();
                        while (paused && playThread == self) {
                            try {
                                Thread.sleep(20);
                            } catch (InterruptedException ignored) {}
                        }
                        track.play();
                        continue;
                    }
                    int frames = decoder.render(buf, BLOCK);
                    if (frames <= 0) break;
                    int count = frames * 2;
                    applyEq(buf, count, eqState);
                    int peakL = 0, peakR = 0;
                    for (int i = 0; i < count; i += 2) {
                        peakL = Math.max(peakL, Math.abs(buf[i]));
                        peakR = Math.max(peakR, Math.abs(buf[i + 1]));
                    }
                    vuLeft = peakL / 32768f;
                    vuRight = peakR / 32768f;
                    decoder.getChannelLevels(channelLevels);
                    lastPcmChunk = Arrays.copyOf(buf, count);
                    out.clear();
                    out.asShortBuffer().put(buf, 0, count);
                    track.write(out, count * 2, AudioTrack.WRITE_BLOCKING);
                }
                decoder.stop();
            }
            synchronized (playlist) {
                if (playThread != self) break;
                int next = nextIndex();
                if (next < 0 || failures >= playlist.size()) break;
                currentIndex = next;
            }
        }
        track.stop();
        track.release();
        vuLeft = 0f;
        vuRight = 0f;
        Arrays.fill(channelLevels, 0f);
        synchronized (playlist) {
            // A thread that was replaced leaves the new one's state alone.
            if (playThread == self || playThread == null) {
                playThread = null;
                currentDecoder = null;
            }
        }
    }
}
