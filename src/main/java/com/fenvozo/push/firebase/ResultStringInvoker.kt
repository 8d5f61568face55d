/*
 * Captures a callback with a Result and a nullable token, delivering both later through one
 * no-argument call.
 */
package com.fenvozo.push.firebase

import com.fenvozo.base.result.Result

class ResultStringInvoker(

    private val callback: (Result, String?) -> Unit,
    private val result: Result,
    private val token: String?

) : () -> Unit {

    override fun invoke() {

        callback(result, token)
    }
}
