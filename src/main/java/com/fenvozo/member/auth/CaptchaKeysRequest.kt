/*
 * Requests captcha keys with a POST under the mega_gateway_url constant, giving only the URL, the
 * method and a seven-second timeout. CaptchaKeyHandler reads the reply and passes a Result and two
 * nullable strings to the listener through ResultStringsCallbackInvoker.
 */
package com.fenvozo.member.auth

import com.fenvozo.base.constants.Constants
import com.fenvozo.base.network.HttpMethod
import com.fenvozo.base.network.Network
import com.fenvozo.base.network.Request
import com.fenvozo.base.result.Result

internal class CaptchaKeysRequest(
    private val listener: (Result, String?, String?) -> Unit
) : () -> Unit {
    override operator fun invoke() {
        val megaGatewayUrl = Constants.get("mega_gateway_url", "https://api.gateway.example")
        val url = "$megaGatewayUrl/blockchecker/v1.0/captcha/keys"
        val httpMethod = HttpMethod.POST
        val request = Request(url = url, method = httpMethod, timeoutSec = 7)
            .setModule("MemberAuth").setVersion("2.6.1")
        Network.performRequest(request, CaptchaKeyHandler(ResultStringsCallbackInvoker(listener)))
    }
}
