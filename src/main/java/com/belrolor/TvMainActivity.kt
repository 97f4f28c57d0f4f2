/*
 * Lets the user pick files from external storage and queue them into the playlist of a bound
 * PlayerService, then open TvPlayerActivity to play them. The left list shows either a directory
 * listing (subdirectories plus files passing isModFile) or the favorites saved under the "paths"
 * key of the "favorites" preferences, switched by showingFavorites. Each click that changes the
 * queue goes to the service and then calls refreshPlaylist, which reads the service playlist back
 * into the playlist adapter and the count label. The service is bound in onCreate and unbound in
 * onDestroy, and until onServiceConnected runs every service call is skipped through a null-safe
 * call.
 */
package com.belrolor

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.IBinder
import android.provider.Settings
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.belrolor.databinding.ActivityTvMainBinding
import java.io.File

class TvMainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityTvMainBinding
    /**
     * Stays null until the connection arrives, so adds, removes and plays made before then do
     * nothing.
     */
    private var playerService: PlayerService? = null
    private var serviceBound = false
    
    private lateinit var fileAdapter: FileAdapter
    private lateinit var playlistAdapter: PlaylistAdapter
    
    /**
     * Starts at the storage root and is updated only by browseDirectory; onResume lists it again.
     */
    private var currentPath: File = Environment.getExternalStorageDirectory()
    /**
     * While true, browseDirectory returns at once, so the favorites list in the file adapter is
     * not replaced.
     */
    private var showingFavorites = false

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            playerService = (binder as PlayerService.LocalBinder).getService()
            serviceBound = true
            // Playlist reads before this point return an empty list, so the queue is refreshed as
            // soon as the service is available.
            refreshPlaylist()
        }

        override fun onServiceDisconnected(name: ComponentName) {
            serviceBound = false
        }
    }

    /**
     * Created as a property initializer so it is registered before the activity starts, as the
     * result API requires; it is launched only below Android R.
     */
    private val permissionLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            browseDirectory(currentPath)
        } else {
            Toast.makeText(this, "Brak dost\u0119pu do plik\u00f3w", Toast.LENGTH_LONG).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTvMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupFileBrowser()
        setupPlaylist()

        requestStoragePermission()

        // Bind to player service
        val serviceIntent = Intent(this, PlayerService::class.java)
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    override fun onResume() {
        super.onResume()
        // Lists the directory again each time the activity returns, for example from the all-files
        // settings screen after access was granted.
        if (checkStoragePermission()) {
            browseDirectory(currentPath)
        }
    }

    private fun checkStoragePermission(): Boolean {
        // From Android R on, all-files access is checked instead of the read permission.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    private fun setupFileBrowser() {
        fileAdapter = FileAdapter(
            onFileClick = { file ->
                if (file.isDirectory) {
                    browseDirectory(file)
                } else {
                    addToPlaylist(file)
                }
            },
            onParentClick = {
                val parent = currentPath.parentFile
                if (parent != null) {
                    browseDirectory(parent)
                }
            }
        )

        binding.rvTvFiles.apply {
            layoutManager = LinearLayoutManager(this@TvMainActivity)
            adapter = fileAdapter
        }
    }

    private fun setupPlaylist() {
        playlistAdapter = PlaylistAdapter(
            onPlayClick = { position ->
                playerService?.playFromPlaylist(position)
                startTvPlayerActivity()
            },
            onRemoveClick = { position ->
                playerService?.removeFromPlaylist(position)
                refreshPlaylist()
            }
        )

        binding.rvTvPlaylist.apply {
            layoutManager = LinearLayoutManager(this@TvMainActivity)
            adapter = playlistAdapter
        }

        binding.btnTvClearPlaylist.setOnClickListener {
            playerService?.clearPlaylist()
            refreshPlaylist()
        }

        binding.btnTvOpenPlayer.setOnClickListener {
            startTvPlayerActivity()
        }

        // Toggle favorites view
        binding.btnTvToggleFavorites.setOnClickListener {
            // Each press flips between the favorites view and the directory view; leaving
            // favorites restores the last browsed directory.
            showingFavorites = !showingFavorites
            if (showingFavorites) {
                binding.btnTvToggleFavorites.text = "Poka\u017c Pliki"
                binding.tvTvBrowserTitle.text = "\u2764\ufe0f Ulubione utwory"
                binding.btnTvAddFavorites.text = "Dodaj"
                binding.btnTvAddFavorites.visibility = View.VISIBLE
                showFavoritesList()
            } else {
                binding.btnTvToggleFavorites.text = "Ulubione"
                binding.tvTvBrowserTitle.text = "\ud83d\udcc1 Przegl\u0105darka"
                binding.btnTvAddFavorites.visibility = View.GONE
                browseDirectory(currentPath)
            }
        }

        // Add all favorites to playlist
        binding.btnTvAddFavorites.setOnClickListener {
            if (showingFavorites) {
                addAllFavoritesToPlaylist()
            }
        }
    }

    private fun addAllFavoritesToPlaylist() {
        val prefs = getSharedPreferences("favorites", MODE_PRIVATE)
        // The fallback covers a null set from getStringSet.
        val paths = prefs.getStringSet("paths", emptySet()) ?: emptySet()
        
        // Only existing regular files are queued, in case-insensitive name order. Example:
        // {"/m/B.mod", "/m/a.mod", "/m/gone.mod"} with gone.mod deleted queues a.mod then B.mod
        // and reports 2.
        val files = paths
            .map { File(it) }
            .filter { it.exists() && it.isFile }
            .sortedBy { it.name.lowercase() }
        
        if (files.isEmpty()) {
            Toast.makeText(this, "Brak ulubionych utwor\u00f3w do dodania", Toast.LENGTH_SHORT).show()
            return
        }
        
        files.forEach { file ->
            playerService?.addToPlaylist(file)
        }
        refreshPlaylist()
        Toast.makeText(this, "Dodano ${files.size} ulubionych utwor\u00f3w", Toast.LENGTH_SHORT).show()
    }

    private fun showFavoritesList() {
        val prefs = getSharedPreferences("favorites", MODE_PRIVATE)
        val paths = prefs.getStringSet("paths", emptySet()) ?: emptySet()
        
        // Unlike addAllFavoritesToPlaylist, this filters on existence alone, so saved directories
        // are listed as well.
        val files = paths
            .map { File(it) }
            .filter { it.exists() }
            .sortedBy { it.name.lowercase() }
            .map { FileItem(it) }
        
        fileAdapter.submitList(files)
    }

    private fun browseDirectory(dir: File) {
        // Directory clicks in the favorites view end here and leave currentPath unchanged.
        if (showingFavorites) return
        currentPath = dir
        
        val items = mutableListOf<FileItem>()
        
        // The ".." entry is added everywhere except the storage root, compared by File path
        // equality.
        if (dir != Environment.getExternalStorageDirectory()) {
            items.add(FileItem(File(".."), true))
        }

        // listFiles returns null when the directory cannot be read, leaving at most the ".."
        // entry.
        dir.listFiles()
            ?.filter {
                // An exception from isDirectory or isModFile drops that entry rather than failing
                // the whole listing.
                try {
                    it.isDirectory || it.isModFile()
                } catch (e: Exception) {
                    false
                }
            }
            ?.sortedWith(compareBy({ !it.isDirectory }, { it.name.lowercase() }))
            ?.forEach { items.add(FileItem(it)) }

        fileAdapter.submitList(items)
    }

    private fun addToPlaylist(file: File) {
        playerService?.addToPlaylist(file)
        refreshPlaylist()
        
        Toast.makeText(this, "Dodano: ${file.name}", Toast.LENGTH_SHORT).show()
    }

    private fun refreshPlaylist() {
        // An unbound service gives an empty queue and a count of 0.
        val playlist = playerService?.getPlaylist() ?: emptyList()
        playlistAdapter.submitList(playlist)
        binding.tvTvPlaylistCount.text = "Kolejka: ${playlist.size} utwor\u00f3w"
    }

    private fun startTvPlayerActivity() {
        val intent = Intent(this, TvPlayerActivity::class.java)
        startActivity(intent)
    }

    private fun requestStoragePermission() {
        // From Android R on, the user is sent to the all-files access screen for this package; if
        // that intent cannot start, the general all-files settings screen is opened instead. The
        // result is not awaited here, and onResume lists the directory once access exists. Below
        // R, the runtime permission dialog is used and its callback lists the directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                try {
                    val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                    intent.data = Uri.parse("package:$packageName")
                    startActivity(intent)
                    Toast.makeText(this, "W\u0142\u0105cz dost\u0119p do wszystkich plik\u00f3w dla tej aplikacji", Toast.LENGTH_LONG).show()
                } catch (e: Exception) {
                    val intent = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                    startActivity(intent)
                }
            } else {
                browseDirectory(currentPath)
            }
        } else {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // The launcher callback lists currentPath only when the permission is granted;
                // otherwise a long toast is shown.
                permissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
            } else {
                browseDirectory(currentPath)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // onCreate always binds, so the binding is released whether or not a connection arrived.
        unbindService(serviceConnection)
    }
}
