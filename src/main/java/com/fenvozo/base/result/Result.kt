/*
 * Describes an operation's outcome as a parcelable value whose domain string, not its error code,
 * decides whether it counts as success, cancel or server error. The companion holds the domain and
 * code constants, two shared prebuilt results and a factory for server errors. from and
 * toJSONObject read and write the same four keys, with userInfo optional on both sides, so a
 * result can be passed around as JSON text.
 */
package com.fenvozo.base.result

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.fenvozo.base.json.putIgnoreException
import kotlinx.parcelize.Parcelize
import org.json.JSONException
import org.json.JSONObject

@Keep
@Parcelize
data class Result @JvmOverloads constructor(
    val domain: String,
    val errorCode: Int,
    val errorMessage: String,
    val userInfo: Map<String, String>? = null
) : Parcelable {

    /**
     * Only the domain is compared, so a result with SuccessDomain and a nonzero errorCode still
     * reports successful.
     */
    @get:Keep
    val isSuccessful: Boolean
        get() = this.domain == Result.SuccessDomain

    @get:Keep
    val isCanceled: Boolean
        get() = this.domain == Result.CancelDomain

    @get:Keep
    val isServerError: Boolean
        get() = this.domain == Result.ServerErrorDomain

    @Keep
    companion object {
        @Keep
        const val SuccessDomain = "com.fenvozo.success"

        @Keep
        const val Success = 0

        @Keep
        const val CancelDomain = "com.fenvozo.cancel"

        @Keep
        const val Canceled = 10

        @Keep
        const val ServerErrorDomain = "com.fenvozo.server"

        @Keep
        const val ServerResponseCodeJSONExceptionKey = -1

        /**
         * Being a data class, any Result with the same four field values equals these shared
         * instances.
         */
        @Keep
        val successResult = Result(
            domain = Result.SuccessDomain,
            errorCode = Result.Success,
            errorMessage = "Success",
        )

        @Keep
        val canceledResult = Result(
            domain = Result.CancelDomain,
            errorCode = Result.Canceled,
            errorMessage = "Canceled"
        )

        /**
         * userInfo defaults to null, which makes toJSONObject leave out the userInfo key.
         */
        @Keep
        fun makeServerErrorResult(
            code: Int,
            message: String,
            userInfo: Map<String, String>? = null
        ): Result {
            return Result(
                domain = Result.ServerErrorDomain,
                errorCode = code,
                errorMessage = message,
                userInfo = userInfo
            )
        }

        @Keep
        fun from(jsonString: String): Result? {
            // A missing key or wrongly typed value throws JSONException, which is caught so the
            // whole call returns null instead of a partial result.
            try {
                val json = JSONObject(jsonString)
                val domain = json.getString("domain")
                val errorCode = json.getInt("errorCode")
                val errorMessage = json.getString("errorMessage")
                var userInfo: MutableMap<String, String>? = null
                // An absent userInfo stays null, while an empty userInfo object gives an empty
                // map; a userInfo that is not an object makes the whole parse return null.
                if (json.has("userInfo")) {
                    userInfo = mutableMapOf()
                    val userInfoJson = json.getJSONObject("userInfo")
                    val keys = userInfoJson.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        val value = userInfoJson.getString(key)
                        userInfo[key] = value
                    }
                }
                return Result(domain, errorCode, errorMessage, userInfo)
            } catch (_: JSONException) { }

            return null
        }
    }

    @Keep
    fun toJSONObject(): JSONObject {
        val json = JSONObject()

        json.putIgnoreException("domain", domain)
        json.putIgnoreException("errorCode", errorCode)
        json.putIgnoreException("errorMessage", errorMessage)
        // userInfo is written only when not null, matching the has check in from, so absent and
        // empty stay distinct after a round trip.
        userInfo?.let {
            val userInfoJson = JSONObject()
            it.forEach { entry ->
                userInfoJson.putIgnoreException(entry.key, entry.value)
            }
            json.putIgnoreException("userInfo", userInfoJson)
        }

        return json
    }

    @Keep
    override fun toString(): String {
        // Unlike the default data-class text, the string fields are shown in single quotes.
        return "Result(domain='$domain', errorCode=$errorCode, errorMessage='$errorMessage', " +
                "userInfo=$userInfo)"
    }
}
