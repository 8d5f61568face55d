/*
 * Adapts a two-argument callback by adding the extra string fixed at construction.
 */
package com.fenvozo.member.auth

import com.fenvozo.base.result.Result

internal class ResultWithExtraForwarder(private val callback: (Result, String?) -> Unit, private val extra: String?) : (Result) -> Unit {
    override operator fun invoke(result: Result) = callback(result, extra)
}
