/*
 * Flushes the log for the given context when built with shouldFlush true. The Result is ignored,
 * so success and failure act alike.
 */
package com.fenvozo.auth

import android.content.Context
import com.fenvozo.base.result.Result
import com.fenvozo.log.Log

internal class LogFlushCallback(
    private val shouldFlush: Boolean,
    private val context: Context
) : (Result) -> Unit {

    override fun invoke(result: Result) {
        if (shouldFlush) {
            Log.flush(context)
        }
    }
}
