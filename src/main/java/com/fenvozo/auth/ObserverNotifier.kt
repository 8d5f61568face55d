/*
 * Calls each callback of a fixed snapshot in array order.
 */
package com.fenvozo.auth

internal class ObserverNotifier(val snapshot: Array<() -> Unit>) : () -> Unit {
    override fun invoke() {
        for (listener in snapshot) {
            listener()
        }
    }
}
