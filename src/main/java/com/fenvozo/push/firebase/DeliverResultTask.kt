/*
 * Packages a result and settings as a no-argument task that hands both to the listener when run.
 */
package com.fenvozo.push.firebase

import com.fenvozo.base.result.Result
import com.fenvozo.push.PushSettings

internal class DeliverResultTask(private val listener: (Result, PushSettings?) -> Unit, private val result: Result, private val settings: PushSettings?) : () -> Unit {
    override fun invoke() {
        listener(result, settings)
    }
}
