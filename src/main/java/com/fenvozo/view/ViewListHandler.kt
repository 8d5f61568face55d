package com.fenvozo.view

import android.app.Activity
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.result.Result
import org.json.JSONArray

/**
 * Handles result of View list request.
 *
 * @param listener callback that allows to handle result.
 * @param activity Activity to launch View UI from.
 * @param viewId ID of requested View, or null.
 */
internal class ViewListHandler(
        private val listener: (Result, Map<String, String>, JSONArray) -> Unit,
        private val activity: Activity,
        private val viewId: Int?
) : (Result, List<ViewRequest>) -> Unit {

    override fun invoke(result: Result, viewRequests: List<ViewRequest>) {
        // Both success and failure go through LaunchViewAction on runOnDefaultThread. The listener
        // is therefore always reached from that thread, not from the network callback's thread.
        ThreadHelper.runOnDefaultThread(LaunchViewAction(result, listener, activity, viewId, viewRequests))
    }

}
