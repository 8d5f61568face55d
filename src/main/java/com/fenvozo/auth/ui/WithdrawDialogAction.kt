/*
 * Acts on the choice made in the withdrawal dialog. Each choice is logged first. Choice 1 cancels
 * the withdrawal through the API when the result carries an access token; without a token it opens
 * the login web view. Any other choice reports a canceled result.
 */
package com.fenvozo.auth.ui

import android.content.Context

import androidx.fragment.app.FragmentManager

import com.fenvozo.auth.Auth
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.result.Result

/**
 * Handles withdrawal cancellation dialog responses.
 */
internal class WithdrawDialogAction(
    private val context: Context,
    private val result: Result,
    private val fragmentManager: FragmentManager,
    private val callback: (Result) -> Unit
) : (Int) -> Unit {
    override fun invoke(which: Int) {
        // Choice 1 cancels the withdrawal
        if (which == 1) {
            OperationUI.addLogEvent(context, "click.signin.noti.withdraw.cancel")
            // A missing userInfo or a missing token both become the empty string.
            val accessToken = result.userInfo?.getValue("access_token") ?: ""
            if (accessToken.isNotEmpty()) {
                Auth.cancelWithdrawal(context, accessToken, CancelWithdrawalHandler(callback, context, fragmentManager))
            } else {
                val url = Constants.get("stove_login_web_url", "https://member.login.example/auth/login")
                // Only a success in the web view is forwarded to the callback, through
                // SuccessResultForwarder.
                AuthUI.showWebViewFragment(fragmentManager, "", url, listener = SuccessResultForwarder(callback))
            }
        } else {
            OperationUI.addLogEvent(context, "click.signin.noti.withdraw.close")
            callback(Result.canceledResult)
        }
    }
}
