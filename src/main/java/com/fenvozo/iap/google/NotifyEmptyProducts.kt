/*
 * Reports a stored Result with an empty product list. OnSubsProductsQueried uses it when the
 * subscription query fails.
 */
package com.fenvozo.iap.google

import com.fenvozo.base.result.Result
import com.fenvozo.iap.Product

internal class NotifyEmptyProducts(
    private val callback : (Result, List<Product>) -> Unit,
    private val result : Result
) : () -> Unit {
    override fun invoke() {
        callback.invoke(result, emptyList())
    }

}
