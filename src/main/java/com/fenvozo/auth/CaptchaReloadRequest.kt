/*
 * Posts a captcha reload request to the gateway when invoked and hands the parsed outcome to the
 * caller's three-argument callback.
 */
package com.fenvozo.auth

import com.fenvozo.base.constants.Constants
import com.fenvozo.base.network.HttpMethod
import com.fenvozo.base.network.Network
import com.fenvozo.base.network.Request
import com.fenvozo.base.result.Result

internal class CaptchaReloadRequest(
    private val callback: (Result, String?, String?) -> Unit
) : () -> Unit {
    override fun invoke() {
        // The second argument is the fallback host, used when the constant is unset.
        val gatewayUrl = Constants.get("mega_gateway_url", "https://api.megagateway.example")

        // Wraps callback so that CaptchaResponseHandler can deliver to it.
        val resultForwarder = ResultStringCallbackAdapter(callback)

        // Uses a seven-second timeout and tags the request with the module and version.
        val request = Request(
            "%s/blockchecker/v1.0/captcha/reload".format(gatewayUrl),
            HttpMethod.POST,
            timeoutSec = 7
        ).setModule("Auth").setVersion("2.6.1")
        Network.performRequest(request, CaptchaResponseHandler(resultForwarder))
    }
}
