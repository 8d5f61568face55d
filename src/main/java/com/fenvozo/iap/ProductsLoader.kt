/*
 * Adapts a raw product-detail response into Product objects and hands them to a caller's callback.
 * It posts both the failure and the success report to the UI thread, so the callback runs there
 * and not on the thread that invoked this loader.
 */
package com.fenvozo.iap

import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.result.Result
import com.fenvozo.iap.internal.IAP
import org.json.JSONObject

internal class ProductsLoader(
    private val callback: (Result, List<Product>, Map<String, JSONObject>, Map<String, JSONObject>) -> Unit,
    private val iap: IAP
) : (Result, Map<String, JSONObject>, Map<String, JSONObject>) -> Unit {

    override fun invoke(
        result: Result,
        inAppFromStove: Map<String, JSONObject>,
        subsFromStove: Map<String, JSONObject>
    ) {
        // On failure no products are built, and the callback gets empty collections with the
        // failing result.
        if (!result.isSuccessful) {
            ThreadHelper.runOnUiThread(ReportFailureTask(callback, result))
            return
        }

        // Each map key becomes the product id and its JSON becomes the details, tagged in-app or
        // subscription by which map it came from.
        val inAppProducts = inAppFromStove.map {
            iap.createProduct(ProductType.inapp, it.key, it.value)
        }

        val subsProducts = subsFromStove.map {
            iap.createProduct(ProductType.subs, it.key, it.value)
        }
        ThreadHelper.runOnUiThread(
            ReportSuccessTask(
                callback,
                inAppProducts,
                subsProducts,
                inAppFromStove,
                subsFromStove
            )
        )
    }

}
