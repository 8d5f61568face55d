/*
 * Stores the day and night push switches, where null means the value was not given. toJSONObject
 * writes them under fixed keys, and from parses a JSON string back, turning absent keys into null.
 */
package com.fenvozo.push

import androidx.annotation.Keep

import com.fenvozo.base.json.putIgnoreException

import org.json.JSONException
import org.json.JSONObject

@Keep
data class PushSettings(val enabledDay: Boolean?, val enabledNight: Boolean?) {
    @Keep
    fun toJSONObject(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.putIgnoreException(EnabledDayKey, enabledDay)
        jsonObject.putIgnoreException(EnabledNightKey, enabledNight)
        return jsonObject
    }

    @Keep
    companion object {
        private const val EnabledDayKey = "enabledDay"
        private const val EnabledNightKey = "enabledNight"

        @Keep
        fun from(jsonString: String): PushSettings? {
            return try {
                val jsonObject = JSONObject(jsonString)
                // A key that is present but holds a value that is not a boolean throws
                // JSONException, just as malformed JSON does, and in either case the whole result
                // becomes null. The literal keys match EnabledDayKey and EnabledNightKey.
                val enabledDay = if (jsonObject.has("enabledDay")) jsonObject.getBoolean("enabledDay") else null
                val enabledNight = if (jsonObject.has("enabledNight")) jsonObject.getBoolean("enabledNight") else null
                PushSettings(enabledDay, enabledNight)
            } catch (e: JSONException) {
                null
            }
        }
    }

    /**
     * Null counts as 0. For example, (true, null) gives 31 * 1231 + 0 = 38161, and (null, null)
     * gives 0.
     */
    override fun hashCode(): Int {
        var result = enabledDay?.hashCode() ?: 0
        result = 31 * result + (enabledNight?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PushSettings(enabledDay=$enabledDay, enabledNight=$enabledNight)"
    }
}
