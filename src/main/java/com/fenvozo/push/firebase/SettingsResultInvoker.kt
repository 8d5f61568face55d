/*
 * Holds a settings callback together with its Result and optional PushSettings, delivering them
 * later through one no-argument call.
 */
package com.fenvozo.push.firebase

import com.fenvozo.base.result.Result
import com.fenvozo.push.PushSettings

class SettingsResultInvoker(

    private val callback: (Result, PushSettings?) -> Unit,
    private val result: Result,
    private val settings: PushSettings?

) : () -> Unit {

    override fun invoke() {

        callback(result, settings)
    }
}
