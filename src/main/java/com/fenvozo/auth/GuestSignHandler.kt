/*
 * Builds and sends a guest sign-in request once a public key arrives. A failed key result is
 * passed straight to onResult. Otherwise a JSON body is assembled from the configured client and
 * service ids, the public key, the stored guest UUID encrypted with that key, optional configured
 * GDS info, and device info derived from the token. The body is posted through AuthApi.signIn, and
 * AuthSignCallback reports back to onResult.
 */
package com.fenvozo.auth

import android.content.Context
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.result.Result
import com.fenvozo.base.util.Utils
import org.json.JSONException
import org.json.JSONObject

/**
 * 공개키 수신 후 게스트 로그인 요청을 보내는 콜백.
 */
internal class GuestSignHandler(
    private val onResult: Function1<Result, Unit>,
    private val context: Context,
    private val token: AccessToken
) : Function2<Result, String, Unit> {

    override fun invoke(result: Result, publicKey: String) {
        if (!result.isSuccessful) {
            onResult.invoke(result)
            return
        }

        val signUrl = Constants.get("auth_sign_url", "https://s-api.platform.example")
        val clientId = Constants.get("client_id", "")
        val serviceId = Constants.get("service_id", "")

        val param = JSONObject()
        param.putIgnoreException("provider_cd", "GUEST")
        param.putIgnoreException("client_id", clientId)
        param.putIgnoreException("service_id", serviceId)
        param.putIgnoreException("client_key", publicKey)

        val providerData = JSONObject()
        val guestUuid = GuestProvider().loadGuestUuid(context)
        providerData.putIgnoreException(
            "user_id",
            Utils.encrypt(publicKey, guestUuid)
        )
        param.putIgnoreException("provider_data", providerData)

        try {
            // Invalid JSON in the "gds" constant throws here and is swallowed, so the request goes
            // out without gds_info. An absent constant parses "{}" into an empty object.
            param.putIgnoreException("gds_info", JSONObject(Constants.get("gds", "{}")))
        } catch (_: JSONException) {
        }

        val deviceInfo = AccessToken.makeLogDeviceInfo(token)
        // The device id goes through Utils.encrypt with the same public key that was used for
        // user_id.
        deviceInfo.putIgnoreException(
            "client_did",
            Utils.encrypt(publicKey, Utils.getDeviceId(context))
        )
        param.putIgnoreException("device_info", deviceInfo)

        val languageCode = Localization.getLanguageString(context)
        AuthApi.signIn(
            context, signUrl, param, languageCode,
            AuthSignCallback(token, context, onResult)
        )
    }
}
