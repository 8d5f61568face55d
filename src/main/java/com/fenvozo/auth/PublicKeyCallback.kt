/*
 * Continues a provider login once a public key has been fetched. A failed key result goes straight
 * back to the listener, with extraInfo as the tag. On success it builds the provider auth body
 * with the key, client and service ids, provider code and device id. It hands that body to
 * RegisterRequestHandler, which reports through an AuthLoginCallback.
 */
package com.fenvozo.auth

import android.app.Activity
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.result.Result
import com.fenvozo.base.util.Utils

class PublicKeyCallback(
    private val listener: (result: Result, token: AccessToken?, tag: String?) -> Unit,
    private val extraInfo: String?,
    private val activity: Activity,
    private val provider: Provider,
    private val providerLoginMap: Map<String, String>
) : (Result, String) -> Unit {

    override fun invoke(pubKeyRsp: Result, pubKey: String) {
        // No token is produced on failure; extraInfo is still passed back as the tag.
        if (!pubKeyRsp.isSuccessful) {
            listener(pubKeyRsp, null, extraInfo)
            return
        }
        // Only the application context goes to the device-id lookup and the handler; the Activity
        // itself is kept for AuthLoginCallback.
        val context = activity.applicationContext
        val loginCallback = AuthLoginCallback(activity, listener, extraInfo)
        val serverUrl = Constants.get("auth_sign_url", "https://s-api.service.example")
        val deviceId = Utils.getDeviceId(context)
        Auth.buildProviderAuthBody(pubKey, Constants.get("client_id", ""), Constants.get("service_id", ""), provider.providerCode, deviceId, providerLoginMap, RegisterRequestHandler(false, context, serverUrl, loginCallback))
    }
}
