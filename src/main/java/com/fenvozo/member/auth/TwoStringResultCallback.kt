/*
 * Forwards a Result and two nullable strings unchanged, in the same order, to the wrapped
 * listener.
 */
package com.fenvozo.member.auth

import com.fenvozo.base.result.Result

class TwoStringResultCallback(
    private val listener: (Result, String?, String?) -> Unit
) : (Result, String?, String?) -> Unit {
    override fun invoke(result: Result, s1: String?, s2: String?) {
        listener.invoke(result, s1, s2)
    }

}
