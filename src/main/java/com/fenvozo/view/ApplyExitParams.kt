package com.fenvozo.view

import com.fenvozo.base.result.Result

/**
 * Applies View UI resource map if successful.
 */
internal object ApplyExitParams : (Result, Map<String, String>) -> Unit {

    override fun invoke(result: Result, params: Map<String, String>) {
        // A failed result leaves the current resource map untouched, and its params are ignored.
        if (result.isSuccessful) ViewUI.setViewUIResourceMap(params)
    }

}
