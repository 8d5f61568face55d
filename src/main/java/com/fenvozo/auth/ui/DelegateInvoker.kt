/*
 * Callback that makes a GuidLinkFragment refresh its providers.
 */
package com.fenvozo.auth.ui

internal class DelegateInvoker(
    private val fragment: GuidLinkFragment
) : Function0<Unit> {

     override fun invoke() {
        fragment.refreshProviders()
    }
}
