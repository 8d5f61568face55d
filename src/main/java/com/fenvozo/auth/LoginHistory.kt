/*
 * A saved login record that converts to and from JSON and can log in again. When
 * Constants.enableGUID() is true, login refreshes a new AccessToken built from the stored refresh
 * token and makes it current on success. It then logs the outcome and calls the listener on the UI
 * thread. Otherwise the record passes through JSON into the member-module LoginHistory, and the
 * returned token is converted back the same way. Equality uses only the provider type and the
 * member number.
 */
package com.fenvozo.auth

import android.content.Context
import androidx.annotation.Keep
import com.fenvozo.base.constants.Constants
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
    val providerType : Int,
    val refreshToken : String? = null,
        val email : String? = null,
        val memberNumber : Long? = null,
    val isMain: Boolean
) {
    fun login(
        context: Context,
        listener: (result: Result, accessToken: AccessToken?) -> Unit,
    ) {
        if (Constants.enableGUID()) {
            Logger.d("context($context) listener($listener)")
            loginInternal(context) { result: Result, accessToken: AccessToken? ->
                addLogEvent(context, result)
                Logger.d("result($result) accessToken($accessToken)")
                ThreadHelper.runOnUiThread { listener(result, accessToken) }
            }
        } else {
            // If the member-module from returns null, neither login nor the listener is called. A
            // null token reaches the listener as null.
            com.fenvozo.member.auth.LoginHistory.from(toJSONObject().toString())?.login(context) { result, accessToken ->
                listener(result, accessToken?.let { AccessToken(it.toJSONObject()) } )
            }
        }
    }

    private fun loginInternal(
        context: Context,
        listener: (result: Result, accessToken: AccessToken?) -> Unit
    ) {
        val refreshToken = refreshToken
        // With no refresh token, no refresh is attempted, and the listener gets
        // Auth.unauthorizedErrorResult at once.
        if (refreshToken == null) {
            listener(Auth.unauthorizedErrorResult, null)
        } else {
            // The new token starts with only this record's refresh token set. Only after a
            // successful refresh is it made current through Auth.setAccessToken and passed on; on
            // failure the listener gets null.
            val newAccessToken = AccessToken().apply {
                this.refreshToken = refreshToken
            }
            newAccessToken.refresh(context) { result: Result ->
                listener(
                    result,
                    if (result.isSuccessful) {
                        Auth.setAccessToken(context, newAccessToken)
                        newAccessToken
                    } else {
                        null
                    }
                )
            }
        }
    }

    private fun addLogEvent(context: Context, result: Result) {
        val jsonObject = JSONObject()
        // Logs an event named "LoginHistory.login" whose parameters hold the result's JSON under
        // "result".
        jsonObject.putIgnoreException("result", result.toJSONObject())
        val text = LogEvent(
            name = "LoginHistory.login",
            parameters = jsonObject
        )
        Log.add(context, text)
    }

    @Keep
    fun toJSONObject(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.putIgnoreException(ProviderTypeKey, providerType)
        jsonObject.putIgnoreException(RefreshTokenKey, refreshToken)
        jsonObject.putIgnoreException(EmailKey, email)
        jsonObject.putIgnoreException(MemberNumberKey, memberNumber)
        jsonObject.putIgnoreException(IsMainKey, isMain)
        return jsonObject
    }

    companion object {
        private const val ProviderTypeKey = "providerType"
        private const val RefreshTokenKey = "refreshToken"
        private const val EmailKey = "email"
        private const val MemberNumberKey = "memberNumber"
        private const val IsMainKey = "isMain"

        @Keep
        fun from(jsonString: String): LoginHistory? {
            try {
                val json = JSONObject(jsonString)
                return LoginHistory(
                    providerType = json.getInt(ProviderTypeKey),
                    refreshToken = if (json.has(RefreshTokenKey)) json.getString(RefreshTokenKey) else null,
                    email = if (json.has(EmailKey)) json.getString(EmailKey) else null,
                    memberNumber = if (json.has(MemberNumberKey)) json.getLong(MemberNumberKey) else null,
                    isMain = if (json.has(IsMainKey)) json.getBoolean(IsMainKey) else true,
                )
            }
            catch (e: JSONException) {
            }
            return null
        }
    }

    override fun equals(other: Any?): Boolean {
        // Refresh token, email and isMain are ignored, so two records for the same provider and
        // member are equal even with different tokens. hashCode uses the same two fields.
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LoginHistory

        if (providerType != other.providerType) return false
        if (memberNumber != other.memberNumber) return false

        return true
    }

    override fun hashCode(): Int {
        var result = providerType
        result = 31 * result + (memberNumber?.hashCode() ?: 0)
        return result
    }
}
