/*
 * Refreshes the current Auth token once a public-key lookup succeeds. Failures go straight to the
 * callback. Success builds the sign request and sends it through AuthApi.refreshToken, with
 * ResultForwarder3 wrapping the callback. The refresh token comes from Auth.getAccessToken() at
 * call time rather than from a token passed in.
 */
package com.fenvozo.auth

import android.content.Context
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.result.Result
import com.fenvozo.base.util.Utils
import com.fenvozo.log.CommonLog
import org.json.JSONException
import org.json.JSONObject

internal class PublicKeyLoginHandler(
    private val callback: (Result) -> Unit,
    private val context: Context
) : (Result, String) -> Unit {

    override fun invoke(result: Result, clientPublicKey: String) {
        if (!result.isSuccessful) {
            callback.invoke(result)
            return
        }

        val authSignUrl = Constants.get("auth_sign_url", "https://sign-api.example")
        val clientId = Constants.get("client_id", "")
        val serviceId = Constants.get("service_id", "")

        val jsonObj = JSONObject()
        val accessToken = Auth.getAccessToken()
        // When Auth has no token, the value given for refresh_token is null.
        jsonObj.putIgnoreException("refresh_token", accessToken?.refreshToken)

        jsonObj.putIgnoreException("client_id", clientId)
        jsonObj.putIgnoreException("service_id", serviceId)
        jsonObj.putIgnoreException("client_key", clientPublicKey)

        // An unparsable gds constant leaves gds_info out without stopping the request.
        try {
            val json = JSONObject(Constants.get("gds", "{}"))
            jsonObj.putIgnoreException("gds_info", json)
        } catch (e: JSONException) {
            // ignore
        }

        val commonLog = CommonLog
        val deviceInfo = commonLog.makeDeviceInfo()
        // carrier and runningPlatformType are dropped from the device info before client_did, the
        // device id encrypted with the client public key, is added.
        deviceInfo.remove("carrier")
        deviceInfo.remove("runningPlatformType")
        deviceInfo.putIgnoreException(
            "client_did",
            Utils.encrypt(
                clientPublicKey,
                Utils.getDeviceId(context)
            )
        )
        jsonObj.putIgnoreException("device_info", deviceInfo)

        val language: String = Localization.getLanguageString(context)

        AuthApi.refreshToken(
            context,
            authSignUrl,
            jsonObj,
            language,
            ResultForwarder3(callback)
        )
    }
}
