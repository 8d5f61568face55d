/*
 * Runs after an email change completes and ignores the result it receives. It hides the soft
 * keyboard using the send button's window token, closes the fragment and reports success with an
 * empty map.
 */
package com.fenvozo.auth.ui

import android.view.View
import android.view.inputmethod.InputMethodManager
import com.fenvozo.base.result.Result

internal class KeyboardHideCallback(
    private val authFragment: EmailChangeFragment, 
    private val sendButtonView: View
) : (Result) -> Unit {
    override fun invoke(result: Result) {
        val currentFragment = authFragment
        // requireContext throws if the fragment is no longer attached, so this must run while it
        // is.
        val inputMethodManager = currentFragment.requireContext().getSystemService("input_method") as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(sendButtonView.windowToken, 0)
        currentFragment.closeFragment()
        currentFragment.resultCallback?.invoke(Result.successResult, emptyMap())
    }
}
