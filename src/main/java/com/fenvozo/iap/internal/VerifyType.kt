package com.fenvozo.iap.internal

import androidx.annotation.Keep

/**
 * The name is the verify path segment: active for a purchase made in the app, delay for one found
 * later (flush, out-of-app).
 */
@Keep
enum class VerifyType {
    active,
    delay
}
