/*
 * Fixes the result in advance and forwards it with whatever headers the caller passes later.
 */
package app.network.callback

import com.fenvozo.base.result.Result

internal class HeadersResultDispatcher(
  private val callback: (Result, Map<String, String>) -> Unit,
  private val result: Result) : (Map<String, String>) -> Unit {
  override fun invoke(headers: Map<String, String>) {
    callback(result, headers)
  }
}
