package com.fenvozo.auth

import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.base.result.Result

/**
 * 약관 동의 결과 표시.
 *
 * 약관 조회 성공 시 필수(required=true) 약관에 agreed=true 설정.
 * 선택약관(required=false)은 agreed를 건드리지 않는다.
 *
 * @param callback 응답 콜백
 */
internal class TermsAgreementMarker(
    private val callback: Function2<Result, List<TermsOfServiceData>, Unit>
) : Function2<Result, List<TermsOfServiceData>, Unit> {

    override fun invoke(result: Result, termsList: List<TermsOfServiceData>) {
        if (result.isSuccessful) {
            for (term in termsList) {
                if (term.isRequired) {
                    // The term objects are changed in place, so the caller's list also sees
                    // agreed=true. On failure the list is returned untouched.
                    term.isAgreed = true
                }
            }
        }
        callback.invoke(result, termsList)
    }
}
