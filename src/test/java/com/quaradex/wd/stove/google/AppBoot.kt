package com.quaradex.wd.stove.google

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.provider.Settings
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import stubs.gateway.Gateway

/**
 * Starts the app as Android does: Robolectric has made the manifest's Application; the SDK is
 * pointed at the stand-in gateway (a setting), the manifest's providers are created next (highest
 * initOrder first), then the launcher activity is set up.
 */
object AppBoot {
    fun providers(): Application {
        val app = RuntimeEnvironment.getApplication()
        // a device has an ANDROID_ID; Robolectric leaves it unset
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a0b1c2d3e4f5a6b7")
        Gateway.pointSdkAt(app)
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS)
        info.providers.orEmpty().sortedByDescending { it.initOrder }.forEach {
            Robolectric.setupContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java), it.authority)
        }
        return app
    }

    fun launcher(): Activity {
        val app = providers()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val launcher = Class.forName(launch.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(launcher, launch).setup().get()
    }
}
