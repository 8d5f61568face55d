/*
 * Reports a server error that carries AppleServerError and the page's error text, with an empty
 * account map.
 */
package com.fenvozo.auth.apple

import com.fenvozo.base.result.Result

internal class ServerErrorResultAction(private val error: String) : () -> Unit {
    override fun invoke() {
        AppleProvider.loginResult(Result.makeServerErrorResult(AppleProvider.AppleServerError, "ServerError", mapOf("error" to error)), emptyMap())
    }
}
