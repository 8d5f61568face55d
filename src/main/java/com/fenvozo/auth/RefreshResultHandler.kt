/*
 * Last step of a token refresh: on success it updates the log user info, logs the refresh in every
 * case, then posts the caller's listener with the result to the UI thread.
 */
package com.fenvozo.auth

import android.content.Context
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result

internal class RefreshResultHandler(val context: Context, val accessToken: AccessToken, val listener: (Result) -> Unit) : (Result) -> Unit {
    override fun invoke(result: Result) {
        if (result.isSuccessful) {
            Auth.updateLogUserInfo(context, accessToken)
        }
        AccessToken.logRefresh(accessToken, context, result)
        Logger.d("result($result)")
        ThreadHelper.runOnUiThread(ResultCallbackRunnable(listener, result))
    }
}
