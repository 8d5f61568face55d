/*
 * Turns the disagree-terms reply into a Result and one flat list of term numbers for the callback.
 */
package com.fenvozo.member.auth

import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result
import org.json.JSONException
import org.json.JSONObject

/**
 * Reads the numbers of the terms not yet agreed, value[].disagree_terms_nos[], in order. Every
 * failure gives an empty list.
 */
internal class DisagreeTermsCallback(
    private val callback: (Result, List<Int>) -> Unit
) : (Result, Response?) -> Unit {
    override fun invoke(result: Result, response: Response?) {
        // A failed request is passed on as it is.
        if (!result.isSuccessful) return callback(result, emptyList())
        try {
            val json = JSONObject(String(response!!.body))
            val code = json.getInt("code")
            // A nonzero code needs a message field, and if that field is absent the JSONException
            // branch handles it.
            if (code != 0) return callback(Result.makeServerErrorResult(code, json.getString("message")), emptyList())
            val value = json.getJSONArray("value")
            val numbers = mutableListOf<Int>()
            for (i in 0 until value.length()) {
                val nos = value.getJSONObject(i).getJSONArray("disagree_terms_nos")
                // Numbers are concatenated across entries, so value
                // [{"disagree_terms_nos":[3,5]},{"disagree_terms_nos":[7]}] gives [3, 5, 7].
                for (j in 0 until nos.length()) numbers.add(nos.getInt(j))
            }
            callback(Result.successResult, numbers)
        } catch (e: JSONException) {
            // Parse failures report code -1 with the exception text.
            callback(Result.makeServerErrorResult(-1, e.toString()), emptyList())
        }
    }
}
