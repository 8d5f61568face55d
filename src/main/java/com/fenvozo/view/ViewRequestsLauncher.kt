/*
 * Handles the result of fetching view requests. On failure it reports to errorCallback with an
 * empty map and array and starts nothing. On success it stores errorCallback in the shared
 * ViewUI.callback, replacing any earlier one, and starts ViewActivity with the requests as an
 * array extra.
 */
package com.fenvozo.view

import android.app.Activity
import android.content.Intent
import com.fenvozo.base.result.Result
import org.json.JSONArray

internal class ViewRequestsLauncher(
    private val errorCallback: (Result, Map<String, String>, JSONArray) -> Unit,
    private val activity: Activity,
) : (Result, List<ViewRequest>) -> Unit {

    override fun invoke(result: Result, requests: List<ViewRequest>) {
        if (!result.isSuccessful) {
            errorCallback(result, mapOf(), JSONArray())
        } else {
            ViewUI.callback = errorCallback

            val intent = Intent(activity.applicationContext, ViewActivity::class.java).apply {
                putExtra("viewRequests", requests.toTypedArray())
            }
            activity.startActivity(intent)
        }
    }
}
