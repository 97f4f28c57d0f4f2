/*
 * Loads TestMusic's generated files through each native backend and checks the decoder type that
 * claims them (5, 1, 2, 3 or 4). It then reads metadata and renders blocks to confirm audible
 * output and where playback ends. The last test feeds text under every extension and expects load
 * to fail once every backend has declined it.
 */
package com.belrolor

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NativeDecodersTest {
    /**
     * Fails unless load succeeds and the expected backend type is active.
     */
    private fun open(bytes: ByteArray, name: String, type: Int): ModDecoder {
        val d = ModDecoder(RuntimeEnvironment.getApplication(), bytes, 44100, "/music/$name")
        assertTrue(name, d.load(name))
        assertEquals(type, d.getActiveDecoderType())
        return d
    }

    /** Renders blocks until the decoder finishes or [frames] have played; returns (peak, frames played). */
    private fun play(d: ModDecoder, frames: Int): Pair<Int, Int> {
        val buf = ShortArray(8192)
        var peak = 0
        var done = 0
        while (!d.isFinished && done < frames) {
            val n = d.render(buf, 4096)
            // The peak covers all n * 2 interleaved shorts of the block.
            if (n > 0) for (i in 0 until n * 2) peak = maxOf(peak, Math.abs(buf[i].toInt()))
            done += n
        }
        return peak to done
    }

    @Test
    fun modPlaysThroughOpenmptWithPatternRowsAndNotes() {
        val d = open(TestMusic.mod("Chip Tune"), "song.mod", 5)
        assertEquals("Chip Tune", d.title)
        assertEquals(2, d.getDurationSeconds())
        assertEquals(4, d.getNumChannels())
        // A peak above 1000 counts as audible output.
        assertTrue(play(d, 30000).first > 1000)
        // 30000 frames (about 0.68 s) stay inside pattern 0, which lasts 1.28 s at speed 1.
        assertEquals(0, d.getPattern())
        assertTrue(d.getRow() > 0)
        assertEquals(64, d.getRowsInPattern())
        // Row 0, channel 0 holds period 428 with instrument 1, formatted with note name, octave
        // and instrument first.
        assertTrue(d.getFormattedNoteOpenmpt(0, 0)!!.startsWith("C-5 01"))
        // The 10 s cap is far beyond the tune's 2.56 s, so the loop stops on isFinished.
        play(d, 44100 * 10)
        assertTrue(d.isFinished)
        d.stop()
    }

    @Test
    fun vgmPlaysThroughGmeWithItsDuration() {
        val d = open(TestMusic.vgm("Beep", seconds = 3), "tune.vgm", 1)
        assertEquals("Beep", d.title)
        assertEquals(3, d.getDurationSeconds())
        assertTrue(play(d, 8192).first > 1000)
        d.stop()
    }

    @Test
    fun psidPlaysThroughSidDecoderAndEndsAfterThreeMinutes() {
        val d = open(TestMusic.psid("Sid Tune"), "tune.sid", 2)
        assertEquals("Sid Tune", d.title)
        assertTrue(play(d, 44100).first > 1000)
        val buf = ShortArray(8192)
        // 44100 * 180 / 4096 = 1937 blocks reach three minutes, and 2 more blocks make sure the
        // limit is passed.
        repeat(44100 * 180 / 4096 + 2) { d.render(buf, 4096) }
        assertTrue(d.isFinished)
        d.stop()
    }

    @Test
    fun sndhLastsItsTimeThenEndsAndDefaultsToThreeMinutes() {
        val d = open(TestMusic.sndh("Atari Tune", seconds = 1), "tune.sndh", 3)
        assertEquals("Atari Tune", d.title)
        assertEquals(1, d.getDurationSeconds())
        val (_, frames) = play(d, 44100 * 5)
        assertTrue(d.isFinished)
        // The TIME tag of 1 s ends playback within one 4096-frame block after 44100 frames.
        assertTrue(frames in 44100..44100 + 4096)
        // A TIME value of 0 falls back to 180 s.
        assertEquals(180, open(TestMusic.sndh(seconds = 0), "none.sndh", 3).getDurationSeconds())
    }

    @Test
    fun ym5LastsItsFramesThenEnds() {
        // 150 register frames at 50 Hz last 3 s.
        val d = open(TestMusic.ym5("Ym Tune", frames = 150, rate = 50), "tune.ym", 4)
        assertEquals("Ym Tune", d.title)
        assertEquals(3, d.getDurationSeconds())
        val (_, frames) = play(d, 44100 * 10)
        assertTrue(d.isFinished)
        // Playback ends within one block after 3 s of frames.
        assertTrue(frames in 44100 * 3..44100 * 3 + 4096)
    }

    @Test
    fun badBytesFallThroughEveryBackendAndFail() {
        for (ext in listOf("mod", "xm", "vgm", "nsf", "sid", "sndh", "ym")) {
            val d = ModDecoder(RuntimeEnvironment.getApplication(), "no music here".toByteArray(), 44100, "/music/bad.$ext")
            // Plain text must fail under every listed extension, not just the first backend tried.
            assertFalse(ext, d.load("bad.$ext"))
        }
    }
}
