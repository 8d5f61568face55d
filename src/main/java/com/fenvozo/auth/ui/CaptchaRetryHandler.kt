/*
 * Handles the reply to a captcha image request for CaptchaFragment. It hides the content first,
 * then stops with a warning if the fragment is unavailable. On success the key is stored through
 * setCallbackTag and the image URL through setImageUrl before the image reloads. On failure the
 * close icon shows the error image, and OperationUI.handleResult reports the result with a
 * CaptchaCancelHandler for the follow-up.
 */
package com.fenvozo.auth.ui

import android.view.View
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result

internal class CaptchaRetryHandler(
    private val owner: CaptchaFragment
) : (Result, String?, String?) -> Unit {
    override fun invoke(
        captchaResult: Result,
        key: String?,
        imageUrl: String?
    ) {
        owner.setContentVisibility(View.GONE, true)
        when {
            owner.isUnavailable() -> {
                Logger.w("isFragmentNotAdded")
            }

            captchaResult.isSuccessful -> {
                // A null key or URL skips its setter, so the fragment keeps its earlier value for
                // loadCaptchaImage.
                key?.let { owner.setCallbackTag(it) }
                imageUrl?.let { owner.setImageUrl(it) }
                // update UI
                owner.loadCaptchaImage()
            }

            else -> {
                owner.binding?.closeIcon?.setImageResource(ResourceIds.errorIcon)
                // Any code other than 10001 is reshown under "com.fenvozo.server" with the localized
                // captcha message; 10001 keeps its own message.
                val result = if (captchaResult.errorCode != 10001) {
                    Result("com.fenvozo.server",
                        captchaResult.errorCode,
                        StringResourceHelper.getLocalizedString(owner.attachedContext, "stove_auth_ui_captcha_49701")
                    )
                } else {
                    captchaResult
                }
                // The cancel handler receives the possibly rewritten result, so the follow-up sees
                // the same code and message as the alert.
                val closeHandler = CaptchaCancelHandler(result, owner)
                OperationUI.handleResult(owner, result, closeHandler)
            }
        }
    }
}
