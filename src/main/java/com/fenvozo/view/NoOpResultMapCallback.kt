/*
 * Callback for result-and-map events that ignores both of its arguments.
 */
package com.fenvozo.view

import com.fenvozo.base.result.Result

internal object NoOpResultMapCallback : Function2<Result, Map<String, String>, Unit> {
    override fun invoke(result: Result, map: Map<String, String>) {
    }
}
