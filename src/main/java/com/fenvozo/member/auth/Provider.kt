package com.fenvozo.member.auth

import android.app.Activity
import androidx.annotation.Keep
import com.fenvozo.base.result.Result

@Keep
interface Provider {

    /**
     * 프로바이더 코드(ProviderCode)
     */
    val providerCode: String

    /**
     * 프로바이더 타입(ProviderType)
     */
    val providerType: Int

    /**
     * 프로바이더 정보(ProviderInfo)
     */
    var map: Map<String, String>

    /**
     * 로그인(Login)
     * @param activity 액티비티
     * @param listener 로그인 완료 콜백 리스너
     */
    @Keep
    fun login(activity: Activity, listener: (Result, Map<String, String>) -> Unit)

    @Keep
    companion object {
        /**
         * 유져 아이디 키
         */
        @Keep
        @JvmField
        val UserIdKey: String = "user_id"

        /**
         * 유져 암호 키
         */
        @Keep
        @JvmField
        val PasswordKey: String = "password"

        /**
         * 토큰 키
         */
        @Keep
        @JvmField
        val TokenKey: String = "token"
    }
}
