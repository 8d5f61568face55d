/*
 * Passes a Result and optional PushSettings straight through to the wrapped callback, unchanged.
 */
package com.fenvozo.push.firebase

import com.fenvozo.base.result.Result
import com.fenvozo.push.PushSettings

class SettingsForwarder(

    private val callback: (Result, PushSettings?) -> Unit

) : (Result, PushSettings?) -> Unit {

    override fun invoke(result: Result, settings: PushSettings?) {

        callback(result, settings)
    }
}
