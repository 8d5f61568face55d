/*
 * Parses the exit-view promotion reply into ExitViewData for the callback. A successful transport
 * result is read as JSON. A return_code of 0 yields the image URL, button text and link URL from
 * promotion_info. Any other code becomes a server error with return_message, and a JSON error
 * becomes a server error with code -1. A failed transport result reaches the callback unchanged
 * with null data.
 */
package com.fenvozo.view

import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result

import org.json.JSONException
import org.json.JSONObject

internal class ExitViewResponseHandler(
    private val callback: (result: Result, exitViewData: ExitViewData?) -> Unit
) : Function2<Result, Response?, Unit> {
    override fun invoke(result: Result, response: Response?) {
        var _result = result
        if (result.isSuccessful) {
            try {
                val message = String(response!!.body)
                val jsonObject = JSONObject(message)

                val returnCode = jsonObject.getInt("return_code")
                if (returnCode == 0) {
                    // promotion_info and all three of its keys are required, and a missing one
                    // throws JSONException, which ends as the -1 error.
                    val promotionInfo = jsonObject.getJSONObject("promotion_info")
                    val imageUrl = promotionInfo.getString("img_url")
                    val buttonText = promotionInfo.getString("button_txt")
                    val url = promotionInfo.getString("link_url")
                    callback(
                        Result.successResult, ExitViewData(
                            linkUrl = url,
                            linkButtonText = buttonText, imageUrl = imageUrl
                        )
                    )
                } else {
                    val returnMessage = jsonObject.getString("return_message")
                    callback(Result.makeServerErrorResult(returnCode, returnMessage), null)
                }
                // Returning here stops the fallback call at the end from firing again after a
                // reply was handled.
                return
            } catch (e: JSONException) {
                _result = Result.makeServerErrorResult(-1, e.toString())
            }
        }
        callback(_result, null)
    }
}
