package com.quaradex.wd.stove.google

import android.os.Looper
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference

/**
 * Runs [start] with a callback and waits for its first answer, running the main looper meanwhile
 * (the SDK answers through it, through real threads and through the gateway).
 */
fun <T> await(timeoutMs: Long = 15000, start: ((T) -> Unit) -> Unit): T {
    val answer = AtomicReference<Any?>()
    val latch = CountDownLatch(1)
    start { value ->
        if (latch.count > 0) {
            answer.set(value)
            latch.countDown()
        }
    }
    waitUntil(timeoutMs) { latch.count == 0L }
    @Suppress("UNCHECKED_CAST")
    return answer.get() as T
}

/** Runs the main looper until [done] holds. */
fun waitUntil(timeoutMs: Long = 15000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        shadowOf(Looper.getMainLooper()).idle()
        if (System.currentTimeMillis() > end) fail("no answer in $timeoutMs ms")
        Thread.sleep(5)
    }
    shadowOf(Looper.getMainLooper()).idle()
}
