/*
 * Reports success along with a new list made by calling copy() on each entry of google.products.
 */
package com.fenvozo.iap.google

import com.fenvozo.base.result.Result
import com.fenvozo.iap.Product

internal class CopyProductsSuccess(
    private val callback : (Result, List<Product>) -> Unit,
    private val google : Google
) : () -> Unit {
    override fun invoke() {
        callback.invoke(Result.successResult, google.products.map { it.copy() })
    }
}
