/*
 * Adapts a one-argument result callback to a listener by adding the fixed token value.
 */
package com.fenvozo.auth

import com.fenvozo.base.result.Result

class LoginResultCallback(private val listener: (result: Result, token: String?) -> Unit, private val value: String?) : (Result) -> Unit {

    override fun invoke(result: Result) {
        listener(result, value)
    }
}
