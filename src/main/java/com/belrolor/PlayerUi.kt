/*
 * Drives the shared player screen: PlayerViews bundles one screen's widgets, and PlayerUi fills
 * them from a PlayerService that stays null until the service binds. updatePlayerUI is the
 * per-tick entry point. It writes the track, format, tracker position, queue position and time,
 * recolours the controls by file extension, feeds the one selected visualizer, and refreshes the
 * play and favourite buttons. setupSeekBar and showEqualizerDialog install listeners that write
 * back to the service. Favourites are kept in the "favorites" SharedPreferences as a set of
 * absolute paths under "paths", which toggleFavorite rewrites and updateFavoriteButton reads.
 */
package com.belrolor

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.PictureDrawable
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.caverock.androidsvg.SVG
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.belrolor.databinding.DialogEqualizerBinding
import java.util.Locale

/**
 * The views that the phone and the TV player screens both show, under the phone layout's names,
 * so that the helpers below serve either screen. The TV's visualizer button is a plain ImageButton
 * with no text or icon tint, so it passes null for btnToggleVisualizer. lastLoadedFile belongs to
 * the album art of the screen that holds these views.
 */
class PlayerViews(
    val tvTrackName: TextView,
    val tvTrackFormat: TextView,
    val tvPosition: TextView,
    val tvPlaylistPos: TextView,
    val tvTime: TextView,
    val seekBar: SeekBar,
    val btnPlayPause: ImageButton,
    val btnFavorite: ImageButton,
    val btnToggleVisualizer: MaterialButton?,
    val ivAlbumArt: ImageView,
    val vuMeterView: VuMeterView,
    val patternView: PatternView,
    val multiVuMeterView: MultiVuMeterView,
    val oscilloscopeView: OscilloscopeView
) {
    /**
     * Name of the file whose art ivAlbumArt now shows, so the SVG is parsed only when the track
     * changes and not on every tick. It holds a name, not a path, so same-named files in different
     * folders count as one.
     */
    var lastLoadedFile: String? = null
}

/** The helpers of PlayerActivity that TvPlayerActivity calls too, moved here from PlayerActivity. */
object PlayerUi {

    /**
     * The name is recorded before loading. If the asset is missing or fails to parse, the view is
     * cleared and that name is not tried again until another file has been shown. It returns
     * unchanged when there is no service or no current file.
     */
    private fun AppCompatActivity.updateAlbumArt(playerService: PlayerService?, views: PlayerViews) {
        val currentFile = playerService?.currentFile ?: return
        if (views.lastLoadedFile == currentFile.name) return
        views.lastLoadedFile = currentFile.name
        val svgName = getAlbumArtAsset(currentFile.name)
        try {
            val svg = SVG.getFromAsset(assets, "album/$svgName")
            val drawable = PictureDrawable(svg.renderToPicture())
            views.ivAlbumArt.setImageDrawable(drawable)
        } catch (e: Exception) {
            views.ivAlbumArt.setImageDrawable(null)
        }
    }

    /**
     * The service comes through a lambda, so each event reads whichever service is bound at that
     * moment. Progress is treated as a percentage of the duration: 40 on a 180 s track previews
     * "1:12 / 3:00", and releasing the bar seeks to second 72. With no service the null-safe call
     * does not seek.
     */
    fun setupSeekBar(views: PlayerViews, playerService: () -> PlayerService?) {
        // Seek bar — show time preview during drag
        views.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    val duration = playerService()?.durationSeconds ?: 0
                    val seconds = (progress / 100f * duration).toInt()
                    views.tvTime.text = "${formatTime(seconds)} / ${formatTime(duration)}"
                }
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                val duration = playerService()?.durationSeconds ?: 0
                val seconds = (seekBar?.progress ?: 0) / 100f * duration
                playerService()?.seekTo(seconds.toInt())
            }
        })
    }

    /**
     * Shows exactly one view for indices 0 to 4 (0 album art, 1 VU, 2 pattern, 3 multi-VU, 4
     * oscilloscope). Any other index hides them all.
     */
    fun updateVisualizerVisibility(views: PlayerViews, currentVisualizer: Int) {
        views.ivAlbumArt.visibility = if (currentVisualizer == 0) View.VISIBLE else View.GONE
        views.vuMeterView.visibility = if (currentVisualizer == 1) View.VISIBLE else View.GONE
        views.patternView.visibility = if (currentVisualizer == 2) View.VISIBLE else View.GONE
        views.multiVuMeterView.visibility = if (currentVisualizer == 3) View.VISIBLE else View.GONE
        views.oscilloscopeView.visibility = if (currentVisualizer == 4) View.VISIBLE else View.GONE
    }

    /**
     * Minutes and zero-padded seconds: 125 gives "2:05" and 3600 gives "60:00". Locale.ROOT keeps
     * ASCII digits whatever the device locale.
     */
    private fun formatTime(seconds: Int): String {
        val m = seconds / 60
        val s = seconds % 60
        return String.format(Locale.ROOT, "%d:%02d", m, s)
    }

    /**
     * Adds the current file's absolute path to the favourites set, or removes it if present, then
     * repaints the button. The stored set is copied before editing because the set from
     * getStringSet must not be changed in place. apply writes in the background, but the in-memory
     * preferences already hold the new set, so the following updateFavoriteButton sees it.
     */
    fun Context.toggleFavorite(playerService: PlayerService?, views: PlayerViews) {
        val file = playerService?.currentFile ?: return
        val prefs = getSharedPreferences("favorites", Context.MODE_PRIVATE)
        val favs = prefs.getStringSet("paths", mutableSetOf())?.toMutableSet() ?: mutableSetOf()
        val path = file.absolutePath

        if (favs.contains(path)) {
            favs.remove(path)
        } else {
            favs.add(path)
        }
        prefs.edit().putStringSet("paths", favs).apply()
        updateFavoriteButton(playerService, views)
    }

    /**
     * Chooses one tint when the current path is in the stored set and another otherwise. With no
     * service or file, the tint is left as it was.
     */
    private fun Context.updateFavoriteButton(playerService: PlayerService?, views: PlayerViews) {
        val file = playerService?.currentFile ?: return
        val prefs = getSharedPreferences("favorites", Context.MODE_PRIVATE)
        val favs = prefs.getStringSet("paths", emptySet()) ?: emptySet()
        val isFav = favs.contains(file.absolutePath)

        views.btnFavorite.imageTintList = ColorStateList.valueOf(
            if (isFav) Color.parseColor("#FF1744") else Color.parseColor("#888888")
        )
    }

    /**
     * Returns at once with no service. With a service but no current file, the name shows "—" and
     * the format is empty. Only the selected visualizer receives data.
     */
    fun AppCompatActivity.updatePlayerUI(playerService: PlayerService?, views: PlayerViews, currentVisualizer: Int) {
        val service = playerService ?: return
        val file = service.currentFile
        views.tvTrackName.text = file?.nameWithoutExtension ?: "—"

        val decoder = service.currentDecoder
        val channels = decoder?.getNumChannels() ?: 0
        val bitrate = decoder?.getBitrate() ?: 0
        val formatStr = file?.extension?.uppercase() ?: ""

        // Bitrate wins over channel count: an MP3 at 320 gives "MP3 • 320 kbps", a MOD with
        // bitrate 0 and 4 channels gives "MOD • 4CH", and with neither known only the extension
        // shows.
        views.tvTrackFormat.text = when {
            bitrate > 0 -> "$formatStr • $bitrate kbps"
            channels > 0 -> "$formatStr • ${channels}CH"
            else -> formatStr
        }

        // Apply Platform Themes
        applyPlatformThemeColors(formatStr, views)

        views.tvPosition.text = "Order: ${service.currentOrder}  Pattern: ${service.currentPattern}  Row: ${service.currentRow}"

        // Playlist position
        val idx = service.currentIndex
        val total = service.playlist.size
        views.tvPlaylistPos.text = if (total > 0) "${idx + 1} / $total" else "—"

        // Seek bar
        val pos = service.positionSeconds
        val dur = service.durationSeconds
        views.tvTime.text = "${formatTime(pos)} / ${formatTime(dur)}"
        // Guards the division. Progress is a percentage, so 45 s of 180 s sets 25. With zero
        // duration the bar keeps its last position.
        if (dur > 0) {
            views.seekBar.progress = ((pos.toFloat() / dur) * 100).toInt()
        }

        when (currentVisualizer) {
            0 -> updateAlbumArt(playerService, views)
            1 -> views.vuMeterView.setLevels(service.vuLeft, service.vuRight)
            2 -> {
                views.patternView.setDecoder(service.currentDecoder)
                val chans = service.currentDecoder?.getNumChannels() ?: 4
                // Width is 62 dp per channel plus 22 dp, converted to pixels: 4 channels give 270
                // dp, which is 540 px at density 2. A missing decoder counts as 4 channels. The
                // layout is requested only when the width changes.
                val targetWidth = ((chans * 62 + 22) * resources.displayMetrics.density).toInt()
                if (views.patternView.layoutParams.width != targetWidth) {
                    views.patternView.layoutParams.width = targetWidth
                    views.patternView.requestLayout()
                }
            }
            3 -> views.multiVuMeterView.setLevels(service.channelLevels, service.currentDecoder?.getNumChannels() ?: 4)
            4 -> views.oscilloscopeView.setData(service.lastPcmChunk)
        }

        updatePlayPauseButton(playerService, views)
        updateFavoriteButton(playerService, views)
    }

    /**
     * Maps the upper-cased extension to a colour, with related formats sharing one and a fallback
     * for the rest. It applies that colour to the format label text, a faint copy to the label
     * background, and the colour itself to the seek thumb, the play button and, when present, the
     * visualizer button.
     */
    private fun applyPlatformThemeColors(formatStr: String, views: PlayerViews) {
        val platformColorStr = when (formatStr) {
            "MOD" -> "#00E5FF" // protracker cyan
            "MED" -> "#00E5FF"
            "NSF" -> "#FF1744" // NES red
            "SPC" -> "#651FFF" // SNES deep purple
            "SNS" -> "#651FFF"
            "VGM" -> "#00E676" // Genesis green
            "VGZ" -> "#00E676"
            "SID" -> "#E040FB" // C64 magenta
            "SAP" -> "#FFAB40" // Atari orange
            "RMT" -> "#FFAB40"
            "MP3" -> "#FFD700" // Master gold
            "OGG" -> "#FFD700"
            "WAV" -> "#FFD700"
            "FLAC" -> "#FFD700"
            "M4A" -> "#FFD700"
            "AAC" -> "#FFD700"
            "OPUS" -> "#FFD700"
            else -> "#3F51B5" // Default indigo
        }
        val colorInt = Color.parseColor(platformColorStr)
        views.tvTrackFormat.setTextColor(colorInt)
        views.tvTrackFormat.backgroundTintList = ColorStateList.valueOf(adjustAlpha(colorInt, 0.12f))
        
        // Dynamic coloring of player components
        views.seekBar.thumbTintList = ColorStateList.valueOf(colorInt)
        views.btnPlayPause.backgroundTintList = ColorStateList.valueOf(colorInt)
        views.btnToggleVisualizer?.setTextColor(colorInt)
        views.btnToggleVisualizer?.iconTint = ColorStateList.valueOf(colorInt)
    }

    /**
     * Scales only the alpha and keeps the RGB: an opaque colour (alpha 255) at 0.12 gets
     * round(30.6) = 31.
     */
    private fun adjustAlpha(color: Int, factor: Float): Int {
        val alpha = Math.round(Color.alpha(color) * factor)
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        return Color.argb(alpha, red, green, blue)
    }

    /**
     * Shows the pause icon while playing and the play icon otherwise, including when no service is
     * bound.
     */
    fun updatePlayPauseButton(playerService: PlayerService?, views: PlayerViews) {
        val playing = playerService?.isPlaying ?: false
        views.btnPlayPause.setImageResource(
            if (playing) R.drawable.ic_pause else R.drawable.ic_play
        )
    }

    /**
     * Each bar's progress is the gain plus 15, so progress 0 means -15 dB and 15 means 0 dB. Every
     * preset sets progress, service gains and labels together: 6 dB of bass becomes progress 21.
     */
    fun AppCompatActivity.showEqualizerDialog(playerService: PlayerService?) {
        val service = playerService ?: return
        val dialog = BottomSheetDialog(this)
        val dialogBinding = DialogEqualizerBinding.inflate(layoutInflater)
        dialog.setContentView(dialogBinding.root)

        dialogBinding.sbBass.progress = service.bassGain + 15
        dialogBinding.sbMid.progress = service.midGain + 15
        dialogBinding.sbTreble.progress = service.trebleGain + 15

        dialogBinding.tvBassVal.text = "${service.bassGain} dB"
        dialogBinding.tvMidVal.text = "${service.midGain} dB"
        dialogBinding.tvTrebleVal.text = "${service.trebleGain} dB"

        // Platform Presets
        dialogBinding.btnPresetStandard.setOnClickListener {
            dialogBinding.sbBass.progress = 15
            dialogBinding.sbMid.progress = 15
            dialogBinding.sbTreble.progress = 15
            service.updateEq(0, 0, 0)
            dialogBinding.tvBassVal.text = "0 dB"
            dialogBinding.tvMidVal.text = "0 dB"
            dialogBinding.tvTrebleVal.text = "0 dB"
        }
        dialogBinding.btnPresetPaula.setOnClickListener {
            dialogBinding.sbBass.progress = 21
            dialogBinding.sbMid.progress = 17
            dialogBinding.sbTreble.progress = 7
            service.updateEq(6, 2, -8)
            dialogBinding.tvBassVal.text = "6 dB"
            dialogBinding.tvMidVal.text = "2 dB"
            dialogBinding.tvTrebleVal.text = "-8 dB"
        }
        dialogBinding.btnPresetSid.setOnClickListener {
            dialogBinding.sbBass.progress = 24
            dialogBinding.sbMid.progress = 13
            dialogBinding.sbTreble.progress = 18
            service.updateEq(9, -2, 3)
            dialogBinding.tvBassVal.text = "9 dB"
            dialogBinding.tvMidVal.text = "-2 dB"
            dialogBinding.tvTrebleVal.text = "3 dB"
        }
        dialogBinding.btnPresetBlaster.setOnClickListener {
            dialogBinding.sbBass.progress = 11
            dialogBinding.sbMid.progress = 21
            dialogBinding.sbTreble.progress = 22
            service.updateEq(-4, 6, 7)
            dialogBinding.tvBassVal.text = "-4 dB"
            dialogBinding.tvMidVal.text = "6 dB"
            dialogBinding.tvTrebleVal.text = "7 dB"
        }

        // One listener serves all three bars and tells them apart by view id. Each change resends
        // all three gains, reading the two untouched bars, because updateEq takes the full set.
        // Presets set progress from code, and those changes are ignored here, so they cause no
        // second updateEq.
        val seekListener = object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (!fromUser) return
                val dbValue = progress - 15
                when (seekBar?.id) {
                    dialogBinding.sbBass.id -> {
                        dialogBinding.tvBassVal.text = "$dbValue dB"
                        service.updateEq(dbValue, dialogBinding.sbMid.progress - 15, dialogBinding.sbTreble.progress - 15)
                    }
                    dialogBinding.sbMid.id -> {
                        dialogBinding.tvMidVal.text = "$dbValue dB"
                        service.updateEq(dialogBinding.sbBass.progress - 15, dbValue, dialogBinding.sbTreble.progress - 15)
                    }
                    dialogBinding.sbTreble.id -> {
                        dialogBinding.tvTrebleVal.text = "$dbValue dB"
                        service.updateEq(dialogBinding.sbBass.progress - 15, dialogBinding.sbMid.progress - 15, dbValue)
                    }
                }
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        }

        dialogBinding.sbBass.setOnSeekBarChangeListener(seekListener)
        dialogBinding.sbMid.setOnSeekBarChangeListener(seekListener)
        dialogBinding.sbTreble.setOnSeekBarChangeListener(seekListener)

        dialog.show()
    }
}
