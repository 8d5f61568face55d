/*
 * Turns a raw gateway response into a Result by reading its JSON "code" and "message". Code 0
 * means success, and any other code becomes a server error with that code and message; for
 * example, {"code":3,"message":"x"} gives error 3.
 */
package com.fenvozo.push.firebase

import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result

import org.json.JSONException
import org.json.JSONObject

class ParseResponseListener(

    private val callback: (Result) -> Unit

) : (Result, Response?) -> Unit {

    override fun invoke(result: Result, response: Response?) {

        if (result.isSuccessful) {

            try {

                val json = JSONObject(String(response!!.body, Charsets.UTF_8))
                val code = json.getInt("code")
                val msg = json.getString("message")
                callback(if (0 == code) Result.successResult else Result.makeServerErrorResult(code, msg))

            } catch (e: JSONException) {

                // Malformed or incomplete JSON is reported as server error -1 with the exception
                // text.
                callback(Result.makeServerErrorResult(-1, e.toString()))
            }

        } else {

            // A failed network result passes through unchanged.
            callback(result)
        }
    }
}
