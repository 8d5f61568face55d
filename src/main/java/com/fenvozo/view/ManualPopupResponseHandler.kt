/*
 * Turns the JSON body of a View list response into ViewRequest objects and reports them, with a
 * Result, to the callback. Only a successful result with server code 0 can yield requests.
 * Otherwise the list is empty: a failed network result is passed through as is, a nonzero code
 * becomes a server error with the server's message, and JSON that lacks an expected key or type
 * becomes a server error with code -1.
 */
package com.fenvozo.view

import android.content.Context
import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result
import org.json.JSONException
import org.json.JSONObject

/**
 * Parser for View list request.
 *
 * @param context a context to extract app version and properties
 * @param callback callback to invoke when View requests are prepared or failed to create.
 */
internal class ManualPopupResponseHandler(
        private val context: Context,
        private val callback: (Result, List<ViewRequest>) -> Unit
) : (Result, Response?) -> Unit {

    override fun invoke(result: Result, response: Response?) {
        if (result.isSuccessful) {
            try {
                // The body is decoded as UTF-8, and a successful result is taken to carry a
                // response.
                val json = JSONObject(response!!.body.toString(charset = Charsets.UTF_8))
                val code = json.getInt("code")
                val viewRequests: List<ViewRequest>
                val resultToSend: Result
                if (code == 0) {
                    viewRequests = mutableListOf()
                    val viewArray = json.getJSONArray("value")

                    // One item missing url, id or control.ui throws and discards the whole list,
                    // not just that item.
                    for (i in 0 until viewArray.length()) {
                        val item = viewArray.getJSONObject(i)
                        val url = item.getString("url")
                        val viewId = item.getInt("id")
                        val ui = item.getJSONObject("control").getJSONObject("ui")
                        val viewConfig = ViewConfigParser.parseViewConfiguration(ui)
                        val headers = View.getSdkHeaders(context)
                        viewRequests.add(ViewRequest(url, viewId, headers, viewConfiguration = viewConfig))
                    }
                    resultToSend = Result.successResult
                } else {
                    val message = json.getString("message")
                    viewRequests = emptyList()
                    resultToSend = Result.makeServerErrorResult(code, message)
                }
                callback(resultToSend, viewRequests)
            } catch (ex: JSONException) {
                callback(Result.makeServerErrorResult(-1, ex.toString()), emptyList())
            }
        } else {
            callback(result, emptyList())
        }
    }

}
