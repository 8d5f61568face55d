package com.fenvozo.view

import com.fenvozo.base.result.Result

/**
 * Delivers a successful View result.
 *
 * @param activity a View UI to get data from and to.
 * @param params parameters delivered with the result.
 */
internal class ShowExitViewTask(
        private val activity: ViewActivity,
        private val params: Map<String, String>
) : () -> Unit {

    override fun invoke() {
        // Always reports success, so exit intent travels only in params. Closed requests and
        // exposures are read from the activity when this runs.
        ViewUI.handleResult(activity.applicationContext,
                Result.successResult,
                params,
                activity.closedRequests,
                activity.exposures)
    }

}
