/*
 * Turns the billing result of finishing a purchase into one outcome and broadcasts it to every
 * listener registered on google.
 */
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
        // A consume or acknowledge that fails reaches the listeners as a MarketError.
        val consumeResult = if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // Product state changes only on OK. A failed call leaves it as it was, and a null
            // product is skipped.
            product?.let { it.state = ProductState.Available }
            result
        } else {
            Result("com.fenvozo.iap", 40002, "MarketError", mapOf(
                "responseCode" to billingResult.responseCode.toString(),
                "debugMessage" to billingResult.debugMessage)
            )
        }
        // Every listener gets the same outcome and detail. With no listeners registered, the
        // outcome is not reported.
        google.listeners
            .forEach {
                // The first PurchaseDetail field falls back to fallbackId only when orderId is
                // null. For example, a null orderId and a fallbackId of "t1" give "t1". The
                // market's own order id comes from purchase.orderId.
                it.invoke(
                    consumeResult,
                    product,
                    PurchaseDetail(orderId ?: fallbackId, purchase.orderId, purchaseInfo)
                )
            }
    }
}
