/*
 * Wraps a callback so that a successful result also carries user_id, password and
 * game_first_play_yn="Y". A failure passes its map through unchanged.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal class CredentialMapCallbackAction(
    private val userId: String,
    private val password: String,
    private val callback: Function2<Result, Map<String, String>, Unit>,
) : Function2<Result, Map<String, String>, Unit> {
    override fun invoke(
        result: Result,
        args: Map<String, String>,
    ) {
        val nextArgs =
            if (result.isSuccessful) {
                // args comes after the plus, so its values replace the bound ones on duplicate
                // keys.
                mapOf("user_id" to userId, "password" to password, "game_first_play_yn" to "Y") + args
            } else {
                args
            }
        callback(result, nextArgs)
    }
}
