/*
 * Logs SDK versions whenever they change. Each config entry names a class and a static String
 * field, which is read by reflection. The value goes under stove_sdk, next to the fixed Base and
 * Log entries, or under 3rd_party_sdk. The resulting JSON is compared with the copy saved in
 * preferences and logged as MVP.version only when it differs.
 */
package com.fenvozo.log

import android.content.Context

import com.fenvozo.base.constants.Constants
import com.fenvozo.base.sharedPrefrences.get
import com.fenvozo.base.sharedPrefrences.put

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal class VersionLogger(
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        try {
            val ver = Constants.get("version_android", "")
            if (ver.isEmpty()) return
            val data = JSONObject()
            val stove = JSONObject()
            val thirdParty = JSONObject()
            stove.put("Base", "2.6.1")
            stove.put("Log", "2.6.1")
            val sdks = JSONArray(ver)
            for (i in 0 until sdks.length()) {
                val item = sdks.getJSONObject(i)
                // Each entry needs name, className and propertyName. A missing key throws outside
                // the inner try and ends the whole run without logging.
                val name = item.getString("name")
                val className = item.getString("className")
                val propertyName = item.getString("propertyName")
                try {
                    // Reading with a null receiver needs a static field. A missing class or field,
                    // or a value that is not a String, skips only this entry.
                    val version = Class.forName(className).getField(propertyName)[null] as String
                    when {
                        // Classes under com.fenvozo. join the fixed Base and Log versions. All
                        // others go to 3rd_party_sdk.
                        className.startsWith("com.fenvozo.") -> stove.put(name, version)
                        else -> thirdParty.put(name, version)
                    }
                } catch (e: Exception) {
                }
            }
            data.put("stove_sdk", stove)
            data.put("3rd_party_sdk", thirdParty)

            // Only log when the collected versions differ from the last reported ones.
            val prefs = CommonLog.getPreferences(context)
            if (prefs.get(context, "version_android", "") == data.toString()) return
            // The new JSON is saved before logging, so identical versions on later runs are not
            // logged again.
            prefs.put(context, "version_android", data.toString())
            Log.add(
                context = context,
                event = LogEvent(
                    name = "MVP.version",
                    parameters = data
                )
            )
        } catch (e: JSONException) {
        }
    }
}
