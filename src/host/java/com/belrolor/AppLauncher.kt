package com.belrolor

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Starts the app as the launcher would and writes a PNG of its screen:
 * mvn -q test -Dtest=AppLauncher -Dlaunch.storage=DIR -Dlaunch.png=FILE [-Dlaunch.tv=true]
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {
    @Test
    fun launch() {
        val storage = System.getProperty("launch.storage").orEmpty().ifEmpty { System.getProperty("user.dir") }
        val png = System.getProperty("launch.png").orEmpty().ifEmpty { "screen.png" }
        RobolectricHost.useStorage(File(storage).absoluteFile)
        RobolectricHost.bindPlayerService()
        val tv = System.getProperty("launch.tv") == "true"
        if (tv) RuntimeEnvironment.setQualifiers("w960dp-h540dp-land-television")
        val pm = RuntimeEnvironment.getApplication().packageManager
        val intent = if (tv) pm.getLeanbackLaunchIntentForPackage("com.belrolor") else pm.getLaunchIntentForPackage("com.belrolor")
        val cls = Class.forName(intent!!.component!!.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File(png).absoluteFile.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to " + File(png).absolutePath)
    }
}
