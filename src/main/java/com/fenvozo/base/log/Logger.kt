/*
 * Writes SDK log lines under the tag "stove-sdk", each framed by marker strings and followed by
 * one stack frame from formatMessage. d and v switch to info level when the "debug" value from
 * Constants is true. e, i and w ignore that value and only check whether Android allows the tag at
 * their level.
 */
package com.fenvozo.base.log

import com.fenvozo.base.constants.Constants

object Logger {

    /**
     * These level values equal the android.util.Log priorities, so they can be passed straight to
     * isLoggable.
     */
    @Keep
    const val Verbose = 2

    @Keep
    const val Debug = 3

    @Keep
    const val Info = 4

    @Keep
    const val Warn = 5

    @Keep
    const val Error = 6

    // Wraps the message in markers and appends the caller's stack frame
    fun formatMessage(message: String): String {
        var msg = "\uD83D\uDD25\uFE0F\n$message\n\n"
        val stackTraceElements = Throwable().fillInStackTrace().stackTrace
        // Frame index 3 is reported as the location. With three or fewer frames, null is
        // concatenated and the text "null" appears instead.
        return msg + (if (stackTraceElements.size > 3) stackTraceElements[3].toString() else null) +
                "\n\uD83D\uDD25\uFE0F\uFE0F\uFE0F\uFE0F\uFE0F\uFE0F\uFE0F\uFE0F\uFE0F\uFE0F\uFE0F"
    }

    @Keep
    fun d(message: String) {
        val isDebug = Constants.get("debug", false)
        // In debug mode the message goes out at info level, bypassing the tag's configured level.
        if (isDebug) {
            android.util.Log.i("stove-sdk", formatMessage(message))
        } else {
            if (android.util.Log.isLoggable("stove-sdk", android.util.Log.DEBUG)) {
                android.util.Log.d("stove-sdk", formatMessage(message))
            }
        }
    }

    @Keep
    fun e(message: String) {
        if (android.util.Log.isLoggable("stove-sdk", android.util.Log.ERROR)) {
            android.util.Log.e("stove-sdk", formatMessage(message))
        }
    }

    @Keep
    fun i(message: String) {
        if (android.util.Log.isLoggable("stove-sdk", android.util.Log.INFO)) {
            android.util.Log.i("stove-sdk", formatMessage(message))
        }
    }

    @Keep
    fun isLoggable(level: Int): Boolean {
        val isDebug = Constants.get("debug", false)
        // Either the debug value or the tag's level enables output, the same rule d and v use.
        return isDebug || android.util.Log.isLoggable("stove-sdk", level)
    }

    @Keep
    fun v(message: String) {
        val isDebug = Constants.get("debug", false)
        if (isDebug) {
            android.util.Log.i("stove-sdk", formatMessage(message))
        } else {
            if (android.util.Log.isLoggable("stove-sdk", android.util.Log.VERBOSE)) {
                android.util.Log.v("stove-sdk", formatMessage(message))
            }
        }
    }

    @Keep
    fun w(message: String) {
        if (android.util.Log.isLoggable("stove-sdk", android.util.Log.WARN)) {
            android.util.Log.w("stove-sdk", formatMessage(message))
        }
    }
}

private typealias Keep = androidx.annotation.Keep
