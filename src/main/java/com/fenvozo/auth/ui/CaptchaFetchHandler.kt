/*
 * Handles the result of a captcha fetch. On success it builds a CaptchaFragment, swaps it in for
 * the current fragment and sends the user's answer through CaptchaResultHandler2 to the same
 * callback. On failure it hands the result straight to the callback with a null key and value. The
 * new fragment carries the image value, the key as tag, the provider code and the earlier result
 * for display.
 */
package com.fenvozo.auth.ui

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.fenvozo.auth.Provider
import com.fenvozo.base.result.Result

internal class CaptchaFetchHandler(
    private val provider: Provider?,
    private val result: Result,
    private val fragment: Fragment,
    private val callback: (Result, String?, String?) -> Unit,
) : (Result, String?, String?) -> Unit {
    override fun invoke(
        captchaResult: Result,
        captchaKey: String?,
        captchaValue: String?,
    ) {
        if (captchaResult.isSuccessful) {
            val captchaFragment =
                CaptchaFragment().apply {
                    // A null value or key leaves that setting unchanged on the new fragment.
                    if (captchaValue != null)
                        setImageUrl(captchaValue)

                    if (captchaKey != null)
                        setCallbackTag(captchaKey)

                    joinMethod = provider?.providerCode
                    errorResult = result

                    resultCallback =
                        CaptchaResultHandler2(
                            callback,
                        )
                }

            fragment
                .requireActivity()
                .supportFragmentManager
                .beginTransaction()
                .run {
                    remove(fragment)

                    // The remove is only queued until commit, so the current view is still
                    // attached here. Its parent, which must be a ViewGroup, gives the container id
                    // for the captcha fragment.
                    val root = fragment.requireView().parent as ViewGroup

                    add(root.id, captchaFragment, CaptchaFragment::class.java.simpleName)
                    // Because both changes sit on the back stack, one back press undoes both and
                    // restores the original fragment.
                    addToBackStack(null)
                    commit()
                }
        } else {
            callback(captchaResult, null, null)
        }
    }
}
