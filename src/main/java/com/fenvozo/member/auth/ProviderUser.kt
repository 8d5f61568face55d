/*
 * Describes a user as known to a login provider and converts it to and from JSON. The key
 * constants are public, so other code can read the same fields.
 */
package com.fenvozo.member.auth

import androidx.annotation.Keep
import com.fenvozo.base.json.putIgnoreException
import org.json.JSONException
import org.json.JSONObject

@Keep
data class ProviderUser(
    val type: Int,
    val userId: String,
    val email: String?,
    val verifiedEmail: Boolean?
) {

    /**
     * JSONObject 반환
     * @return 스토브 오브젝트를 json 형태의 오브젝트로 변환한 JSONObject
     */
    @Keep
    fun toJSONObject(): JSONObject =
        JSONObject().apply {
            putIgnoreException(TypeKey, type)
            putIgnoreException(UserIdKey, userId)
            putIgnoreException(EmailKey, email)
            putIgnoreException(VerifiedEmailKey, verifiedEmail)
        }

    @Keep
    companion object {

        const val TypeKey: String = "type"
        const val UserIdKey: String = "userId"
        const val EmailKey: String = "email"
        const val VerifiedEmailKey: String = "verifiedEmail"

        /**
         * 잘못된 데이터일시 null로 리턴
         */
        @Keep
        fun from(jsonString: String): ProviderUser? {
            return try {
                val json = JSONObject(jsonString)
                // type and userId must be present, or from returns null. email and verifiedEmail
                // are optional and become null when absent. A verifiedEmail that is present but
                // cannot be read as a boolean also makes the whole result null.
                val type = json.getInt(TypeKey)
                val userId = json.getString(UserIdKey)
                val email = if (json.has(EmailKey)) json.getString(EmailKey) else null
                val verifiedEmail = if (json.has(VerifiedEmailKey)) json.getBoolean(VerifiedEmailKey) else null

                ProviderUser(type, userId, email, verifiedEmail)
            } catch (e: JSONException) {
                null
            }
        }
    }
}
