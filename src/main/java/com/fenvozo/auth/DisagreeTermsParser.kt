/*
 * Parses a response into a flat list of term numbers for the callback, passing an empty list on
 * every failure path. A transport failure passes through unchanged. A nonzero code becomes a
 * server error with the body's message. Any JSON error becomes a server error with code -1.
 */
package com.fenvozo.auth

import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result
import org.json.JSONException
import org.json.JSONObject

internal class DisagreeTermsParser(
    private val callback: (Result, List<Int>) -> Unit
) : (Result, Response?) -> Unit {

    override fun invoke(result: Result, response: Response?) {
        if (!result.isSuccessful) {
            callback(result, emptyList())
            return
        }

        try {
            val jsonString = String(response!!.body, Charsets.UTF_8)
            val json = JSONObject(jsonString)
            val code = json.getInt("code")
            val message = json.getString("message")

            if (code != 0) {
                callback(Result.makeServerErrorResult(code, message), emptyList())
                return
            }

            val value = json.getJSONArray("value")
            val disagreeTermsList = mutableListOf<Int>()
            // Concatenates every member's disagree_terms_nos in order without removing duplicates,
            // so members holding [1,2] and [2,3] give [1,2,2,3].
            for (i in 0 until value.length()) {
                val member = value.getJSONObject(i)
                val termsList = member.getJSONArray("disagree_terms_nos")
                for (j in 0 until termsList.length()) {
                    disagreeTermsList.add(termsList.getInt(j))
                }
            }

            callback(Result.successResult, disagreeTermsList)
        } catch (e: JSONException) {
            callback(Result.makeServerErrorResult(-1, e.toString()), emptyList())
        }
    }
}
