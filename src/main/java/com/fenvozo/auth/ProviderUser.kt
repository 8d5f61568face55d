package com.fenvozo.auth

import androidx.annotation.Keep
import com.fenvozo.base.json.putIgnoreException
import org.json.JSONException
import org.json.JSONObject

/**
 * Represents a linked identity provider account in the Stove platform.
 *
 * Each account has a [type] identifying the provider, a [userId] unique to that provider,
 * and an optional [email].
 */
@Keep
data class ProviderUser(
    /** The provider type identifier. */
    val type: Int,

    /** The unique user identifier on the provider side. */
    val userId: String,

    /** Email address on the provider side, or `null` if not set. */
    val email: String?,

    /** Whether the email has been verified, or `null` if not set. */
    val verifiedEmail: Boolean?,

    /** The provider code. */
    val code: String,

    /** Whether this is the main account. */
    val isMain: Boolean,

    /** Whether this provider user is logged in. */
    val isLogin: Boolean
) {
    /**
     * Serializes this provider user to a [JSONObject] using the same keys as [from].
     *
     * @return A [JSONObject] containing all fields of this provider user.
     */
    @Keep
    fun toJSONObject(): JSONObject {
        // Keys are the same constants that from reads, so this output can be parsed back with
        // from.
        val json = JSONObject()
        json.putIgnoreException(TypeKey, type)
        json.putIgnoreException(UserIdKey, userId)
        json.putIgnoreException(EmailKey, email)
        json.putIgnoreException(VerifiedEmailKey, verifiedEmail)
        json.putIgnoreException(CodeKey, code)
        json.putIgnoreException(IsMainKey, isMain)
        json.putIgnoreException(IsLoginKey, isLogin)

        return json
    }

    companion object {
        /** JSON key for [type]. */
        const val TypeKey = "type"

        /** JSON key for [userId]. */
        const val UserIdKey = "userId"

        /** JSON key for [email]. */
        const val EmailKey = "email"

        /** JSON key for [verifiedEmail]. */
        const val VerifiedEmailKey = "verifiedEmail"

        /** JSON key for [code]. */
        const val CodeKey = "code"

        /** JSON key for [isMain]. */
        const val IsMainKey = "isMain"

        /** JSON key for [isLogin]. */
        const val IsLoginKey = "isLogin"

        /**
         * Parses a JSON string into a [ProviderUser] instance.
         *
         * The following fields are required: Type, UserId.
         * Optional fields and their defaults:
         * - [email]: `null` if absent
         * - [verifiedEmail]: `null` if absent
         * - [code]: `""` (empty string) if absent
         * - [isMain]: `true` if absent
         * - [isLogin]: `true` if absent
         *
         * @param jsonString A JSON string representing the provider user data.
         * @return A parsed [ProviderUser], or `null` if required fields are missing or parsing fails.
         */
        @Keep
        fun from(jsonString: String): ProviderUser? =
            try {
                val jsonObject = JSONObject(jsonString)
                // getInt and getString throw JSONException when the key is absent or its value
                // cannot be converted. The catch below turns that into a null result.
                val type = jsonObject.getInt(TypeKey)
                val userId = jsonObject.getString(UserIdKey)
                val email = if (jsonObject.has(EmailKey)) jsonObject.getString(EmailKey) else null
                // An optional key that is present but holds a non-boolean value throws and fails
                // the whole parse. It does not fall back to the default.
                val verifiedEmail = if (jsonObject.has(VerifiedEmailKey)) jsonObject.getBoolean(VerifiedEmailKey) else null
                val code = if (jsonObject.has(CodeKey)) jsonObject.getString(CodeKey) else ""
                // When isMain or isLogin is absent, the account counts as main and logged in, not
                // false.
                val isMain = if (jsonObject.has(IsMainKey)) jsonObject.getBoolean(IsMainKey) else true
                val isLogin = if (jsonObject.has(IsLoginKey)) jsonObject.getBoolean(IsLoginKey) else true

                ProviderUser(type, userId, email, verifiedEmail, code, isMain, isLogin)
            } catch (e: JSONException) {
                // Only JSONException is caught. A malformed string, a missing type or userId, or a
                // mistyped optional field all give null.
                null
            }
    }
}
