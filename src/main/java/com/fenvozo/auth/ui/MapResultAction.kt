/*
 * Binds a callback to a fixed result and string map, so the pair can be delivered later by
 * invoking this no-argument action.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal class MapResultAction(private val callback: ((Result, Map<String, String>) -> Unit),
                               private val result: Result,
                               private val contents: Map<String, String>) : () -> Unit {

  override fun invoke() {
    callback.invoke(result, contents)
  }
}
