/*
 * Turns a one-argument Result callback into a two-argument one by adding the message fixed at
 * construction.
 */
package com.fenvozo.member.auth

import com.fenvozo.base.result.Result

/**
 * [result] 에 [message] 를 포함해서 전달
 */
internal class MessageResultForwarder(
    private val callback: (result: Result, message: String?) -> Unit,
    private val message: String?
) : (Result) -> Unit {
    override fun invoke(result: Result) {
        callback.invoke(result, message)
    }
}
