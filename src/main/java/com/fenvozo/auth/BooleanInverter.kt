package com.fenvozo.auth

/**
 * Lets a callback that expects the opposite flag sense consume a boolean result.
 */
internal class BooleanInverter(
    private val callback: (Boolean, String) -> Unit,
    private val loginId: String
) : (Boolean) -> Unit {

    // Forwards the negated flag together with the captured value
    override fun invoke(value: Boolean) {
        callback(!value, loginId)
    }
}
