/*
 * Handles the withdrawal result for WithdrawFragment2. Content is hidden first, a detached
 * fragment only logs, other failures go to OperationUI with IgnoreResult2, and success swaps this
 * fragment for a WithdrawCompleteFragment.
 */
package com.fenvozo.auth.ui

import android.view.View
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result

internal class FragmentAddHandler(private val fragment: WithdrawFragment2) : (Result) -> Unit {
    override fun invoke(result: Result) {
        fragment.setContentVisibility(View.GONE, true)

        when {
            fragment.isFragmentUnavailable() -> Logger.w("isFragmentNotAdded")
            result.isSuccessful -> {
                val newFragment = WithdrawCompleteFragment()
                // The callback is set before the commit; remove and add share one transaction on
                // the back stack, so popping it undoes the swap.
                newFragment.onResult = ClearAndForwardCallback(fragment)

                fragment.requireActivity().supportFragmentManager.beginTransaction().run {
                    remove(fragment)
                    add(ResourceIds.containerId, newFragment
                                ,WithdrawCompleteFragment::class.java.simpleName)
                    addToBackStack(null)
                    commit()
                }
            }
            else -> OperationUI.handleResult(fragment, result, IgnoreResult2)
        }
    }
}
