package com.fenvozo.auth

import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.result.Result

/**
 * Dispatches login results to the stored map callback and the original caller's
 * listener, clearing both. The listener is called on the UI thread.
 */
internal object LoginResultDispatcher : (Result, Map<String, String>) -> Unit {
        override fun invoke(loginResult: Result, authCodeMap: Map<String, String>) {
            // Each callback is cleared before it runs, so a repeated dispatch for the same login
            // finds null and does nothing. The map is updated before the listener is scheduled.
            StoveAppProvider.mapCallback?.let {
                StoveAppProvider.mapCallback = null
                it(authCodeMap)
            }

            StoveAppProvider.pendingListener?.let {
                StoveAppProvider.pendingListener = null
                // Only the listener is moved to the UI thread; the map update above runs on the
                // calling thread.
                ThreadHelper.runOnUiThread {
                    it(loginResult, authCodeMap)
                }
            }
        }
    }
