/*
 * Runs PlayerService's real playback thread, with a ShadowAudioTrack listener standing in for the
 * audio device. The listener captures each PCM byte, notes each file name as its audio starts
 * arriving, and sleeps for a tenth of the data's play time. Tests poll with waitFor until the
 * background playback reaches a state, then check queue order, pause and seek, navigation and
 * shuffle, and the equalizer's effect on the captured samples.
 */
package com.belrolor

import android.media.AudioTrack
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAudioTrack
import java.io.ByteArrayOutputStream
import java.io.File
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class PlayerServiceTest {
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var svc: PlayerService
    /**
     * Written on the audio thread and read by the test, so every access synchronizes on the stream
     * itself.
     */
    private val pcm = ByteArrayOutputStream()
    private val played = mutableListOf<String>()

    /** Records what reaches the AudioTrack and, as a device would, takes time for it (here 10x real time). */
    private val sink = ShadowAudioTrack.OnAudioDataWrittenListener { _: AudioTrack, data: ByteArray, _ ->
        synchronized(pcm) { pcm.write(data) }
        // A name is added only when it differs from the last one, so `played` lists tracks in the
        // order they were heard.
        svc.currentFile?.name?.let { if (played.lastOrNull() != it) played += it }
        // Bytes / 4 gives 16-bit stereo frames, and * 100 / 44100 gives milliseconds at ten times
        // real speed: 176400 bytes (1 s) sleeps 100 ms.
        Thread.sleep(data.size / 4 * 100L / 44100)
    }

    @Before fun setUp() {
        svc = RobolectricHost.bindPlayerService()
        ShadowAudioTrack.addAudioDataListener(sink)
    }

    @After fun tearDown() {
        svc.clearPlaylist()
        ShadowAudioTrack.removeAudioDataListener(sink)
    }

    private fun file(name: String, bytes: ByteArray) = tmp.newFile(name).apply { writeBytes(bytes) }
    private fun queue(vararg f: File) = f.forEach { svc.addToPlaylist(it) }
    private fun waitFor(what: String, cond: () -> Boolean) {
        // Polls every 10 ms for up to 10 s.
        repeat(1000) { if (cond()) return; Thread.sleep(10) }
        throw AssertionError("timed out: $what")
    }

    @Test fun playsQueueInOrderSkippingUnloadableAndStopsAfterLast() {
        // Forty bytes of 7 cannot load, so the service must skip bad.mod and go on to b.mod.
        queue(file("a.mod", TestMusic.mod("A", 1)), file("bad.mod", ByteArray(40) { 7 }), file("b.mod", TestMusic.mod("B", 1)))
        svc.playFromPlaylist(0)
        assertTrue(svc.isPlayerRunning)
        waitFor("end of queue") { !svc.isPlayerRunning }
        assertEquals(listOf("a.mod", "b.mod"), played)
        // The index stays on b.mod, the last entry.
        assertEquals(2, svc.currentIndex)
        assertFalse(svc.isPlaying)
    }

    @Test fun pauseHoldsPositionResumeGoesOnSeekMoves() {
        queue(file("long.mod", TestMusic.mod(patterns = 4, speed = 6)))
        svc.playFromPlaylist(0)
        waitFor("playing past 1 s") { svc.positionSeconds >= 1 }
        svc.togglePause()
        assertFalse(svc.isPlaying)
        assertTrue(svc.isPlayerRunning)
        // Lets the audio thread settle before the held position is sampled.
        Thread.sleep(50)
        val held = svc.positionSeconds
        Thread.sleep(400)
        assertEquals(held, svc.positionSeconds)
        svc.togglePause()
        assertTrue(svc.isPlaying)
        waitFor("resumed") { svc.positionSeconds > held }
        svc.seekTo(20)
        // Four patterns at speed 6 run about 30.7 s, so a seek to 20 s is in range.
        assertTrue(svc.positionSeconds in 20..21)
        assertTrue(svc.durationSeconds >= 28)
    }

    @Test fun navigationRemoveAndClearMoveTheCurrentTrack() {
        val (a, b, c) = listOf("a", "b", "c").map { file("$it.mod", TestMusic.mod(it, 4, 15)) }
        queue(a, b, c)
        fun current(i: Int, f: File) {
            assertEquals(i, svc.currentIndex)
            waitFor("${f.name} playing") { svc.currentFile == f && svc.isPlaying }
        }
        svc.playFromPlaylist(1); current(1, b)
        svc.playNext(); current(2, c)
        // playNext on the last entry stays on it.
        svc.playNext(); current(2, c)
        svc.playPrevious(); current(1, b)
        // Removing an entry before the current one shifts the index down, and the same track goes
        // on playing.
        svc.removeFromPlaylist(0); current(0, b)
        // Removing the current entry starts the one that moves into its place.
        svc.removeFromPlaylist(0); current(0, c)
        assertEquals(listOf(c), svc.playlist)
        svc.addToPlaylist(a); svc.addToPlaylist(b)
        svc.isShuffle = true
        // With three tracks, shuffle never picks the current one again.
        repeat(6) { val before = svc.currentIndex; svc.playNext(); assertNotEquals(before, svc.currentIndex) }
        svc.clearPlaylist()
        assertFalse(svc.isPlayerRunning)
        assertNull(svc.currentFile)
        assertEquals(-1, svc.currentIndex)
        assertTrue(svc.playlist.isEmpty())
    }

    @Test fun equalizerChangesWhatIsPlayed() {
        queue(file("eq.mod", TestMusic.mod(patterns = 1)))
        fun play(bass: Int, mid: Int, treble: Int): ShortArray {
            svc.updateEq(bass, mid, treble)
            synchronized(pcm) { pcm.reset() }
            svc.playFromPlaylist(0)
            waitFor("track end") { !svc.isPlayerRunning }
            val bytes = synchronized(pcm) { pcm.toByteArray() }
            // Rebuilds shorts from the little-endian byte pairs.
            return ShortArray(bytes.size / 2) { ((bytes[2 * it + 1].toInt() shl 8) or (bytes[2 * it].toInt() and 255)).toShort() }
        }
        val flat = play(0, 0, 0)
        val cut = play(-15, -15, -15)
        val boosted = play(12, 0, 0)
        fun level(s: ShortArray) = s.sumOf { abs(it.toInt()).toLong() }
        // The equalizer must not change how many samples are played.
        assertEquals(flat.size, cut.size)
        assertTrue(level(flat) > 0)
        // Cutting every band by 15 dB must bring the summed level below a third of flat.
        assertTrue(level(cut) * 3 < level(flat))
        assertTrue(level(boosted) > level(flat) * 3 / 2)
    }
}
