/*
 * Parses the news list reply into ViewRequests for the callback. A failed transport result is
 * passed on with an empty list. A body with code 0 becomes one request per entry of value, and a
 * nonzero code becomes a server error carrying message. Any JSON error becomes a server error with
 * code -1. This reply uses code, message and value keys, unlike the return_code replies parsed by
 * the token and exit handlers.
 */
package com.fenvozo.view

import android.content.Context

import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result

import org.json.JSONException
import org.json.JSONObject

internal class NewsResponseHandler(
    private val context: Context,
    private val callback: (result: Result, viewRequests: List<ViewRequest>) -> Unit
) : Function2<Result, Response?, Unit> {
    override fun invoke(result: Result, response: Response?) {
        var list: List<ViewRequest> = listOf()
        if (!result.isSuccessful) {
            callback(result, list)
            return
        }
        try {
            val message = String(response!!.body)
            val jsonObject = JSONObject(message)
            val code = jsonObject.getInt("code")
            val viewRequests: List<ViewRequest>
            val _result: Result
            if (code == 0) {
                val requests = ArrayList<ViewRequest>()
                // viewRequests refers to the same list that is filled below, so the callback sees
                // every appended item.
                viewRequests = requests
                val array = jsonObject.getJSONArray("value")
                 array.let {
                     // For a value array of three objects, three requests are added in array
                     // order, each with its id as sequence.
                     for (i in 0 until it.length()) {
                         val item = it.getJSONObject(i)
                         val url = item.getString("url")
                         val id = item.getInt("id")

                         // Each item needs control.ui, and an error from ViewConfigParser aborts
                         // the whole list.
                         val viewConfig = item.getJSONObject("control")
                             .getJSONObject("ui")
                         val viewConfiguration =
                             ViewConfigParser.parseViewConfiguration(viewConfig)

                         // Headers are fetched again for each item rather than once per reply.
                         val headers = View.getSdkHeaders(context)
                         requests.add(
                             ViewRequest(url = url,
                                 sequence = id,
                                 headers = headers,
                                 viewConfiguration = viewConfiguration)
                         )
                     }
                 }

                _result = Result.successResult
            } else {
                val returnMessage = jsonObject.getString("message")
                _result = Result.makeServerErrorResult(code, returnMessage)
                viewRequests = listOf()
            }

            callback(_result, viewRequests)
        } catch (e: JSONException) {
            // A parse failure part-way through drops any items already built and reports an empty
            // list.
            callback(Result.makeServerErrorResult(-1, e.toString()), listOf())
        }
    }
}
