/*
 * Sends sign-in and token-refresh requests to the auth server and turns each reply into either a
 * flattened token-and-user JSON or an error Result. signIn and refreshToken share one flow. Each
 * POSTs the body and reads the reply's code. When the code is 0 it passes value through
 * convertResponse; otherwise it builds an error with parseErrorResult. For error code 43104 they
 * first call handleRestrictedUser, which asks the gateway about the restriction and answers later
 * through a callback, so the listener is called asynchronously.
 */
package com.fenvozo.auth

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

object AuthApi {
    // API Request
    fun signIn(context: Context, serverUrl: String, requestBody: JSONObject, language: String, listener: (Result, JSONObject?) -> Unit) {
        // The JSON body is encoded with Kotlin's default UTF-8 by toByteArray below.
        val url = "$serverUrl/sign/v1.0/game/signin"
        val headers = AuthRequests.buildHeaders(context)
        val data = requestBody.toString().toByteArray()
        val request = Request(
            url,
            HttpMethod.POST,
            data,
            "application/json",
            headers
        )
            .setModule("Auth")
            .setVersion("2.6.1")
        Network.performRequest(request) { result, response ->
            var error = result
            if (result.isSuccessful) {
                try {
                    val str = String(response!!.body)
                    val json = JSONObject(str)
                    // getInt throws JSONException when code is missing or not numeric, which lands
                    // in the catch and becomes a -1 server error.
                    val code = json.getInt("code")
                    if (code == 0) {
                        val value = json.getJSONObject("value")
                        listener(Result.successResult, convertResponse(value))
                        // Returning here skips the shared listener call at the end of the lambda.
                        return@performRequest
                    } else {
                        val authError = parseErrorResult(json)
                        // For 43104 the listener is held back until the restriction lookup
                        // answers; parseErrorResult has already stored the RESTRICT object under
                        // "restrict".
                        if (authError.errorCode == 43104) {
                            val gatewayUrl = Constants.get("gateway_url", "https://apis.gateway.example")
                            handleRestrictedUser(context, gatewayUrl, language, authError) { restrictParam ->
                                if (restrictParam != null) {
                                    // copy replaces the whole userInfo map, so the "restrict"
                                    // entry is dropped in favour of the lookup's map.
                                    listener(authError.copy(userInfo = restrictParam), null)
                                } else {
                                    listener(authError, null)
                                }
                            }
                        } else {
                            listener(authError, null)
                        }
                        return@performRequest
                    }
                } catch (e: JSONException) {
                    // Also catches JSONException thrown by parseErrorResult or convertResponse,
                    // such as a reply whose value lacks access_token.
                    error = Result.makeServerErrorResult(-1, e.toString())
                }
            }
            listener(error, null)
        }
    }

    /**
     * Same flow as signIn against the refresh path, so any change to reply handling has to be made
     * in both.
     */
    fun refreshToken(context: Context, serverUrl: String, requestBody: JSONObject, language: String, listener: (Result, JSONObject?) -> Unit) {
        val url = "$serverUrl/sign/v1.0/game/refresh"
        val headers = AuthRequests.buildHeaders(context)
        val data = requestBody.toString().toByteArray()
        val request = Request(
            url,
            HttpMethod.POST,
            data,
            "application/json",
            headers
        )
            .setModule("Auth")
            .setVersion("2.6.1")
        Network.performRequest(request) { result, response ->
            var error = result
            if (result.isSuccessful) {
                try {
                    val str = String(response!!.body)
                    val json = JSONObject(str)
                    val code = json.getInt("code")
                    if (code == 0) {
                        val value = json.getJSONObject("value")
                        listener(Result.successResult, convertResponse(value))
                        return@performRequest
                    } else {
                        val authError = parseErrorResult(json)
                        if (authError.errorCode == 43104) {
                            val gatewayUrl = Constants.get("gateway_url", "https://apis.gateway.example")
                            handleRestrictedUser(context, gatewayUrl, language, authError) { restrict ->
                                if (restrict != null) {
                                    listener(authError.copy(userInfo = restrict), null)
                                } else {
                                    listener(authError, null)
                                }
                            }
                        } else {
                            listener(authError, null)
                        }
                        return@performRequest
                    }
                } catch (e: JSONException) {
                    error = Result.makeServerErrorResult(-1, e.toString())
                }
            }
            listener(error, null)
        }
    }

    // JSON TO Result
    internal fun parseErrorResult(json: JSONObject): Result {
        // Both getters throw when message or code is missing; signIn and refreshToken call this
        // inside their try, so that becomes a -1 error.
        val message = json.getString("message")
        val code = json.getInt("code")
        when (code) {
            // These codes attach the login web URL from Constants, falling back to the built-in
            // default when it is unset.
            44004, 43101, 43102, 43103 -> {
                val url = Constants.get("stove_login_web_url", "https://m-member.service.example/auth/login")
                return Result.makeServerErrorResult(code, message, mapOf("url" to url))
            }

            44001 -> {
                // For 44001 the value object is optional; when present, withdraw_dt and
                // withdraw_request_dt are required (getString throws), while access_token defaults
                // to an empty string.
                if (json.has("value")) {
                    val data = json.getJSONObject("value")
                    val accessToken = data.optString("access_token", "")
                    val withdrawalDate = data.getString("withdraw_dt")
                    val withdrawalRequestDate = data.getString("withdraw_request_dt")
                    return Result.makeServerErrorResult(
                        code,
                        message,
                        mapOf(
                            "access_token" to accessToken,
                            "withdrawal_dt" to withdrawalDate,
                            "withdraw_request_dt" to withdrawalRequestDate
                        )
                    )
                } else {
                    return Result.makeServerErrorResult(code, message)
                }
            }
            // For 43104, value.RESTRICT is required; it is stored as a JSON string so
            // handleRestrictedUser can parse it again.
            43104 -> {
                val data = json.getJSONObject("value")
                val restrict = data.getJSONObject("RESTRICT").toString()
                return Result.makeServerErrorResult(code, message, mapOf("restrict" to restrict))
            }
            45011 -> {
                val data = json.getJSONObject("value")
                val providerCode = data.optString("provider_cd", "")
                return Result.makeServerErrorResult(code, message, mapOf("provider_cd" to providerCode))
            }
            // If value has no access_token, this branch ends without returning and control reaches
            // the url return after the when; member_no is required only when access_token is
            // present.
            44000 -> {
                val data = json.getJSONObject("value")
                if (data.has("access_token")) {
                    val memberNumber = data.getString("member_no")
                    val accessToken = data.getString("access_token")
                    return Result.makeServerErrorResult(
                        code,
                        message,
                        mapOf(
                            "member_no" to memberNumber,
                            "access_token" to accessToken
                        )
                    )
                }
            }
            else -> return Result.makeServerErrorResult(code, message)
        }
        // code 44000 without an access token
        val url = Constants.get("stove_login_web_url", "https://m-member.service.example/auth/login")
        return Result.makeServerErrorResult(code, message, mapOf("url" to url))
    }

    /**
     * Builds the object the listener receives from the server's value object: token, expires_in,
     * refresh_token, an optional recall_token, and a user object merged from value.user and
     * value.member.
     */
    fun convertResponse(jsonObject: JSONObject): JSONObject {
        Logger.d("convert()")
        val result = JSONObject()
        // getString throws on a missing field, so a success reply without access_token, expires_in
        // or refresh_token turns into a -1 error in the caller.
        result.put("token", jsonObject.getString("access_token"))
        result.put("expires_in", jsonObject.getString("expires_in"))
        result.put("refresh_token", jsonObject.getString("refresh_token"))
        // optString returns an empty string when the key is absent, so recall_token is copied only
        // when it has content.
        val recallToken = jsonObject.optString("recall_token")
        if (recallToken.isNotEmpty()) {
            result.putIgnoreException("recall_token", recallToken)
        }
        val user = jsonObject.getJSONObject("user")
        val member = jsonObject.getJSONObject("member")
        val accountType = member.optInt("account_type")
        val userJson = JSONObject()
        userJson.put("userId", user.getString("user_id"))
        // optLong yields 0 when member_no is missing or not numeric.
        userJson.put("memberNumber", member.optLong("member_no"))
        userJson.put("verifiedIdentity", member.getString("person_verify_yn") == "Y") // 회원본인확인여부
        userJson.put("nationality", member.getString("country_cd")) // 회원가입국가
        // Example: account_type 0 gives true whatever else is present; account_type 1 with
        // login_country_cd "US" and no age key gives false.
        userJson.put("verifiedAge", accountType == 0 || member.optString("login_country_cd") == "KR" || member.has("age")) // 회원 연령 확인
        val providerUserList = user.optJSONArray("providers")
        val providersJsonArray = JSONArray()
        if (providerUserList != null) {
            val size = providerUserList.length()
            for (i in 0 until size) {
                // Entries that are not JSON objects are skipped and leave no gap in the output
                // array.
                val providerUser = providerUserList.optJSONObject(i) ?: continue
                val cd = providerUser.optString("provider_cd")
                val userId = providerUser.optString("provider_user_id")
                val type = providerUser.optInt("account_type")
                val providerType = providerUser.optString("provider_type")
                val providersJson = JSONObject()
                providersJson.put("code", cd)
                providersJson.put("type", type)
                providersJson.put("userId", userId)
                providersJson.put("isMain", providerType.equals("MAIN"))
                // Marks the provider whose account_type equals the member's. For example, a member
                // with type 1 and providers of types 0 and 1 gets isLogin true only on the second.
                providersJson.put("isLogin", accountType == type)
                // Only a main provider of type 1 carries the member's email; email_verify_yn is
                // then required and throws if absent.
                if (providerType.equals("MAIN") && type == 1) {
                    providersJson.put("email", member.optString("email"))
                    providersJson.put("verifiedEmail", member.getString("email_verify_yn") == "Y")
                }
                providersJsonArray.put(providersJson)
            }
        }
        userJson.put("providerUsers", providersJsonArray)
        result.put("user", userJson)
        return result
    }


    /**
     * Parses again the RESTRICT JSON that parseErrorResult stored under "restrict", then asks
     * AuthRequests.checkRestriction about its banCd with the request headers, service id and
     * language. RestrictLogHandler receives both the parsed restriction and the caller's callback.
     */
    internal fun handleRestrictedUser(context: Context, gatewayUrl: String, language: String, authError: Result, callback: (Map<String, String>?) -> Unit) {
        // With no "restrict" entry this becomes "{}", so getString("banCd") throws and the
        // callback receives null.
        val restrictString = authError.userInfo?.get("restrict") ?: "{}"
        val restrictFormJson = JSONObject(restrictString)
        try {
            val banCode = restrictFormJson.getString("banCd")
            val serviceId = Constants.get("service_id", "")
            val headers = AuthRequests.buildHeaders(context)
            AuthRequests.checkRestriction(gatewayUrl, headers, banCode, serviceId, language, RestrictLogHandler(restrictFormJson, callback))
        } catch (e: JSONException) {
            // ignore exception
            callback(null)
        }
    }
}
