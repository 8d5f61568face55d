/*
 * Posts to the blockchecker captcha-keys endpoint on the mega gateway with a 7-second timeout.
 * CaptchaResponseParser reads the response, and ResultStringPairForwarder hands the outcome to the
 * callback as a Result and two nullable strings.
 */
package com.fenvozo.auth

import com.fenvozo.base.constants.Constants
import com.fenvozo.base.network.HttpMethod
import com.fenvozo.base.network.Network
import com.fenvozo.base.network.Request
import com.fenvozo.base.result.Result

class CaptchaKeysRequest(
    private val callback: (Result, String?, String?) -> Unit
) : () -> Unit {

    override fun invoke() {
        val megaGatewayUrl: String =
            Constants.get("mega_gateway_url", "https://mega-gateway.example")

        val resultHandler = ResultStringPairForwarder(callback)

        val request = Request("$megaGatewayUrl/blockchecker/v1.0/captcha/keys", HttpMethod.POST, timeoutSec = 7)
            .setModule("Auth")
            .setVersion("2.6.1")
        Network.performRequest(request, CaptchaResponseParser(resultHandler))
    }
}
