/*
 * Purchase state of a Product, and JSON stores the constant name.
 */
package com.fenvozo.iap

import androidx.annotation.Keep

@Keep
enum class ProductState {
    Available,
    Purchased,
    Waiting
}
