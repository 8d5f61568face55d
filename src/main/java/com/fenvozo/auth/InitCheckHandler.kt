package com.fenvozo.auth

import android.app.Activity
import android.content.Context
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.network.NetworkObserver
import com.fenvozo.base.result.Result
import com.fenvozo.log.Log
import org.json.JSONException
import org.json.JSONObject

/**
 * 점검 여부 확인 결과 처리 → 업데이트 체크 → 성공 콜백.
 *
 * @param callback (Result) -> Unit
 * @param context 저장된 토큰 복원 등에 사용
 * @param activity 라이프사이클 콜백 등록 대상 Activity
 *
 * 동작 흐름:
 * 1. maintain=true → 점검 에러 콜백 후 종료
 * 2. ENFORCE_UPDATE → 필수 업데이트 에러 콜백 후 종료
 * 3. 정상 → 액세스 토큰 복원 + 라이프사이클 콜백 등록 + 성공 콜백
 */
internal class InitCheckHandler(
    private val callback: Function1<Result, Unit>,
    private val context: Context,
    private val activity: Activity
) : Function2<Boolean, String, Unit> {

    override fun invoke(maintenance: Boolean, maintenanceConfig: String) {
        // 순서 1: 점검 중 → 에러 반환
        if (maintenance) {
            // Maintenance ends the flow before update_config is read. The maintenanceConfig string
            // is attached to the error.
            val maintenanceResult = Result(
                "com.fenvozo.auth", 30003, "MaintenanceError",
                mapOf("maintenance_config" to maintenanceConfig)
            )
            callback.invoke(maintenanceResult)
            return
        }

        // 순서 2: 업데이트 설정 파싱
        val updateConfigStr = Constants.get("update_config", "")
        var updateConfig: JSONObject? = null
        // An empty or unparsable config leaves updateConfig null, which gives type 3.
        if (updateConfigStr.isNotEmpty()) {
            try {
                updateConfig = JSONObject(updateConfigStr)
            } catch (_: JSONException) {
            }
        }

        // 1 means ENFORCE_UPDATE and 2 means any other update_type. 3 means there is no config, or
        // update_type is missing, because getString throws.
        val updateType = if (updateConfig == null) {
            3
        } else {
            try {
                updateConfig.getString("update_type")
                    ?.takeIf { it == "ENFORCE_UPDATE" }
                    ?.let { 1 }
                    ?: 2
            } catch (_: JSONException) {
                3
            }
        }

        // 순서 3: 필수 업데이트 → 에러 반환
        if (updateType == 1) {
            // A forced update stops initialization: no token is restored and no callbacks are
            // registered.
            val updateError = Result(
                "com.fenvozo.auth", 30004, "AppUpdateError",
                mapOf("update_config" to updateConfig.toString())
            )
            callback.invoke(updateError)
            return
        }

        // 순서 4: 저장된 세션 복원 + 라이프사이클 설정 + 초기화 완료
        val savedToken = AccessToken.getAccessTokenFromStorage(context)
        if (savedToken != null) {
            Auth.applyAccessToken(context, savedToken, false)
        }
        NetworkObserver.observe(SignOutAction)
        val appContext = activity.getApplicationContext()
        // Each call to this handler registers another AuthLifecycleCallbacks instance.
        activity.application.registerActivityLifecycleCallbacks(
            AuthLifecycleCallbacks(appContext)
        )
        Log.setLifecycleCallback(activity)
        Auth.startHeartbeat(context)
        // Session restore and heartbeat run before the result callback, so the caller sees them
        // already started.
        Auth.tokenRefreshPending = true

        // 순서 5: 소프트 업데이트면 update_config를 Result에 포함
        val result = if (updateType == 2) {
            // Type 2 is still a success but carries update_config. Type 3 returns a plain success.
            Result(
                "com.fenvozo.success", 0, "Success",
                mapOf("update_config" to updateConfig.toString())
            )
        } else {
            Result.successResult
        }
        callback.invoke(result)
    }
}
