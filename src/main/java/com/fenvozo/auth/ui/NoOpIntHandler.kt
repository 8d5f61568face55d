/*
 * Singleton handler that accepts any Int and does nothing.
 */
package com.fenvozo.auth.ui

internal object NoOpIntHandler : Function1<Int, Unit> {
    override fun invoke(value: Int): Unit =
            Unit
}
