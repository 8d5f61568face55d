/*
 * Keeps a single, process-wide Provider and forwards every push call to it. Until setProvider
 * runs, or after removeProvider, each forwarding call does nothing and its listener is never
 * invoked, so callers must install a provider before they rely on callbacks.
 */
package com.fenvozo.push

import android.content.Context
import android.content.Intent

import androidx.annotation.Keep

import com.fenvozo.base.result.Result

object Push {
    private var provider: Provider? = null

    @Keep
    @JvmStatic
    fun fetchPushSettings(context: Context, listener: (Result, PushSettings?) -> Unit) {
        // The ?. makes this a silent no-op when no provider is set, and the same holds for every
        // forwarding method below.
        provider?.fetchPushSettings(context, listener)
    }

    @Keep
    @JvmStatic
    fun fetchToken(context: Context, listener: (Result, String?) -> Unit) {
        provider?.fetchToken(context, listener)
    }

    @Keep
    @JvmStatic
    fun getProvider(): Provider? = provider

    @Keep
    @JvmStatic
    fun handleIntent(context: Context, intent: Intent?) {
        provider?.handleIntent(context, intent)
    }

    @Keep
    @JvmStatic
    fun registerPush(context: Context, token: String, listener: (Result) -> Unit) {
        provider?.registerPush(context, token, listener)
    }

    @Keep
    @JvmStatic
    fun removeProvider() {
        // Later calls become no-ops. Listeners already handed to the old provider stay with it.
        provider = null
    }

    @Keep
    @JvmStatic
    fun setMessageListener(context: Context, listener: (Map<String, String>) -> Unit) {
        provider?.apply {
            setMessageListener(context, listener)
        }
    }

    @Keep
    @JvmStatic
    fun setProvider(provider: Provider) {
        // Replaces any earlier provider without notifying it.
        this.provider = provider
    }

    @Keep
    @JvmStatic
    fun updatePushSettings(context: Context, settings: PushSettings, listener: (Result, PushSettings?) -> Unit) {
        provider?.updatePushSettings(context, settings, listener)
    }
}
