/*
 * Reports a user cancellation to AppleProvider with no account data.
 */
package com.fenvozo.auth.apple

import com.fenvozo.base.result.Result

internal object CanceledResultAction : () -> Unit {
    override fun invoke() {
        AppleProvider.loginResult(Result.canceledResult, emptyMap())
    }
}
