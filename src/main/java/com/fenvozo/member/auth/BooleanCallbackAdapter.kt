/*
 * Passes each Boolean it receives unchanged to the wrapped callback.
 */
package com.fenvozo.member.auth

class BooleanCallbackAdapter(private val callback: (isActive: Boolean) -> Unit) : Function1<Boolean, kotlin.Unit> {
    override fun invoke(value: Boolean) {
        callback.invoke(value)
    }
}
