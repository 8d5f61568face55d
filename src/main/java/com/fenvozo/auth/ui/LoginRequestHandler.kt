/*
 * Continues a password change once a public key has arrived: on success it builds headers and an
 * encrypted JSON body and posts them through AuthApi, and on failure it delivers the result to the
 * callback on the UI thread. The ChangePasswordCallback it passes on receives the same context,
 * extra params and callback.
 */
package com.fenvozo.auth.ui

import android.content.Context
import com.fenvozo.auth.Auth
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result
import com.fenvozo.base.util.Utils
import org.json.JSONObject
import java.util.LinkedHashMap

class LoginRequestHandler(
    private val context: Context,
    private val extraParams: Map<String, Any>?,
    private val currentPassword: String,
    private val password: String,
    private val logoutType: String?,
    private val callback: (Result) -> Unit
) : (Result, String) -> Unit {
    override fun invoke(result: Result, publicKey: String) {
        if (result.isSuccessful) {
            val authSignServer = Constants.get("auth_sign_url", "https://auth-sign.example")
            val language = Localization.getLanguageString(context)
            val accessToken = Auth.getAccessToken()
            val gameToken = accessToken?.token
            val serviceId = Constants.get("service_id", "")

            // Later putAll calls overwrite earlier values for the same key, so the caller's
            // entries under "header" take precedence over Service-ID and the built headers.
            val header = LinkedHashMap<String, String>()
            header.putAll(AuthApi.buildHeaders(context, gameToken, language))
            header.putAll(mapOf("Service-ID" to serviceId))
            // A missing "header" entry, or one that is not a Map, yields an empty map; the cast
            // does not check key or value types.
            val extra = extraParams?.get("header") as? Map<String, String> ?: emptyMap()
            header.putAll(extra)
            val body = JSONObject()
            body.putIgnoreException("client_key", publicKey)
            // Both passwords are encrypted with the public key handed in by the caller
            val utils = Utils
            body.putIgnoreException("current_password", utils.encrypt(publicKey, currentPassword))
            body.putIgnoreException("password", utils.encrypt(publicKey, password))
            logoutType?.let {
                body.putIgnoreException("logoutType", logoutType)
            }
            AuthApi.changePassword(authSignServer, header, body, ChangePasswordCallback(context, extraParams, callback))
        } else {
            // Logs the failed result alongside an empty map before delivering it.
            val map = emptyMap<String, Any?>()
            Logger.d("result($result) map($map)")

            ThreadHelper.runOnUiThread(ResultDeliveryAction(callback, result))
        }
    }

}
