/*
 * Second step of the product load: after the in-app query, it either starts the subscription query
 * or reports the failure with an empty list.
 */
package com.fenvozo.iap.google

import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.result.Result
import com.fenvozo.iap.Product

internal class OnInAppProductsQueried(
    private val google : Google,
    private val products : List<Product>,
    private val callback : (Result, List<Product>) -> Unit
) : (Result, List<Product>) -> Unit {

    override fun invoke(result : Result, inAppProducts : List<Product>) {
        if (result.isSuccessful) {
            // The full product list goes to the subscription query. The in-app results ride along
            // so OnSubsProductsQueried can join them.
            google.querySubsProducts(products, OnSubsProductsQueried(google, inAppProducts, callback))
        } else {
            ThreadHelper.runOnUiThread(
                NotifyEmptyProductList(callback, result)
            )
        }
    }
}
