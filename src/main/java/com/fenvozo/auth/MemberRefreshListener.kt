/*
 * Forwards a refresh result unchanged to the wrapped callback.
 */
package com.fenvozo.auth

import com.fenvozo.base.result.Result

class MemberRefreshListener(private val callback: (Result) -> Unit) : (Result) -> Unit {
    override fun invoke(result: Result) {
        callback(result)
    }
}
