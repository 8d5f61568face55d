/*
 * Logs a heartbeat auth event every delaySeconds seconds, starting after one full delay and
 * skipping ticks while Auth.refreshSuspended is set; it loops until its coroutine is cancelled.
 */
package com.fenvozo.auth

import android.content.Context
import kotlinx.coroutines.delay

class HeartbeatTimer(
    private val delaySeconds: Int,
    private val context: Context,
) {
    suspend fun run() {
        delay((delaySeconds * 1000).toLong())
        while (true) {
            if (!Auth.refreshSuspended) {
                Auth.logAuthEvent(context, "heartbeat", null, null, null, true)
            }
            delay((delaySeconds * 1000).toLong())
        }
    }
}
