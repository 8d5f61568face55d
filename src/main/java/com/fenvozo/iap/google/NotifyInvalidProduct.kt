/*
 * Reports error 40004 InvalidProduct with an empty list. OnStoveProductsLoaded uses it for any
 * unsuccessful result.
 */
package com.fenvozo.iap.google

import com.fenvozo.base.result.Result
import com.fenvozo.iap.Product

internal class NotifyInvalidProduct(private val callback : (Result, List<Product>) -> Unit) : () -> Unit {
    override fun invoke() {
        callback(Result("com.fenvozo.iap", 40004, "InvalidProduct"), emptyList())
    }
}
