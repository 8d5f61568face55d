/*
 * Completes a join. On success it stores a guest uuid for guest providers and sets the returned
 * token as the shared Auth token. Success and failure both end with result, token and extra passed
 * to the callback.
 */
package com.fenvozo.auth

import android.app.Activity
import com.fenvozo.base.result.Result

internal class JoinResultHandler2(
    private val provider: Provider,
    private val activity: Activity,
    private val callback: (Result, AccessToken?, String?) -> Unit,
    private val extra: String?
) : (Result, AccessToken?) -> Unit {

    override fun invoke(result: Result, accessToken: AccessToken?) {
        if (result.isSuccessful) {
            // 게스트 회원인 경우 게스트 uuid 저장
            if (provider.providerType == 0) {
                val guestProvider = provider as GuestProvider
                guestProvider.saveGuestUuid(activity.applicationContext)
            }

            // 공용 액세스 토큰 설정
            Auth.setAccessToken(activity.applicationContext, accessToken!!)
        }

        callback.invoke(result, accessToken, extra)
    }
}
