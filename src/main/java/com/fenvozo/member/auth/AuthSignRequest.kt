/*
 * Builds a token-refresh request once an RSA public key has been fetched, then passes it to
 * AuthHttpClient.refreshToken. Used as a (Result, String) callback, it sends a failed key fetch
 * straight to the stored callback. Otherwise it puts the refresh token, client and service ids,
 * the key, optional gds data and device info into one JSON body, and AccessTokenResultHandler2
 * receives the response.
 */
package com.fenvozo.member.auth

import android.content.Context
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.result.Result
import com.fenvozo.base.util.Utils
import org.json.JSONException
import org.json.JSONObject

class AuthSignRequest(
    private val callback: (Result) -> Unit,
    private val accessToken: AccessToken,
    private val context: Context
) : (Result, String) -> Unit {

    override fun invoke(publicKeyResult: Result, publicKey: String) {

        if (!publicKeyResult.isSuccessful)
            return callback(publicKeyResult)

        val jsonBody = JSONObject()
        val baseUrl = Constants.get("auth_sign_url", "https://s-api.onstove.com")
        val clientId = Constants.get("client_id", "")
        val serviceId = Constants.get("service_id", "")

        jsonBody.putIgnoreException("refresh_token", accessToken.refreshToken)
        jsonBody.putIgnoreException("client_id", clientId)
        jsonBody.putIgnoreException("service_id", serviceId)

        jsonBody.putIgnoreException("client_key", publicKey)

        // A malformed "gds" constant only drops gds_info, and the request is still sent.
        try {
            val gdsInfoJsonStr = Constants.get("gds", "{}")
            val gdsInfo = JSONObject(gdsInfoJsonStr)
            jsonBody.putIgnoreException("gds_info", gdsInfo)
        } catch (e: JSONException) {
        }

        val deviceInfo = AccessToken.makeLogDeviceInfo(accessToken)
        // The device id is encrypted with the same public key that goes out as client_key.
        val clientDid = Utils.encrypt(publicKey, Utils.getDeviceId(context))
        deviceInfo.putIgnoreException("client_did", clientDid)
        jsonBody.putIgnoreException("device_info", deviceInfo)

        // The current language goes to the refresh call as its own argument, outside the JSON
        // body.
        val currentLanguage = Localization.getLanguageString(context)

        AuthHttpClient
            .refreshToken(context, baseUrl, jsonBody, currentLanguage, AccessTokenResultHandler2(accessToken, callback)
            )
    }
}
