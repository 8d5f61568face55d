/*
 * Captures a Result, Product and PurchaseDetail, so a purchase outcome becomes a no-argument
 * function that can run later in the same form as the other notifiers here.
 */
package com.fenvozo.iap.google

import com.fenvozo.base.result.Result
import com.fenvozo.iap.Product
import com.fenvozo.iap.PurchaseDetail

internal class NotifyPurchaseResult(
    private val callback : (Result, Product, PurchaseDetail) -> Unit,
    private val result : Result,
    private val product : Product,
    private val detail : PurchaseDetail
) : () -> Unit {
    override fun invoke() {
        callback.invoke(result, product, detail)
    }

}
