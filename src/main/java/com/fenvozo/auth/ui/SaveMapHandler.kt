/*
 * Stores a loaded resource map in AuthUI.authUIResourceMap only on success; a failed result leaves
 * the previous map in place.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal object SaveMapHandler : (Result, Map<String, String>) -> Unit {
    override fun invoke(result: Result, map: Map<String, String>) {
        if (result.isSuccessful) {
            AuthUI.authUIResourceMap = map
        }
    }
}
