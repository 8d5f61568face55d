/*
 * After a successful request it removes the saved login history for the current user's first
 * provider account when that account's type is 1, then clears the session. The callback gets the
 * result either way.
 */
package com.fenvozo.member.auth

import android.content.Context
import com.fenvozo.base.result.Result

internal class LoginHistoryCleaner(
    private val context: Context,
    private val callback: (Result) -> Unit
) : (Result) -> Unit {
    override fun invoke(result: Result) {
        if (result.isSuccessful) {
            val token = Auth.accessToken
            val user = token?.user?.providerUsers?.firstOrNull()
            if (user != null && user.type == 1) {
                // Only the first history entry with the same provider type and email is deleted.
                val target = AccessToken.getLoginHistories(context).firstOrNull { it.providerType == user.type && it.email == user.email }
                if (target != null) {
                    AccessToken.deleteLoginHistories(context, listOf(target))
                }
            }
            Auth.clearSession(context)
        }
        callback(result)
    }
}
