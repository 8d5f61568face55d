/*
 * Takes a prior step's result and a key, then either reports failure or sends a password change
 * request. On success, it encrypts both passwords with that key and posts them to the gateway with
 * the key and an optional logout type. EmailChangePasswordCallback then delivers the outcome to
 * the caller's callback.
 */
package com.fenvozo.auth.ui

import android.content.Context
import com.fenvozo.auth.AccessToken
import com.fenvozo.auth.Auth
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result
import com.fenvozo.base.util.Utils
import org.json.JSONObject

class PublicKeyLoginHandler(
    private val context: Context,
    private val currentPassword: String,
    private val password: String,
    private val logoutType: String?,
    private val callback: (Result) -> Unit
) : (Result, String) -> Unit {
    override fun invoke(result: Result, key: String) {
        if (!result.isSuccessful) {
            val map = emptyMap<String, Any>()
            Logger.d("result($result) map($map)")
            // A failed result goes back to the caller unchanged on the UI thread, and no request
            // is sent.
            ThreadHelper.runOnUiThread { callback(result) }
            return
        }
        val url = Constants.get("gateway_url", "https://apis.gateway.example")
        val language = Localization.getLanguageString(context)
        // If no access token is stored, null is passed to buildHeaders.
        val token = Auth.getAccessToken()?.token
        val headers = AuthApi.buildHeaders(context, token, language)
        val data = JSONObject()
        data.putIgnoreException("client_key", key)
        data.putIgnoreException("current_password", Utils.encrypt(key, currentPassword))
        data.putIgnoreException("password", Utils.encrypt(key, password))
        // The logoutType field is added only when it is non-null.
        logoutType?.let { data.putIgnoreException("logoutType", it) }
        AuthApi.changePassword(
            url,
            headers,
            data,
            EmailChangePasswordCallback(context, callback)
        )
    }
}
