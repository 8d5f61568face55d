/*
 * Completes a stored result with an optional terms-of-service status. A non-null status replaces
 * userInfo through copy, null keeps the result unchanged, and extras are always empty.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal class ResultWithExtrasCallback(
    private val callback: (Result, Map<String, String>) -> Unit,
    private val result: Result
) : (Map<String, String>?) -> Unit {

    override fun invoke(termsOfServiceStatus: Map<String, String>?) {
        val newResult = if (termsOfServiceStatus != null) {
            result.copy(userInfo = termsOfServiceStatus)
        } else {
            result
        }
        callback(newResult, emptyMap())
    }
}
