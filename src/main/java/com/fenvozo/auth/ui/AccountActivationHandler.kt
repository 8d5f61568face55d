/*
 * Turns a yes/no answer into an account activation or a cancel. On 1 it reads member_no and
 * access_token from the stored result's user info and calls Auth.activateAccount with an
 * ActiveAccountResultHandler. Any other value reports Result.canceledResult.
 */
package com.fenvozo.auth.ui

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.fenvozo.auth.Auth
import com.fenvozo.base.result.Result

// On choice 1, activates the account from the result's user info; otherwise reports a cancel
class AccountActivationHandler(
    private val result: Result,
    private val context: Context,
    private val callback: (Result) -> Unit,
    private val fragmentManager: FragmentManager
) : (Int) -> Unit {

    override fun invoke(activated: Int) {
        if (activated == 0x1) {
            val result = result
            val userInfo = result.userInfo
            // Throws if userInfo is null, and getValue or toLong throw when member_no is missing
            // or not numeric.
            val map = userInfo!!
            val userNo = map.getValue("member_no").toLong()
            val token = map.getValue("access_token")

            val handler = ActiveAccountResultHandler(callback, context, fragmentManager)
            Auth.activateAccount(context, userNo, token, handler)
        } else {
            callback(Result.canceledResult)
        }
    }
}
