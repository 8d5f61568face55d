/*
 * Reacts to the button chosen in the login-failed dialog. The link button opens the web view on
 * the stored URL, with the optional listener wrapped in SuccessResultCallback. Any other button
 * reports success straight to the listener.
 */
package com.fenvozo.auth.ui.operation

import androidx.fragment.app.FragmentManager
import com.fenvozo.auth.ui.AuthUI
import com.fenvozo.auth.ui.SuccessResultCallback
import com.fenvozo.base.result.Result

class LoginFailedLinkCallback(private val manager: FragmentManager, private val url: String, private val callback: ((Result) -> Unit)?) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        // 3: the link button of the dialog
        if (p1 == 3) {
            AuthUI.showWebViewFragment(manager, "", url, listener = SuccessResultCallback(callback))
        } else {
            callback?.invoke(Result.successResult)
        }
    }
}
