/*
 * Opens the customer support page once its group key and support key have been fetched. A failed
 * result goes straight to the callback with an empty map and array. A successful one registers the
 * callback with ViewUI and starts ViewActivity with one request.
 */
package com.fenvozo.view

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.fenvozo.base.result.Result

import org.json.JSONArray

internal class CustomerSupportLauncher(
    private val callback: (result: Result, map: Map<String, String>, jsonArray: JSONArray) -> Unit,
    private val context: Context,
    private val activity: Activity
) : Function3<Result, String?, String?, Unit> {
    override fun invoke(
        result: Result,
        customerSupportGroupKey: String?,
        customerSupportKey: String?
    ) {
        if (!result.isSuccessful) {
            callback(result, emptyMap(), JSONArray())
        } else {
            ViewUI.setCallback(callback)
            val urlPerms = View.getCustomerSupportUrl(
                context,
                customerSupportGroupKey!!,
                customerSupportKey!!
            )

            val intent = Intent(context, ViewActivity::class.java)
            // A default ViewConfiguration is used when the customer_support_view_config lookup
            // returns null.
            val config = ViewResources.getViewConfiguration("customer_support_view_config")
                ?: ViewConfiguration()

            // The extra is an array holding one request, built from the support URL and that
            // configuration.
            intent.putExtra(
                "viewRequests",
                arrayOf(
                    ViewRequest(
                        url = urlPerms,
                        viewConfiguration = config
                    )
                )
            )
            activity.startActivity(intent)
        }
    }
}
