/*
 * Keeps callbacks that Localization.setLanguage calls after a language change; adding the same
 * function twice stores it once, and each access locks the set.
 */
package com.fenvozo.base.localization

import androidx.annotation.Keep
import com.fenvozo.base.log.Logger

object LocalizationObserver {
    val observers = mutableSetOf<() -> Unit>()

    @Keep
    fun observe(observer: () -> Unit) {
        Logger.d("observer($observer)")

        synchronized(observers) {
            observers.add(observer)
        }
    }

    @Keep
    fun remove(listener : () -> Unit ) {
        synchronized(observers) {
            observers.remove(listener)
        }
    }
}
