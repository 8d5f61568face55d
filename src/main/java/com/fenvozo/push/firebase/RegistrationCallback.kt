/*
 * Adapts a registration response into the listener's string payload, built by Firebase from the
 * JSON and the timestamp fixed at construction.
 */
package com.fenvozo.push.firebase

import com.fenvozo.base.result.Result

import org.json.JSONObject

internal class RegistrationCallback(private val listener: (Result, String) -> Unit, private val firebase: Firebase, private val timestamp: Long) : (Result, JSONObject) -> Unit {
    override fun invoke(result: Result, registeredPushData: JSONObject) {
        listener(result, firebase.buildRecipientPayload(timestamp, registeredPushData))
    }
}
