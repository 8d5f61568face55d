/*
 * Binds a result and headers to a two-argument callback so it can later run with no arguments.
 */
package app.network.callback

import com.fenvozo.base.result.Result

internal class HeadersResultCallback(
  private val callback: (Result, Map<String, String>) -> Unit,
  private val result: Result,
  private val headers: Map<String, String>) : () -> Unit {
  override fun invoke() {
    callback(result, headers)
  }
}
