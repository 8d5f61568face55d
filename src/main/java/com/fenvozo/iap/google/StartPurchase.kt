/*
 * Continues a purchase once an order has been created. A failure goes straight back to the caller;
 * a success is recorded and the billing flow is launched.
 */
package com.fenvozo.iap.google

import android.app.Activity
import com.android.billingclient.api.SkuDetails
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result
import com.fenvozo.iap.Product

internal class StartPurchase(
    private val product : Product,
    private val google : Google,
    private val activity : Activity,
    private val payload : String,
    private val callback : (Result) -> Unit,
    private val details : SkuDetails
) : (Result, String?) -> Unit {
    override fun invoke(res : Result, orderResponse : String?) {
        if (!res.isSuccessful) {
            // This path calls back directly on the current thread. The success path instead posts
            // through ThreadHelper.
            callback.invoke(res)
        } else {
            Logger.d("startPurchase : productId(${product.stoveProductId},${product.productIdentifier}) tid($orderResponse)")
            // A successful result must carry a non-null orderResponse, since !! throws otherwise.
            // The record is saved before the billing flow is posted.
            google.transactionManager.saveTransactionInfo(activity.applicationContext, product.productIdentifier, orderResponse!!, payload)

            ThreadHelper
                .runOnUiThread(
                    LaunchBillingFlow(details, google, activity, callback)
                )
        }
    }
}
