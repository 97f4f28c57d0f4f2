/*
 * Runs the TV player screen. It binds PlayerService, maps the TV layout's widgets into a
 * PlayerViews, and redraws them through PlayerUi every 50 ms while resumed. The buttons call the
 * service directly, and the visualizer button cycles the five visualizers locally. Until the
 * binding connects, playerService is null and the helpers return early or do nothing.
 */
package com.belrolor

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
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
import com.belrolor.databinding.ActivityTvPlayerBinding

/**
 * The TV counterpart of PlayerActivity, on the TV layout, which has no toolbar and no shuffle
 * button. It binds PlayerService the same way and shows the track through the helpers in PlayerUi.
 */
class TvPlayerActivity : AppCompatActivity() {

    private lateinit var binding: ActivityTvPlayerBinding
    private lateinit var views: PlayerViews
    private var playerService: PlayerService? = null
    private var serviceBound = false
    private val handler = Handler(Looper.getMainLooper())
    private var currentVisualizer = 0 // 0=ALBUM, 1=VU, 2=PATTERN, 3=MULTI_VU, 4=OSC

    /**
     * Redraws and then reposts itself, so the single post in onResume starts a 50 ms loop that
     * runs until onPause removes it.
     */
    private val updateRunnable = object : Runnable {
        override fun run() {
            updateUI()
            handler.postDelayed(this, 50)
        }
    }

    private val serviceConnection = object : ServiceConnection {
        // Draws at once, so the screen does not wait for the next tick when the binding finishes
        // after onResume.
        override fun onServiceConnected(name: ComponentName?, binder: IBinder) {
            playerService = (binder as PlayerService.LocalBinder).getService()
            serviceBound = true
            updateUI()
        }
        override fun onServiceDisconnected(name: ComponentName?) {
            serviceBound = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTvPlayerBinding.inflate(layoutInflater)
        // The TV's visualizer button is a plain ImageButton, so it takes no theme colour.
        views = PlayerViews(binding.tvTvTrackName, binding.tvTvTrackFormat, binding.tvTvPosition, binding.tvTvPlaylistPos,
            binding.tvTvTime, binding.tvSeekBar, binding.btnTvPlayPause, binding.btnTvFavorite, null,
            binding.tvIvAlbumArt, binding.tvVuMeterView, binding.tvPatternView, binding.tvMultiVuMeterView, binding.tvOscilloscopeView)
        setContentView(binding.root)

        // Refreshes the icon right away instead of waiting for the next tick.
        binding.btnTvPlayPause.setOnClickListener {
            playerService?.togglePause()
            updatePlayPauseButton(playerService, views)
        }
        binding.btnTvPrev.setOnClickListener { playerService?.playPrevious() }
        binding.btnTvNext.setOnClickListener { playerService?.playNext() }
        binding.btnTvFavorite.setOnClickListener { toggleFavorite(playerService, views) }
        binding.btnTvToggleVisualizer.setOnClickListener {
            // Cycles through 0 to 4 and wraps back to 0.
            currentVisualizer = (currentVisualizer + 1) % 5
            updateVisualizerVisibility(views, currentVisualizer)
        }
        binding.btnTvEqualizer.setOnClickListener { showEqualizerDialog(playerService) }
        // The lambda lets the seek bar reach a service that is bound later.
        setupSeekBar(views) { playerService }
        updateVisualizerVisibility(views, currentVisualizer)

        // BIND_AUTO_CREATE starts the service if it is not running. The binding lasts until
        // onDestroy.
        bindService(Intent(this, PlayerService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
    }

    private fun updateUI() {
        // Nothing is drawn until the service is connected.
        updatePlayerUI(playerService ?: return, views, currentVisualizer)
    }

    override fun onResume() {
        super.onResume()
        handler.post(updateRunnable)
    }

    /**
     * Stops the refresh loop while the screen is hidden.
     */
    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(updateRunnable)
    }

    override fun onDestroy() {
        super.onDestroy()
        unbindService(serviceConnection)
    }
}
