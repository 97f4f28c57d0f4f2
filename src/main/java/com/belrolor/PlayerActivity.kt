/*
 * Shows a player screen and keeps it in step with a bound PlayerService. onCreate inflates the
 * layout, groups its views into PlayerViews, wires the controls and starts binding. Until the
 * connection arrives, controls that act through the nullable service reference do nothing. While
 * the activity is resumed, a runnable on the main looper redraws through the PlayerUi helpers
 * every 50 ms, passing along the visualizer index that this activity keeps as its own state.
 */
package com.belrolor

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.belrolor.PlayerUi.setupSeekBar
import com.belrolor.PlayerUi.showEqualizerDialog
import com.belrolor.PlayerUi.toggleFavorite
import com.belrolor.PlayerUi.updatePlayPauseButton
import com.belrolor.PlayerUi.updatePlayerUI
import com.belrolor.PlayerUi.updateVisualizerVisibility
import com.belrolor.databinding.ActivityPlayerBinding

/**
 * Full-screen player UI. Binds to PlayerService via serviceConnection
 * so it can show the current track, pattern data, and playback controls.
 *
 * The UI updates ~20fps via a Handler.
 */
class PlayerActivity : AppCompatActivity() {

    private lateinit var binding: ActivityPlayerBinding
    private lateinit var views: PlayerViews
    private var playerService: PlayerService? = null
    private var serviceBound = false
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Stays within 0..4 because the toggle button advances it modulo 5, so after 4 it wraps back
     * to 0.
     */
    private var currentVisualizer = 0 // 0=ALBUM, 1=VU, 2=PATTERN, 3=MULTI_VU, 4=OSC

    /**
     * Reposts itself after each run, so one post in onResume starts a loop that lasts until
     * onPause removes it.
     */
    private val updateRunnable = object : Runnable {
        override fun run() {
            updateUI()
            handler.postDelayed(this, 50) // 20fps
        }
    }

    // Binds to PlayerService running in the background.
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder) {
            // The cast assumes the service returns its LocalBinder, so the service must run in
            // this process.
            playerService = (binder as PlayerService.LocalBinder).getService()
            serviceBound = true
            // Refreshes at once so the screen shows the track without waiting for the next tick.
            updateUI()
        }
        override fun onServiceDisconnected(name: ComponentName?) {
            // Only the flag is reset here; playerService keeps its last value.
            serviceBound = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPlayerBinding.inflate(layoutInflater)
        // Must be built before setupControls and updateVisualizerVisibility, which both read
        // views.
        views = PlayerViews(binding.tvTrackName, binding.tvTrackFormat, binding.tvPosition, binding.tvPlaylistPos,
            binding.tvTime, binding.seekBar, binding.btnPlayPause, binding.btnFavorite, binding.btnToggleVisualizer,
            binding.ivAlbumArt, binding.vuMeterView, binding.patternView, binding.multiVuMeterView, binding.oscilloscopeView)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        setupControls()
        updateVisualizerVisibility(views, currentVisualizer)

        val intent = Intent(this, PlayerService::class.java)
        // BIND_AUTO_CREATE creates the service if it isn't already running.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    private fun setupControls() {
        binding.btnPlayPause.setOnClickListener {
            playerService?.togglePause()
            // Redraws the button right away instead of waiting up to 50 ms for the next tick.
            updatePlayPauseButton(playerService, views)
        }
        binding.btnPrev.setOnClickListener {
            playerService?.playPrevious()
        }
        binding.btnNext.setOnClickListener {
            playerService?.playNext()
        }
        binding.btnFavorite.setOnClickListener {
            toggleFavorite(playerService, views)
        }
        binding.btnShuffle.setOnClickListener {
            playerService?.let {
                it.isShuffle = !it.isShuffle
                updateShuffleButton()
            }
        }
        binding.btnToggleVisualizer.setOnClickListener {
            currentVisualizer = (currentVisualizer + 1) % 5
            updateVisualizerVisibility(views, currentVisualizer)
        }
        binding.btnEqualizer.setOnClickListener {
            showEqualizerDialog(playerService)
        }

        // Passes a provider rather than the current value, so the seek bar reads the service when
        // it is used, not the null it may hold now.
        setupSeekBar(views) { playerService }
    }

    private fun updateShuffleButton() {
        // With no service bound this falls back to false, giving the grey tint.
        val isShuffle = playerService?.isShuffle ?: false
        binding.btnShuffle.imageTintList = ColorStateList.valueOf(
            if (isShuffle) Color.parseColor("#3F51B5") else Color.parseColor("#888888")
        )
    }

    private fun updateUI() {
        // The early return also skips updateShuffleButton when no service is bound.
        updatePlayerUI(playerService ?: return, views, currentVisualizer)
        updateShuffleButton()
    }

    override fun onResume() {
        super.onResume()
        handler.post(updateRunnable)
    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(updateRunnable)
    }

    override fun onDestroy() {
        super.onDestroy()
        // onCreate always binds, so the binding is released whether or not a connection arrived.
        unbindService(serviceConnection)
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
