/*
 * Builds and sends an auth-sign token refresh once a public key has been fetched. A failed key
 * result goes straight to the callback. Otherwise the request body collects the stored refresh
 * token, the client and service IDs from Constants, the public key, optional gds info and trimmed
 * device info. AuthHttpClient.refreshToken then sends it, and JsonResultRelay passes the outcome
 * back to the callback.
 */
package com.fenvozo.member.auth

import android.content.Context
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.result.Result
import com.fenvozo.base.util.Utils
import com.fenvozo.log.CommonLog
import org.json.JSONException
import org.json.JSONObject

internal class AuthSignRequest2(
    private val callback: (Result) -> Unit,
    private val context: Context
) : (Result, String) -> Unit {
    override fun invoke(publicKeyResult: Result, publicKey: String) {
        if (!publicKeyResult.isSuccessful) {
            callback(publicKeyResult)
        } else {
            val authSignUrl = Constants.get("auth_sign_url", "https://auth-sign.example")
            val clientId = Constants.get("client_id", "")
            val serviceId = Constants.get("service_id", "")
            val jsonObject = JSONObject()
            val token = Auth.accessToken
            jsonObject.putIgnoreException("refresh_token", token?.refreshToken)
            jsonObject.putIgnoreException("client_id", clientId)
            jsonObject.putIgnoreException("service_id", serviceId)
            jsonObject.putIgnoreException("client_key", publicKey)
            try {
                // Malformed gds JSON is ignored, so the body is sent without gds_info rather than
                // failing.
                val gdsJsonObject = JSONObject(Constants.get("gds", "{}"))
                jsonObject.putIgnoreException("gds_info", gdsJsonObject)
            } catch (ignore: JSONException) {
            }
            val deviceInfo = CommonLog.makeDeviceInfo()
            // Carrier and running-platform fields are stripped from the device info before it is
            // sent.
            deviceInfo.remove("carrier")
            deviceInfo.remove("runningPlatformType")
            val deviceId = Utils.getDeviceId(context)
            // The device ID is sent encrypted with the fetched public key, not in plain form.
            deviceInfo.putIgnoreException("client_did", Utils.encrypt(publicKey, deviceId))
            jsonObject.putIgnoreException("device_info", deviceInfo)
            val localizationKey = Localization.getLanguageString(context)
            AuthHttpClient.refreshToken(context, authSignUrl, jsonObject, localizationKey, JsonResultRelay(callback))
        }
    }
}
