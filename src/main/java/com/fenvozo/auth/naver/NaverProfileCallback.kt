package com.fenvozo.auth.naver

import com.navercorp.nid.profile.data.NidProfileResponse
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.result.Result
import h.c.a.a

internal class NaverProfileCallback(private val provider: NaverProvider, private val accessToken: String, private val listener: (Result, Map<String, String>) -> Unit) : h.c.a.e.a<NidProfileResponse> {
    override fun onSuccess(result: NidProfileResponse) {
        val uid = result.profile?.id ?: ""
        // the Naver member id serves as both user id and password
        provider.map = mapOf("user_id" to uid, "password" to uid, "token" to accessToken)
        ThreadHelper.runOnUiThread(SuccessResultNotifier(listener, provider))
    }

    override fun a(errorCode: Int, message: String) {
        b(errorCode, message)
    }

    override fun b(errorCode: Int, message: String) {
        ThreadHelper.runOnUiThread(ServerErrorNotifier(listener))
    }

    private class ServerErrorNotifier(private val listener: (Result, Map<String, String>) -> Unit) : () -> Unit {
        override fun invoke() {
            val errorCode = a.e().d()
            val errorDesc = a.f() ?: ""
            listener(NaverProvider.makeServerErrorResult(errorCode, errorDesc), mapOf())
        }
    }
}
