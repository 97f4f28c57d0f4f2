/*
 * Checks that ModDecoder falls back to the backend it reports as type 0 for a MOD stored under an
 * extension no other backend claims, and retries a `.sid` file with the type 1 backend once the
 * SID backend rejects it. The first test then reads metadata and pattern notes, seeks, and renders
 * to the end while counting frames.
 */
package com.belrolor

import ibxm.Note
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class IbxmFallbackTest {
    /**
     * Builds a 44100 Hz decoder under a `/music` path and fails the test, tagged with the file
     * name, when load returns false.
     */
    private fun load(bytes: ByteArray, name: String) =
        ModDecoder(RuntimeEnvironment.getApplication(), bytes, 44100, "/music/$name").also { assertTrue(name, it.load(name)) }

    @Test
    fun modUnderAnUnclaimedNameLoadsThroughIbxm() {
        val d = load(TestMusic.mod("Ibxm Tune"), "tune.bin")
        assertEquals(0, d.getActiveDecoderType())
        assertEquals("Ibxm Tune", d.title)
        assertEquals(4, d.getNumChannels())
        assertEquals(64, d.getRowsInPattern())
        // Two patterns of 64 rows at speed 1: 128 ticks of 882 frames, 2.56 s.
        assertEquals(2, d.getDurationSeconds())
        val c4 = d.getNote(0, 0, Note())!!
        // Row 0 of channel 0 holds period 428 with instrument 1, because TestMusic sets the high
        // nibble 0x10. It also carries effect F (set speed) with the speed argument, here 1.
        assertEquals(listOf(49, 1, 0xF, 1), listOf(c4.key, c4.instrument, c4.effect, c4.param))
        // Channel 1 of row 0 uses the next period in the table (381), so its key is two above
        // channel 0's key.
        assertEquals(51, d.getNote(0, 1, Note())!!.key)
        // Row 1 is empty in TestMusic's pattern, so the key is 0.
        assertEquals(0, d.getNote(1, 0, Note())!!.key)
        // One row takes 882 frames, or 0.02 s, so 2 s is row 100. That falls in order 1 (rows 64
        // to 127) at row 100 - 64 = 36, and order 1 plays pattern 1.
        d.seekTo(2)
        assertEquals(listOf(1, 1, 36), listOf(d.getOrder(), d.getPattern(), d.getRow()))
        d.seekTo(0)
        val buf = ShortArray(2048)
        var frames = 0
        // Each call asks for 1024 stereo frames into a 2048-short buffer, and render's return
        // value is the number of frames actually written.
        while (!d.isFinished) frames += d.render(buf, 1024)
        assertEquals(128 * 882, frames)
    }

    @Test
    fun sidThatSidDecoderRejectsIsRetriedWithGme() {
        // The VGM bytes under a `.sid` name must be rejected by the SID backend and then accepted
        // by type 1, which still reads the GD3 title.
        val d = load(TestMusic.vgm("Not A Sid"), "x.sid")
        assertEquals(1, d.getActiveDecoderType())
        assertEquals("Not A Sid", d.title)
    }
}
