/*
 * Forwards a result and its optional login-environment string to the wrapped callback unchanged.
 */
package com.fenvozo.member.auth

import com.fenvozo.base.result.Result

internal class ResultStringForwarder(private val callback: (Result, String?) -> Unit) :
    (Result, String?) -> Unit {
    override fun invoke(result: Result, loginEnvironment: String?) {
        callback(result, loginEnvironment)
    }

}
