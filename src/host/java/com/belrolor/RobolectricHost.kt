package com.belrolor

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/** The host's part of starting the app under Robolectric, where bindService creates no service. */
object RobolectricHost {
    /** Creates PlayerService and hands its binder to every bindService for it. */
    fun bindPlayerService(): PlayerService {
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(PlayerService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, PlayerService::class.java),
            service.onBind(Intent(app, PlayerService::class.java))
        )
        return service
    }

    /** External storage at [dir], with all-files access granted. */
    fun useStorage(dir: File) {
        ShadowEnvironment.setExternalStorageDirectory(dir.toPath())
        // isExternalStorageManager() reads the first external dir; Downloads lies under [dir].
        ShadowEnvironment.addExternalDir(dir.absolutePath)
        ShadowEnvironment.setExternalStoragePublicDirectory(dir.toPath())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
    }
}
