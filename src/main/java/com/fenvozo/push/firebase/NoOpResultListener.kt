/*
 * Ignores every result; the shared instance fills listener slots where the outcome is not needed.
 */
package com.fenvozo.push.firebase

import com.fenvozo.base.result.Result

class NoOpResultListener : (Result) -> Unit {

    override fun invoke(result: Result) {

        // no-op
    }

    companion object {

        val INSTANCE = NoOpResultListener()
    }
}
