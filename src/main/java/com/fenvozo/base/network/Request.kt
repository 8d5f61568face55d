/*
 * Describes one HTTP call: url, method, raw body, content type, headers and timeout, plus module
 * and version labels set afterwards through chaining setters that return the same instance. equals
 * compares the body by content and checks every field, including the labels.
 */
package com.fenvozo.base.network

import androidx.annotation.Keep

@Keep
data class Request @JvmOverloads constructor(
    val url: String,
    val method: HttpMethod,
    val body: ByteArray = byteArrayOf(),
    val contentType: String = "application/x-www-form-urlencoded",
    val headers: Map<String, String> = mapOf(),
    val timeoutSec: Int = defaultTimeoutSec
) {
    internal var module = ""
    internal var version = ""

    @Keep
    fun setModule(module: String) = apply {
        this.module = module
    }

    @Keep
    fun setVersion(version: String) = apply {
        this.version = version
    }

    @Keep
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Request

        if (url != other.url) return false
        if (method != other.method) return false
        if (!body.contentEquals(other.body)) return false
        if (contentType != other.contentType) return false
        if (headers != other.headers) return false
        if (timeoutSec != other.timeoutSec) return false
        if (module != other.module) return false
        if (version != other.version) return false

        return true
    }

    // Identity hash: pending calls are tracked per instance by this value
    @Keep
    override fun hashCode(): Int {
        return super.hashCode()
    }

    @Keep
    override fun toString(): String {
        // The body is decoded as UTF-8 for display, so bytes that are not valid UTF-8 show as
        // replacement characters.
        return "Request(url='$url', method=$method, body=${String(body, Charsets.UTF_8)}, " +
                "contentType='$contentType', headers=$headers, timeoutSec=$timeoutSec, " +
                "module='$module', version='$version')"
    }

    @Keep
    companion object {
        /**
         * This is read only when a Request is built without timeoutSec, so changing it affects
         * requests created later, not existing ones.
         */
        @Keep
        var defaultTimeoutSec = 30
    }
}
