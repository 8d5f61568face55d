/*
 * Starts a provider login after checking that the client_id and service_id constants are set. If
 * either is empty, it reports a configuration error with a null token and environment instead of
 * calling the provider.
 */
package com.fenvozo.auth

import android.app.Activity
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.result.Result

internal class ProviderLoginStarter(
    private val callback: (Result, AccessToken?, String?) -> Unit,
    private val provider: Provider,
    private val activity: Activity,
) : () -> Unit {
    override fun invoke() {
        val clientId = Constants.get("client_id", "")
        val serviceId = Constants.get("service_id", "")
        if (clientId.isEmpty() || serviceId.isEmpty()) {
            callback.invoke(
                Auth.createAuthConfigurationError("check constants server : client_id and service_id are null or empty"),
                null,
                null,
            )
        } else {
            // Results continue through ProviderLoginHandler2 with the same callback, provider and
            // activity.
            provider.login(activity, ProviderLoginHandler2(callback, provider, activity))
        }
    }
}
