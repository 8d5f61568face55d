/*
 * Binds a callback to one Result so it can be run later with no arguments.
 */
package com.fenvozo.push.firebase

import com.fenvozo.base.result.Result

class ResultDelivery(

    private val callback: (Result) -> Unit,
    private val result: Result

) : () -> Unit {

    override fun invoke() {

        callback(result)
    }
}
