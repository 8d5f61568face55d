/*
 * A single shared, stateless result callback that discards whatever result it receives.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

internal object NoOpResultCallback3 : (Result) -> Unit {
  override fun invoke(result: Result) {

  }
}
