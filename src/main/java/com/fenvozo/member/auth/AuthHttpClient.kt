/*
 * Sends sign-in and refresh requests to the member server and turns the replies into listener
 * calls. signIn and refreshToken POST a JSON body and read the reply's own code field. On code 0,
 * convertToTokenJson reshapes the payload into the client token JSON. Nonzero codes go through
 * parseSignInResult, which copies code-specific fields into the Result's map. For code 43104, that
 * Result is first handed to checkRestriction, which asks the gateway about the restriction before
 * a wrapping callback reaches the listener. A transport failure reaches the listener unchanged,
 * and any JSON parse error becomes a server error with code -1.
 */
package com.fenvozo.member.auth

import android.content.Context
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.log.Logger
import com.fenvozo.base.network.HttpMethod
import com.fenvozo.base.network.Network
import com.fenvozo.base.network.Request
import com.fenvozo.base.result.Result
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object AuthHttpClient {

    fun signIn(
        context: Context,
        serverUrl: String,
        requestBody: JSONObject,
        language: String,
        headers: Map<String, String>,
        listener: (Result, JSONObject?) -> Unit
    ) {
        // The URL is built by plain concatenation, so a serverUrl ending in a slash produces a
        // double slash before the path.
        val url = serverUrl + "/sign/v2.0/mobile/signin"
        val request = Request(url, HttpMethod.POST, requestBody.toString().toByteArray(), "application/json", headers)
            .setModule("MemberAuth")
            .setVersion("2.6.1")

        // A successful transport Result only means a reply arrived; the body's code field decides
        // success, and response!! assumes a successful Result always carries a response.
        Network.performRequest(request) { result, response ->
            if (result.isSuccessful) {
                try {
                    val json = JSONObject(String(response!!.body))
                    // getInt needs the code key here; if it is missing, control ends in the
                    // JSONException catch below.
                    val errorCode = json.getInt("code")
                    if (errorCode == 0) {
                        val convertedToken = convertToTokenJson(json.getJSONObject("value"))
                        listener(Result.successResult, convertedToken)
                    } else {
                        val serverErrorResult = parseSignInResult(json)
                        // 43104 is the one code whose Result is not delivered directly: the
                        // restriction lookup runs first, and the listener is reached through the
                        // ResultWithMapCallback that holds it together with this Result.
                        if (serverErrorResult.errorCode == 43104) {
                            // The gateway URL comes from constants, with a built-in fallback when
                            // the key is unset.
                            val gatewayUrl = Constants.get("gateway_url", "https://apis.example")
                            checkRestriction(context, gatewayUrl, language, serverErrorResult, ResultWithMapCallback(listener, serverErrorResult))
                        } else {
                            listener(serverErrorResult, null)
                        }
                    }
                    // Returning here keeps the fall-through listener(result, null) below from
                    // firing a second time after a success or server-error delivery.
                    return@performRequest
                } catch (e: JSONException) {
                    // Malformed or incomplete JSON, including a required field that is missing, is
                    // reported as a server error with code -1 and the exception text as message.
                    listener(Result.makeServerErrorResult(-1, e.toString()), null)
                    return@performRequest
                }
            }
            // Reached only when the transport failed; the network Result is passed through with no
            // JSON.
            listener(result, null)
        }
    }

    /**
     * Same flow as signIn, except headers come from AccessTokenParser.buildHeaders and a 43104
     * restriction is routed through ProviderDataCallback.
     */
    fun refreshToken(
        context: Context,
        serverUrl: String,
        requestBody: JSONObject,
        language: String,
        listener: (Result, JSONObject?) -> Unit
    ) {
        val url = serverUrl + "/sign/v2.0/mobile/refresh"
        val headers = AccessTokenParser.buildHeaders(context)
        val request = Request(url, HttpMethod.POST, requestBody.toString().toByteArray(), "application/json", headers)
            .setModule("MemberAuth")
            .setVersion("2.6.1")

        Network.performRequest(request) { result, response ->
            if (result.isSuccessful) {
                try {
                    val json = JSONObject(String(response!!.body))
                    val errorCode = json.getInt("code")
                    if (errorCode == 0) {
                        val convertedToken = convertToTokenJson(json.getJSONObject("value"))
                        listener(Result.successResult, convertedToken)
                    } else {
                        val serverErrorResult = parseSignInResult(json)
                        if (serverErrorResult.errorCode == 43104) {
                            val gatewayUrl = Constants.get("gateway_url", "https://apis.example")
                            checkRestriction(context, gatewayUrl, language, serverErrorResult, ProviderDataCallback(listener, serverErrorResult))
                        } else {
                            listener(serverErrorResult, null)
                        }
                    }
                    return@performRequest
                } catch (e: JSONException) {
                    listener(Result.makeServerErrorResult(-1, e.toString()), null)
                    return@performRequest
                }
            }
            listener(result, null)
        }
    }

    /**
     * Builds a server-error Result from an error body and accepts either the code/message or the
     * return_code/return_message keys. For example, {"return_code":43101,"return_message":"x"}
     * yields code 43101 with the login web URL under "url". Codes 43101, 43102, 43103 and 44004
     * attach that URL. The other listed codes pull fields from value, and any unlisted code gets
     * code and message only.
     */
    private fun parseSignInResult(json: JSONObject): Result {
        val errorCode = json.getInt(if (!json.has("code")) "return_code" else "code")
        val message = json.getString(if (!json.has("message")) "return_message" else "message")
        return when (errorCode) {
            43101 -> {
                val url = Constants.get("stove_login_web_url", "https://m-member.example/auth/login")
                Result.makeServerErrorResult(errorCode, message, mapOf("url" to url))
            }
            43102, 43103, 44004 -> {
                val url = Constants.get("stove_login_web_url", "https://m-member.example/auth/login")
                Result.makeServerErrorResult(errorCode, message, mapOf("url" to url))
            }
            // With an access_token in value, the Result carries member_no and access_token;
            // without one it falls back to the login URL like the codes above. member_no is read
            // only in the first case, and getString throws if it is absent there.
            44000 -> {
                val `object` = json.getJSONObject("value")
                if (`object`.has("access_token")) {
                    val memberNo = `object`.getString("member_no")
                    val accessToken = `object`.getString("access_token")
                    Result.makeServerErrorResult(errorCode, message, mapOf(
                        "member_no" to memberNo,
                        "access_token" to accessToken
                    ))
                } else {
                    val url = Constants.get("stove_login_web_url", "https://m-member.example/auth/login")
                    Result.makeServerErrorResult(errorCode, message, mapOf("url" to url))
                }
            }
            // value is optional here: when it is absent the Result is bare. When present, both
            // date fields are required (getString throws otherwise), while access_token defaults
            // to an empty string. The output keys are withdrawal_dt and withdraw_request_dt.
            44001 -> {
                if (json.has("value")) {
                    val userData = json.getJSONObject("value")
                    val accessToken = userData.optString("access_token", "")
                    val withdrawalUtcDate = userData.getString("withdraw_dt")
                    val withdrawalRequestUtcDate = userData.getString("withdraw_request_dt")
                    Result.makeServerErrorResult(errorCode, message, mapOf(
                        "access_token" to accessToken,
                        "withdrawal_dt" to withdrawalUtcDate,
                        "withdraw_request_dt" to withdrawalRequestUtcDate
                    ))
                } else Result.makeServerErrorResult(errorCode, message)
            }
            // The RESTRICT object is stored as its JSON string under "restrict", which
            // checkRestriction parses back.
            43104 -> {
                val userData = json.getJSONObject("value")
                Result.makeServerErrorResult(errorCode, message, mapOf(
                    "restrict" to userData.getJSONObject("RESTRICT").toString()
                ))
            }
            else -> Result.makeServerErrorResult(errorCode, message)
        }
    }

    /**
     * Reads banCd from the restrict string saved by parseSignInResult, then asks the gateway
     * through AccessTokenParser.requestRestriction about that ban for this service and language.
     * RestrictResultHandler gets the restrict object and the callback. With no restrict entry,
     * "{}" is parsed, getString fails and the callback gets null at once. A malformed restrict
     * string throws from the JSONObject constructor, outside this try, so the error reaches the
     * caller's catch instead.
     */
    private fun checkRestriction(context: Context, gatewayUrl: String, language: String, signInResult: Result, callback: (Map<String, String>?) -> Unit) {
        val restrict = JSONObject(signInResult.userInfo?.get("restrict") ?: "{}")
        try {
            val banCode = restrict.getString("banCd")
            val serviceId = Constants.get("service_id", "")
            val headers = AccessTokenParser.buildHeaders(context)
            AccessTokenParser.requestRestriction(gatewayUrl, headers, banCode, serviceId, language, RestrictResultHandler(restrict, callback))
        } catch (e: JSONException) {
            callback.invoke(null)
        }
    }

    /**
     * Copies token, expires_in and refresh_token as strings (expires_in is coerced even if the
     * server sends a number). recall_token is added only when non-empty, and a user object is
     * nested under "user". Any missing required field throws JSONException, which signIn and
     * refreshToken turn into code -1.
     */
    fun convertToTokenJson(jsonObject: JSONObject): JSONObject {
        Logger.d("convert()")
        val token = JSONObject().apply {
            put("token", jsonObject.getString("access_token"))
            put("expires_in", jsonObject.getString("expires_in"))
            put("refresh_token", jsonObject.getString("refresh_token"))
            // optString gives an empty string when the key is absent, so takeIf drops both missing
            // and empty recall tokens.
            jsonObject.optString("recall_token").takeIf { it.isNotEmpty() }
                ?.let { putIgnoreException("recall_token", it) }
        }

        // 로그인 사용자 계정 정보 저장
        val member = jsonObject.getJSONObject("member")
        val userJson = jsonObject.getJSONObject("user")
        val accountType = member.getInt("account_type")
        val user = JSONObject().apply {
            // user_id is read twice: getLong coerces it to a number for memberNumber (throwing if
            // it is not numeric), and getString keeps its text for userId.
            put("memberNumber", userJson.getLong("user_id"))
            put("userId", userJson.getString("user_id"))
            put("verifiedIdentity", member.getString("person_verify_yn") == "Y")
            put("nationality", member.getString("country_cd"))
            // verifiedAge is true for account_type 0, for a KR login country, or whenever member
            // has an age field; for example, account_type 2 with login_country_cd "US" and no age
            // gives false.
            put("verifiedAge", (accountType == 0) || (member.optString("login_country_cd") == "KR") || member.has("age"))
        }

        // 계정 연결 정보 저장
        val providerUsers = JSONArray().apply {
            // account_type 0 leaves providerUsers empty. Any other type adds exactly one entry,
            // and only type 1 with an email field also records the email and its verification
            // flag.
            if (accountType != 0) {
                val userId = member.getString("provider_user_id")
                val userObject: JSONObject = JSONObject().apply {
                    put("type", accountType)
                    put("userId", userId)
                    if (accountType == 1 && member.has("email")) {
                        put("email", member.getString("email"))
                        put("verifiedEmail", member.getString("email_verify_yn") == "Y")
                    }
                }
                put(userObject)
            }
        }

        user.put("providerUsers", providerUsers)
        token.put("user", user)
        return token
    }
}
