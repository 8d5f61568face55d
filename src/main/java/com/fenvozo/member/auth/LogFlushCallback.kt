/*
 * Result callback that flushes the log for its context on every Result, success or failure alike.
 */
package com.fenvozo.member.auth

import android.content.Context
import com.fenvozo.base.result.Result
import com.fenvozo.log.Log

class LogFlushCallback(private val context: Context) : (Result) -> Unit {
    override fun invoke(result: Result) {
        Log.flush(context)
    }

}
