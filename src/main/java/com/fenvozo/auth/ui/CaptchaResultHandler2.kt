/*
 * Wraps a captcha callback so the result, code and key reach it through
 * ThreadHelper.runOnUiThread, packed into a ThreeArgResultAction.
 */
package com.fenvozo.auth.ui

import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.result.Result

internal class CaptchaResultHandler2(private val callback: (Result, String?, String?) -> Unit) : (Result, String?, String?) -> Unit {

  override fun invoke(captchaFragmentResult: Result, code: String?, key: String?) {
    ThreadHelper.runOnUiThread(ThreeArgResultAction(callback, captchaFragmentResult, code, key))
  }
}
