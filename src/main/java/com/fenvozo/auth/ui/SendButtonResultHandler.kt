/*
 * Ends the email request screen whatever result arrives. It hides the keyboard through the send
 * button's window token, pops the fragment's back stack, then reports a plain success with an
 * empty map to resultCallback.
 */
package com.fenvozo.auth.ui

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.fenvozo.base.result.Result

internal class SendButtonResultHandler(
    private val owner: EmailRequestFragment2,
    private val sendButton: View
) : (Result) -> Unit {
    override fun invoke(it: Result) {
        val imm = owner.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(sendButton.windowToken, 0)
        owner.popBackStack()
        owner.resultCallback?.invoke(Result.successResult, emptyMap())
    }
}
