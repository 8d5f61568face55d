package com.fenvozo.member.auth

import com.fenvozo.base.constants.Constants
import com.fenvozo.base.network.HttpMethod
import com.fenvozo.base.network.Network
import com.fenvozo.base.network.Request
import com.fenvozo.base.result.Result

/**
 * Asks for a new captcha image; the reply has the same form as the captcha keys reply.
 */
internal class CaptchaReloadRequest(
    private val listener: (Result, String?, String?) -> Unit
) : () -> Unit {
    override operator fun invoke() {
        val megaGatewayUrl = Constants.get("mega_gateway_url", "https://api.gateway.example")
        val request = Request(url = "$megaGatewayUrl/blockchecker/v1.0/captcha/reload", method = HttpMethod.POST, timeoutSec = 7)
            .setModule("MemberAuth").setVersion("2.6.1")
        Network.performRequest(request, CaptchaKeyHandler(listener))
    }
}
