package com.fenvozo.member.auth

import android.content.Context
import androidx.annotation.Keep
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.localization.Localization
import org.json.JSONException
import org.json.JSONObject

/**
 * 게임을 위한 stove sdk update api
 * 게임에서 sdk에 있는 데이터를 호출하는 api
 */
object SdkInfo {
    /**
     * 게임에서 sdk update 요청시에 사용하는 기본 데이터 그룹
     */
    @Keep
    const val StoveValueConstants = "constants"

    /**
     * 게임에서 sdk update 요청시에 사용하는 기본 데이터 그룹
     */
    @Keep
    const val StoveValueAccessToken = "access_token"

    /**
     * 게임에서 sdk update 요청시에 사용하는 스토브의 ui 설정값(현재 선택된 언어값 호출시)
     */
    @Keep
    const val StoveValueGameLanguage = "game_language"

    /**
     * 모든 값을 호출시의 api.
     * @param context Application Context
     * @return 스토브에서 update를 위한 데이터
     */
    @Keep
    @JvmStatic
    fun getAllValue(context: Context) : JSONObject? {
        // A JSONException from any put yields null rather than a partly filled object.
        return try {
            JSONObject().apply {
                put(StoveValueConstants, Constants.constants)
                // With no current access token the value is an empty string instead of a
                // JSONObject, so readers must check its type.
                put(StoveValueAccessToken, Auth.accessToken?.toJSONObject() ?: "")
                put(StoveValueGameLanguage, Localization.getLanguageString(context))
            }
        } catch (e: JSONException) {
            null
        }
    }

    /**
     * 특정 값 호출시의 api.
     * @param context Application Context
     * @param args update를 위한 key
     * @return 스토브에서 update를 위한 데이터
     */
    @Keep
    @JvmStatic
    fun getValue(context: Context, args : String?) : JSONObject? {
        return try {
            JSONObject().apply {
                // A null args is echoed as an empty key. Any key not listed below gets an empty
                // string as its value.
                put("key", args ?: "")

                val value: Any = when (args) {
                    StoveValueConstants -> Constants.constants

                    StoveValueAccessToken -> Auth.accessToken?.toJSONObject() ?: ""

                    StoveValueGameLanguage -> Localization.getLanguageString(context)

                    else -> {
                        ""
                    }
                }
                put("value", value)
            }
        } catch (e: JSONException) {
            null
        }
    }
}
