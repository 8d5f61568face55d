package com.fenvozo.view

/**
 * NOOP stub for callback that requires an arity of 1
 */
internal object NoOpIntConsumer : (Int) -> Unit {

    /**
     * Ignores the value. Use it where an (Int) -> Unit is required but nothing should happen.
     */
    override fun invoke(result: Int) {
    }

}
