/*
 * First step of the product load: on success it stores the two JSON maps on google and starts the
 * in-app query. That query's callback chains on to the subscription query.
 */
package com.fenvozo.iap.google

import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.result.Result
import com.fenvozo.iap.Product
import org.json.JSONObject

internal class OnStoveProductsLoaded(
    private val google : Google,
    private val callback : (Result, List<Product>) -> Unit
) : (Result, List<Product>, Map<*,*>, Map<*,*>) -> Unit {
    override fun invoke(result : Result, productsFromStove : List<Product>, inAppFromStove : Map<*, *>, subsFromStove : Map<*, *>) {
        if (result.isSuccessful) {
            // These casts are unchecked because of erasure, so entries of other types pass here
            // and fail only where they are read.
            @Suppress("UNCHECKED_CAST")
            google.inAppJsonMap = inAppFromStove as Map<String, JSONObject>
            @Suppress("UNCHECKED_CAST")
            google.subsJsonMap = subsFromStove as Map<String, JSONObject>
            google.queryInAppProducts(productsFromStove, OnInAppProductsQueried(google, productsFromStove, callback))
        } else {
            // The incoming failure Result is dropped, so callers always see InvalidProduct here
            // instead.
            ThreadHelper.runOnUiThread(
                NotifyInvalidProduct(callback)

            )
        }
    }
}
