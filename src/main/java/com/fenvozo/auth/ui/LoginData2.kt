/*
 * Holds sign-in screen state: whether app login shows, the customer support text, and whether the
 * guest start and register buttons are enabled. The three flags can be changed.
 */
package com.fenvozo.auth.ui

import android.text.SpannableString

internal data class LoginData2(
    @JvmField var showAppLogin: Boolean,
    @JvmField val customerSupportString: SpannableString,
    @JvmField var enableGuestStartButton: Boolean,
    @JvmField var enableRegisterButton: Boolean,
) {
    override fun toString(): String =
        "LoginData(showAppLogin=" + showAppLogin + ", customerSupportString=" + customerSupportString +
            ", enableGuestStartButton=" + enableGuestStartButton + ", enableRegisterButton=" + enableRegisterButton + ")"
}
