// Stand-in for the Play Store's billing service on the device, which the real Play Billing client
// (com.android.billingclient:billing) binds to: a Binder that answers the client's transactions
// (billing supported, sku details, owned purchases, buy intent, consume, acknowledge) from the
// catalogue a test lists. It answers unpaid: it owns no purchase until a test calls purchase(), and a
// launched purchase flow is only recorded and completes nothing. Tests register it with the device.
// It also keeps the record of what it sold, against which the billing gateway verifies a receipt.
package stubs.play

import android.os.Binder
import android.os.Bundle
import android.os.Parcel
import android.util.Base64
import org.json.JSONObject
import java.security.KeyPairGenerator
import java.security.Signature
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

object PlayStore : Binder() {
    const val DESCRIPTOR = "com.android.vending.billing.IInAppBillingService"
    private const val OK = 0
    private const val ITEM_UNAVAILABLE = 4
    private const val ITEM_ALREADY_OWNED = 7
    private const val ITEM_NOT_OWNED = 8

    /** The listed products' details by sku, as the store sends them. */
    private val catalogue = ConcurrentHashMap<String, JSONObject>()

    /** Owned purchases by purchase token. */
    private val owned = ConcurrentHashMap<String, JSONObject>()

    /** Every purchase sold, its order id by purchase token: the store's record, which reset (the device's side) keeps. */
    private val sales = ConcurrentHashMap<String, String>()

    /** The purchase flows launched, oldest first: the sku and the obfuscated account id it was sent. */
    val launched = CopyOnWriteArrayList<Pair<String, String?>>()

    private val orders = AtomicInteger()
    private val keys by lazy { KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.genKeyPair() }

    /** Lists a product in the store (type "inapp" or "subs"). */
    fun list(type: String, sku: String, title: String, priceMicros: Long, currency: String, subscriptionPeriod: String = "") {
        catalogue[sku] = JSONObject().put("productId", sku).put("type", type).put("title", title)
            .put("description", title).put("price_amount_micros", priceMicros).put("price_currency_code", currency)
            .put("price", "%s %.2f".format(currency, priceMicros / 1e6)).put("subscriptionPeriod", subscriptionPeriod)
    }

    /** Test only: the user buys [sku]; returns the purchase's JSON and signature, as the store sends them. */
    fun purchase(packageName: String, sku: String, pending: Boolean = false, autoRenewing: Boolean = false): Pair<String, String> {
        val n = orders.incrementAndGet()
        val json = JSONObject().put("orderId", "GPA.$n").put("packageName", packageName).put("productId", sku)
            .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", if (pending) 4 else 0)
            .put("purchaseToken", "token-$n-$sku").put("acknowledged", false).put("autoRenewing", autoRenewing)
        owned["token-$n-$sku"] = json
        sales["token-$n-$sku"] = "GPA.$n"
        return json.toString() to sign(json.toString())
    }

    fun reset() {
        catalogue.clear()
        owned.clear()
        launched.clear()
    }

    /** Whether [receipt] is a purchase this store sold (its token and order) and [signature] the store's own for it. */
    fun sold(receipt: String, signature: String): Boolean = runCatching {
        val purchase = JSONObject(receipt)
        sales[purchase.getString("purchaseToken")] == purchase.getString("orderId") && Signature.getInstance("SHA1withRSA").run {
            initVerify(keys.public)
            update(receipt.toByteArray())
            verify(Base64.decode(signature, Base64.DEFAULT))
        }
    }.getOrDefault(false)

    private fun sign(text: String): String = Signature.getInstance("SHA1withRSA").run {
        initSign(keys.private)
        update(text.toByteArray())
        Base64.encodeToString(sign(), Base64.NO_WRAP)
    }

    private fun typeOf(purchase: JSONObject) = catalogue[purchase.getString("productId")]?.optString("type")

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (code !in setOf(1, 2, 3, 4, 5, 8, 10, 11, 12, 901, 902)) return super.onTransact(code, data, reply, flags)
        data.enforceInterface(DESCRIPTOR)
        data.readInt()
        data.readString()
        reply!!.writeNoException()
        when (code) {
            1, 10 -> reply.writeInt(OK)
            2, 901 -> {
                val type = data.readString()
                val skus = readBundle(data)?.getStringArrayList("ITEM_ID_LIST") ?: arrayListOf()
                val details = skus.mapNotNull { catalogue[it] }.filter { it.optString("type") == type }
                writeBundle(reply, Bundle().apply {
                    putInt("RESPONSE_CODE", OK)
                    putStringArrayList("DETAILS_LIST", ArrayList(details.map { it.toString() }))
                })
            }
            4, 11 -> {
                val type = data.readString()
                val purchases = owned.values.filter { typeOf(it) == type }
                writeBundle(reply, Bundle().apply {
                    putInt("RESPONSE_CODE", OK)
                    putStringArrayList("INAPP_PURCHASE_ITEM_LIST", ArrayList(purchases.map { it.getString("productId") }))
                    putStringArrayList("INAPP_PURCHASE_DATA_LIST", ArrayList(purchases.map { it.toString() }))
                    putStringArrayList("INAPP_DATA_SIGNATURE_LIST", ArrayList(purchases.map { sign(it.toString()) }))
                })
            }
            5 -> reply.writeInt(if (owned.remove(data.readString()) != null) OK else ITEM_NOT_OWNED)
            12 -> writeBundle(reply, response(if (owned.remove(data.readString()) != null) OK else ITEM_NOT_OWNED))
            902 -> writeBundle(reply, response(owned[data.readString()]?.put("acknowledged", true)?.let { OK } ?: ITEM_NOT_OWNED))
            else -> {
                val sku = data.readString() ?: ""
                data.readString()
                data.readString()
                val accountId = if (code == 8) readBundle(data)?.getString("accountId") else null
                val response = when {
                    catalogue[sku] == null -> ITEM_UNAVAILABLE
                    owned.values.any { it.getString("productId") == sku } -> ITEM_ALREADY_OWNED
                    else -> OK.also { launched.add(sku to accountId) }
                }
                writeBundle(reply, response(response))
            }
        }
        return true
    }

    private fun response(code: Int) = Bundle().apply { putInt("RESPONSE_CODE", code) }

    private fun readBundle(data: Parcel): Bundle? = if (data.readInt() != 0) Bundle.CREATOR.createFromParcel(data) else null

    private fun writeBundle(reply: Parcel, bundle: Bundle) {
        reply.writeInt(1)
        bundle.writeToParcel(reply, 0)
    }
}
