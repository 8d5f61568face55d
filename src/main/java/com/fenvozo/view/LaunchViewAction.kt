package com.fenvozo.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import com.fenvozo.base.result.Result
import org.json.JSONArray

/**
 * Launches View UI.
 *
 * @param result result of View list request.
 * @param listener view closing callback allowing to handle result.
 * @param activity Activity to start View UI with.
 * @param viewId ID of requested View, or null.
 * @param viewRequests list of View requests to start from.
 */
internal class LaunchViewAction(
        private val result: Result,
        private val listener: (Result, Map<String, String>, JSONArray) -> Unit,
        private val activity: Activity,
        private val viewId: Int?,
        private val viewRequests: List<ViewRequest>
) : () -> Unit {

    override fun invoke() {
        // On failure no UI starts. The listener gets the failed result, an empty map and an empty
        // JSONArray.
        if (!result.isSuccessful) {
            listener(result, emptyMap(), JSONArray())
        } else {
            // Set on ViewUI before startActivity, so it is already in place when ViewActivity
            // starts. Each launch replaces the previous listener.
            ViewUI.callback = listener
            val intent = Intent(activity.applicationContext, ViewActivity::class.java)
            // Requests are filtered to unseen ones only when the location check on viewId passes.
            // Otherwise every given request is passed on.
            if (ViewUI.isLocationNull(viewId)) {
                intent.putExtra("viewRequests", ViewUI.filterUnseenRequests(activity.getApplicationContext(), viewRequests).toTypedArray())
            } else {
                intent.putExtra("viewRequests", viewRequests.toTypedArray())
            }
            activity.startActivity(intent)
        }
    }

}
