/*
 * Adapts a one-argument result callback into one that also receives the environment string fixed
 * at construction.
 */
package com.fenvozo.member.auth

import com.fenvozo.base.result.Result

internal class StringResultForwarder(
    private val callback: (Result, String) -> Unit,
    private val environment: String
) : (Result) -> Unit {
    override fun invoke(result: Result) {
        callback(result, environment)
    }
}
