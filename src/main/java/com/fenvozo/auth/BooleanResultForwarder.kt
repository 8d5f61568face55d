package com.fenvozo.auth

/**
 * Boolean 값을 콜백에 전달하는 래퍼.
 */
internal class BooleanResultForwarder(
    private val callback: Function1<Boolean, Unit>
) : Function1<Boolean, Unit> {

    /** Boolean 결과를 그대로 callback에게 전달한다. */
    override fun invoke(b: Boolean) {
        // The value is passed through unchanged, with no filtering or thread switch.
        callback.invoke(b)
    }
}
