/*
 * Last step of the product load: it stores the in-app and subscription products on google and
 * reports success, or it reports the failure with an empty list.
 */
package com.fenvozo.iap.google

import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.result.Result
import com.fenvozo.iap.Product

internal class OnSubsProductsQueried(
    private val google : Google,
    private val products : List<Product>,
    private val callback : (Result, List<Product>) -> Unit
) : (Result, List<Product>) -> Unit {
    override fun invoke(result : Result, subsProducts : List<Product>) {
        if (result.isSuccessful) {
            // In-app products come first, followed by subscriptions. The stored list is replaced,
            // not merged with the list from earlier loads.
            google.products = products + subsProducts
            ThreadHelper.runOnUiThread(
                CopyProductsSuccess(callback, google)
            )
        } else {
            ThreadHelper.runOnUiThread(
                NotifyEmptyProducts(callback, result)
            )
        }
    }
}
