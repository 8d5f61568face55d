package com.fenvozo.auth.ui

import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.base.result.Result

/**
 * Result 결과와 약관 정보를 함께 전달하는 함수 객체 입니다.
 *
 * @property onResult Result 결과를 받았을 때 처리를 담당하는 함수 입니다.
 * @property result Result 결과를 담당하는 객체 입니다.
 * @property termsOfService 전달할 약관 정보들 입니다.
 */
class TermsOfServiceInvoker(
    val onResult: (Result, List<TermsOfServiceData>) -> Unit,
    val result: Result,
    val termsOfService: List<TermsOfServiceData>
) : () -> Unit {
    /**
     * Hands the stored result and terms to onResult, so both can be run later as a plain () ->
     * Unit.
     */
    override fun invoke() {
        onResult(result, termsOfService)
    }
}
