/*
 * Turns a public-key lookup into a token refresh for a given AccessToken. A failed lookup goes
 * straight back to the callback. A successful one builds the sign request from constants, this
 * token's refresh token, the client key and device data, then hands it to AuthApi.refreshToken
 * with an AccessTokenUpdater that carries the same token, context and callback.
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
 * 공개 키 조회 결과를 처리하여 refresh token을 요청한다.
 * result.isSuccessful == true 이면 clientPublicKey를 사용해 토큰을 갱신하고,
 * false 이면 result를 callback에 그대로 전달한다.
 */
internal class AccessTokenPublicKeyHandler(
    private val callback: (Result) -> Unit,
    private val accessToken: AccessToken,
    private val context: Context
) : (Result, String) -> Unit {

    override fun invoke(result: Result, clientPublicKey: String) {
        // On failure no request is made, and the callback receives the lookup result itself.
        if (!result.isSuccessful) {
            callback.invoke(result)
            return
        }

        val authSignUrl = Constants.get("auth_sign_url", "https://sign-api.example")
        val clientId = Constants.get("client_id", "")
        val serviceId = Constants.get("service_id", "")

        val params = JSONObject()
        params.putIgnoreException("refresh_token", accessToken.refreshToken)
        params.putIgnoreException("client_id", clientId)
        params.putIgnoreException("service_id", serviceId)
        params.putIgnoreException("client_key", clientPublicKey)

        // gds_info is added only when the gds constant parses as a JSON object; otherwise the key
        // is left out and the request still goes ahead.
        try {
            val gds = JSONObject(Constants.get("gds", "{}"))
            params.putIgnoreException("gds_info", gds)
        } catch (e: JSONException) {
            // ignore invalid gds json
        }

        val deviceInfo = AccessToken.makeLogDeviceInfo(accessToken)
        // client_did is the device id passed through Utils.encrypt with the client public key.
        deviceInfo.putIgnoreException(
            "client_did",
            Utils.encrypt(
                clientPublicKey,
                Utils.getDeviceId(context)
            )
        )
        params.putIgnoreException("device_info", deviceInfo)

        val language = Localization.getLanguageString(context)

        AuthApi.refreshToken(
            context,
            authSignUrl,
            params,
            language,
            AccessTokenUpdater(accessToken, context, callback)
        )
    }
}
