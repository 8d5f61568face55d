package com.fenvozo.view

/**
 * Sets resource map for View UI.
 */
internal object ApplyParamsCallback : (Map<String, String>) -> Unit {

    override fun invoke(params: Map<String, String>) {
        // Applies the map unconditionally. Unlike ApplyExitParams, it makes no Result check.
        ViewUI.setViewUIResourceMap(params)
    }

}
