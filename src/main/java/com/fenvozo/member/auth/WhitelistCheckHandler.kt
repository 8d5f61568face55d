/*
 * Runs after device info is built and reads the maintenance_config constant. When the constant is
 * empty, it goes straight to MaintenanceAndUpdateCheck with false. Otherwise it posts the device
 * id and service id to a whitelist endpoint. The parsed boolean then passes through
 * BooleanResponseParser, BooleanCallbackAdapter and BooleanInverter into the same check. The
 * callback and activity are only passed along to MaintenanceAndUpdateCheck.
 */
package com.fenvozo.member.auth

import android.app.Activity
import android.content.Context
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.log.Logger
import com.fenvozo.base.network.HttpMethod
import com.fenvozo.base.network.Network
import com.fenvozo.base.network.Request
import com.fenvozo.base.result.Result
import com.fenvozo.base.util.Utils
import org.json.JSONObject

/**
 * 디바이스 정보를 받은 뒤 점검 설정과 화이트리스트를 확인하는 핸들러.
 */
class WhitelistCheckHandler(
    private val context: Context,
    private val callback: (Result) -> Unit,
    private val activity: Activity
) : Function1<JSONObject, kotlin.Unit> {
    /**
     * 점검 설정이 비어 있으면 바로 점검 콜백에 전달하고,
     * 아니면 화이트리스트 여부를 서버에 요청해서 그 결과를 점검 콜백에 전달
     * @param [obj] 디바이스 정보를 포함하는 JSONObject.
     */
    override fun invoke(obj: JSONObject) {
        Logger.d("Auth.initialize -> makeDeviceInfo($obj)")
        val parseMaintenanceCallback = MaintenanceAndUpdateCheck(callback, context, activity)
        val maintenanceJsonString = Constants.get("maintenance_config", "")
        if (maintenanceJsonString.isEmpty()) {
            parseMaintenanceCallback.invoke(false, maintenanceJsonString)
            // Returning here keeps the whitelist request from being sent when no config is set.
            return
        }
        val bool_callback = BooleanInverter(parseMaintenanceCallback, maintenanceJsonString)
        val id_url = Constants.get("mega_gateway_url", "https://api.gateway.example")
        val headers = mapOf("Accept-Language" to Localization.getLanguageString(context))
        val requestData = JSONObject()
        requestData.putIgnoreException("device_id", Utils.getDeviceId(context))
        // The whitelist request sends service_id under the game_id key.
        requestData.putIgnoreException("game_id", Constants.get("service_id", ""))
        val response_callback = BooleanCallbackAdapter(bool_callback)
        val url = "$id_url/game/v2.0/mo/whitelist_user"
        val httpMethod = HttpMethod.POST
        val requestBody = requestData.toString().toByteArray()
        val request = Request(url, httpMethod, requestBody, "application/json", headers)
                .setModule("MemberAuth")
                .setVersion("2.6.1")

        // The response chain ends in the same MaintenanceAndUpdateCheck instance created above,
        // together with the config string.
        Network.performRequest(
                request, BooleanResponseParser(response_callback)
        )
    }
}
