/*
 * Receives the result of the Naver OAuth login and passes it to the listener from NaverProvider. A
 * user cancel yields the shared canceled result, and any other failure yields a server-error
 * result built from the SDK's last recorded error. On success, the access token goes to a
 * background task that requests the profile through NaverProfileCallback, which finishes the flow.
 */
package com.fenvozo.auth.naver

import com.navercorp.nid.NaverIdLoginSDK
import com.navercorp.nid.oauth.NidOAuthErrorCode
import com.navercorp.nid.oauth.NidOAuthLogin
import com.navercorp.nid.oauth.OAuthLoginCallback
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.result.Result

internal class NaverLoginCallback(private val provider: NaverProvider, private val listener: (Result, Map<String, String>) -> Unit) : OAuthLoginCallback {
    override fun onFailure(httpStatus: Int, message: String) {
        // The arguments are never read here; the code and description come from the SDK's last
        // recorded error, so onError can forward any values.
        val loginState = NaverIdLoginSDK.getLastErrorCode()
        val errorCode = loginState.code

        if (errorCode == NidOAuthErrorCode.CLIENT_USER_CANCEL.code) {
            listener(Result.canceledResult, mapOf())
        } else {
            val errorDesc = NaverIdLoginSDK.getLastErrorDescription() ?: ""
            listener(NaverProvider.makeServerErrorResult(errorCode, errorDesc), mapOf())
        }
    }

    override fun onError(errorCode: Int, message: String) {
        onFailure(errorCode, message)
    }

    override fun onSuccess() {
        // A null token becomes an empty string and is still passed on to the profile request.
        val accessToken = NaverIdLoginSDK.getAccessToken() ?: ""
        // the profile request runs off the UI thread
        ThreadHelper.runOnDefaultThread(ProfileFetchTask(provider, accessToken, listener))
    }

    private class ProfileFetchTask(private val provider: NaverProvider, private val accessToken: String, private val listener: (Result, Map<String, String>) -> Unit) : () -> Unit {
        override fun invoke() {
            NidOAuthLogin().callProfileApi(NaverProfileCallback(provider, accessToken, listener))
        }
    }
}
