/*
 * Holds optional package name, version and environment overrides and converts them to and from a
 * flat JSON object keyed by packageName, version and environment. from returns null when the
 * string is not valid JSON, and a missing key leaves its field null.
 */
package com.fenvozo.base.constants

import androidx.annotation.Keep

import com.fenvozo.base.json.putIgnoreException

import org.json.JSONException
import org.json.JSONObject

@Keep
data class BuildConfiguration(
        val packageName: String? = null,
        val version: String? = null,
        val environment: String? = null
) {

    @Keep
    fun toJSONObject(): JSONObject {
        return JSONObject().apply {
            putIgnoreException(PackageNameKey, packageName)
            putIgnoreException(VersionKey, version)
            putIgnoreException(EnvironmentKey, environment)
        }
    }

    @Keep
    companion object {
        private const val PackageNameKey = "packageName"
        private const val VersionKey = "version"
        private const val EnvironmentKey = "environment"

        @Keep
        fun from(jsonString: String): BuildConfiguration? {
            return try {
                val json = JSONObject(jsonString)

                // optString with a null fallback leaves a missing key as null, so Constants.init
                // treats that field as unset and uses its own argument instead.
                val packageName: String? = json.optString(PackageNameKey, null)
                val version: String? = json.optString(VersionKey, null)
                val environment: String? = json.optString(EnvironmentKey, null)

                BuildConfiguration(
                        packageName = packageName,
                        version = version,
                        environment = environment
                )
            } catch (e: JSONException) {
                null
            }
        }
    }
}
