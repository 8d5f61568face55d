// Stand-in gateway endpoints of in-app purchase (see Gateway.kt): the billing gateway's item list, the
// purchase init that hands out a tid, and the receipt verify that answers for the tid it was sent,
// checking the receipt against what the Play Store stand-in sold.
package stubs.gateway

import org.json.JSONArray
import org.json.JSONObject
import stubs.play.PlayStore
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

internal object IapRoutes {
    /** The items the list serves ({market_product_id, product_id, subscript_yn, ...}); a test sets them. */
    @Volatile
    var items = JSONArray()

    /** The code the item list answers with; non-zero is the server refusing. A test sets it. */
    @Volatile
    var itemListCode = 0

    /** The code verify answers a genuine receipt with (0 accepted, 3/4 mismatch, 10/11/12 waiting, ...); a test sets it. */
    @Volatile
    var verifyCode = 0

    /** The code verify refuses a receipt with that the Play Store did not sell or sign (unknown order, bad signature). */
    const val INVALID_RECEIPT = 1

    private val tids = AtomicInteger()

    /** The service_order_id each init was sent, by the tid it answered. */
    private val orders = ConcurrentHashMap<String, String>()

    fun install() {
        Gateway.route("GET", "/billing-iapitem/v3.0/item/iap/([^/]+)/([^/]+)/list") { _, _ ->
            val reply = JSONObject().put("code", itemListCode).put("message", if (itemListCode == 0) "OK" else "refused")
            Gateway.json(if (itemListCode == 0) reply.put("data", items) else reply)
        }
        Gateway.route("POST", "/billing-iap/v3.0/init/([^/]+)") { call, _ ->
            val body = call.json()
            val tid = "T${tids.incrementAndGet()}-${body.optString("product_id")}"
            body.optString("service_order_id").takeIf { it.isNotEmpty() }?.let { orders[tid] = it }
            Gateway.json(JSONObject().put("code", 0).put("message", "OK").put("data", JSONObject().put("tid", tid)))
        }
        Gateway.route("POST", "/billing-iap/v3.0/verify/(active|delay)/([^/]+)") { call, _ ->
            val purchase = call.json().optJSONObject("purchase_data") ?: JSONObject()
            val tid = purchase.optString("tid")
            val receipt = runCatching { String(Base64.getDecoder().decode(purchase.optString("market_receipt_data"))) }.getOrDefault("")
            val code = if (PlayStore.sold(receipt, purchase.optString("signature"))) verifyCode else INVALID_RECEIPT
            val data = JSONObject().put("tid", tid).put("service_order_id", orders[tid])
            Gateway.json(JSONObject().put("code", code).put("message", if (code == INVALID_RECEIPT) "invalid receipt" else "verify $code").put("data", data))
        }
    }
}
