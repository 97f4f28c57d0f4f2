/*
 * Drives the phone and TV player screens against a bound PlayerService. setUp writes two slow MODs
 * into temporary storage, starts the first and pauses it once it passes row 0, so the views and
 * the service values they are compared with hold still. Rec is a Canvas that records drawn texts,
 * rectangle tops and a path count, so each visualizer's drawing can be checked against service
 * levels or decoder notes. frame() runs pending main-looper work and lays the window out at 1280 ×
 * 1280 before views are read.
 */
package com.belrolor

import android.app.Activity
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class PlayerScreenTest {
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var svc: PlayerService
    private lateinit var a: File

    /** Records what a view draws. */
    private class Rec : Canvas() {
        val texts = mutableListOf<String>()
        val tops = mutableListOf<Float>()
        var paths = 0
        override fun drawText(text: String, x: Float, y: Float, paint: Paint) { texts += text }
        /**
         * Only each bar's top edge is kept, because that edge is where a bar's level shows.
         */
        override fun drawRect(l: Float, t: Float, r: Float, b: Float, paint: Paint) { tops += t }
        override fun drawPath(path: Path, paint: Paint) { paths++ }
    }
    private fun View.rec() = Rec().also { draw(it) }

    /** Queues two long MODs, plays the first and pauses it, so the screens show a steady state. */
    @Before fun setUp() {
        val sd = tmp.newFolder("sd")
        RobolectricHost.useStorage(sd)
        svc = RobolectricHost.bindPlayerService()
        // Speed 31 stretches each tune to about 2 * 1.28 * 31 ≈ 79 s, so it cannot end while a
        // test runs.
        a = File(sd, "a.mod").apply { writeBytes(TestMusic.mod(speed = 31)) }
        svc.addToPlaylist(a)
        svc.addToPlaylist(File(sd, "b.mod").apply { writeBytes(TestMusic.mod(speed = 31)) })
        svc.playFromPlaylist(0)
        // Waits up to 10 s (2000 × 5 ms) for playback to leave row 0.
        repeat(2000) { if (svc.currentRow < 1) Thread.sleep(5) }
        svc.togglePause()
        // Gives the pause time to take effect before screens read the position.
        Thread.sleep(100)
    }

    /**
     * Clearing the playlist stops the player started in setUp.
     */
    @After fun tearDown() = svc.clearPlaylist()

    private fun <T : Activity> T.frame() = apply {
        // Lets main-looper callbacks due within the next 60 ms run, so periodic screen updates
        // have happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60))
        val spec = View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY)
        // An exact 1280 × 1280 layout gives every view a real size, which the bar-height checks
        // need.
        window.decorView.apply { measure(spec, spec); layout(0, 0, 1280, 1280) }
        shadowOf(Looper.getMainLooper()).idle()
    }
    private fun Activity.v(id: Int) = findViewById<View>(id)
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.click(id: Int) = v(id).performClick().also { frame() }
    /**
     * Formats seconds as m:ss, e.g. 75 → "1:15".
     */
    private fun time(s: Int) = String.format(Locale.ROOT, "%d:%02d", s / 60, s % 60)

    @Test fun playerScreenShowsTrackAndCyclesVisualizersWithServiceData() {
        val p = Robolectric.buildActivity(PlayerActivity::class.java).setup().get().frame()
        assertEquals("a", p.text(R.id.tvTrackName))
        assertEquals("MOD • 4CH", p.text(R.id.tvTrackFormat))
        assertEquals(0xFF00E5FF.toInt(), p.findViewById<TextView>(R.id.tvTrackFormat).currentTextColor)
        assertEquals("Order: ${svc.currentOrder}  Pattern: ${svc.currentPattern}  Row: ${svc.currentRow}", p.text(R.id.tvPosition))
        assertEquals("1 / 2", p.text(R.id.tvPlaylistPos))
        assertEquals("${time(svc.positionSeconds)} / ${time(svc.durationSeconds)}", p.text(R.id.tvTime))
        // The order in which btnToggleVisualizer cycles the views.
        val ids = listOf(R.id.ivAlbumArt, R.id.vuMeterView, R.id.patternView, R.id.multiVuMeterView, R.id.oscilloscopeView)
        // Six steps go through all five views and back to the album art, which checks that the
        // cycle wraps.
        for (step in 0..5) {
            val shown = step % 5
            // Exactly the view for this step is visible.
            assertEquals(ids.map { it == ids[shown] }, ids.map { p.v(it).visibility == View.VISIBLE })
            val view = p.v(ids[shown])
            val h = view.height.toFloat()
            when (shown) {
                0 -> assertNotNull((view as ImageView).drawable)
                // A bar's top is h * (1 - level), so level 0 draws at the bottom edge and 1 at the
                // top.
                1 -> assertEquals(listOf(h * (1 - svc.vuLeft), h * (1 - svc.vuRight)), view.rec().tops)
                2 -> view.rec().texts.let { t ->
                    assertEquals(((4 * 62 + 22) * p.resources.displayMetrics.density).toInt(), view.width)
                    // The current row number is drawn as two digits, followed by its four channel
                    // cells.
                    val i = t.indexOf(String.format(Locale.ROOT, "%02d", svc.currentRow))
                    assertEquals((0..3).map { svc.currentDecoder.getFormattedNoteOpenmpt(svc.currentRow, it) }, t.subList(i + 1, i + 5))
                }
                // One bar for each of the tune's four channels.
                3 -> assertEquals(svc.channelLevels.take(4).map { h * (1 - it) }, view.rec().tops)
                // The oscilloscope draws its waveform as one path.
                4 -> assertEquals(1, view.rec().paths)
            }
            p.click(R.id.btnToggleVisualizer)
        }
    }

    @Test fun equalizerPresetSetsServiceGains() {
        val p = Robolectric.buildActivity(PlayerActivity::class.java).setup().get().frame()
        p.click(R.id.btnEqualizer)
        val d = ShadowDialog.getLatestDialog()
        d.findViewById<View>(R.id.btnPresetPaula).performClick()
        // The Paula preset is bass +6, mid +2 and treble -8 dB, and the dialog's treble label
        // follows it.
        assertEquals(listOf(6, 2, -8), listOf(svc.bassGain, svc.midGain, svc.trebleGain))
        assertEquals("-8 dB", d.findViewById<TextView>(R.id.tvTrebleVal).text.toString())
        d.findViewById<View>(R.id.btnPresetStandard).performClick()
        assertEquals(listOf(0, 0, 0), listOf(svc.bassGain, svc.midGain, svc.trebleGain))
    }

    @Test fun patternViewDrawsCurrentPatternNotesOfOpenmptAndIbxm() {
        val app = RuntimeEnvironment.getApplication()
        // measure(0, 0) is an unspecified measure, and the layout then forces 600 × 400.
        val view = PatternView(app, null).apply { measure(0, 0); layout(0, 0, 600, 400) }
        // With no decoder set, the view draws nothing.
        assertEquals(emptyList<String>(), view.rec().texts)
        val mpt = ModDecoder(app, TestMusic.mod()).apply { load("t.mod") }
        view.setDecoder(mpt)
        val cells = view.rec().texts
        // Text 0 is the row label "00", and the channel cells come next.
        assertEquals("00", cells[0])
        assertTrue(cells[1], Regex("[A-G][-#]\\d 01 .*").matches(cells[1]))
        assertEquals(mpt.getFormattedNoteOpenmpt(0, 1), cells[2])
        // The `.bin` name routes the same bytes to the type 0 backend.
        val ibxm = ModDecoder(app, TestMusic.mod()).apply { load("t.bin") }
        assertEquals(0, ibxm.getActiveDecoderType())
        view.setDecoder(ibxm)
        val notes = view.rec().texts
        // Cells from the type 0 decoder show note, instrument and effect, here F01 for the speed-1
        // command.
        assertTrue(notes[1], Regex("[A-G][-#]\\d 01 F01").matches(notes[1]))
        // Channel 2 of row 0 is empty. After the four cells (texts 1 to 4), text 5 is the next
        // row's label "01".
        assertEquals(listOf("--- .. ...", "01"), listOf(notes[3], notes[5]))
    }

    @Test fun tvPlayerFromTvMainShowsTrackAndControlsWork() {
        val main = Robolectric.buildActivity(TvMainActivity::class.java).setup().get()
        main.v(R.id.btnTvOpenPlayer).performClick()
        // Opens TvPlayerActivity with the intent TvMainActivity started.
        val t = Robolectric.buildActivity(TvPlayerActivity::class.java, shadowOf(main).nextStartedActivity).setup().get().frame()
        assertEquals("a", t.text(R.id.tvTvTrackName))
        assertEquals("${time(svc.positionSeconds)} / ${time(svc.durationSeconds)}", t.text(R.id.tvTvTime))
        val favs = { RuntimeEnvironment.getApplication().getSharedPreferences("favorites", 0).getStringSet("paths", null) }
        // Each click toggles the current file in the "favorites" set, first adding it and then
        // removing it.
        t.click(R.id.btnTvFavorite)
        assertEquals(setOf(a.absolutePath), favs())
        t.click(R.id.btnTvFavorite)
        assertEquals(emptySet<String>(), favs())
        t.click(R.id.btnTvToggleVisualizer)
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(t.v(R.id.tvIvAlbumArt).visibility, t.v(R.id.tvVuMeterView).visibility))
        val sb = t.findViewById<SeekBar>(R.id.tvSeekBar)
        // Taps the middle of the seek bar.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { sb.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, sb.width / 2f, sb.height / 2f, 0)) }
        // The wide range allows for the seek bar's padding.
        assertTrue(sb.progress in 30..70)
        // The service seeks to progress percent of the duration.
        assertEquals((sb.progress / 100f * svc.durationSeconds).toInt(), svc.positionSeconds)
        // setUp left playback paused, so the first click resumes it.
        t.click(R.id.btnTvPlayPause)
        assertTrue(svc.isPlaying)
        t.click(R.id.btnTvPlayPause)
        assertEquals(false, svc.isPlaying)
        t.click(R.id.btnTvNext)
        // Next moves to the second queued file.
        assertEquals(1, svc.currentIndex)
    }
}
