/*
 * Exposes terms-of-service fetch and save calls, with the implementation chosen by
 * Constants.enableGUID(). When it is true, work runs on the default thread, and each result is
 * recorded through logResult and Logger before being posted to the UI thread inside a wrapper
 * object. Otherwise the call is delegated to the member-module TermsOfService, and items are
 * converted between the two TermsOfServiceData types by a JSON round trip. The register fetches
 * build a list of service ids for fetchTermsForServices, which joins them into one GET request on
 * the gateway. That request's response goes to TermsOfServiceListCallback through a
 * TermsOfServiceForwarder that wraps the listener.
 */
package com.fenvozo.auth.termsofservice

import android.content.Context
import androidx.annotation.Keep
import com.fenvozo.auth.AgreeTermsRequestTask
import com.fenvozo.auth.DeferredResultCall
import com.fenvozo.auth.TermsCallback
import com.fenvozo.auth.TermsCallbackAction
import com.fenvozo.auth.TermsDispatcher
import com.fenvozo.auth.TermsOfServiceForwarder
import com.fenvozo.auth.TermsOfServiceListCallback
import com.fenvozo.auth.TermsOfServiceRequest
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.log.Logger
import com.fenvozo.base.network.HttpMethod
import com.fenvozo.base.network.Network
import com.fenvozo.base.network.Request
import com.fenvozo.base.result.Result
import com.fenvozo.log.Log
import com.fenvozo.log.LogEvent
import org.json.JSONObject

object TermsOfService {
    @Keep
    @JvmStatic
    fun fetch(
        context: Context,
        listener: (result: Result, list: List<TermsOfServiceData>) -> Unit
    ) {
        // Both branches give the listener the same signature, so callers cannot tell which
        // implementation served them.
        if (Constants.enableGUID()) {
            Logger.d("context($context) listener($listener)")
            // Wraps the caller's listener so the result is logged first and the listener itself
            // runs on the UI thread rather than on whatever thread invokes callLogger.
            val callLogger : ((result: Result, list: List<TermsOfServiceData>) -> Unit) = { result, list ->
                logResult(context, "TermsOfService.fetch", result)
                Logger.d("result($result) list($list)")
                ThreadHelper.runOnUiThread(TermsCallback(listener, result, list))
            }
            ThreadHelper.runOnDefaultThread(TermsOfServiceRequest(context, callLogger))
        } else {
            // Each member-module item is serialized with its own toJSONObject and parsed with
            // TermsOfServiceData.from(JSONObject); mapNotNull drops any item that from() rejects.
            com.fenvozo.member.auth.termsofservice.TermsOfService.fetch(context) { result, list ->
                listener(result, list.mapNotNull { TermsOfServiceData.from(it.toJSONObject()) })
            }
        }
    }

    @Keep
    @JvmStatic
    fun save(
        context: Context,
        list: List<TermsOfServiceData>,
        listener: ((result: Result) -> Unit)
    ) {
        if (Constants.enableGUID()) {
            Logger.d("context($context) list($list) listener($listener)")
            // As in fetch, logging happens on the thread that invokes callLogger, and only the
            // listener is posted to the UI thread, through DeferredResultCall.
            val callLogger : ((result: Result) -> Unit) = { result->
                logResult(context, "TermsOfService.save", result)
                Logger.d("result($result)")
                ThreadHelper.runOnUiThread(DeferredResultCall(listener, result))
            }
            ThreadHelper.runOnDefaultThread(
                AgreeTermsRequestTask(list, callLogger)
            )
        } else {
            // Converts in the reverse direction, shadowing the parameter; items for which the
            // member-module from() yields null are left out of the save.
            val list = list.mapNotNull { com.fenvozo.member.auth.termsofservice.TermsOfServiceData.from(it.toJSONObject()) }
            com.fenvozo.member.auth.termsofservice.TermsOfService.save(context, list) { result ->
                listener(result)
            }
        }
    }

    @Keep
    @JvmStatic
    fun fetchForRegister(
        context: Context,
        listener: (result: Result, list: List<TermsOfServiceData>) -> Unit
    ) {
        if (Constants.enableGUID()) {
            Logger.d("context($context) listener($listener)")
            val sceneId = Constants.get("service_id", "")
            // Requests the environment's standard terms id together with the configured service
            // id, e.g. an unmatched environment such as "live" with service_id "abc" gives ["10",
            // "abc"].
            val services: List<String> = arrayOf(stdTocode, sceneId).toList()
            fetchTermsForServices(context, services) { result, list ->
                logResult(context, "TermsOfService.fetchForRegister", result)
                Logger.d("result($result) list($list)")
                ThreadHelper.runOnUiThread(TermsCallbackAction(listener, result, list))
            }
        } else {
            com.fenvozo.member.auth.termsofservice.TermsOfService.fetchForRegister(context) { result, list ->
                listener(result, list.mapNotNull { TermsOfServiceData.from(it.toJSONObject()) })
             }
        }
    }

    @Keep
    @JvmStatic
    fun fetchForRegisterGame(
        context: Context,
        listener: (result: Result, list: List<TermsOfServiceData>) -> Unit
    ) {
        if (Constants.enableGUID()) {
            Logger.d("context($context) listener($listener)")
            val sceneId = Constants.get("service_id", "")
            // Only the configured service id is requested here, so the standard terms from
            // stdTocode are not included.
            fetchTermsForServices(context, listOf(sceneId)){ result, list->
                logResult(context, "TermsOfService.fetchForRegisterGame", result)
                Logger.d("result($result) list($list)")
                ThreadHelper.runOnUiThread(TermsDispatcher(listener, result, list))
            }
        } else {
            com.fenvozo.member.auth.termsofservice.TermsOfService.fetchForRegisterGame(context) { result, list ->
                listener(result, list.mapNotNull { TermsOfServiceData.from(it.toJSONObject()) })
            }
        }
    }

    // Terms service id for the configured environment
    internal val stdTocode: String
        get() = when (Constants.get("environment", "live")) {
            "qa" -> "274"
            "sandbox" -> "222"
            "dev" -> "Stove"
            "qa2" -> "274"
            else -> "10"
        }

    /**
     * The request is built and sent inside runOnDefaultThread, so this may be called from the UI
     * thread. The listener is not moved to the UI thread here, which is why both register callers
     * post their results there themselves.
     */
    internal fun fetchTermsForServices(context: Context, services: List<String>,
                                      listener: ((result: Result, list: List<TermsOfServiceData>) -> Unit)
    ) {
        ThreadHelper.runOnDefaultThread {
            val server = Constants.get("mega_gateway_url", "https://api.gateway.example")
            val lang = Localization.getLanguageString(context)
            var serviceIds = ""
            val nation = Constants.get("nation", "")
            val forwarder = TermsOfServiceForwarder(listener)
            // Joins the ids with commas and no trailing separator, e.g. ["10", "abc"] becomes
            // "10,abc"; an empty list leaves service_id empty.
            services.forEach { serviceId ->
                if (serviceIds.isEmpty()) {
                    serviceIds = serviceId
                } else {
                    serviceIds += ",$serviceId"
                }
            }
            // viewarea_id, text_yn and text_format are fixed, while service ids, nation and
            // language vary per call.
            val params = "?service_id=%s&viewarea_id=STC_REMO&nation=%s&lang=%s&text_yn=Y&text_format=MOBILE".format(serviceIds, nation, lang)
            val url = "$server/tos/v2.0/contents" + params
            val method = HttpMethod.GET
            val request = Request(url, method, contentType = "application/json").setModule("Auth")
                .setVersion("2.6.1")
            Network.performRequest(request, TermsOfServiceListCallback(forwarder))
        }
    }

    /**
     * Records a LogEvent named after the public call, with the Result's JSON stored under the
     * "result" key.
     */
    private fun logResult(context : Context, functionName: String, result : Result) {
        val data = JSONObject()
        data.putIgnoreException("result", result.toJSONObject())
        Log.add(context, LogEvent(functionName, parameters = data))
    }
}
