/*
 * Handles the profile reply that follows a Naver login. On success it stores the member id and
 * token on the shared NaverProvider, then reports success with that map on the UI thread. On
 * failure it reports a server-error result, also on the UI thread.
 */
package com.fenvozo.auth.naver

import com.navercorp.nid.NaverIdLoginSDK
import com.navercorp.nid.profile.NidProfileCallback
import com.navercorp.nid.profile.data.NidProfileResponse
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.result.Result

internal class NaverProfileCallback(private val provider: NaverProvider, private val accessToken: String, private val listener: (Result, Map<String, String>) -> Unit) : NidProfileCallback<NidProfileResponse> {
    override fun onSuccess(result: NidProfileResponse) {
        // If the profile or its id is null, uid is an empty string, and the map below is still set
        // with all three keys.
        val uid = result.profile?.id ?: ""
        // the Naver member id serves as both user id and password
        provider.map = mapOf("user_id" to uid, "password" to uid, "token" to accessToken)
        ThreadHelper.runOnUiThread(SuccessResultNotifier(listener, provider))
    }

    override fun onError(errorCode: Int, message: String) {
        onFailure(errorCode, message)
    }

    override fun onFailure(httpStatus: Int, message: String) {
        ThreadHelper.runOnUiThread(ServerErrorNotifier(listener))
    }

    private class ServerErrorNotifier(private val listener: (Result, Map<String, String>) -> Unit) : () -> Unit {
        /**
         * The SDK's last error is read when this task runs on the UI thread, not the status and
         * message given to onFailure.
         */
        override fun invoke() {
            val errorCode = NaverIdLoginSDK.getLastErrorCode().code
            val errorDesc = NaverIdLoginSDK.getLastErrorDescription() ?: ""
            listener(NaverProvider.makeServerErrorResult(errorCode, errorDesc), mapOf())
        }
    }
}
