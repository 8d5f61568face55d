/*
 * Replaces the shared IAP resource map only when the result succeeded, keeping the previous map
 * otherwise.
 */
package com.fenvozo.iap

import com.fenvozo.base.result.Result
import com.fenvozo.iap.internal.IAP

internal object ResultMapSaver : (Result, Map<String, String>) -> Unit {
    override fun invoke(result: Result, map: Map<String, String>) {
        if (result.isSuccessful) {
            IAP.iapResourceMap = map
        }
    }
}
