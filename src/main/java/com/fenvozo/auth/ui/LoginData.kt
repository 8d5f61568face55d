/*
 * Holds the login screen's flags for app login and the guest and register buttons, together with
 * the customer support text.
 */
package com.fenvozo.auth.ui

import android.text.SpannableString

internal data class LoginData(
    @JvmField var showAppLogin: Boolean,
    @JvmField val customerSupportString: SpannableString,
    @JvmField var enableGuestStartButton: Boolean,
    @JvmField var enableRegisterButton: Boolean,
)
