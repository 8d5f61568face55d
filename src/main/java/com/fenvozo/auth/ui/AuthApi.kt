/*
 * Builds and sends the sign-in, email update, password change and restriction lookup requests to
 * the auth server, and turns each JSON reply into a Result for a caller's listener. Each public
 * request method serializes its JSONObject body, wraps it in a Request and hands it to
 * Network.performRequest together with a nested callback class that parses the reply once the
 * transport call has succeeded. Sign-in is the one multi-step path: a 43104 reply goes through
 * parseResponse, then handleRestriction and the private fetchRestrict before the caller hears
 * back. parseResponse maps server error codes to Results that carry extra string values such as a
 * token, a login page URL or the raw restriction JSON.
 */
package com.fenvozo.auth.ui

import android.content.Context
import android.net.Uri
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.network.HttpMethod
import com.fenvozo.base.network.Network
import com.fenvozo.base.network.Request
import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result
import com.fenvozo.base.util.Utils
import org.json.JSONException
import org.json.JSONObject

internal object AuthApi {

    /**
     * The callback is given context and language so that a restricted sign-in can build headers
     * and request the restriction text in the same language.
     */
    fun signIn(
        context: Context,
        serverUrl: String,
        headers: Map<String, String>,
        requestBody: JSONObject,
        language: String,
        listener: (result: Result, result_map: Map<String, String>) -> Unit,
    ) {
        val url = "$serverUrl/sign/v1.0/game/signin"
        // Kotlin's toByteArray encodes the JSON text as UTF-8.
        val body = requestBody.toString().toByteArray()

        val request = Request(url, HttpMethod.POST, body, "application/json", headers)
            .setModule("AuthUI")
            .setVersion("2.6.1")


        Network.performRequest(request, SignInCallback(listener, context, language))
    }

    fun updateEmail(
        serverUrl: String,
        memberNo: Long,
        headers: Map<String, String>,
        requestBody: JSONObject,
        listener: (result: Result) -> Unit,
    ) {
        // /auth/v2/member/{memberNo}/email
        val url = "$serverUrl/auth/v2/member/$memberNo/email"

        val body = requestBody.toString().toByteArray()

        val request = Request(url, HttpMethod.POST, body, "application/json", headers)
            .setModule("AuthUI")
            .setVersion("2.6.1")
        Network.performRequest(request, UpdateEmailCallback(listener))
    }

    /**
     * Follows the same flow as updateEmail but sends PUT, and ChangePasswordCallback parses a
     * different reply format.
     */
    fun changePassword(
        serverUrl: String,
        headers: Map<String, String>,
        requestBody: JSONObject,
        listener: (result: Result,) -> Unit,
    ) {
        // /mmember/v2.0/password
        val url = "$serverUrl/mmember/v2.0/password"

        val body = requestBody.toString().toByteArray()

        val request = Request(url, HttpMethod.PUT, body, "application/json", headers)
            .setModule("AuthUI")
            .setVersion("2.6.1")
        Network.performRequest(request, ChangePasswordCallback(listener))
    }

    /**
     * Looks up the message for a ban code with a GET whose parameters all travel in the query
     * string, so the request body is empty.
     */
    private fun fetchRestrict(
        serverUrl: String,
        headers: Map<String, String>?,
        ban_cd: String?,
        app_id: String?,
        lang_cd: String?,
        listener: (result: Result, message : String?) -> Unit,
    ) {
        val url = "$serverUrl/auth/v4/restrict"
        val urlBuilder = Uri.parse(url).buildUpon()
        urlBuilder
            .appendQueryParameter("ban_cd", ban_cd)
            .appendQueryParameter("app_id", app_id)
            .appendQueryParameter("lang_cd", lang_cd)

        // For ban code B1, app id A and language en, the result is serverUrl followed by
        // /auth/v4/restrict?ban_cd=B1&app_id=A&lang_cd=en.
        val httpUrl = urlBuilder.build().toString()

        val emptyRequestBody = byteArrayOf()
        // headers may be null here, and orEmpty passes an empty map in its place.
        val request = Request(
            httpUrl,
            HttpMethod.GET,
            emptyRequestBody,
            "application/json",
            headers.orEmpty()
        )
            .setModule("AuthUI")
            .setVersion("2.6.1")
        Network.performRequest(request, FetchRestrictCallback(
            listener
        ))
    }

    /**
     * Second step of a restricted sign-in: reads the restriction JSON stored under the key
     * restrict in result.userInfo, and falls back to an empty object when that key is absent.
     */
    fun handleRestriction(
        context : Context,
        serverUrl: String,
        language: String?,
        result: Result,
        listener: (restrictInfo: Map<String, String>) -> Unit,
    ) {
        val jsonStr = result.userInfo?.get("restrict")?: "{}"
        val restrictInfo = JSONObject(jsonStr)
        try {
            val banCd = restrictInfo.getString("banCd")
            val appId = Constants.get("service_id", "")!!
            val headers = buildHeaders(context)
            // RestrictResultHandler receives the fetch outcome together with the original
            // restriction object and the caller's listener.
            val restrictListener = RestrictResultHandler(restrictInfo, listener)
            fetchRestrict(serverUrl, headers, banCd, appId, language, restrictListener)
        } catch (err: JSONException) {
            // When the restriction JSON has no banCd, which includes the empty-object fallback, no
            // request is sent and listener gets the restriction JSON back as text.
            listener.invoke(mapOf("restrict" to restrictInfo.toString()))
        }
    }

    /**
     * With only a context, buildHeaders returns just the three base entries; authorization is
     * added only for a non-empty memberNo, and Accept-Language only for a non-null language.
     */
    fun buildHeaders(
        context: Context,
        memberNo: String? = null,
        language: String? = null
    ): Map<String, String> {
        val headers = mutableMapOf<String, String>()
        headers["SDK-Version"] = "2.6.1"
        headers["Game-Version"] = Utils.getAppVersion(context)
        headers["platform-type"] = "MOBILE"
        if (!memberNo.isNullOrEmpty()) {
            headers["authorization"] = "bearer $memberNo"
        }
        if (language != null) {
            headers["Accept-Language"] = language
        }
        return headers
    }


    /**
     * Turns a reply into an error Result and accepts either the code/message or the
     * return_code/return_message pair, with each field falling back on its own; getInt throws
     * JSONException when neither code field is present.
     */
    fun parseResponse(json: JSONObject): Result {
        var ret: Result

        val code = if (json.has("code")) json.getInt("code") else json.getInt("return_code")
        val message =
            if (json.has("message")) json.getString("message") else json.getString("return_message")
        ret = when (code) {
            // A 44000 reply returns member_no and access_token when value holds a token, and the
            // configured login page URL otherwise.
            44000 -> {
                val value: JSONObject = json.getJSONObject("value")
                if (value.has("access_token")) {
                    val memberNo = value.getString("member_no")
                    val accessToken = value.getString("access_token")
                    Result.makeServerErrorResult(
                        code,
                        message,
                        mapOf("member_no" to memberNo, "access_token" to accessToken)
                    )
                } else {
                    val loginWebUrl = Constants.get("stove_login_web_url", "https://member.example/auth/login")!!
                    Result.makeServerErrorResult(code, message, mapOf("url" to loginWebUrl))
                }
            }
            // withdrawal user
            44001 -> {
                // value is optional for 44001; when it is present, a missing access_token defaults
                // to an empty string, but both withdrawal dates are required.
                if (json.has("value")) {
                    val value = json.getJSONObject("value")
                    val accessToken = value.optString("access_token", "")
                    val withdrawalDt= value.getString("withdraw_dt")
                    val withdrawRequestDt = value.getString("withdraw_request_dt")
                    Result.makeServerErrorResult(
                        code, message,
                        mapOf(
                            "access_token" to accessToken,
                            "withdrawal_dt" to withdrawalDt,
                            "withdraw_request_dt" to withdrawRequestDt,
                        )
                    )
                } else {
                    Result.makeServerErrorResult(
                        code, message
                    )
                }
            }
            // login web url
            44004, 43101, 43102, 43103 -> {
                val loginWebUrl = Constants.get("stove_login_web_url", "https://member.example/auth/login")!!
                Result.makeServerErrorResult(code, message, mapOf("url" to loginWebUrl))
            }
            // restrict
            43104 -> {
                // For code 43104 with message m and value {"RESTRICT":{"banCd":"B1"}}, the result
                // has code 43104 and restrict set to {"banCd":"B1"}, which is the text
                // handleRestriction later parses.
                val value: JSONObject = json.getJSONObject("value")
                val jsonStr = value.getJSONObject("RESTRICT").toString()
                Result.makeServerErrorResult(code, message,  mapOf("restrict" to jsonStr))
            }
            else -> {
                Result.makeServerErrorResult(code, message)
            }

        }
        return ret
    }

    /**
     * Handles the sign-in reply after the transport step; a failed transport Result is passed
     * straight to listener with an empty map.
     */
    internal class SignInCallback(
        private val listener: (result: Result, result_map: Map<String, String>) -> Unit,
        private val context: Context,
        private val language: String?
    ) : (Result, Response?) -> Unit {
        override fun invoke(callResult: Result, response: Response?) {
            var ret = callResult
            if (callResult.isSuccessful) {
                try {
                    val body = String(response!!.body)
                    val json = JSONObject(body)
                    // Unlike parseResponse, this reads only the code field, so a reply that
                    // carries just return_code ends in the -1 error path.
                    val code = json.getInt("code")

                    // On success, listener gets the whole value object as JSON text under
                    // access_token_result.
                    if (code == 0) {
                        val value = json.getJSONObject("value")
                        listener.invoke(
                            Result.successResult,
                            mapOf("access_token_result" to value.toString())
                        )
                        return
                    } else {
                        ret = parseResponse(json)
                        // A restriction reply is not reported here: handleRestriction fetches the
                        // ban message, ResultWithExtrasCallback receives the outcome, and the
                        // return skips the final invoke below.
                        if (ret.errorCode == 43104) {
                            val serverUrl = Constants.get("gateway_url", "https://gateway.example")!!
                            handleRestriction(context, serverUrl, language, ret, ResultWithExtrasCallback(listener, ret))
                            return
                        }
                    }
                } catch (err: JSONException) {
                    // A missing field or a malformed body becomes error code -1, with the
                    // exception text as the message.
                    ret = Result.makeServerErrorResult(-1, err.toString())
                }
            }
            listener.invoke(ret, mapOf())
        }
    }

    /**
     * The email-update reply uses return_code and return_message only; code 0 maps to success, and
     * any other code to a server error with that code.
     */
    internal class UpdateEmailCallback(private val listener: (result: Result) -> Unit) :
        (Result, Response?) -> Unit {
        override fun invoke(callResult: Result, response: Response?) {
            var ret = callResult
            if (callResult.isSuccessful) {
                try {
                    val body = String(response!!.body)
                    val json = JSONObject(body)
                    val code = json.getInt("return_code")
                    val message = json.getString("return_message")
                    ret = if (code == 0) {
                        Result.successResult
                    } else {
                        Result.makeServerErrorResult(code, message)
                    }
                } catch (err: JSONException) {
                    ret = Result.makeServerErrorResult(-1, err.toString())
                }
            }
            listener.invoke(ret)
        }
    }


    /**
     * Reads code, or response_code when code is absent, and reads message or response_message the
     * same way, each field falling back on its own.
     */
    internal class ChangePasswordCallback(private val listener: (result: Result) -> Unit) :
        (Result, Response?) -> Unit {
        override fun invoke(callResult: Result, response: Response?) {
            var ret = callResult
            if (callResult.isSuccessful) {
                try {
                    val body = String(response!!.body)

                    val json = JSONObject(body)

                    val code = if (json.has("code")) json.getInt("code") else json.getInt("response_code")
                    val message = if (json.has("message")) json.getString("message") else json.getString("response_message")
                    ret = if (code == 0) {
                        Result.successResult
                    } else {
                        Result.makeServerErrorResult(code, message)
                    }
                } catch (err: JSONException) {
                    ret = Result.makeServerErrorResult(-1, err.toString())
                }
            }
            listener.invoke(ret)
        }
    }

    /**
     * Passes the restriction message text on success, and null in every other case.
     */
    internal class FetchRestrictCallback(private val listener: (result: Result, message : String?) -> Unit) :
        (Result, Response?) -> Unit {
        override fun invoke(callResult: Result, response: Response?) {
            var ret = callResult
            if (callResult.isSuccessful) {
                try {
                    val body = String(response!!.body)
                    val json = JSONObject(body)
                    val code = json.getInt("return_code")
                    val message = json.getString("return_message")
                    if (code == 0) {
                        // The text sits two levels deep, at return_value.message.message.
                        val restrictMessage = json.getJSONObject("return_value").getJSONObject("message").getString("message")
                        listener.invoke(Result.successResult, restrictMessage)
                    } else {
                        listener.invoke(Result.makeServerErrorResult(code, message),null)
                    }
                    // The return leaves the final invoke below only for transport and parse
                    // failures, so listener fires once.
                    return
                } catch (err: JSONException) {
                    ret = Result.makeServerErrorResult(-1, err.toString())
                }
            }
            listener.invoke(ret, null)
        }
    }
}
