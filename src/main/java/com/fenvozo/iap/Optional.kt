package com.fenvozo.iap

import androidx.annotation.Keep

/**
 * Extra purchase values: userLimitCode is sent as price_limit_code and reserved as reserved, each
 * only when set.
 */
@Keep
data class Optional(
    val userLimitCode: String? = null,
    val reserved: String? = null,
)
