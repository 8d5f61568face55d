/*
 * Reports a canceled result with an empty map when the login activity is destroyed unfinished.
 */
package com.fenvozo.auth.facebook

import com.fenvozo.base.result.Result

internal object CancelOnDestroyAction: () -> Unit {
    override fun invoke() {
        FacebookProvider.loginResult(Result.canceledResult, mapOf())
    }
}
