/*
 * Closes the owning email signup screen, then passes the result and map on unchanged.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal class ResultForwarder(private val owner: SignupEmailFragment2) :
    (Result, Map<String, String>) -> Unit {
    override fun invoke(result: Result, map: Map<String, String>) {
        owner.popBackStack()
        owner.resultCallback?.invoke(result, map)
    }
}
