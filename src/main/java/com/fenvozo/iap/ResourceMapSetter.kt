/*
 * Replaces the shared IAP resource map unconditionally with the given map.
 */
package com.fenvozo.iap

import com.fenvozo.iap.internal.IAP

internal object ResourceMapSetter : (Map<String, String>) -> Unit {
    override fun invoke(map: Map<String, String>) {
        IAP.iapResourceMap = map
    }
}
