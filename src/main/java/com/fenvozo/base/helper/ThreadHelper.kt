/*
 * Runs an action without waiting for it, on a new coroutine scope bound to the main, IO or default
 * dispatcher.
 */
package com.fenvozo.base.helper

import androidx.annotation.Keep
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object ThreadHelper {

    @Keep
    fun runOnUiThread(action: () -> Unit) {
        // The returned Job is dropped, so callers cannot cancel or await the action.
        CoroutineScope(Dispatchers.Main).launch { action() }
    }

    @Keep
    fun runOnIoThread(action: () -> Unit) {
        CoroutineScope(Dispatchers.IO).launch { action() }
    }

    @Keep
    fun runOnDefaultThread(action: () -> Unit) {
        CoroutineScope(Dispatchers.Default).launch { action() }
    }
}
