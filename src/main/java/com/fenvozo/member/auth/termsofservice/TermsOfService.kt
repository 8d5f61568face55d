/*
 * Offers static calls to fetch and save terms-of-service data. Each call runs its request on a
 * background thread, logs the result as a named event and posts the outcome to the UI thread.
 * fetch and save use their own request types. The two register variants build a list of service
 * ids and go through fetchTermsForServices, which hands the list to TermsFetchTask. Service ids
 * come from the constants store, and getEnvironmentCode picks the environment-level id.
 */
package com.fenvozo.member.auth.termsofservice

import android.content.Context

import androidx.annotation.Keep

import com.fenvozo.base.constants.Constants
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result
import com.fenvozo.log.Log
import com.fenvozo.log.LogEvent
import com.fenvozo.member.auth.AgreeTermsRequest
import com.fenvozo.member.auth.ResultAction
import com.fenvozo.member.auth.TermsOfServiceAction
import com.fenvozo.member.auth.TermsOfServiceInvoker
import com.fenvozo.member.auth.TermsOfServiceNotifier
import com.fenvozo.member.auth.TermsOfServiceRequest

import org.json.JSONObject

/**
 * Terms of service related operation class.
 */
object TermsOfService {
    /**
     * Records the result's JSON under a "result" key in a log event named after the calling
     * operation.
     */
    private fun logResult(context: Context, event: String, result: Result) {
        val extension = JSONObject()
        extension.putIgnoreException("result", result.toJSONObject())
        Log.add(context, LogEvent(name = event, parameters = extension))
    }
    /**
     * 약관 정보를 가져옵니다. Fetches terms of service
     * @param context
     * @param listener lambda function for callback result, List<TermOfServiceData?>
     */
    @Keep
    @JvmStatic
    fun fetch(context: Context, listener: (Result, List<TermsOfServiceData>) -> Unit) {
        Logger.d("context($context) listener($listener)")
        // Runs on the request's callback thread; it logs first and then moves the listener call to
        // the UI thread.
        val e : (Result, List<TermsOfServiceData>) -> Unit = { result, list ->
            logResult(context,"TermsOfService.fetch",result)
            Logger.d("result($result) list($list)")
            ThreadHelper.runOnUiThread(TermsOfServiceNotifier(listener, result, list))
        }
        ThreadHelper.runOnDefaultThread(TermsOfServiceRequest(context, e))
    }

    /**
     * 약관 정보를 업데이트합니다. Sends request to update terms of service
     * @param context
     * @param listener lambda funciton for callback result
     */
    @Keep
    @JvmStatic
    fun save(context: Context, list: List<TermsOfServiceData>, listener: (Result) -> Unit) {
        Logger.d("context($context) list($list) listener($listener)")
        // The list to save is handed to AgreeTermsRequest as is, and only a Result comes back.
        val e : (Result) -> Unit = { result ->
            logResult(context,"TermsOfService.save",result)
            Logger.d("result($result)")
            ThreadHelper.runOnUiThread(ResultAction(listener, result))
        }
        ThreadHelper.runOnDefaultThread(AgreeTermsRequest(list, e))
    }

    /**
     * Maps the configured environment, "live" when unset, to a service id: dev, sandbox and the
     * two qa environments have their own codes, and any other value gets the default code.
     */
    fun getEnvironmentCode(): String {
        val serviceEnvironment = Constants.get("environment", "live")
        return when (serviceEnvironment) {
            "dev" -> "Stove"
            "sandbox" -> "222"
            "qa", "qa2" -> "274"
            else -> "10"
        }
    }

    /**
     * "회원가입" 뷰영역의 약관 정보를 가져옵니다
     *
     * @param context
     * @param listener
     */
    @Keep
    @JvmStatic
    fun fetchForRegister(context: Context, listener: (Result, List<TermsOfServiceData>) -> Unit) {
        Logger.d("context($context) listener($listener)")
        val gameServiceId = Constants.get("service_id", "")
        // Requests the environment's id together with the game's service_id; an unset service_id
        // adds an empty string, so ["10", ""] becomes "10," in the query.
        val serviceIds = listOf(getEnvironmentCode(), gameServiceId)
        val e : (Result, List<TermsOfServiceData>) -> Unit = { result, items ->
            logResult(context,"TermsOfService.fetchForRegister",result)
            Logger.d("result($result) list($items)")
            ThreadHelper.runOnUiThread(TermsOfServiceAction(listener, result, items))
        }
        fetchTermsForServices(context, serviceIds, e)
    }

    /**
     * "회원가입" 뷰영역의 게임 약관 정보를 가져옵니다
     *
     * @param context
     * @param listener
     */
    @Keep
    @JvmStatic
    fun fetchForRegisterGame(context: Context, listener: (Result, List<TermsOfServiceData>) -> Unit) {
        Logger.d("context($context) listener($listener)")
        val serviceId = Constants.get("service_id", "")
        val e : (Result, List<TermsOfServiceData>) -> Unit = { result, items ->
            logResult(context,"TermsOfService.fetchForRegisterGame",result)
            Logger.d("result($result) list($items)")
            ThreadHelper.runOnUiThread(TermsOfServiceInvoker(listener, result, items))
        }
        // Unlike fetchForRegister, only the game's own service id is requested.
        fetchTermsForServices(context, listOf(serviceId), e)
    }


    /**
     * API for v2 terms of service for multiple services
     *
     * @param context       context
     * @param serviceList    list of serviceId
     * @param listener      listener
     */

    fun fetchTermsForServices(context: Context, serviceList: List<String>, listener : (Result, List<TermsOfServiceData>) -> Unit) {
        // Only schedules the task; the listener is not moved to the UI thread here, so callers
        // that need it must do that themselves, as both register variants do.
        ThreadHelper.runOnDefaultThread(TermsFetchTask(context, serviceList, listener))
    }
}
