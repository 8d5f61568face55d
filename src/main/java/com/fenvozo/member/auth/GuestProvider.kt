/*
 * A guest provider whose login needs no user interaction: it reports success at once with a fixed
 * provider code and type.
 */
package com.fenvozo.member.auth

import android.app.Activity
import androidx.annotation.Keep
import com.fenvozo.base.result.Result

/**
 * 게스트(Guest)
 */
@Suppress("unused")
open class GuestProvider @Keep constructor() : Provider {

    @get:Keep
    override val providerCode: String
        get() = "SG"

    @get:Keep
    override val providerType: Int
        get() = 0

    /**
     * @suppress
     */
    @Keep
    override fun login(activity: Activity, listener: (Result, Map<String, String>) -> Unit) {
        // Both credential entries are present but empty, and the listener runs synchronously on
        // the calling thread before login returns.
        val map = mapOf(Provider.UserIdKey to "", Provider.PasswordKey to "")
        listener(Result.successResult, map)
    }

    @Keep
    override var map: Map<String, String> = mapOf()
}
