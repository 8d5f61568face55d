/*
 * Forwards a result and its cookie map unchanged to the wrapped callback, on whatever thread calls
 * it.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal class MapResultHandler(private val callback: (Result, Map<String, String>) -> Unit) : (Result, Map<String, String>) -> Unit {

  override fun invoke(generateResult: Result, cookies: Map<String, String>) {
    callback(generateResult, cookies)
  }
}
