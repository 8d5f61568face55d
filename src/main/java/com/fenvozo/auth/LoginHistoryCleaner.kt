package com.fenvozo.auth

import android.content.Context
import com.fenvozo.base.result.Result

/**
 * 로그아웃 성공 시 provider type 1 로그인 히스토리 정리 콜백.
 *
 * @param context 로그인 히스토리 저장소 접근용
 * @param callback 로그아웃 처리 완료 콜백
 */
internal class LoginHistoryCleaner(
    private val context: Context,
    private val callback: Function1<Result, Unit>
) : Function1<Result, Unit> {

    override fun invoke(result: Result) {
        if (result.isSuccessful) {
            // 현재 사용자에게 type 1 provider가 하나라도 연결되어 있는지 확인
            var hasProviderType1 = false
            // History cleanup runs only when the current user has at least one provider of type 1.
            val token = Auth.getAccessToken()
            val providerUsers = token?.user?.providerUsers
            if (providerUsers != null) {
                for (providerUser in providerUsers) {
                    if (providerUser.type == 1) {
                        hasProviderType1 = true
                    }
                }
            }
            if (hasProviderType1) {
                val histories = AccessToken.getLoginHistories(context)
                // Only the first history matching type 1 and the current memberNumber is deleted.
                // This depends on the token still existing, so it must run before clearSession.
                for (history in histories) {
                    // providerType == 1 이면서 현재 사용자와 memberNumber가 같은 히스토리만 삭제 대상
                    if (history.providerType == 1 &&
                        history.memberNumber == Auth.getAccessToken()?.user?.memberNumber
                    ) {
                        val deleteList = ArrayList<LoginHistory>()
                        deleteList.add(history)
                        AccessToken.deleteLoginHistories(context, deleteList)
                        // 첫 번째 일치 항목만 삭제
                        break
                    }
                }
            }
            // The session is cleared only on success. The callback always gets the original
            // result.
            Auth.clearSession(context)
        }
        callback.invoke(result)
    }
}
