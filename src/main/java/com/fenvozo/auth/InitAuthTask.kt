/*
 * Deferred task that requests the public key through Auth and routes the outcome to
 * PublicKeyLoginHandler with the caller's listener and context.
 */
package com.fenvozo.auth

import android.content.Context
import com.fenvozo.base.result.Result

internal class InitAuthTask(private val context: Context, private val listener: (Result) -> Unit) : Function0<Unit> {
    override fun invoke() {
        Auth.publicKey(context, PublicKeyLoginHandler(listener, context))
    }
}
