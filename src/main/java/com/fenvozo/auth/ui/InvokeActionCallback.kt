/*
 * Adapts a no-argument action into a click handler and ignores the clicked value.
 */
package com.fenvozo.auth.ui

internal class InvokeActionCallback(
    private val action: () -> Unit
) : (Int) -> Unit {
    override fun invoke(clicked: Int) {
        action.invoke()
    }
}
