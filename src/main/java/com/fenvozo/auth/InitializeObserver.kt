/*
 * Process-wide set of Activity callbacks. Adding and removing both lock the set, registering the
 * same lambda twice keeps one entry, and removal needs that same instance.
 */
package com.fenvozo.auth

import android.app.Activity
import androidx.annotation.Keep
import com.fenvozo.base.log.Logger

object InitializeObserver {
    internal val observers = mutableSetOf<(activity: Activity) -> Unit>()

    @Keep
    @JvmStatic
    fun observe(observer: (activity: Activity) -> Unit) {
        Logger.d("observer($observer)")
        synchronized(observers) {
            observers.add(observer)
        }
    }

    @Keep
    @JvmStatic
    fun remove(listener: (activity: Activity) -> Unit) {
        synchronized(observers) {
            observers.remove(listener)
        }
    }
}
