/*
 * Handles the reply to a captcha image request for CaptchaFragment2. It hides the layout first,
 * then stops with a warning if the fragment is no longer in a usable state. On success it stores
 * any non-null key and image URL on the fragment and reloads the image. On failure it shows the
 * error icon and passes the result to OperationUI.handleResult, with a CaptchaCloseHandler for the
 * follow-up.
 */
package com.fenvozo.auth.ui

import android.view.View
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result

internal class CaptchaResultHandler(
    private val owner: CaptchaFragment2
) : (Result, String?, String?) -> Unit {
    override fun invoke(
        captchaResult: Result,
        key: String?,
        imageUrl: String?
    ) {
        owner.setLayoutVisibility(View.GONE, true)
        when {
            owner.isInvalidState() -> {
                Logger.w("isFragmentNotAdded")
            }

            captchaResult.isSuccessful -> {
                // A null key or URL leaves the fragment's previous value in place, and
                // loadCaptchaImage then works from whatever the fragment holds.
                key?.let { owner.key = it }
                imageUrl?.let { owner.imageUrl = it }
                // update UI
                owner.loadCaptchaImage()
            }

            else -> {
                owner.binding?.logoImage?.setImageResource(ResourceIds.errorIcon)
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
                // The close handler receives the possibly rewritten result, so the follow-up sees
                // the same code and message as the alert.
                val closeHandler = CaptchaCloseHandler(result, owner)
                OperationUI.handleResult(owner, result, closeHandler)
            }
        }
    }
}
