/*
 * Keeps one pending purchase record per product in a private preferences file named after the
 * identifier, each record being a JSON object with a transaction id and a guid.
 * saveTransactionInfo writes a record, the two transaction-id readers go through getStoredValue,
 * and removeTransactionInfo drops the whole entry for a product.
 */
package com.fenvozo.iap.internal

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.Keep
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.sharedPrefrences.get
import com.fenvozo.base.sharedPrefrences.put
import com.fenvozo.base.sharedPrefrences.remove
import org.json.JSONObject

internal class TransactionManager @Keep constructor(activity: Activity, identifier: String) {
  @Keep private val sharedPreferences: SharedPreferences = activity.getSharedPreferences("com.fenvozo.iap.${identifier}", Context.MODE_PRIVATE)!!

  /**
   * Returns null when the entry is absent or empty, or when it lacks the key; stored text that is
   * not valid JSON makes the JSONObject constructor throw.
   */
  fun getStoredValue(context: Context, productIdentifier: String, key: String): String? {
    val json = sharedPreferences.get(context, productIdentifier, null)

    if (json != null && json.isNotEmpty()) {
      val info = JSONObject(json)
      if (info.has(key)) {
        return info.optString(key)
      }
    }
    return null
  }

  @Keep
  fun checkTransactionId(context: Context, productIdentifier: String): Boolean {
    val transactionId = getStoredValue(context, productIdentifier, KEY_TID)
    return transactionId != null && transactionId.isNotEmpty()
  }

  @Keep
  fun getTransactionId(context: Context, productIdentifier: String): String {
    // A missing entry or key gives "0", but a stored empty tid comes back as "", which
    // checkTransactionId treats as absent.
    return getStoredValue(context, productIdentifier, KEY_TID) ?: "0"
  }

  @Keep
  fun removeTransactionInfo(context: Context, productIdentifier: String) {
    sharedPreferences.remove(context, productIdentifier)
  }

  @Keep
  fun saveTransactionInfo(context: Context, productIdentifier: String, tid: String, guid: String) {
    val json = JSONObject()

    json.putIgnoreException(KEY_TID, tid)
    json.putIgnoreException(KEY_GUID, guid)

    sharedPreferences.put(context, productIdentifier, json.toString())
  }

  @Keep
  companion object {
    @Keep const val KEY_TID = "tid"
    @Keep const val KEY_GUID = "guid"
  }
}
