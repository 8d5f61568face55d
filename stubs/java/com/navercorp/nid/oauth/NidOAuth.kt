// Stand-in for the Naver login SDK's OAuth types (the SDK is not served): the error codes, the
// login callback and the profile call, with only the members the sign-in provider uses.
package com.navercorp.nid.oauth

import com.navercorp.nid.NaverIdLoginSDK
import com.navercorp.nid.profile.NidProfileCallback
import com.navercorp.nid.profile.data.NidProfile
import com.navercorp.nid.profile.data.NidProfileResponse

enum class NidOAuthErrorCode(val code: String) {
    NONE("none"),
    CLIENT_USER_CANCEL("user_cancel"),
    SERVER_ERROR_SERVER_ERROR("server_error"),
}

interface OAuthLoginCallback {
    fun onSuccess()
    fun onFailure(httpStatus: Int, message: String)
    fun onError(errorCode: Int, message: String)
}

class NidOAuthLogin {
    /** The profile of the member whose access token the SDK holds; none signed in is a 401. */
    fun callProfileApi(callback: NidProfileCallback<NidProfileResponse>) {
        val account = NaverIdLoginSDK.account
        if (account != null && account.second == NaverIdLoginSDK.getAccessToken()) {
            callback.onSuccess(NidProfileResponse(NidProfile(account.first)))
        } else {
            callback.onFailure(401, "unauthorized")
        }
    }
}
