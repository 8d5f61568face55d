/*
 * Profile listener that saves the game profile to storage and then fires the token's callback if
 * one is set.
 */
package com.fenvozo.auth

import android.content.Context

internal class GameProfileSaver(val gameProfile: GameProfile, val accessToken: AccessToken) : (Context) -> Unit {
    override fun invoke(context: Context) {
        gameProfile.saveAtStorage(context)
        accessToken.callback?.invoke()
    }
}
