package com.fenvozo.iap.google

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.SkuDetails
import com.fenvozo.auth.Auth
import com.fenvozo.base.result.Result

/**
 * Must run on the UI thread; attaches hashed account and profile ids before starting the billing
 * flow.
 */
internal class LaunchBillingFlow(
    private val details : SkuDetails,
    private val google : Google,
    private val activity : Activity,
    private val callback : (Result) -> Unit
) : () -> Unit {
    override fun invoke() {
        val flowParamsBuilder = BillingFlowParams
            .newBuilder()
            .setSkuDetails(details)

        // A missing member number is hashed as the text "null"
        Auth.getAccessToken()?.user?.memberNumber.toString().let {
            val memberHashData = google.getSha512Hash(it)
            // If hashing yields null, this id stays unset and the flow still starts.
            memberHashData?.let {
                val obfuscatedAccountId = it.take(16)
                flowParamsBuilder.setObfuscatedAccountId(obfuscatedAccountId)
            }
        }

        // A missing character number is hashed as the text "null"
        Auth.getAccessToken()?.user?.gameProfile?.characterNumber.toString().let {
            val characterHashData = google.getSha512Hash(it)
            characterHashData?.let {
                val obfuscatedProfileId = it.take(16)
                flowParamsBuilder.setObfuscatedProfileId(obfuscatedProfileId)
            }
        }

        val flowParams = flowParamsBuilder.build()
        // The callback gets success once the flow is launched; nothing here waits for the purchase
        // itself. A flow the market refuses to launch is a MarketError.
        val billingResult = google.billingClient.launchBillingFlow(activity, flowParams)
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            callback.invoke(Result.successResult)
        } else {
            callback.invoke(Result("com.fenvozo.iap", 40002, "MarketError", mapOf(
                "responseCode" to billingResult.responseCode.toString(),
                "debugMessage" to billingResult.debugMessage)
            ))
        }
    }

}
