/*
 * Ignores the result it receives and flushes the log with the stored context whenever it is
 * invoked.
 */
package com.fenvozo.auth

import android.content.Context
import com.fenvozo.base.result.Result
import com.fenvozo.log.Log

internal class CommonLogFlushListener(
    private val context: Context
) : (Result) -> Unit {

    override fun invoke(it: Result) {
        Log.flush(context)
    }
}
