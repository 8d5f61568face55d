package com.fenvozo.auth.naver

import com.navercorp.nid.oauth.d
import com.navercorp.nid.oauth.g_2
import com.navercorp.nid.oauth.l_2
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.result.Result
import h.c.a.a

internal class NaverLoginCallback(private val provider: NaverProvider, private val listener: (Result, Map<String, String>) -> Unit) : l_2 {
    override fun b(code: Int, message: String) {
        val loginState = a.e()
        val errorCode = loginState.d()

        if (errorCode == d.CLIENT_USER_CANCEL.d()) {
            listener(Result.canceledResult, mapOf())
        } else {
            val errorDesc = a.f() ?: ""
            listener(NaverProvider.makeServerErrorResult(errorCode, errorDesc), mapOf())
        }
    }

    override fun a(code: Int, message: String) {
        b(code, message)
    }

    override fun onSuccess() {
        val accessToken = a.b() ?: ""
        // the profile request runs off the UI thread
        ThreadHelper.runOnDefaultThread(ProfileFetchTask(provider, accessToken, listener))
    }

    private class ProfileFetchTask(private val provider: NaverProvider, private val accessToken: String, private val listener: (Result, Map<String, String>) -> Unit) : () -> Unit {
        override fun invoke() {
            g_2().g(NaverProfileCallback(provider, accessToken, listener))
        }
    }
}
