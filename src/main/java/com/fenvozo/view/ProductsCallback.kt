/*
 * Finishes a product lookup requested by the web page. On success it caches the JSON of each
 * product whose ID matches a requested ID in the controller's product cache. On failure it shows a
 * try-again alert. In both cases it then calls the page's JavaScript callback with the result and
 * the whole cache.
 */
package com.fenvozo.view

import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result
import com.fenvozo.iap.Product
import org.json.JSONArray
import org.json.JSONObject

class ProductsCallback(
    private val productIds: JSONArray,
    private val controller: StoveWebFragment,
    private val callbackId: String?,
) :
    (Result, List<Product>) -> Unit {
    override fun invoke(
        result: Result,
        products: List<Product>,
    ) {
        if (result.isSuccessful) {
            // A requested ID with no matching product adds nothing, so the cache can end up with
            // fewer new entries than IDs requested. Several matches for one ID leave the last one
            // stored.
            for (i in 0 until productIds.length()) {
                val storeProductId = productIds[i]
                for (product in products) {
                    if (product.stoveProductId == storeProductId) {
                        controller.productCache.put(storeProductId as String, product.toJSONObject())
                    }
                }
            }
        } else {
            val alertMessage = ViewResources.getString(controller.attachedContext, "stove_view_try_again")
            controller.showErrorAlert(controller.attachedContext, alertMessage)
        }

        // Return the result and the cached products to the web page
        val js =
            StoveJavaScriptInterface.makeJavascriptCallback(
                callbackId,
                JSONObject().run {
                    put("result", result.toJSONObject())
                    // The whole cache is sent, so products cached by earlier lookups are returned
                    // as well.
                    put("products", controller.productCache)
                    toString()
                },
                null,
            )

        controller.getWebView()?.let {
            Logger.d(js)
            it.loadUrl(js)
        }
    }
}
