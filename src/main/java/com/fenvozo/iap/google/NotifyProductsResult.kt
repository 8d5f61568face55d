/*
 * Passes a captured Result and product list to a list callback unchanged, deferring the call until
 * invoke.
 */
package com.fenvozo.iap.google

import com.fenvozo.base.result.Result
import com.fenvozo.iap.Product

internal class NotifyProductsResult(
    private val callback : (Result, List<Product>) -> Unit,
    private val result : Result,
    private val products : List<Product>
) : () -> Unit {
    override fun invoke() {
        callback.invoke(result, products)
    }
}
