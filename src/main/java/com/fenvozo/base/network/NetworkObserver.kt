/*
 * Keeps a set of no-argument callbacks guarded by a lock on that set. notifyObservers copies the
 * set under the lock and runs the copy on ThreadHelper's default thread, so a callback may add or
 * remove itself without disturbing the loop.
 */
package com.fenvozo.base.network

import androidx.annotation.Keep
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.log.Logger

object NetworkObserver {
    /**
     * A set holds each lambda instance once, and remove needs that exact instance.
     */
    private val observers = mutableSetOf<() -> Unit>()

    @Keep
    @JvmStatic
    fun observe(observer: () -> Unit) {
        Logger.d("observer($observer)")
        synchronized(observers) {
            observers.add(observer)
        }
    }

    @Keep
    @JvmStatic
    fun remove(listener: () -> Unit) {
        synchronized(observers) {
            observers.remove(listener)
        }
    }

    internal fun notifyObservers() {
        Logger.d("")
        val observerClones: Array<() -> Unit>
        synchronized(observers) {
            observerClones = observers.toTypedArray()
        }
        ThreadHelper.runOnDefaultThread {
            for (observer in observerClones) {
                observer()
            }
        }
    }
}
