/*
 * Hosts a two-page pager, a file browser over external storage and a playlist view, plus a
 * mini-player bar, all driven by a bound PlayerService. Binding starts in onCreate, and
 * playerService stays null until onServiceConnected runs, so every service call uses a safe call
 * and does nothing before then. The browser list comes either from scanning currentPath or from
 * the "paths" string set in the "favorites" preferences, and showingFavorites decides which. Every
 * add or remove goes to the service first, then refreshPlaylist copies service.playlist into the
 * adapter. A main-looper handler refreshes the mini-player once a second between onResume and
 * onPause.
 */
package com.belrolor

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.graphics.drawable.PictureDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.provider.Settings
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.caverock.androidsvg.SVG
import com.google.android.material.tabs.TabLayoutMediator
import com.belrolor.databinding.ActivityMainBinding
import com.belrolor.databinding.FragmentBrowserBinding
import com.belrolor.databinding.FragmentPlaylistBinding

import java.io.File

class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    /**
     * Assigned only in onServiceConnected; onServiceDisconnected clears serviceBound but leaves
     * this reference as it was.
     */
    private var playerService: PlayerService? = null
    private var serviceBound = false
    private lateinit var fileAdapter: FileAdapter
    private lateinit var playlistAdapter: PlaylistAdapter
    /**
     * Assigned only when the pager creates its page-0 holder, so it must not be read before that
     * page exists.
     */
    private lateinit var browserBinding: FragmentBrowserBinding
    /**
     * Nullable because page 1 may not be created yet; refreshPlaylist uses a safe call, so the
     * count label is written only once this page exists.
     */
    private var playlistBinding: FragmentPlaylistBinding? = null
    /**
     * Starts at the storage root, which browseDirectory also uses to decide whether to add a
     * parent entry.
     */
    private var currentPath: File = Environment.getExternalStorageDirectory()
    /**
     * While true, browseDirectory returns at once, so currentPath keeps the last folder to return
     * to when favorites are turned off.
     */
    private var showingFavorites = false

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            // The cast relies on the service returning its LocalBinder, which only works for a
            // binding inside the same process.
            playerService = (binder as PlayerService.LocalBinder).service
            serviceBound = true
            // A running service may already hold a queue and a current track, so both views are
            // refreshed as soon as the connection arrives.
            refreshPlaylist()
            updateMiniPlayer()
        }
        override fun onServiceDisconnected(name: ComponentName) {
            serviceBound = false
        }
    }

    /**
     * Registered in a property initializer so registration happens before the activity is started,
     * as the Activity Result API requires.
     */
    private val permissionLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            browseDirectory(currentPath)
        } else {
            Toast.makeText(this, "Brak dostępu do plików", Toast.LENGTH_LONG).show()
        }
    }

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Reschedules itself after each run, making a one-second loop on the main thread that can
     * update views directly; onPause removes it.
     */
    private val miniPlayerRunnable = object : Runnable {
        override fun run() {
            updateMiniPlayer()
            handler.postDelayed(this, 1000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        setupViewPager()
        setupMiniPlayer()
        requestStoragePermission()

        // Bind to service
        val intent = Intent(this, PlayerService::class.java)
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    private fun checkStoragePermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            ContextCompat.checkSelfPermission(
                this, Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    override fun onResume() {
        super.onResume()
        // Checked again here because on Android R and later the grant happens in a settings
        // screen, and returning from it resumes this activity.
        if (checkStoragePermission()) {
            browseDirectory(currentPath)
        }
        handler.post(miniPlayerRunnable)
        updateMiniPlayer()
    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(miniPlayerRunnable)
    }


    private fun setupViewPager() {
        // File browser adapter
        fileAdapter = FileAdapter(
            onFileClick = { file ->
                if (file.isDirectory) browseDirectory(file)
                else addToPlaylist(file)
            },
            onParentClick = {
                currentPath.parentFile?.let { browseDirectory(it) }
            }
        )

        // Playlist adapter
        playlistAdapter = PlaylistAdapter(
            onPlayClick = { index ->
                playerService?.playFromPlaylist(index)
                startPlayerActivity()
            },
            onRemoveClick = { index ->
                playerService?.removeFromPlaylist(index)
                refreshPlaylist()
            }
        )

        binding.viewPager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

            // Each position gets its own view type, so onCreateViewHolder can tell the pages
            // apart: 0 is the browser, anything else is the playlist.
            override fun getItemViewType(position: Int) = position

            // Both pages are built and wired here rather than in onBindViewHolder, which is empty,
            // because their content is driven by fileAdapter and playlistAdapter.
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val inflater = LayoutInflater.from(parent.context)
                return when (viewType) {
                    0 -> {
                        browserBinding = FragmentBrowserBinding.inflate(inflater, parent, false)
                        setupBrowserBinding(browserBinding)
                        object : RecyclerView.ViewHolder(browserBinding.root) {}
                    }
                    else -> {
                        playlistBinding = FragmentPlaylistBinding.inflate(inflater, parent, false)
                        setupPlaylistBinding(playlistBinding!!)
                        object : RecyclerView.ViewHolder(playlistBinding!!.root) {}
                    }
                }
            }
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun getItemCount() = 2
        }

        // The tab text is chosen by position only: 0 is the browser, any other position is the
        // queue.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, pos ->
            tab.text = if (pos == 0) "📂 PRZEGLĄDARKA" else "🎶 KOLEJKA"
        }.attach()
    }

    private fun setupBrowserBinding(b: FragmentBrowserBinding) {
        b.rvFiles.layoutManager = LinearLayoutManager(this)
        b.rvFiles.adapter = fileAdapter
        // Flips between favorites mode and folder mode, relabels the title and the shared add
        // button, and reloads the list from the matching source.
        b.btnToggleFavorites.setOnClickListener {
            showingFavorites = !showingFavorites
            if (showingFavorites) {
                b.btnToggleFavorites.text = "Pokaż Pliki"
                b.tvBrowserTitle.text = "❤️ Ulubione utwory"
                b.btnAddFolder.text = "Dodaj ulubione"
                b.btnAddFolder.visibility = View.VISIBLE
                showFavoritesList()
            } else {
                b.btnToggleFavorites.text = "Pokaż Ulubione"
                b.tvBrowserTitle.text = "📁 Przeglądarka plików"
                b.btnAddFolder.text = "Dodaj folder"
                b.btnAddFolder.visibility = View.VISIBLE
                browseDirectory(currentPath)
            }
        }
        // One button serves both modes: it adds every favorite, or every track under the current
        // folder tree.
        b.btnAddFolder.setOnClickListener {
            if (showingFavorites) addAllFavoritesToPlaylist()
            else addFolderToPlaylist()
        }
        // Fills the list as soon as the page is created, using currentPath.
        browseDirectory(currentPath)
    }

    private fun addAllFavoritesToPlaylist() {
        val prefs = getSharedPreferences("favorites", MODE_PRIVATE)
        val saved = prefs.getStringSet("paths", emptySet()) ?: emptySet()
        // Keeps only paths that still exist as regular files and sorts them by name, ignoring
        // case, so "b.mod" and "A.xm" become A.xm, then b.mod.
        val files = saved.map { File(it) }.filter { it.exists() && it.isFile }.sortedBy { it.name.lowercase() }
        if (files.isEmpty()) {
            Toast.makeText(this, "Brak ulubionych utworów do dodania", Toast.LENGTH_SHORT).show()
            return
        }
        files.forEach { playerService?.addToPlaylist(it) }
        refreshPlaylist()
        Toast.makeText(this, "Dodano ${files.size} ulubionych utworów", Toast.LENGTH_SHORT).show()
    }

    private fun setupPlaylistBinding(b: FragmentPlaylistBinding) {
        b.rvPlaylist.layoutManager = LinearLayoutManager(this)
        b.rvPlaylist.adapter = playlistAdapter

        b.btnClearPlaylist.setOnClickListener {
            playerService?.clearPlaylist()
            refreshPlaylist()
        }

        b.btnOpenPlayer.setOnClickListener { startPlayerActivity() }
        refreshPlaylist()
    }

    private fun setupMiniPlayer() {
        binding.miniPlayerBar.setOnClickListener { startPlayerActivity() }
        binding.miniBtnPlayPause.setOnClickListener {
            playerService?.togglePause()
            updateMiniPlayer()
        }
        binding.miniBtnNext.setOnClickListener {
            playerService?.playNext()
            updateMiniPlayer()
        }
    }

    private fun updateMiniPlayer() {
        val service = playerService
        // The bar is hidden unless a service is connected, its player is running and it has a
        // current file.
        if (service == null || !service.isPlayerRunning || service.currentFile == null) {
            binding.miniPlayerBar.visibility = View.GONE
            return
        }
        binding.miniPlayerBar.visibility = View.VISIBLE
        val file = service.currentFile!!
        val decoder = service.currentDecoder
        // Uses the decoder's title when there is one, else the file name without its extension, so
        // "song.mod" shows as "song".
        val title = decoder?.title ?: file.nameWithoutExtension
        binding.miniTvTitle.text = title
        val ext = file.extension.uppercase()
        binding.miniTvFormat.text = ext
        binding.miniBtnPlayPause.setImageResource(
            if (service.isPlaying) R.drawable.ic_pause else R.drawable.ic_play
        )
        // Update album art in mini bar
        try {
            // getAlbumArtAsset maps the file name to an SVG under the album asset folder; any
            // exception, such as a missing or unparsable asset, clears the art instead.
            val assetName = getAlbumArtAsset(file.name)
            val svg = SVG.getFromAsset(assets, "album/$assetName")
            val drawable = PictureDrawable(svg.renderToPicture())
            binding.miniIvArt.setImageDrawable(drawable)
        } catch (e: Exception) {
            binding.miniIvArt.setImageDrawable(null)
        }
    }

    private fun addFolderToPlaylist() {
        // walkTopDown descends into every subfolder, and the sort uses the file name alone, so
        // tracks from different subfolders end up mixed in one alphabetical list.
        val files = currentPath.walkTopDown()
            .filter { it.isFile && isModFile(it) }
            .sortedBy { it.name.lowercase() }
            .toList()

        if (files.isEmpty()) {
            Toast.makeText(this, "Brak utworów w tym folderze i jego podfolderach", Toast.LENGTH_SHORT).show()
            return
        }

        files.forEach { playerService?.addToPlaylist(it) }
        refreshPlaylist()
        Toast.makeText(this, "Dodano ${files.size} utworów", Toast.LENGTH_SHORT).show()
    }

    private fun showFavoritesList() {
        val prefs = getSharedPreferences("favorites", MODE_PRIVATE)
        val saved = prefs.getStringSet("paths", emptySet()) ?: emptySet()
        // Unlike addAllFavoritesToPlaylist, this keeps any existing path, including directories,
        // so clicking one opens it through browseDirectory.
        val files = saved.map { File(it) }
            .filter { it.exists() }
            .sortedBy { it.name.lowercase() }
        val items = files.map { FileItem(it) }
        fileAdapter.submitList(items)
        supportActionBar?.subtitle = "Ulubione"
    }

    private fun browseDirectory(dir: File) {
        // In favorites mode the call is ignored and currentPath stays as it was.
        if (showingFavorites) return
        currentPath = dir
        supportActionBar?.subtitle = dir.absolutePath

        val items = mutableListOf<FileItem>()

        // Add parent directory entry
        if (dir != Environment.getExternalStorageDirectory()) {
            items.add(FileItem(File(".."), isParent = true))
        }

        // listFiles returns null for an unreadable path or a non-directory. A file whose check
        // throws is dropped, and directories sort first because false orders before true in
        // !isDirectory.
        dir.listFiles()
            ?.filter { file ->
                try { file.isDirectory || isModFile(file) } catch (e: Exception) { false }
            }
            ?.sortedWith(compareBy({ !it.isDirectory }, { it.name.lowercase() }))
            ?.forEach { items.add(FileItem(it)) }

        // The folder is listed a second time to detect failure; in that case items holds at most
        // the parent entry.
        if (dir.listFiles() == null) {
            Toast.makeText(this, "Błąd dostępu do folderu", Toast.LENGTH_SHORT).show()
        }

        fileAdapter.submitList(items)
    }

    private fun addToPlaylist(file: File) {
        playerService?.addToPlaylist(file)
        refreshPlaylist()
        Toast.makeText(this, "Dodano: ${file.name}", Toast.LENGTH_SHORT).show()
    }

    private fun refreshPlaylist() {
        // With no service connected, the list and the count show zero.
        val list = playerService?.playlist ?: emptyList()
        playlistAdapter.submitList(list)
        playlistBinding?.tvPlaylistCount?.text = "Kolejka: ${list.size} utworów"
    }

    private fun startPlayerActivity() {
        startActivity(Intent(this, PlayerActivity::class.java))
    }

    private fun requestStoragePermission() {
        // From Android R on, all-files access is granted on a settings screen rather than in a
        // dialog, and the result is noticed by onResume's check, not by a callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                try {
                    val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                    intent.data = Uri.parse("package:$packageName")
                    startActivity(intent)
                    Toast.makeText(this, "Włącz dostęp do wszystkich plików dla tej aplikacji", Toast.LENGTH_LONG).show()
                } catch (e: Exception) {
                    val intent = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                    startActivity(intent)
                }
            } else {
                browseDirectory(currentPath)
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                browseDirectory(currentPath)
            } else {
                // The user's answer arrives in permissionLauncher, which lists currentPath when
                // access is granted.
                permissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_home -> {
                // Home opens the public Downloads folder, or the storage root if that folder does
                // not exist. Like any browseDirectory call, it does nothing while favorites are
                // shown.
                val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                browseDirectory(if (downloadsDir.exists()) downloadsDir else Environment.getExternalStorageDirectory())
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // onCreate always binds, so the binding is released whether or not a connection arrived.
        unbindService(serviceConnection)
    }
}
