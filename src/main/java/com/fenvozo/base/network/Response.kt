/*
 * Holds the result of one HTTP call: status code, elapsed milliseconds, header map and raw body.
 */
package com.fenvozo.base.network

import androidx.annotation.Keep

@Keep
data class Response(
    val statusCode: Int,
    val elapsedTimeMs: Long,
    val allHeaderFields: Map<String, String>,
    val body: ByteArray
) {
    @Keep
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Response

        if (statusCode != other.statusCode) return false
        if (elapsedTimeMs != other.elapsedTimeMs) return false
        if (allHeaderFields != other.allHeaderFields) return false
        // Bodies are compared with contentEquals because ByteArray's own equals checks identity
        // only.
        if (!body.contentEquals(other.body)) return false

        return true
    }

    @Keep
    override fun hashCode(): Int {
        // Mixes the same four fields as equals with multiplier 31, using contentHashCode for the
        // body so that equal responses hash alike.
        return ((statusCode * 31 + elapsedTimeMs.hashCode()) * 31 + allHeaderFields.hashCode()) * 31 +
                body.contentHashCode()
    }

    @Keep
    override fun toString(): String {
        return "Response(statusCode=$statusCode, elapsedTimeMs=$elapsedTimeMs, " +
                "allHeaderFields=$allHeaderFields, body=${String(body, Charsets.UTF_8)})"
    }
}
