/*
 * Stateless helpers for member-auth requests. buildHeaders makes the header map that
 * AuthSignRequest3 and WithdrawalRequest send. convertAccountInfo reshapes a token response into a
 * JSON object that holds the token fields and a nested "user" object. requestRestriction fetches a
 * restriction message and reports it to a listener. No state is shared, so the calls need no
 * order.
 */
package com.fenvozo.member.auth

import android.content.Context
import android.net.Uri
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.log.Logger
import com.fenvozo.base.network.HttpMethod
import com.fenvozo.base.network.Network
import com.fenvozo.base.network.Request
import com.fenvozo.base.result.Result
import com.fenvozo.base.util.Utils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Suppress("FunctionName")
internal object AccessTokenParser {
    /**
     * Three fixed entries are always present. authorization is added only for a non-empty token,
     * so "abc" gives "bearer abc". Accept-Language is added for any non-null language, even an
     * empty one.
     */
    fun buildHeaders(context: Context, token: String? = null, language: String? = null): Map<String, String> =
        mutableMapOf(
            "SDK-Version" to "2.6.1",
            "Game-Version" to Utils.getAppVersion(context),
            "platform-type" to "MOBILE").apply {
            if (!token.isNullOrEmpty()) {
                put("authorization", "bearer $token")
            }
            language?.let { put("Accept-Language", it) }
        }

    /**
     * Each getX call throws JSONException on a missing or mistyped key. flatResponse picks where
     * refresh_token and member_no are read: the top level when true, account_info when false.
     */
    @Throws(JSONException::class)
    fun convertAccountInfo(jsonObject: JSONObject, providerLoginMap: Map<String, String> = emptyMap(), flatResponse: Boolean = false): JSONObject {
        Logger.d("convert()")
        val accountInfo = jsonObject.getJSONObject("account_info")
        val tokenJsonObj = JSONObject().apply {
            put("token", jsonObject.getString("access_token"))
            put("expires_in", jsonObject.getString("expires_in"))
            put("refresh_token", if (flatResponse) jsonObject.getString("refresh_token") else accountInfo.getString("refresh_token"))
            // optString gives an empty string for a missing key, so recall_token is copied only
            // when it is non-empty.
            val recallToken = jsonObject.optString("recall_token")
            if (recallToken.isNotEmpty()) {
                putIgnoreException("recall_token", recallToken)
            }
        }
        val memberNumber = if (flatResponse) jsonObject.getLong("member_no") else accountInfo.getLong("member_no")
        val accountType = accountInfo.getInt("account_type")
        val userJsonObj = JSONObject().apply {
            put("memberNumber", memberNumber)
            // member_no 12345 gives memberNumber 12345 and userId "12345".
            put("userId", "$memberNumber")
            put("verifiedIdentity", accountInfo.getString("person_verify_yn") == "Y")
            put("nationality", accountInfo.getString("country_cd"))
            // For example, type 3 with login country US and no age key gives false.
            put("verifiedAge", accountType == 0 || accountInfo.optString("login_country_cd") == "KR" || accountInfo.has("age"))
            // Type 0 gets no providerUsers key. Type 1 gets an entry with email fields, and any
            // other type gets an entry keyed by member_id.
            if (accountType == 1) {
                // This falls back to account_info's member_no when the map has none, even when
                // flatResponse is true.
                val userId = providerLoginMap["member_no"].let { if (it.isNullOrEmpty()) "${accountInfo.getLong("member_no")}" else it }
                val providerUsersArray = JSONArray()
                val providerUsers = JSONObject().apply {
                    put("type", accountType)
                    put("userId", userId)
                    put("email", accountInfo.getString("member_id"))
                    put("verifiedEmail", accountInfo.getString("email_verify_yn") == "Y")
                }
                providerUsersArray.put(providerUsers)
                put("providerUsers", providerUsersArray)
            } else if (accountType != 0) {
                val providerUserId = accountInfo.getString("member_id")
                val providerUsersArray = JSONArray()
                val providerUsers = JSONObject().apply {
                    put("type", accountType)
                    put("userId", providerUserId)
                }
                providerUsersArray.put(providerUsers)
                put("providerUsers", providerUsersArray)
            }
        }
        tokenJsonObj.put("user", userJsonObj)
        return tokenJsonObj
    }

    fun requestRestriction(
        serverUrl: String,
        headers: Map<String, String>,
        banCd: String,
        appId: String,
        language: String,
        listener: (Result, String?) -> Unit
    ) {
        val url = Uri.parse("$serverUrl/auth/v4/restrict").buildUpon()
            .appendQueryParameter("ban_cd", banCd)
            .appendQueryParameter("app_id", appId)
            .appendQueryParameter("lang_cd", language)
            .build()
            .toString()
        val request = Request(url = url, method = HttpMethod.GET, headers = headers, body = ByteArray(0), contentType = "application/json")
            .setModule("MemberAuth")
            .setVersion("2.6.1")
        Network.performRequest(request) { result, response ->
            if (result.isSuccessful) {
                try {
                    val responseStr = response!!.body.toString(Charsets.UTF_8)
                    val json = JSONObject(responseStr)
                    // return_message is read before the code is checked, so a reply lacking it
                    // ends in the -1 branch even when the code is 0.
                    val code = json.getInt("return_code")
                    val message = json.getString("return_message")
                    // Only code 0 yields message text; any other code becomes a server error with
                    // a null string.
                    if (code == 0) {
                        val msg = json.getJSONObject("return_value").getJSONObject("message").getString("message")
                        listener(Result.successResult, msg)
                    } else {
                        listener(Result.makeServerErrorResult(code, message), null)
                    }
                } catch (e: JSONException) {
                    listener(Result.makeServerErrorResult(-1, "$e"), null)
                }
            } else listener(result, null)
        }
    }
}
