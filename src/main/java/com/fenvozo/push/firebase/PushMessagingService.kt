/*
 * Receives push messages, URL-decodes their data, logs each P or G receipt and forwards the data
 * to Firebase.messageListener on the UI thread. For type P it also builds and posts a system
 * notification unless foreground rules or the user's settings suppress it. Images for the
 * notification are fetched synchronously through the shared Volley queue by downloadBitmap before
 * building. Notification ids and pending-intent request codes come from one counter in shared
 * preferences, advanced by three per notification. Tapping opens the app's launcher activity with
 * the push fields, and dismissing starts the PushEvent service.
 */
package com.fenvozo.push.firebase

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.widget.ImageView
import android.widget.RemoteViews

import androidx.annotation.Keep
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap

import com.android.volley.toolbox.ImageRequest
import com.android.volley.toolbox.RequestFuture
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.log.Logger
import com.fenvozo.base.network.Network
import com.fenvozo.base.util.Utils
import com.fenvozo.log.Log
import com.fenvozo.log.LogEvent

import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

import org.json.JSONException
import org.json.JSONObject

class PushMessagingService : FirebaseMessagingService() {
    /**
     * Type "dismiss" targets the PushEvent service with type and pid; any other type opens the
     * launcher activity with pid plus the optional L and E extras.
     */
    @Suppress("DEPRECATION")
    fun createPendingIntent(type: String, requestCode: Int, pid: String, lValue: String?, eValue: String?): PendingIntent {
        val context = applicationContext
        // FLAG_IMMUTABLE only exists from API 23, so older versions pass FLAG_UPDATE_CURRENT
        // alone; with update-current, intents sharing a request code overwrite each other's
        // extras, which is why callers pass distinct codes.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT

        return if (type == "dismiss") {
            val intent = Intent(context, PushEvent::class.java).apply {
                putExtra("type", type)
                putExtra("pid", pid)
            }
            PendingIntent.getService(context, requestCode, intent, flags)
        } else {
            val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
            intent.putExtra("pid", pid)

            lValue?.let { intent.putExtra("L", it) }
            eValue?.let {
                intent.putExtra("E", it)
                // When E is JSON with a link field, the link becomes the intent data; malformed or
                // link-less E stays only as the extra.
                try {
                    val json = JSONObject(eValue)
                    val link = json.getString("link")
                    link?.let { intent.data = Uri.parse(it) }
                } catch (e: JSONException) {
                }
            }

            PendingIntent.getActivity(context, requestCode, intent, flags)
        }
    }

    /**
     * Messages whose type is neither P nor G are only decoded and debug-logged.
     */
    @Keep
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // decode URL-encoded data values
        val dataToMap = remoteMessage.data.map {
            // A value that fails to decode, e.g. a stray '%' sequence, becomes an empty string
            // instead of dropping the message.
            val value = try {
                URLDecoder.decode(it.value, "UTF-8")
            } catch (exception: UnsupportedEncodingException) {
                ""
            } catch (exception: IllegalArgumentException) {
                ""
            }
            it.key to value
        }.toMap()

        Logger.d("data($dataToMap)")

        // A message with no P key is handled as a notification message.
        val type = dataToMap["P"] ?: "P"
        when (type) {
            "P" -> {
                val utils = Utils
                var isNotifiable = true
                // In the foreground a notification appears only if the manifest meta-data flag is
                // explicitly true; null or false suppresses it.
                if (utils.isForeground(applicationContext)) {
                    val notificationEnabled = utils.getBooleanFromMetaData(applicationContext, "com.fenvozo.push.foreground_notification_enabled")
                    if (notificationEnabled != true) {
                        isNotifiable = false
                    }
                }

                val isAllowed = NotificationManagerCompat.from(applicationContext).areNotificationsEnabled()
                val notification = isNotifiable && isAllowed

                // The log records whether a notification will really appear, covering both
                // foreground suppression and the system-level notification setting.
                logReceived(applicationContext, dataToMap["pid"] ?: "", notification)

                // The listener runs for every P message even when nothing is posted, so in-app
                // handling does not depend on notification permission.
                ThreadHelper.runOnUiThread {
                    Firebase.messageListener?.let { it(dataToMap) }
                }

                if (!notification) {
                    return
                }

                val pid = dataToMap["pid"] ?: ""

                val title = dataToMap["T"]
                val body = dataToMap["M"]
                val url = dataToMap["I"]
                val expandImageUrl = dataToMap["expandImage"]
                val lValue = dataToMap["L"]

                val sharedPreferences = applicationContext.getSharedPreferences("com.fenvozo.push.firebase", Context.MODE_PRIVATE)
                // Starts at 1 and wraps to 1 once past 1,000,000; e.g. the first message uses id 1
                // and request codes 2 and 3, then stores 4.
                var notificationId = sharedPreferences.getInt("notificationId", 1)
                if (notificationId > 1_000_000) { notificationId = 1 }

                // check small icon id is custom defined or not
                val smallIconId = utils.getIntFromMetaData(applicationContext, "com.fenvozo.push.small_icon")
                // Zero or absent meta-data falls back to the application icon.
                val customSmallIconResId = if (smallIconId != null && smallIconId != 0) smallIconId else applicationInfo.icon

                // check large icon id is custom defined or not
                var customLargeIcon: Bitmap? = null
                val largeIconId = utils.getIntFromMetaData( applicationContext, "com.fenvozo.push.large_icon")
                if (largeIconId != null && largeIconId != 0) {
                    customLargeIcon = ContextCompat.getDrawable(applicationContext, largeIconId)?.toBitmap()
                }

                // download normal image and expand image (if exists)
                val largeImageBitmap = if (url == null) null else downloadBitmap(url)
                val bigPictureBitmap = if (expandImageUrl == null) null else downloadBitmap(expandImageUrl)

                // notification builder default style is NotificationCompat.BigTextStyle
                val notificationStyle = if (bigPictureBitmap == null)
                    NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(body)
                else
                    NotificationCompat.BigPictureStyle().setBigContentTitle(title).setSummaryText(body).bigLargeIcon(bigPictureBitmap).bigPicture(bigPictureBitmap)

                val builder = NotificationCompat.Builder(applicationContext, "Stove")
                builder.setSmallIcon(customSmallIconResId)

                // The expand image takes precedence over the configured large icon.
                if (bigPictureBitmap == null) {
                    if (customLargeIcon != null) {
                        builder.setLargeIcon(customLargeIcon)
                    }
                } else {
                    builder.setLargeIcon(bigPictureBitmap)
                }

                if (largeImageBitmap != null) {
                    val rv = RemoteViews(packageName, FirebaseLayoutIds.layoutId).apply {
                        setImageViewBitmap(FirebaseIconIds.iconId, largeImageBitmap)
                    }

                    builder.setCustomContentView(rv)
                }

                builder.setDefaults(Notification.DEFAULT_ALL)
                builder.setContentTitle(title)
                builder.setContentText(body)
                builder.setTicker(title)
                // auto cancel
                builder.setAutoCancel(true)
                builder.setStyle(notificationStyle)

                // Offsets +1 and +2 keep the click and dismiss request codes apart from each other
                // and from other notifications within one counter cycle.
                builder.setContentIntent(createPendingIntent("click", notificationId + 1, pid, lValue, dataToMap["E"]))
                builder.setDeleteIntent(createPendingIntent("dismiss", notificationId + 2, pid, lValue = null, eValue = null))

                // Advancing by three reserves the id and both request codes used for this
                // notification.
                sharedPreferences.edit().putInt("notificationId", notificationId + 3).apply()

                NotificationManagerCompat.from(applicationContext).notify(notificationId, builder.build())
            }

            "G" -> {
                // G messages are logged as not notified and only reach the in-app listener.
                logReceived(applicationContext, dataToMap["pid"] ?: "", false)

                ThreadHelper.runOnUiThread {
                    Firebase.messageListener?.let { it(dataToMap) }
                }
            }
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)

        Logger.d("token($token)")
    }

    /**
     * Blocks the calling thread on a Volley future; width and height 0 keep the original size, and
     * RGB_565 uses less memory than ARGB_8888. Interruption, timeout or a failed request return
     * null.
     */
    fun downloadBitmap(url: String): Bitmap? {
        return try {
            val future = RequestFuture.newFuture<Bitmap>()
            val request = ImageRequest(url, future, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.RGB_565, future)
            Network.getRequestQueue().add(request)
            future.get(7, TimeUnit.SECONDS)
        } catch (e: InterruptedException) {
            null
        } catch (e: TimeoutException) {
            null
        } catch (e: ExecutionException) {
            null
        }
    }

    /**
     * Queues a Push.received log event whose body carries the pid and whether a notification was
     * shown.
     */
    fun logReceived(context: Context, pid: String, notification: Boolean) {
        val body = JSONObject().apply {
            putIgnoreException("pid", pid)
            putIgnoreException("notification", notification)
        }
        val event = LogEvent("Push.received", null, null, null, body, null, false)
        Log.add(context, event)
    }
}
