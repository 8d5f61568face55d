package com.fenvozo.member.auth

import android.app.Activity
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.result.Result

/**
 * client_id 와 service_id 설정을 확인한 뒤 [provider] 로 로그인하는 클래스.
 */
class LoginRunnable(
    private val callback: (Result, AccessToken?, String?) -> Unit, private val provider: Provider, private val activity: Activity
) : () -> Unit {

    /**
     * 설정이 비어 있으면 오류를 전달하고, 아니면 provider 로 로그인 프로세스 진행.
     */
    override fun invoke() {
        val clientId = Constants.get("client_id", "")
        val serviceId = Constants.get("service_id", "")
        // client_id and service_id must both be set before provider login; otherwise a
        // configuration error is returned with null token and string.
        if (clientId.isEmpty() || serviceId.isEmpty()) {
            callback.invoke(
                Auth.createConfigurationError("check constants server : client_id and service_id are null or empty"),
                null,
                null
            )
        } else {
            // ProviderLoginHandler3 keeps callback, provider and activity for the steps after
            // login.
            provider.login(
                activity, ProviderLoginHandler3(callback, provider, activity)
            )
        }
    }
}
