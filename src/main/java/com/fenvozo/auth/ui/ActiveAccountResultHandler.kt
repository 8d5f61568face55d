/*
 * Handles the result of an active-account check. A success goes straight to the callback. A
 * failure is first shown as an error alert through OperationUI, and ResultForwarder3 carries the
 * outcome of that alert on to the same callback.
 */
package com.fenvozo.auth.ui

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.result.Result

internal class ActiveAccountResultHandler(
    private val callback: (Result) -> Unit,
    private val context: Context,
    private val fragmentManager: FragmentManager
) : (Result) -> Unit {
    override fun invoke(activeAccountResult: Result) {
        if (activeAccountResult.isSuccessful) {
            callback(activeAccountResult)
        } else {
            val errorCallback = ResultForwarder3(callback)
            OperationUI.showErrorAlert(context, fragmentManager, activeAccountResult, errorCallback)
        }
    }
}
