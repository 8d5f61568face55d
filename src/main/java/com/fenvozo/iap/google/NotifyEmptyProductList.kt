/*
 * Reports a stored Result with an empty product list. OnInAppProductsQueried uses it when the
 * in-app query fails.
 */
package com.fenvozo.iap.google

import com.fenvozo.base.result.Result
import com.fenvozo.iap.Product

internal class NotifyEmptyProductList(
    private val callback : (Result, List<Product>) -> Unit,
    private val result : Result
) : () -> Unit {
    override fun invoke() {
        callback.invoke(result, emptyList())
    }
}
