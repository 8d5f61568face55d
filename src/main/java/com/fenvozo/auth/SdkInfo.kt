package com.fenvozo.auth

import android.content.Context
import androidx.annotation.Keep
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.localization.Localization
import org.json.JSONException
import org.json.JSONObject

/**
 * Provides SDK information as JSON objects.
 *
 * **Supported keys:**
 *
 * | Key               | Returns                                                        |
 * |--------------------|----------------------------------------------------------------|
 * | `"constants"`      | All SDK constants                                              |
 * | `"access_token"`   | Current access token JSON, or empty string if not logged in    |
 * | `"game_language"`  | Current language string                                        |
 */
object SdkInfo {
    /** Key for retrieving the current access token. */
    @Keep
    const val StoveValueAccessToken = "access_token"

    /** Key for retrieving all SDK constants. */
    @Keep
    const val StoveValueConstants = "constants"

    /** Key for retrieving the current game language. */
    @Keep
    const val StoveValueGameLanguage = "game_language"

    /**
     * Returns all SDK values as a JSON object with keys:
     * `"constants"`, `"access_token"`, `"game_language"`.
     *
     * @param context Application context.
     * @return A [JSONObject] containing all SDK values, or `null` on failure.
     */
    @Keep
    @JvmStatic
    fun getAllValue(context: Context): JSONObject? {
        val json = JSONObject()

        try {
            json.put(StoveValueConstants, Constants.constants)
            // With no access token, an empty string is stored instead of dropping the key, so
            // callers always get all three keys.
            val o = Auth.getAccessToken()?.toJSONObject() ?: ""
            json.put(StoveValueAccessToken, o)
            json.put(StoveValueGameLanguage, Localization.getLanguageString(context))
        } catch (e: JSONException) {
            // One failing put discards everything already added; callers get null, never a partial
            // object.
            return null
        }

        return json
    }

    /**
     * Returns a specific SDK value as `{"key": "<key>", "value": <data>}`.
     *
     * If [key] does not match any supported key, `value` is an empty string.
     *
     * @param context Application context.
     * @param key One of [StoveValueConstants], [StoveValueAccessToken], or [StoveValueGameLanguage].
     * @return A [JSONObject] with the `key` and `value`, or `null` on failure.
     */
    @Keep
    @JvmStatic
    fun getValue(context: Context, key: String?): JSONObject? {
        val json = JSONObject()
        // An unknown or null key leaves value as an empty string. A null key is echoed back as an
        // empty string too.
        var value: Any = ""

        try {
            json.put("key", key ?: "")

            // Matching is exact, case-sensitive string equality against the three constants.
            when (key) {
                StoveValueConstants -> value = Constants.constants
                StoveValueAccessToken -> value = Auth.getAccessToken()?.toJSONObject() ?: ""
                StoveValueGameLanguage -> value = Localization.getLanguageString(context)
            }

            json.put("value", value)
        } catch (e: JSONException) {
            return null
        }

        return json
    }
}
