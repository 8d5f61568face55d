package com.fenvozo.auth

import com.fenvozo.base.constants.Constants

/**
 * 환경별 서비스 코드 반환.
 */
object ServiceCodeProvider {

    /**
     * 현재 환경의 서비스 코드를 반환한다.
     *
     * @return "live"(기본), "dev", "sandbox", "qa", "qa2" 환경별 코드
     */
    fun getServiceCode(): String {
        val environment = Constants.get("environment", "live")
        // Any unlisted environment maps to "10", including the "live" default used when the
        // constant is absent. "qa" and "qa2" share one code.
        return when (environment) {
            "dev" -> "Stove"
            "qa2", "qa" -> "274"
            "sandbox" -> "222"
            else -> "10" // live default
        }
    }
}
