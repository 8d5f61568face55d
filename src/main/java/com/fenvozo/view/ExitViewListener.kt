package com.fenvozo.view

import com.fenvozo.base.result.Result

/**
 * Handles result of exit View request.
 *
 * @param listener callback allowing to handle result.
 */
internal class ExitViewListener(
        private val listener: (Result, ExitViewData?) -> Unit
) : (Result, ExitViewData?) -> Unit {

    override fun invoke(result: Result, exitViewData: ExitViewData?) {
        // Passes both arguments through unchanged, including a null exitViewData. It only gives
        // the listener its own type.
        listener(result, exitViewData)
    }

}
