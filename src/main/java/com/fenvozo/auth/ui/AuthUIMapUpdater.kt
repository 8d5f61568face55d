/*
 * Replaces the whole AuthUI resource map with each map it receives.
 */
package com.fenvozo.auth.ui

object AuthUIMapUpdater : (Map<String, String>) -> Unit {
    override fun invoke(newMap: Map<String, String>) {
        AuthUI.authUIResourceMap = newMap
    }
}
