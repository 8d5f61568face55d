/*
 * Reads the agreement list from a settings response and reduces it to two push flags.
 */
package com.fenvozo.push.firebase

import com.fenvozo.push.PushSettings

import org.json.JSONException
import org.json.JSONObject

internal object PushSettingsParser {
    @Throws(JSONException::class)
    fun parseSettings(json: JSONObject): PushSettings {
        // A missing value, select_list or entry field throws JSONException to the caller.
        val list = json.getJSONObject("value").getJSONArray("select_list")
        val length = list.length()

        var pushAgreed: Boolean? = null
        var nightPushAgreed: Boolean? = null

        // Later entries of the same type overwrite earlier ones, unknown types are ignored, and
        // only the exact value Y counts as agreement.
        for (i in 0 until length) {
            val data = list.getJSONObject(i)
            val selectType = data.getString("select_type")
            val agreeYN = data.getString("agree_yn")

            val agreed = if (agreeYN == "Y") true else false
            if (selectType == "PUSH") {
                pushAgreed = agreed
            } else if (selectType == "NIGHTPUSH") {
                nightPushAgreed = agreed
            }
        }

        // An absent type means not agreed; e.g. a list with only PUSH set to Y yields
        // PushSettings(true, false).
        val agreed = pushAgreed ?: false
        val nightAgreed = nightPushAgreed ?: false
        return PushSettings(agreed, nightAgreed)
    }
}
