package com.fenvozo.auth.ui

import android.text.SpannableString

/**
 * Login screen flags; only the support text is fixed after construction.
 */
internal data class LoginData(
    var showAppLogin: Boolean,
    val customerSupportString: SpannableString,
    var enableGuestStartButton: Boolean,
    var enableRegisterButton: Boolean,
)
