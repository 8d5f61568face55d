/*
 * Sends the email member-registration request once a public key arrives. On a failed key fetch,
 * invoke reports that result with an empty map on the UI thread. On success it builds headers and
 * a JSON body, with member id, password and device id encrypted under the key, and POSTs the body
 * to /mauth/v5/member. The response goes to TokenResponseHandler2 wrapping a
 * CredentialMapCallbackAction that holds the member id, password and the caller's callback.
 */
package com.fenvozo.auth.ui

import android.content.Context
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.auth.ui.email.Email
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.log.Logger
import com.fenvozo.base.network.HttpMethod
import com.fenvozo.base.network.Network
import com.fenvozo.base.network.Request
import com.fenvozo.base.result.Result
import com.fenvozo.base.util.Utils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

// Receives the public key, then sends the member registration request
class MemberRegisterTask(
    private val context: Context,
    private val memberId: String,
    private val password: String,
    private val extras: Map<String, Any>?,
    private val termsOfService: List<TermsOfServiceData>,
    private val callback: ((Result, Map<String, String>) -> Unit)
) : ((Result, String) -> Unit) {

    override fun invoke(result: Result, key: String) {
        if (!result.isSuccessful) {
            // No network request is made after a failed key fetch, and the callback gets the same
            // failed result with an empty map.
            val emptyMap = emptyMap<String, String>()

            Logger.d("result($result) map($emptyMap)")

            val threadHelper = ThreadHelper
            val delegate = ResultMapCallbackRunner(callback, result, emptyMap)
            threadHelper.runOnUiThread(delegate)
        } else {
            val baseUrl = Constants.get("auth_sign_url", "https://sign-api.example")
            val marketGameId = Constants.get("market_game_id", "")

            val language = Localization.getLanguageString(context)

            val headers = AuthApi.buildHeaders(context, language = language).toMutableMap()

            val body = JSONObject().apply {
                putIgnoreException("game_version", Utils.getAppVersion(context))
                putIgnoreException("join_type", 0x1)
                putIgnoreException("market_game_id", marketGameId)

                // Member id, password and device id are sent encrypted with the received key,
                // while the key itself goes into client_key unchanged.
                putIgnoreException("member_id", Utils.encrypt(key, memberId))
                putIgnoreException("password", Utils.encrypt(key, password))

                putIgnoreException("client_key", key)
                putIgnoreException("client_did", Utils.encrypt(key, Utils.getDeviceId(context)))
                putIgnoreException("service_id", Constants.get("service_id", ""))

                extras?.let {
                    // Caller headers overwrite built headers that have the same name, and a
                    // missing or non-map header entry adds nothing.
                    @Suppress("UNCHECKED_CAST")
                    headers.putAll(it["header"] as? Map<String, String> ?: emptyMap())

                    (it["regist_flag"] as? String)?.let { registerFlag ->
                        putIgnoreException("regist_flag", registerFlag)
                    }

                    (it["birth"] as? String)?.let { birthday ->
                        putIgnoreException("birth", birthday)
                    }
                }

                // With GUID enabled, terms_agree holds only the service-id form of the terms body.
                // Otherwise it holds that form followed by the plain terms body.
                val termsBodies = if (Constants.enableGUID()) {
                    JSONArray().apply {
                        put(Email.buildTermsBodyWithServiceId(termsOfService))
                    }
                } else {
                    JSONArray().apply {
                        put(Email.buildTermsBodyWithServiceId(termsOfService))
                        put(Email.buildTermsBody(termsOfService))
                    }
                }
                putIgnoreException("terms_agree", termsBodies)

                try {
                    // The gds constant defaults to an empty JSON object. If it is not valid JSON,
                    // the exception is swallowed and gds_info is left out of the body.
                    val gdsString = Constants.get("gds", "{}")
                    val gdsJson = JSONObject(gdsString)
                    val birthday = extras?.get("birth") as? String
                    val nation = extras?.get("nation") as? String
                    // The nation is set and gds marked non-default only when both birth and nation
                    // are string extras, so birth alone leaves gds unchanged.
                    if (birthday != null && nation != null) {
                        gdsJson.put("is_default", false)
                        gdsJson.put("nation", nation)
                    }

                    putIgnoreException("gds_info", gdsJson)
                } catch (unused: JSONException) {
                }

                putIgnoreException("device_info", Email.makeDeviceInfo())
            }

            val listener = CredentialMapCallbackAction(memberId, password, callback)
            // This snapshot is taken after the body block, so it includes the headers merged from
            // extras.
            val headerMap = headers.toMap()

            Network.performRequest(
                Request(
                    "$baseUrl/mauth/v5/member",
                    HttpMethod.POST,
                    body.toString().toByteArray(),
                    "application/json",
                    headerMap
                ).setModule("AuthUI")
                    .setVersion("2.6.1"), TokenResponseHandler2(listener))
        }
    }
}
