/*
 * IntentService that, on its worker thread, logs a Push.dismiss event with the notification's pid
 * when the intent's type is "dismiss". Null and other types are ignored.
 */
package com.fenvozo.push.firebase

import android.app.IntentService
import android.content.Intent
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.log.Logger
import com.fenvozo.log.Log
import com.fenvozo.log.LogEvent
import org.json.JSONObject

class PushEvent : IntentService("AcmePushEvent") {

	override fun onHandleIntent(intent: Intent?) {
        val context = applicationContext

		val type = intent?.getStringExtra("type")
		Logger.d("type($type)")

		if (null != type) {
			when(type) {
				"dismiss" -> {
					// A missing pid is logged as an empty string.
					val pid = intent?.getStringExtra("pid").orEmpty()
					val rdata = JSONObject()
					rdata.putIgnoreException("pid", pid)

					Log.add(context, LogEvent("Push.dismiss", parameters = rdata))
				}
				else -> {
				}
			}
		}
	}
}
