/*
 * ContentProvider used only as a startup hook, since the system creates providers when the app
 * process starts. onCreate installs a Firebase provider if Push has none yet. It also registers an
 * InitializeObserver callback that creates the notification channel and may ask for the
 * notification permission. The data methods are stubs that return null or 0.
 */
package com.fenvozo.push.firebase

import android.Manifest
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import androidx.annotation.Keep
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.fenvozo.auth.InitializeObserver
import com.fenvozo.base.util.Utils
import com.fenvozo.push.Push

@Keep
class PushInitializer : ContentProvider() {
    /**
     * Runs only on API 26+. The channel name comes from manifest meta-data, with a default used
     * when it is absent. The description may be null. Calling this again with the same channel id
     * is allowed and does not create a second channel.
     */
    private fun createNotificationChannel(context: Context) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = Utils.getStringFromMetaData(context, "com.fenvozo.push.channel_name") ?: "Acme"
            val descriptionText = Utils.getStringFromMetaData(context, "com.fenvozo.push.channel_description")
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel("Stove", name, importance)
            channel.description = descriptionText
            channel.enableLights(true)
            channel.enableVibration(true)
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Notification permission that requestPermission checks and asks for.
     */
    private val permission = Manifest.permission.POST_NOTIFICATIONS

    /**
     * Asks only when the permission is not granted, no rationale is due, and the device runs API
     * 33+. The answer goes to the activity's onRequestPermissionsResult with Firebase.RequestCode.
     */
    private fun requestPermission(currentActivity: Activity) {
        if (ContextCompat.checkSelfPermission(currentActivity.applicationContext, permission) != PackageManager.PERMISSION_GRANTED) {
            // only request when no rationale has to be shown first
            val shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(currentActivity, permission)
            if (!shouldShowRequestPermissionRationale && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ActivityCompat.requestPermissions(currentActivity, arrayOf(permission), Firebase.RequestCode)
            }
        }
    }

    /**
     * A missing meta-data flag means permission requests stay enabled.
     */
    private fun requestPermissionEnabled(context: Context): Boolean {
        val disabled = Utils.getBooleanFromMetaData(context, "com.fenvozo.push.request_permission_disabled")
        return !(disabled ?: false)
    }

    @Keep
    override fun onCreate(): Boolean {
        InitializeObserver.observe {
            createNotificationChannel(context!!.applicationContext)
            // The observed value is passed on as the current Activity for the permission request.
            if (requestPermissionEnabled(it!!)) {
                // permission request starts from API 33
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && it.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
                    requestPermission(it)
                }
            }
        }

        // An existing provider is left in place and is not replaced.
        if (null == Push.getProvider()) {
            Push.setProvider(Firebase(context!!))
        }

        // Returning true reports that the provider loaded successfully.
        return true
    }

    // NOT USED FUNCTIONS ----------------------------------------------------------------

    @Keep
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        // The data methods do nothing; this provider is used only for onCreate.
        return 0
    }

    @Keep
    override fun getType(uri: Uri): String? {
        return null
    }

    @Keep
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    @Keep
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        return null
    }

    @Keep
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }
}
