package com.fenvozo.member.auth

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * [initialDelayTimeSeconds] 초마다 heartbeat 이벤트를 보내는 코루틴.
 *
 * 갱신이 멈춘 동안에는 이벤트를 보내지 않는다.
 */
class HeartbeatTimerCoroutine(private val initialDelayTimeSeconds: Int, private val context: Context) :
    suspend (CoroutineScope) -> Unit {

    /**
     * 간격만큼 기다린 뒤 heartbeat 이벤트를 보내는 것을 반복.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Seconds become milliseconds in Int arithmetic before widening, e.g. 30 becomes 30000.
        delay((initialDelayTimeSeconds * 1000).toLong())
        while (true) {
            // While paused the loop keeps waiting but sends nothing; only cancellation ends it.
            if (!Auth.refreshPaused) {
                Auth.logEvent(context, "heartbeat", null, null, null, true, null, null, null, null, null, null)
            }
            delay((initialDelayTimeSeconds * 1000).toLong())
        }
    }
}
