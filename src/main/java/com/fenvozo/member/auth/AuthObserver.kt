/*
 * Keeps listeners in a synchronized set, so the same lambda instance is held once; notifyObservers
 * copies the set under the lock and runs that snapshot on the default thread through NotifyTask.
 */
package com.fenvozo.member.auth

import androidx.annotation.Keep
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.log.Logger

internal object AuthObserver {
    private val observers = mutableSetOf<(() -> Unit)>()

    @JvmStatic
    @Keep
    fun observe(observer: () -> Unit) {
        Logger.d("observer($observer)")
        synchronized(observers) { observers.add(observer) }
    }

    @JvmStatic
    @Keep
    fun remove(listener: () -> Unit) { synchronized(observers) { observers.remove(listener) } }

    fun notifyObservers() {
        Logger.d("")
        val array = synchronized(observers) { observers.toTypedArray() }
        ThreadHelper.runOnDefaultThread(NotifyTask(array))
    }

}
