/*
 * On profile property changes, saves the profile to storage, then fires the token callback.
 */
package com.fenvozo.member.auth

import android.content.Context

class PropertiesChangedListener(private val gameProfile: GameProfile, private val token: AccessToken) : (Context) -> Unit {
    override fun invoke(context: Context) {
        gameProfile.saveAtStorage(context)
        token.callback?.invoke()
    }
}
