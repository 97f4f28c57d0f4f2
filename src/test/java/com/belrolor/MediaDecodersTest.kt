/*
 * Exercises ModDecoder's paths that run on platform media classes under Robolectric shadows:
 * compressed audio through MediaExtractor and MediaCodec (type 6), MIDI through MediaPlayer (type
 * 7) and AHX (type 8), which plays paced silence. Each test registers shadow tracks, codecs or
 * media info for a path before load, so the decoder finds exactly that data. Because the
 * registered codec copies input to output unchanged, rendered PCM can be compared sample by sample
 * with what was served.
 */
package com.belrolor

import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.os.Looper
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MediaDecodersTest {
    /**
     * Returns null instead of asserting, so a test can check that load fails. The name passed to
     * load is the path's file part.
     */
    private fun load(path: String, bytes: ByteArray = ByteArray(0)) =
        ModDecoder(RuntimeEnvironment.getApplication(), bytes, 44100, path).takeIf { it.load(path.substringAfterLast('/')) }

    /** Serves [pcm] as the only track of [path]; the registered decoders pass the bytes through. */
    private fun serve(path: String, mime: String, rate: Int, channels: Int, pcm: ShortArray): MediaFormat {
        // Packs the samples as little-endian 16-bit PCM, the byte layout the pass-through codec
        // hands back to the decoder.
        val bytes = ByteBuffer.allocate(pcm.size * 2).order(ByteOrder.LITTLE_ENDIAN).apply { asShortBuffer().put(pcm) }.array()
        val format = MediaFormat.createAudioFormat(mime, rate, channels)
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, bytes)
        // The codec copies each input buffer straight to output, so the decoder's PCM equals `pcm`
        // apart from its own channel or rate conversion.
        ShadowMediaCodec.addDecoder(mime, ShadowMediaCodec.CodecConfig(4096, 4096) { input, output -> output.put(input) })
        // The format is returned so a caller can add duration or bitrate keys before load reads
        // them.
        return format
    }

    /**
     * Renders 1024-frame blocks until render returns 0, keeping n * 2 shorts per block because
     * output is interleaved stereo.
     */
    private fun playAll(d: ModDecoder): ShortArray {
        val out = ArrayList<Short>()
        val buf = ShortArray(2048)
        while (true) {
            val n = d.render(buf, 1024)
            if (n == 0) return out.toShortArray()
            for (i in 0 until n * 2) out.add(buf[i])
        }
    }

    @Test
    fun mp3DecodesThroughMediaCodecWithTitleDurationBitrateAndSeek() {
        // 6000 shorts are 3000 stereo frames.
        val pcm = ShortArray(6000) { (it * 7 - 20000).toShort() }
        serve("/music/song.mp3", "audio/mpeg", 44100, 2, pcm).apply {
            // A duration of 2,500,000 µs must report as 2 whole seconds, and 128,000 bit/s as 128.
            setLong(MediaFormat.KEY_DURATION, 2_500_000)
            setInteger(MediaFormat.KEY_BIT_RATE, 128_000)
        }
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("/music/song.mp3"), MediaMetadataRetriever.METADATA_KEY_TITLE, "Piosenka")
        val d = load("/music/song.mp3")!!
        assertEquals(6, d.getActiveDecoderType())
        assertEquals("Piosenka", d.title)
        assertEquals(2, d.getDurationSeconds())
        assertEquals(128, d.getBitrate())
        // Stereo input already at the output rate must come through unchanged.
        assertArrayEquals(pcm, playAll(d))
        assertTrue(d.isFinished)
        // Seeking after the end clears isFinished, so playback can go on.
        d.seekTo(1)
        assertFalse(d.isFinished)
        assertEquals(1, d.getPositionSeconds())
        d.stop()
    }

    @Test
    fun monoAtHalfRateIsDoubledAndResampledAndNoAudioTrackFails() {
        val pcm = ShortArray(100) { (it * 300).toShort() }
        serve("/music/mono.ogg", "audio/vorbis", 22050, 1, pcm)
        val d = load("/music/mono.ogg")!!
        assertEquals("mono.ogg", d.title)
        val out = playAll(d)
        // 100 mono frames at 22050 Hz become 200 stereo frames at 44100 Hz.
        assertEquals(200, out.size / 2)
        for (k in pcm.indices) {
            // Source sample k lands on output frame 2k, which is shorts 4k and 4k + 1, copied to
            // both channels.
            assertEquals(pcm[k], out[k * 4])
            assertEquals(pcm[k], out[k * 4 + 1])
        }
        // The frame between two source samples is their average, e.g. (0 + 300) / 2 = 150 for the
        // first pair.
        assertEquals(((pcm[0] + pcm[1]) / 2).toShort(), out[2])
        // A file whose only track is video has no audio track, so load fails and the helper
        // returns null.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("/music/clip.m4a"), MediaFormat.createVideoFormat("video/avc", 64, 64), ByteArray(16))
        assertEquals(null, load("/music/clip.m4a"))
    }

    @Test
    fun midiPlaysThroughMediaPlayerPausesAndEndsWhileAnOldDecoderStops() {
        for (name in listOf("old", "song")) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/music/$name.mid"), ShadowMediaPlayer.MediaInfo(5000, 0))
        }
        // EMULATE makes the shadow players act as a device would when called in a wrong state,
        // instead of throwing.
        ShadowMediaPlayer.setCreateListener { _, shadow -> shadow.invalidStateBehavior = ShadowMediaPlayer.InvalidStateBehavior.EMULATE }
        val old = load("/music/old.mid")!!
        val d = load("/music/song.mid")!!
        // Stopping the first decoder must leave the second decoder's MediaPlayer running.
        old.stop()
        assertEquals(7, d.getActiveDecoderType())
        assertEquals(5, d.getDurationSeconds())
        val buf = ShortArray(2048)
        // Advances the main looper clock by `ms` so the shadow player's position moves, then
        // renders one block and returns its frame count.
        val idle = { ms: Long -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); d.render(buf, 1024) }
        // While the player runs, render reports the whole requested block.
        assertEquals(1024, d.render(buf, 1024))
        idle(2000)
        assertEquals(2, d.getPositionSeconds())
        d.toggleMidiPause(true)
        idle(2000)
        // Paused, the position stays at 2 s through another 2 s of looper time.
        assertEquals(2, d.getPositionSeconds())
        d.toggleMidiPause(false)
        // 4 s more carries the 5000 ms track past its end, so render returns 0.
        assertEquals(0, idle(4000))
        assertTrue(d.isFinished)
        d.stop()
    }

    @Test
    fun ahxIsPacedSilenceWithAnimatedMeters() {
        // Any bytes under a `.ahx` name load as type 8, and the title falls back to the file name.
        val d = load("/music/tune.ahx", ByteArray(64) { 1 })!!
        assertEquals(8, d.getActiveDecoderType())
        assertEquals("tune.ahx", d.title)
        assertEquals(180, d.getDurationSeconds())
        val buf = ShortArray(8820) { 5 }
        val start = System.nanoTime()
        // 4410 frames at 44100 Hz are 100 ms. Render takes about that long, and the 95 ms bound
        // leaves timer slack.
        assertEquals(4410, d.render(buf, 4410))
        assertTrue(System.nanoTime() - start >= 95_000_000)
        // The buffer was filled with 5 beforehand, so an all-zero result shows render wrote
        // silence.
        assertTrue(buf.all { it.toInt() == 0 })
        val levels = FloatArray(10) { 1f }
        d.getChannelLevels(levels)
        assertTrue(levels.take(8).all { it > 0f })
        // Slots past the first eight were 1 before the call and come back as 0.
        assertEquals(listOf(0f, 0f), levels.drop(8))
    }
}
