/*
 * Parses a gateway response into a Result plus settings. On code 0, the whole JSON object goes to
 * PushSettingsParser and the settings come back with success. Every other path passes null
 * settings alongside the error Result.
 */
package com.fenvozo.push.firebase

import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result
import com.fenvozo.push.PushSettings

import org.json.JSONException
import org.json.JSONObject

internal class ParseSettingsResponseListener(

    private val callback: (Result, PushSettings?) -> Unit

) : (Result, Response?) -> Unit {

    override fun invoke(result: Result, response: Response?) {

        if (result.isSuccessful) {

            // Any JSONException thrown inside this block becomes server error -1 with the
            // exception text.
            try {

                val json = JSONObject(String(response!!.body, Charsets.UTF_8))
                val code = json.getInt("code")
                val msg = json.getString("message")
                if (0 == code) {

                    callback(Result.successResult, PushSettingsParser.parseSettings(json))

                } else {

                    callback(Result.makeServerErrorResult(code, msg), null)
                }

            } catch (e: JSONException) {

                callback(Result.makeServerErrorResult(-1, e.toString()), null)
            }

        } else {

            callback(result, null)
        }
    }
}
