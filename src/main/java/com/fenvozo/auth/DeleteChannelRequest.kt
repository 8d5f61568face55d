/*
 * Builds and sends the delete-channel request once the server's RSA public key has been fetched,
 * and passes a failed key lookup straight to onResult. The JSON body combines the client and
 * service ids, the public key and this provider's user id. It also holds any gds info, the trimmed
 * device info with the encrypted device id, and the current refresh token. The response goes
 * through GatewayResponseHandler into RecallTokenCallback and then LoginResultForwarder5, which
 * reports to onResult.
 */
package com.fenvozo.auth

import android.content.Context
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.network.HttpMethod
import com.fenvozo.base.network.Network
import com.fenvozo.base.network.Request
import com.fenvozo.base.result.Result
import com.fenvozo.base.util.Utils
import com.fenvozo.log.CommonLog
import org.json.JSONException
import org.json.JSONObject

class DeleteChannelRequest(
    private val onResult: (Result) -> Unit,
    private val user: User,
    private val context: Context,
    private val provider: Provider,
) : (Result, String) -> Unit {
    override fun invoke(getRsaPublicKeyResult: Result, publicKey: String) {
        if (!getRsaPublicKeyResult.isSuccessful) {
            onResult(getRsaPublicKeyResult)
            return
        }
        val authUrl = Constants.get("auth_sign_url", "https://sign-api.example")

        val clientId = Constants.get("client_id", "")
        var providerUserId = ""
        val serviceId = Constants.get("service_id", "")
        val deviceId = Utils.getDeviceId(context)
        val headers = AuthRequests.buildHeaders(context, user.guid)

        val json = JSONObject()
        json.putIgnoreException("client_id", clientId)
        json.putIgnoreException("client_key", publicKey)

        json.putIgnoreException("service_id", serviceId)

        // If several provider users share the provider code, the last match wins; if none match,
        // an empty id is sent.
        for (user in user.providerUsers) {
            if (user.code == provider.providerCode) {
                providerUserId = user.userId
            }
        }

        val providerUserJson = JSONObject()
        providerUserJson.putIgnoreException("provider_cd", provider.providerCode)
        providerUserJson.putIgnoreException("provider_user_id", providerUserId)
        json.putIgnoreException("provider_user", providerUserJson)

        // Malformed gds JSON makes JSONObject throw, and the catch then leaves gds_info out of the
        // body; the "{}" default yields an empty object.
        try {
            val gds = Constants.get("gds", "{}")
            json.putIgnoreException("gds_info", JSONObject(gds))
        } catch (e: JSONException) {
            // do nothing
        }

        val deviceInfo = CommonLog.makeDeviceInfo()
        deviceInfo.remove("carrier")
        deviceInfo.remove("runningPlatformType")
        // The device id is sent encrypted with the server's public key
        deviceInfo.putIgnoreException("client_did", Utils.encrypt(publicKey, deviceId))

        json.putIgnoreException("device_info", deviceInfo)

        val language = Localization.getLanguageString(context)

        val callback = RecallTokenCallback(user, LoginResultForwarder5(onResult))

        val deleteChannelUrl = "$authUrl/sign/v1.0/game/del_channel"
        // With no stored access token, Auth.getAccessToken() yields null, and that null is what is
        // passed as the refresh token.
        json.putIgnoreException("refresh_token", Auth.getAccessToken()?.refreshToken)

        val setting = Request(
            deleteChannelUrl,
            HttpMethod.POST,
            json.toString().toByteArray(),
            "application/json",
            headers
        )
            .setModule("Auth")
            .setVersion("2.6.1")

        Network.performRequest(
            setting,
            GatewayResponseHandler(callback, context, language)
        )
    }
}
