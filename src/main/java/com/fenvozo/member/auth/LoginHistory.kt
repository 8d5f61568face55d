/*
 * Records one past login (provider type, refresh token, email, member number) and can log in again
 * from it by refreshing the stored token. login wraps the caller's listener so the outcome is
 * first logged as an event and then delivered on the UI thread. loginInternal does the refresh
 * and, on success, installs the token through Auth. toJSONObject and from convert the record to
 * and from JSON with matching keys.
 */
package com.fenvozo.member.auth

import android.content.Context
import androidx.annotation.Keep
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result
import com.fenvozo.log.Log
import com.fenvozo.log.LogEvent
import org.json.JSONException
import org.json.JSONObject

@Keep
data class LoginHistory(
    val providerType: Int,
    val refreshToken: String? = null,
    val email: String? = null,
    val memberNumber: Long? = null
) {

    /**
     * Logs the result's JSON under the event name LoginHistory.login, for failures as well as
     * successes.
     */
    private fun addLogEvent(context: Context, result: Result) {
        val data = JSONObject().apply {
            putIgnoreException("result", result.toJSONObject())
        }
        val logEvent = LogEvent(
            "LoginHistory.login",
            parameters = data
        )
        Log.add(context, logEvent)
    }

    fun login(context: Context, listener: (Result, AccessToken?) -> Unit) {
        Logger.d("context($context) listener($listener)")

        // Logging runs on whatever thread delivered the result; only the final listener call is
        // moved to the UI thread.
        val accessTokenCallback: (Result, AccessToken?) -> Unit = { result, accessToken ->
            addLogEvent(context, result)

            Logger.d("result($result) accessToken($accessToken)")

            ThreadHelper.runOnUiThread {
                listener(result, accessToken)
            }
        }

        loginInternal(context, accessTokenCallback)
    }

    private fun loginInternal(context: Context, listener: (Result, AccessToken?) -> Unit) {
        // With a refresh token, a new AccessToken carrying only that token is refreshed. Without
        // one, the call fails at once with Auth's unauthorized result and no refresh is attempted.
        refreshToken?.let {
            val accessToken = AccessToken().apply {
                refreshToken = it
            }
            accessToken.refresh(context) { result ->
                if (result.isSuccessful) {
                    // The token goes to Auth.setAccessToken before the listener runs, so the
                    // caller sees it already installed. On failure, the listener gets null instead
                    // of the half-built token.
                    Auth.setAccessToken(context, accessToken)
                    listener(result, accessToken)
                } else {
                    listener(result, null)
                }
            }
        } ?: run {
            listener(Auth.getUnauthorizedErrorResult(), null)
        }
    }

    /**
     * JSONObject 반환
     * @return 스토브 오브젝트를 json 형태의 오브젝트로 변환한 JSONObject
     */
    @Keep
    fun toJSONObject(): JSONObject =
        JSONObject().apply {
            putIgnoreException(ProviderTypeKey, providerType)
            putIgnoreException(RefreshTokenKey, refreshToken)
            putIgnoreException(EmailKey, email)
            putIgnoreException(MemberNumberKey, memberNumber)
        }

    /**
     * Identity is provider type plus member number only, so records that differ only in refresh
     * token or email are equal. For example, two histories for member 42 with type 1 and different
     * tokens compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LoginHistory

        if (providerType != other.providerType) return false
        if (memberNumber != other.memberNumber) return false

        return true
    }

    /**
     * Hashes the same two fields as equals, with a null member number counting as 0.
     */
    override fun hashCode(): Int {
        var result = providerType
        result = 31 * result + (memberNumber?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LoginHistory(providerType=$providerType, refreshToken=$refreshToken, email=$email, memberNumber=$memberNumber)"
    }

    companion object {
        private const val ProviderTypeKey = "providerType"
        private const val RefreshTokenKey = "refreshToken"
        private const val EmailKey = "email"
        private const val MemberNumberKey = "memberNumber"

        /**
         * 잘못된 데이터일시 null로 리턴
         */
        @Keep
        fun from(jsonString: String): LoginHistory? {
            return try {
                val json = JSONObject(jsonString)

                // providerType is required: a missing or non-integer value throws JSONException,
                // and the whole record parses to null. The other three keys fall back to null when
                // absent.
                val providerType = json.getInt(ProviderTypeKey)
                val refreshToken = if (json.has(RefreshTokenKey)) json.getString(RefreshTokenKey) else null
                val email = if (json.has(EmailKey)) json.getString(EmailKey) else null
                val memberNumber = if (json.has(MemberNumberKey)) json.getLong(MemberNumberKey) else null
                LoginHistory(providerType, refreshToken, email, memberNumber)
            } catch (e: JSONException) {
                null
            }
        }
    }
}
