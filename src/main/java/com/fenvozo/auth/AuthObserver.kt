/*
 * Keeps an insertion-ordered set of callbacks for auth changes when GUID is enabled; otherwise
 * observe and remove go to the member module. notifyObservers copies the set under its lock and
 * runs the copy on the default thread, so callbacks can add or remove observers during delivery.
 */
package com.fenvozo.auth

import androidx.annotation.Keep
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.log.Logger

/**
 * Auth 상태 변경 시 전달 되는 이벤트 Observer
 */
object AuthObserver {

    /**
     * A set, so registering the same lambda twice keeps one entry.
     */
    private val observers = LinkedHashSet<() -> Unit>()

    @JvmStatic
    @Keep
    fun observe(observer: () -> Unit) {
        if (Constants.enableGUID()) {
            Logger.d("observer($observer)")
            synchronized(observers) {
                observers.add(observer)
            }
        } else {
            com.fenvozo.member.auth.AuthObserver.observe(observer)
        }
    }

    /**
     * observer 삭제
     * AuthObserver::observe 와 같은 observer 를 사용하여야 한다.
     */
    @JvmStatic
    @Keep
    fun remove(listener: () -> Unit) {
        if (Constants.enableGUID()) {
            synchronized(observers) {
                observers.remove(listener)
            }
        } else {
            com.fenvozo.member.auth.AuthObserver.remove(listener)
        }
    }

    fun notifyObservers() {
        Logger.d("")
        val listeners = synchronized(observers) { observers.toTypedArray() }
        ThreadHelper.runOnDefaultThread(ObserverNotifier(listeners))
    }
}
