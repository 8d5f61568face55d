/*
 * A no-argument action that starts a public-key fetch and routes its outcome to the listener
 * through AuthSignRequest2.
 */
package com.fenvozo.member.auth

import android.content.Context

import com.fenvozo.base.result.Result

internal class AuthInitAction(private val context: Context, private val listener: (Result) -> Unit) : () -> Unit {
    override fun invoke() {
        Auth.fetchPublicKey(context, AuthSignRequest2(listener, context))
    }
}
