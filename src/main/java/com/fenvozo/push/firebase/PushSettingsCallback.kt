/*
 * Converts a push settings response into a result plus parsed settings for the listener.
 */
package com.fenvozo.push.firebase

import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result
import com.fenvozo.push.PushSettings

import org.json.JSONException
import org.json.JSONObject

internal class PushSettingsCallback(private val listener: (Result, PushSettings?) -> Unit) : (Result, Response?) -> Unit {
    override fun invoke(result: Result, response: Response?) {
        var finalResult = result
        // A successful transport still needs body code 0; e.g. code 3 becomes a server error with
        // its message and null settings, while unparsable JSON or missing fields become code -1.
        if (result.isSuccessful) {
            try {
                val json = JSONObject(String(response!!.body))
                val code = json.getInt("code")
                val message = json.getString("message")
                if (code == 0) {
                    listener(Result.successResult, PushSettingsParser.parseSettings(json))
                    return
                }
                finalResult = Result.makeServerErrorResult(code, message)
            } catch (exception: JSONException) {
                finalResult = Result.makeServerErrorResult(-1, exception.toString())
            }
        }

        // Transport failures pass through unchanged, with null settings.
        listener(finalResult, null)
    }
}
