/*
 * Handles a Result for WithdrawFragment: it hides the progress view, only logs a warning if the
 * fragment is unavailable, shows failures through OperationUI, and on success swaps the fragment
 * for SuccessFragment.
 */
package com.fenvozo.auth.ui

import android.view.View
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result

internal class FragmentResultHandler3(private val fragment: WithdrawFragment) :
		(Result) -> Unit {
	override fun invoke(result: Result) {
		// This runs first, so the progress view is hidden even when the fragment can no longer be
		// used.
		fragment.applyVisibility(View.GONE, true)
		if (fragment.isFragmentUnavailable) {
			Logger.w("isFragmentNotAdded")
		} else if (!result.isSuccessful) {
			OperationUI.handleResult(fragment, result, IgnoredResultHandlerTwo)
		} else {
			val f = SuccessFragment()
			f.resultCallback = ForwardResultHandler(fragment)
			// Removing this fragment and adding the success screen share one back stack entry, so
			// going back restores the removed fragment.
			val transaction = fragment.requireActivity().supportFragmentManager.beginTransaction()
			transaction.remove(fragment)
			transaction.add(ViewIds.container, f, SuccessFragment::class.java.simpleName)
			transaction.addToBackStack(null)
			transaction.commit()
		}
	}
}
