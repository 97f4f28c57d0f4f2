/*
 * Robolectric tests that drive MainActivity and TvMainActivity with real taps on a temporary
 * storage folder. They check the browser list, the queue held by a bound PlayerService, toasts,
 * favourites and which activity is started. Each test writes tracker files with TestMusic, starts
 * an activity, and waits with eq because the lists update asynchronously. Rows are read through
 * the item bindings, so assertions see the exact text the adapters bind. The queue is cleared
 * after every test.
 */
package com.belrolor

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.belrolor.databinding.ItemFileBinding
import com.belrolor.databinding.ItemPlaylistBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import com.caverock.androidsvg.SVG
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BrowserTest {
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var sd: File
    private lateinit var svc: PlayerService

    /**
     * Each test gets a fresh folder as external storage and a bound service, so both the browser
     * and the queue start empty.
     */
    @Before fun setUp() {
        sd = tmp.newFolder("sd")
        RobolectricHost.useStorage(sd)
        svc = RobolectricHost.bindPlayerService()
    }

    @After fun stop() = svc.clearPlaylist()

    /**
     * Creates parent folders as needed and returns the file, so calls can go straight into favs or
     * addToPlaylist. Passing long asks TestMusic for its 64-pattern tune.
     */
    private fun mod(path: String, long: Boolean = false) = File(sd, path).apply {
        parentFile!!.mkdirs(); writeBytes(if (long) TestMusic.mod(patterns = 64, speed = 31) else TestMusic.mod())
    }
    /**
     * Writes the favourites set that PlayerUi reads, keyed by absolute path. commit stores it
     * before the next step. With no arguments it clears the favourites.
     */
    private fun favs(vararg f: File) = RuntimeEnvironment.getApplication().getSharedPreferences("favorites", 0)
        .edit().putStringSet("paths", f.map { it.absolutePath }.toSet()).commit()
    private fun queue() = svc.playlist.map { it.name }
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * setup drives the activity to resumed, and frame then lays it out.
     */
    private fun <T : Activity> start(c: Class<T>) = Robolectric.buildActivity(c).setup().get().also { it.frame() }

    /** Runs the main looper and lays the window out, so RecyclerView rows exist. */
    private fun Activity.frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        val d = window.decorView
        val spec = { px: Int -> View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY) }
        // Advancing the clock by 20 ms runs work that is due by then. The fixed 720 by 1280 layout
        // gives RecyclerView a size, so it creates rows.
        d.measure(spec(720), spec(1280))
        d.layout(0, 0, 720, 1280)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Waits for the list differ (it works off the main thread), then checks. */
    private fun <T> Activity.eq(want: T, got: () -> T) {
        // Retries up to 200 times, sleeping 5 ms and running a frame each time. An exception while
        // rows are missing counts as not yet equal. The final assertEquals reports the last value
        // on failure.
        repeat(200) {
            if (runCatching(got).getOrNull() == want) return
            Thread.sleep(5)
            frame()
        }
        assertEquals(want, got())
    }

    private fun Activity.rows(id: Int): List<View> {
        val rv = findViewById<RecyclerView>(id)
        // Fails on a null row if any item is not laid out, so a list must fit in the 1280-pixel
        // window. eq catches that failure and retries.
        return (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }
    private fun Activity.files(id: Int) = rows(id).map { ItemFileBinding.bind(it).tvName.text.toString() }
    private fun Activity.queued(id: Int) = rows(id).map { r ->
        ItemPlaylistBinding.bind(r).let { "${it.tvIndex.text} ${it.tvName.text} ${it.tvExt.text}" }
    }
    private fun Activity.tapFile(id: Int, name: String) = rows(id)[files(id).indexOf(name)].performClick()
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick().also { frame() }
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.page(n: Int) = findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(n, false).also { frame() }
    /**
     * Pops the next started activity, so repeated calls drain the queue. The while loops drain it
     * before a click, so the next check sees only what that click started.
     */
    private fun Activity.started() = shadowOf(this).nextStartedActivity?.component?.className

    @Test fun browseListsFoldersThenFilesEntersGoesUpAndHome() {
        File(sd, "Songs").mkdirs(); File(sd, "art").mkdirs(); File(sd, "notes.txt").writeText("x")
        mod("zed.mod"); mod("Beta.S3M"); mod("Songs/in.xm"); mod("Download/dl.vgm")
        val a = start(MainActivity::class.java)
        // Folders come before files, each group sorted ignoring case. notes.txt is left out, and
        // the root has no ".." entry.
        a.eq(listOf("art", "Download", "Songs", "Beta.S3M", "zed.mod")) { a.files(R.id.rvFiles) }
        a.tapFile(R.id.rvFiles, "Songs")
        a.eq(listOf("..", "in.xm")) { a.files(R.id.rvFiles) }
        a.tapFile(R.id.rvFiles, "..")
        a.eq(listOf("art", "Download", "Songs", "Beta.S3M", "zed.mod")) { a.files(R.id.rvFiles) }
        // Home opens the Download folder, which does list "..".
        a.onOptionsItemSelected(a.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_home))
        a.eq(listOf("..", "dl.vgm")) { a.files(R.id.rvFiles) }
    }

    @Test fun unreadableRootToastsAndEveryPlatformHasArt() {
        // Pointing storage at a folder that does not exist must give the access-error toast.
        ShadowEnvironment.setExternalStorageDirectory(File(sd, "none").toPath())
        start(MainActivity::class.java)
        assertEquals("Błąd dostępu do folderu", toast())
        val assets = RuntimeEnvironment.getApplication().assets
        val art = listOf("a.MOD", "b.med", "c.nsf", "d.spc", "e.vgz", "f.sid", "g.sap", "h.flac", "i.xm").map { getAlbumArtAsset(it) }
        // Nine file names map to eight distinct assets, and each asset must parse as SVG.
        assertEquals(8, art.toSet().size)
        art.forEach { SVG.getFromAsset(assets, "album/$it") }
    }

    @Test fun tapAndAddFolderFillQueueEmptyFolderToasts() {
        mod("x.mod"); mod("sub/y.mod"); mod("sub/deep/a.it"); File(sd, "empty/more").mkdirs()
        val a = start(MainActivity::class.java)
        a.eq(true) { "x.mod" in a.files(R.id.rvFiles) }
        a.tapFile(R.id.rvFiles, "x.mod")
        assertEquals(listOf("x.mod"), queue())
        assertEquals("Dodano: x.mod", toast())
        a.click(R.id.btnAddFolder)
        // Add-folder appends every track under the current folder, subfolders included, after the
        // x.mod the tap already queued.
        assertEquals(listOf("x.mod", "a.it", "x.mod", "y.mod"), queue())
        a.tapFile(R.id.rvFiles, "empty")
        a.eq(listOf("..", "more")) { a.files(R.id.rvFiles) }
        a.click(R.id.btnAddFolder)
        // A folder whose subfolders hold no tracks only shows a toast and leaves the queue at
        // four.
        assertEquals("Brak utworów w tym folderze i jego podfolderach", toast())
        assertEquals(4, queue().size)
    }

    @Test fun favouritesListedAndAddedNoneToasts() {
        favs(mod("f/b.mod"), File(sd, "gone.mod"))
        svc.addToPlaylist(mod("a.mod")); svc.playFromPlaylist(0)
        // The player's button adds a.mod to a set that already holds b.mod and a file that does
        // not exist.
        start(PlayerActivity::class.java).apply { eq("a.mod") { svc.currentFile?.name } }.click(R.id.btnFavorite)
        val a = start(MainActivity::class.java)
        a.click(R.id.btnToggleFavorites)
        // The nonexistent gone.mod is not listed.
        a.eq(listOf("a.mod", "b.mod")) { a.files(R.id.rvFiles) }
        assertEquals("Dodaj ulubione", a.text(R.id.btnAddFolder))
        a.click(R.id.btnAddFolder)
        assertEquals(listOf("a.mod", "a.mod", "b.mod"), queue())
        favs()
        a.click(R.id.btnAddFolder)
        assertEquals("Brak ulubionych utworów do dodania", toast())
        a.click(R.id.btnToggleFavorites)
        // Toggling back returns to browsing the root.
        a.eq(true) { "f" in a.files(R.id.rvFiles) }
    }

    @Test fun queuePageCountRemoveClearAndPlay() {
        listOf("a.mod", "b.mod", "c.mod").forEach { svc.addToPlaylist(mod(it)) }
        val a = start(MainActivity::class.java)
        a.page(1)
        a.eq(listOf("1 a MOD", "2 b MOD", "3 c MOD")) { a.queued(R.id.rvPlaylist) }
        assertEquals("Kolejka: 3 utworów", a.text(R.id.tvPlaylistCount))
        // Removing the first row must renumber the rest, so the adapter has to rebind files that
        // did not change.
        ItemPlaylistBinding.bind(a.rows(R.id.rvPlaylist)[0]).btnRemove.performClick()
        a.eq(listOf("1 b MOD", "2 c MOD")) { a.queued(R.id.rvPlaylist) }
        assertEquals("Kolejka: 2 utworów", a.text(R.id.tvPlaylistCount))
        while (a.started() != null) Unit
        a.rows(R.id.rvPlaylist)[1].performClick()
        // Tapping the second row plays c.mod and opens the player.
        a.eq("c.mod") { svc.currentFile?.name }
        assertEquals(PlayerActivity::class.java.name, a.started())
        a.click(R.id.btnOpenPlayer)
        assertEquals(PlayerActivity::class.java.name, a.started())
        a.click(R.id.btnClearPlaylist)
        a.eq(emptyList<String>()) { a.queued(R.id.rvPlaylist) }
        assertEquals("Kolejka: 0 utworów", a.text(R.id.tvPlaylistCount))
    }

    @Test fun miniBarShowsTrackAndButtonsWork() {
        svc.addToPlaylist(mod("one.mod", true)); svc.addToPlaylist(mod("two.mod", true))
        svc.playFromPlaylist(0)
        val a = start(MainActivity::class.java)
        a.eq(View.VISIBLE) { a.findViewById<View>(R.id.miniPlayerBar).visibility }
        // The mini bar shows the tune's own title rather than the file name.
        assertEquals("Tiny Tune", a.text(R.id.miniTvTitle))
        assertEquals("MOD", a.text(R.id.miniTvFormat))
        assertNotNull(a.findViewById<android.widget.ImageView>(R.id.miniIvArt).drawable)
        a.click(R.id.miniBtnPlayPause)
        assertEquals(false, svc.isPlaying)
        a.click(R.id.miniBtnPlayPause)
        assertEquals(true, svc.isPlaying)
        a.click(R.id.miniBtnNext)
        a.eq("two.mod") { svc.currentFile?.name }
        while (a.started() != null) Unit
        a.click(R.id.miniPlayerBar)
        assertEquals(PlayerActivity::class.java.name, a.started())
    }

    @Test fun tvMainBrowsesQueuesFavouritesAndPlays() {
        File(sd, "d").mkdirs(); val t = mod("t.mod"); favs(t)
        val a = start(TvMainActivity::class.java)
        a.eq(listOf("d", "t.mod")) { a.files(R.id.rvTvFiles) }
        a.tapFile(R.id.rvTvFiles, "t.mod")
        a.eq(listOf("1 t MOD")) { a.queued(R.id.rvTvPlaylist) }
        assertEquals("Kolejka: 1 utworów", a.text(R.id.tvTvPlaylistCount))
        a.click(R.id.btnTvToggleFavorites)
        a.eq(listOf("t.mod")) { a.files(R.id.rvTvFiles) }
        a.click(R.id.btnTvAddFavorites)
        a.eq(listOf("1 t MOD", "2 t MOD")) { a.queued(R.id.rvTvPlaylist) }
        while (a.started() != null) Unit
        a.rows(R.id.rvTvPlaylist)[1].performClick()
        // Tapping the second row, a second copy of t.mod, plays index 1 and opens the TV player.
        assertEquals(1, svc.currentIndex)
        assertEquals(TvPlayerActivity::class.java.name, a.started())
        a.click(R.id.btnTvClearPlaylist)
        a.eq(emptyList<String>()) { a.queued(R.id.rvTvPlaylist) }
    }
}
