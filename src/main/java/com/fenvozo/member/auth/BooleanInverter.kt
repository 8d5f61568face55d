package com.fenvozo.member.auth

// Inverts a Boolean flag and forwards it with a String value.
internal class BooleanInverter(
    private val callback: (Boolean, String) -> Unit,
    private val value: String
) : (Boolean) -> Unit {
    /**
     * For example, true arrives as false; the string is unchanged.
     */
    override fun invoke(flag: Boolean) {
        callback(!flag, value)
    }
}
