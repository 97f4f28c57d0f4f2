/*
 * Starts the app as a launcher would, using the package manager's launch and leanback launch
 * intents, over a temporary storage root that holds one folder. It then checks that each browser's
 * first row names that folder. A third test checks that every R field resolves to a resource whose
 * name and type match it.
 */
package com.belrolor

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule val tmp = TemporaryFolder()

    /** Starts the activity the launcher intent names, as the README's run command does. */
    private fun launch(intent: Intent?): Activity {
        // A single folder means the browser list has exactly one entry.
        tmp.newFolder("Muzyka")
        RobolectricHost.useStorage(tmp.root)
        RobolectricHost.bindPlayerService()
        // The activity class comes from the intent's component, so the manifest decides which
        // screen starts.
        val cls = Class.forName(intent!!.component!!.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun firstName(rv: RecyclerView): CharSequence {
        val row = rv.findViewHolderForAdapterPosition(0)!!.itemView
        return row.requireViewById<TextView>(R.id.tvName).text
    }

    @Test
    fun launcherStartsBrowserWithHomeMenu() {
        val pm = RuntimeEnvironment.getApplication().packageManager
        val a = launch(pm.getLaunchIntentForPackage("com.belrolor"))
        assertEquals(MainActivity::class.java, a.javaClass)
        val rv = a.requireViewById<RecyclerView>(R.id.rvFiles)
        assertEquals(1, rv.adapter!!.itemCount)
        assertEquals("Muzyka", firstName(rv))
        val home = a.requireViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_home)
        assertEquals("Home", home.title)
    }

    @Test
    fun leanbackLauncherStartsTvBrowser() {
        val pm = RuntimeEnvironment.getApplication().packageManager
        val a = launch(pm.getLeanbackLaunchIntentForPackage("com.belrolor"))
        assertEquals(TvMainActivity::class.java, a.javaClass)
        assertEquals("Muzyka", firstName(a.requireViewById(R.id.rvTvFiles)))
    }

    @Test
    fun everyRIdNamesItsResourceInTheApk() {
        val res = RuntimeEnvironment.getApplication().resources
        var n = 0
        // Walks every nested R class (id, layout and so on) and all of its fields.
        for (type in R::class.java.declaredClasses) for (f in type.declaredFields) {
            val id = f.getInt(null)
            val name = res.getResourceName(id)
            assertEquals("com.belrolor:${type.simpleName}/${f.name}",
                name.substringBefore('/') + "/" + name.substringAfter('/').replace('.', '_'))
            assertEquals(type.simpleName, res.getResourceTypeName(id))
            n++
        }
        // The total number of R fields. Adding or removing a resource changes it.
        assertEquals(115, n)
    }
}
