package com.fenvozo.iap.google

import android.app.Activity
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.SkuDetails
import com.fenvozo.auth.Auth
import com.fenvozo.base.result.Result
import kotlin.l0.k_2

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
        Auth.accessToken?.user?.memberNumber.toString().let {
            val memberHashData = Google.sha512(google, it)
            // If hashing yields null, this id stays unset and the flow still starts.
            memberHashData?.let {
                val obfuscatedAccountId = k_2.V0(it, 16)
                flowParamsBuilder.setObfuscatedAccountId(obfuscatedAccountId)
            }
        }

        // A missing character number is hashed as the text "null"
        Auth.accessToken?.user?.gameProfile?.characterNumber.toString().let {
            val characterHashData = Google.sha512(google, it)
            characterHashData?.let {
                val obfuscatedProfileId = k_2.V0(it, 16)
                flowParamsBuilder.setObfuscatedProfileId(obfuscatedProfileId)
            }
        }

        val flowParams = flowParamsBuilder.build()
        // The callback gets success once launch is requested; nothing here waits for the purchase
        // itself.
        Google.getBillingClient(google).e(activity, flowParams)

        callback.invoke(Result.successResult)
    }

}
