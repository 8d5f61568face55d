/*
 * Defines the contract for a push backend: fetching and updating the day and night push settings,
 * fetching a token and registering it, routing incoming intents, and passing message data maps to
 * a listener. Every operation except getProviderCode reports its outcome through a callback.
 */
package com.fenvozo.push

import android.content.Context
import android.content.Intent

import androidx.annotation.Keep

import com.fenvozo.base.result.Result

@Keep
interface Provider {
    @Keep
    fun fetchPushSettings(context: Context, listener: (Result, PushSettings?) -> Unit)
    @Keep
    fun fetchToken(context: Context, listener: ((Result, String?) -> Unit))
    fun getProviderCode(): String
    @Keep
    fun handleIntent(context: Context, intent: Intent?)
    @Keep
    fun registerPush(context: Context, token: String, listener: (Result) -> Unit)
    @Keep
    fun setMessageListener(context: Context, listener: (Map<String, String>) -> Unit)
    @Keep
    fun updatePushSettings(context: Context, pushSettings: PushSettings, listener: (Result, PushSettings?) -> Unit)
}
