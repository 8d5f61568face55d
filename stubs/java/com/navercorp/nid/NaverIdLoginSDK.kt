// Stand-in for the Naver login SDK's entry object (the SDK is not served): only the members the
// sign-in provider calls. The sign-in is not rebuilt: it answers plainly from what a test hands it
// in `account` (the member id and access token that sign in); with none, the user refuses with
// `refusal`.
package com.navercorp.nid

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.navercorp.nid.oauth.NidOAuthErrorCode
import com.navercorp.nid.oauth.OAuthLoginCallback

object NaverIdLoginSDK {
    @JvmField var account: Pair<String, String>? = null
    @JvmField var refusal = NidOAuthErrorCode.CLIENT_USER_CANCEL

    private var clientId: String? = null
    private var accessToken: String? = null
    private var lastError = NidOAuthErrorCode.NONE

    fun initialize(context: Context, clientId: String, clientSecret: String, clientName: String) {
        this.clientId = clientId
    }

    fun logout() {
        accessToken = null
    }

    /** Answers on the main thread, after the login screen would have closed. */
    fun authenticate(context: Context, callback: OAuthLoginCallback) {
        Handler(Looper.getMainLooper()).post {
            val signedIn = account?.takeIf { clientId != null }
            accessToken = signedIn?.second
            lastError = if (signedIn != null) NidOAuthErrorCode.NONE else refusal
            if (signedIn != null) callback.onSuccess() else callback.onFailure(0, lastError.code)
        }
    }

    fun getAccessToken(): String? = accessToken

    fun getLastErrorCode(): NidOAuthErrorCode = lastError

    fun getLastErrorDescription(): String? = lastError.code.takeIf { lastError != NidOAuthErrorCode.NONE }
}
