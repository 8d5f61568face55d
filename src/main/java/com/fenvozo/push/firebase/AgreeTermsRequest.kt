/*
 * Sends the user's day and night push consent choices to the terms service as a PUT when invoked
 * as a no-argument function. The JSON body carries the service id, a nation code, a fixed view
 * area and one select entry per non-null consent flag. The response goes to PushSettingsCallback
 * wrapped around a SettingsForwarder, so the caller's callback receives a Result with optional
 * PushSettings.
 */
package com.fenvozo.push.firebase

import com.fenvozo.auth.Auth
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.network.HttpMethod
import com.fenvozo.base.network.Network
import com.fenvozo.base.network.Request
import com.fenvozo.base.result.Result
import com.fenvozo.push.PushSettings

import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

class AgreeTermsRequest(

    private val settings: PushSettings,
    private val callback: (Result, PushSettings?) -> Unit

) : () -> Unit {

    override fun invoke() {

        val serverUrl = Constants.get("mega_gateway_url", "https://api.mega-gateway.example")
        // A missing access token becomes an empty string, and an empty token means no
        // authorization header is added.
        val token = Auth.getAccessToken()?.token ?: ""

        val listener = SettingsForwarder(callback)

        val url = "$serverUrl/stove-terms/v2.0/agree/select"
        val body = JSONObject()
        body.putIgnoreException("service_id", Constants.get("service_id", ""))
        val serviceNation = Locale.getDefault().language
        val osNation = Locale.getDefault().country
        // The pattern matches any run of three digits, so a region such as "419" counts as numeric
        // while "US" is sent as is.
        val regex = Regex("[0-9]{3}")
        // Numeric or empty country codes fall back to the configured nation
        val nation = if (regex.findAll(osNation).count() > 0 || osNation.isEmpty()) Constants.get("nation", "KR") else osNation
        body.putIgnoreException("nation", nation)
        body.putIgnoreException("viewarea_id", "STC_REMO")
        val selectList = JSONArray()
        // A null flag adds no entry, so the list holds zero, one or two items; for example,
        // enabledDay = true with enabledNight = null yields only a PUSH entry with agree_yn "Y".
        settings.enabledDay?.let {

            val agreeYn = if (it) "Y" else "N"
            val selectObject = JSONObject()
            selectObject.putIgnoreException("select_type", "PUSH")
            selectObject.putIgnoreException("agree_yn", agreeYn)
            selectList.put(selectObject)
        }
        settings.enabledNight?.let {

            val agreeYn = if (it) "Y" else "N"
            val selectObject = JSONObject()
            selectObject.putIgnoreException("select_type", "NIGHTPUSH")
            selectObject.putIgnoreException("agree_yn", agreeYn)
            selectList.put(selectObject)
        }
        body.putIgnoreException("select_list", selectList)
        Network.performRequest(
            request = Request(
                url = url,
                method = HttpMethod.PUT,
                body = body.toString().toByteArray(charset = Charsets.UTF_8),
                contentType = "application/json",
                headers = mutableMapOf<String, String>().apply {

                    if (token.isNotEmpty()) {
                        put("authorization", "bearer $token")
                    }
                }
            ).setModule("PushFirebase").setVersion("2.6.1"),
            listener = PushSettingsCallback(listener)
        )
    }
}
