/*
 * Parses a gateway response and hands the caller its "value" object on code 0. Failures deliver
 * the error Result with an empty JSONObject, so the callback never receives null.
 */
package com.fenvozo.push.firebase

import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result

import org.json.JSONException
import org.json.JSONObject

class ParseValueResponseListener(

    private val callback: (Result, JSONObject) -> Unit

) : (Result, Response?) -> Unit {

    override fun invoke(result: Result, response: Response?) {

        if (result.isSuccessful) {

            try {

                val json = JSONObject(String(response!!.body, Charsets.UTF_8))
                val code = json.getInt("code")
                val msg = json.getString("message")
                // "value" is read before the code is checked, so a response without it reports
                // error -1 from the JSONException, even when its code is non-zero.
                val value = json.getJSONObject("value")
                if (0 == code) {

                    callback(Result.successResult, value)

                } else {

                    callback(Result.makeServerErrorResult(code, msg), JSONObject())
                }

            } catch (e: JSONException) {

                callback(Result.makeServerErrorResult(-1, e.toString()), JSONObject())
            }

        } else {

            callback(result, JSONObject())
        }
    }
}
