/*
 * When a token fetch succeeds, registers that token for push with a no-op listener; a failure is
 * dropped without any callback.
 */
package com.fenvozo.push.firebase

import android.content.Context

import com.fenvozo.base.result.Result

internal class RegisterPushOnSuccess(

    private val firebase: Firebase,
    private val context: Context

) : (Result, String?) -> Unit {

    override fun invoke(result: Result, token: String?) {

        if (result.isSuccessful) {

            firebase.registerPush(context, token!!, NoOpResultListener.INSTANCE)
        }
    }
}
