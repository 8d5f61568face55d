/*
 * Ends a token refresh: on success updates log user info, always logs a refresh login event with
 * the result, then delivers the result to the listener on the UI thread.
 */
package com.fenvozo.member.auth

import android.content.Context
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result

class RefreshCallback(private val context: Context, private val token: AccessToken, private val listener: (Result) -> Unit) : (Result) -> Unit {
    override fun invoke(result: Result) {
        if (result.isSuccessful) {
            Auth.updateLogUserInfo(context, token)
        }

        AccessToken.logRefreshLogin(token, context, result)
        Logger.d("result($result)")
        ThreadHelper.runOnUiThread(ResultDeliveryTask(listener, result))
    }

}
