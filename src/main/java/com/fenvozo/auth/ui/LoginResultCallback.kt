/*
 * Wraps a login result callback so that successful results reach it with user_id and password
 * added to the parameters; failures pass through unchanged.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

 internal class LoginResultCallback(
     private val userId: String,
     private val password: String,
     private val callback: (Result, Map<String, String>) -> Unit): (Result, Map<String, String>) -> Unit {
    override fun invoke(result: Result, params: Map<String, String>) {
        if (result.isSuccessful) {
            // On a key clash the value from params wins, because map plus keeps the right-hand
            // entries.
            val nextParams = mapOf("user_id" to userId, "password" to password) + params
            callback(result, nextParams)
        } else {
            callback(result, params)
        }
    }
}
