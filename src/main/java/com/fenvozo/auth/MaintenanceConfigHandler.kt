/*
 * Decides whether initialization goes through a whitelist check. With an empty maintenance_config
 * constant, InitCheckHandler is called at once with false. Otherwise the device id and service id
 * are POSTed to the gateway's whitelist_user endpoint, and the reply flows through
 * ReturnCodeParser, BooleanResultForwarder and BooleanInverter into that same InitCheckHandler.
 */
package com.fenvozo.auth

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

internal class MaintenanceConfigHandler(
    private val context: Context,
    private val callback: (Result) -> Unit,
    private val activity: Activity
) : (JSONObject) -> Unit {

    override fun invoke(config: JSONObject) {
        // The incoming config is used only in this log line; the branch below rests on the
        // maintenance_config constant, not on it.
        Logger.d("Auth.initialize -> makeDeviceInfo($config)")

        val initCheckHandler = InitCheckHandler(callback, context, activity)
        val maintenanceConfig = Constants.get("maintenance_config", "")

        if (maintenanceConfig.isEmpty()) {
            initCheckHandler(false, maintenanceConfig)
        } else {
            val megaGatewayUrl = Constants.get("mega_gateway_url", "https://gateway-api.example")

            val headers = mapOf(
                "Accept-Language" to Localization.getLanguageString(context)
            )

            val paramJson = JSONObject()
            // game_id carries the service_id constant, and the Accept-Language header comes from
            // Localization for this context.
            paramJson.putIgnoreException("device_id", Utils.getDeviceId(context))
            paramJson.putIgnoreException("game_id", Constants.get("service_id", ""))

            val returnCodeParser = ReturnCodeParser(BooleanResultForwarder(BooleanInverter(initCheckHandler, maintenanceConfig)))

            Network.performRequest(
                Request("$megaGatewayUrl/game/v2.0/mo/whitelist_user", HttpMethod.POST, paramJson.toString().toByteArray(Charsets.UTF_8), "application/json", headers)
                    .setModule("Auth").setVersion("2.6.1"),
                returnCodeParser
            )
        }
    }
}
