/*
 * Turns one successful network call into a latency log event. It receives the call's result, its
 * response and a map of named timing markers. It checks configured headers to flag acceleration,
 * gathers client details and derives DNS, connect, first-byte and total durations from pairs of
 * markers. It then hands the nested structure to Log.addLatencyLog. A JSONException from the
 * config or the body drops the event silently.
 */
package com.fenvozo.log

import android.content.Context
import android.os.Build

import com.fenvozo.base.constants.Constants
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class LatencyReporter internal constructor(
    private val tracker: LatencyTracker,
    private val context: Context,
    private val requestTime: Long,
    private val connectedOverWifi: Boolean
) : (Result, Response?, Map<String, Long>?) -> Unit {
    override fun invoke(
        result: Result,
        responseOrNull: Response?,
        markerMapOrNull: Map<String, Long>?
    ) {
        // Failed calls are not reported. On success both the response and the marker map must be
        // non-null, because the !! below throws NullPointerException and only JSONException is
        // caught.
        if (!result.isSuccessful) return
        val response = responseOrNull!!
        val markerMap = markerMapOrNull!!
        try {
            val headerMapFilter = Constants.get("latency_map_acceleration_header_key", "[]")
            // The config is a JSON array of header names. The default "[]" has no entries, so the
            // loop never runs and the request counts as accelerated.
            val headerJson = JSONArray(headerMapFilter)
            // The request counts as accelerated only if every configured header is present.
            var isAcceleration = true
            for (i in 0 until headerJson.length()) {
                val key = headerJson.getString(i)
                if (!response.allHeaderFields.containsKey(key)) {
                    isAcceleration = false
                    break
                }
            }

            val device = CommonLog.makeDeviceInfo()
            val client = mapOf(
                "ip" to Constants.get("ip", ""),
                "nation" to Constants.get("nation", ""),
                "lang" to Localization.getLanguageString(context),
                "timezone" to Constants.get("timezone", ""),
                "utc_offset" to Constants.get("utc_offset", ""),
                "carrier" to device.optString("carrier", ""),
                "os" to "AOS",
                "os_version" to Build.VERSION.RELEASE,
                "request" to requestTime,
                "connectedWIFI" to connectedOverWifi
            )

            // The body must be JSON with string fields platform and region. Anything else throws
            // JSONException, and no event is logged.
            val body = JSONObject(String(response.body))
            // Each result is the end marker minus the start marker, e.g. dnsStart 100 and dnsEnd
            // 130 give 30. Every marker used below must be present, or its !! throws.
            val dns = mapOf(
                "request" to markerMap["dnsStart"],
                "response" to markerMap["dnsEnd"],
                "result" to (markerMap["dnsEnd"]!! - markerMap["dnsStart"]!!)
            )
            val established = mapOf(
                "request" to markerMap["connectStart"],
                "response" to markerMap["connectEnd"],
                "result" to (markerMap["connectEnd"]!! - markerMap["connectStart"]!!)
            )
            // Time to first byte runs from sending the request headers to the start of the
            // response body.
            val recvFirstByte = mapOf(
                "request" to markerMap["requestHeadersStart"],
                "response" to markerMap["responseBodyStart"],
                "result" to (markerMap["responseBodyStart"]!! - markerMap["requestHeadersStart"]!!)
            )
            // Total duration spans callStart to responseBodyEnd, and server_info holds this single
            // entry.
            val server = arrayOf(
                mapOf(
                    "acceleration" to isAcceleration,
                    "platform" to body.getString("platform"),
                    "region" to body.getString("region"),
                    "request" to markerMap["callStart"],
                    "response" to markerMap["responseBodyEnd"],
                    "result" to (markerMap["responseBodyEnd"]!! - markerMap["callStart"]!!),
                    "latency_info" to mapOf(
                        "dns_resolution" to dns,
                        "established" to established,
                        "recv_first_byte" to recvFirstByte
                    )
                )
            )

            val info = mapOf(
                "client_info" to client,
                "server_info" to server
            )

            Log.addLatencyLog(
                context = context,
                event = LogEvent("", parameters = JSONObject(info))
            )
        } catch (e: JSONException) {

        }
    }
}
