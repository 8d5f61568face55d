package com.fenvozo.iap.google

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.fenvozo.base.result.Result
import com.fenvozo.iap.Product
import com.fenvozo.iap.ProductState
import com.fenvozo.iap.PurchaseDetail

internal class OnPurchaseResult(
    private val product: Product?,
    private val google: Google,
    private val result: Result,
    private val orderId: String?,
    private val fallbackId: String?,
    private val purchase: Purchase,
    private val purchaseInfo: String?
) : (BillingResult) -> Unit {
    override fun invoke(billingResult: BillingResult) {
        // Listeners hear nothing unless the response code is OK.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // A null product skips the state change and reaches listeners as null.
            product?.let { it.state = ProductState.Available }
            Google.getListeners(google )
                .forEach {
                    it.invoke(
                        result,
                        product,
                        PurchaseDetail(orderId ?: fallbackId, purchase.a(), purchaseInfo)
                    )
                }
        }
    }
}
