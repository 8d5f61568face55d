/*
 * Defers delivery: running the action passes the stored result to the callback.
 */
package com.fenvozo.member.auth

import com.fenvozo.base.result.Result

internal class ResultAction(
    private val callback: (Result) -> Unit,
    private val result: Result
) : () -> Unit {
    override operator fun invoke() = callback(result)
}
