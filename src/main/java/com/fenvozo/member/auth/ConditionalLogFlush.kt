/*
 * Result callback that flushes the log for its context only when built with shouldFlush true; the
 * Result itself is ignored.
 */
package com.fenvozo.member.auth

import android.content.Context
import com.fenvozo.base.result.Result
import com.fenvozo.log.Log

class ConditionalLogFlush(
    private val shouldFlush: Boolean,
    private val context: Context
) : (Result) -> Unit {
    override fun invoke(result: Result) {
        if (shouldFlush) {
            Log.flush(context)
        }
    }

}
