package com.fenvozo.iap

import androidx.annotation.Keep

/**
 * The constant names are the Play Billing sku types; upper-cased they are the gateway's pay_type_code.
 */
@Keep
enum class ProductType {
    inapp,
    subs
}
