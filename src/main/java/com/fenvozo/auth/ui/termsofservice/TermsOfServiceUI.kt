/*
 * Opens terms-of-service consent screens for sign-in and registration and reports the outcome to a
 * caller's listener. Each agree entry point does one of two things. It either fetches the terms
 * through TermsOfService.fetch, or it builds a policy URL and shows it. The URL is shown either in
 * an AuthUiActivity started by intent or in a TermsOfServiceFragment added over the calling
 * fragment. Every agree entry point's completion lambda logs a LogEvent named after that entry
 * point, then hands the listener, result and list to ThreadHelper.runOnUiThread. The activity URL
 * flow stores its listener in the shared pendingListener field, because the intent it builds
 * carries only strings.
 */
package com.fenvozo.auth.ui.termsofservice

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.ViewGroup

import androidx.annotation.Keep
import androidx.fragment.app.Fragment

import com.fenvozo.auth.Provider
import com.fenvozo.auth.termsofservice.TermsOfService
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.auth.ui.AuthUiActivity
import com.fenvozo.auth.ui.ResultListCallbackInvoker
import com.fenvozo.auth.ui.TermsCallback
import com.fenvozo.auth.ui.TermsListInvoker
import com.fenvozo.auth.ui.TermsListNotifier
import com.fenvozo.auth.ui.TermsOfServiceAction2
import com.fenvozo.auth.ui.TermsOfServiceCallbackAction
import com.fenvozo.auth.ui.TermsOfServiceCheck
import com.fenvozo.auth.ui.TermsOfServiceFragment
import com.fenvozo.auth.ui.TermsOfServiceInvoker
import com.fenvozo.auth.ui.TermsOfServiceResultHandler
import com.fenvozo.auth.ui.TermsResultAction
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result
import com.fenvozo.base.util.Utils
import com.fenvozo.log.Log
import com.fenvozo.log.LogEvent

import org.json.JSONObject

/**
 * 이용약관 UI
 */
object TermsOfServiceUI {
    /**
     * Set by startTermsActivity just before the activity is started, so each launch overwrites the
     * previous listener. This file only writes the field.
     */
    @JvmField
    var pendingListener: ((result: Result, data: List<TermsOfServiceData>) -> Unit)? = null
    /**
     * 약관 동의 UI
     *
     * @param activity 약관 UI 를 표시할 Activity
     * @param listener 이용약관 동의 후 실행할 콜백
     */
    @Keep
    @JvmStatic
    fun agree(activity: Activity, listener: (result: Result, data: List<TermsOfServiceData>) -> Unit) {
        Logger.d("activity($activity) listener($listener)")

        // The fetch runs with the application context. TermsOfServiceCheck receives the activity
        // together with the completion lambda, which logs the outcome before posting the listener.
        TermsOfService.fetch(
            activity.applicationContext,
            TermsOfServiceCheck(activity, { result: Result, data: List<TermsOfServiceData> ->

                logTermsEvent(
                    activity.applicationContext,
                    "TermsOfServiceUI.agree",
                    result
                )

                Logger.d("result($result) list($data)")

                ThreadHelper
                    .runOnUiThread(TermsOfServiceCallbackAction(listener, result, data))
            })
        )
    }

    /**
     * 약관 동의 UI
     *
     * @param activity 약관 UI 를 표시할 Activity
     * @param listener 이용약관 동의 후 실행할 콜백
     */
    @Keep
    @JvmStatic
    fun agreeForRegister(activity: Activity, listener: (Result, List<TermsOfServiceData>) -> Unit) {
        Logger.d("activity($activity) listener($listener)")

        // A null provider leaves provider_code and is_link out of the URL and leaves the provider
        // field out of the logged event. The service_id sent is the environment code joined to the
        // configured service id.
        launchTermsActivity(activity, null) { result, list ->

            logTermsEvent(
                activity.applicationContext,
                "TermsOfServiceUI.agreeForRegister",
                result
            )

            Logger.d("result($result) list($list)")

            ThreadHelper.runOnUiThread(TermsResultAction(listener, result, list))
        }
    }

    /**
     * 회원 가입을 위한 이용약관 동의 UI.

     * @param activity 이용약관 화면을 띄울 Activity.
     * @param provider 회원가입 provider (Google, Facebook 등)
     * @param listener 이용약관 동의 후 실행할 리스너
     */
    @Keep
    @JvmStatic
    fun agreeForRegisterGame(
        activity: Activity, provider: Provider,
        listener: (Result, List<TermsOfServiceData>) -> Unit
    ) {
        Logger.d("activity($activity) provider($provider) listener($listener)")

        // Unlike agreeForRegister, service_id here is the configured service id alone, without the
        // environment code prefix. The type is fixed to "join" and no disagree text is sent.
        startTermsActivity(
            activity,
            Constants.get("service_id", ""),
            provider,
            "join",
            null
        ) { result, list ->
            logTermsEvent(
                activity.applicationContext,
                "TermsOfServiceUI.agreeForRegisterGame",
                result,
                provider
            )
            Logger.d("result($result) list($list)")
            ThreadHelper.runOnUiThread(TermsListNotifier(listener, result, list))
        }
    }

//==========Fragment=========

    /**
     * 이용약관 UI
     *
     * @param fragment 이용약관 UI 를 표시할 Fragment
     * @param listener 이용약관 동의 콜백
     */
    @Keep
    @JvmStatic
    fun agree(fragment: Fragment, listener: (result: Result, data: List<TermsOfServiceData>) -> Unit) {
        Logger.d("fragment($fragment) listener($listener)")

        // requireContext throws IllegalStateException if the fragment is not attached. The context
        // is read once here so that the completion lambda logs through it without calling back
        // into the fragment.
        val context = fragment.requireContext()

        // Fragment counterpart of the activity fetch, with TermsOfServiceResultHandler wrapping
        // the fragment and the completion lambda.
        TermsOfService.fetch(
            fragment.requireContext(),
            TermsOfServiceResultHandler(fragment
            ) { result, list ->
                logTermsEvent(
                    context,
                    "TermsOfServiceUI.agree",
                    result
                )
                Logger.d("result($result) list($list)")

                ThreadHelper.runOnUiThread(TermsCallback(listener, result, list))
            }
        )
    }

    /**
     * 이용약관 UI
     *
     * @param fragment 이용약관 UI 를 표시할 Fragment
     * @param listener 이용약관 동의 콜백
     */
    @Keep
    @JvmStatic
    fun agreeForRegister(fragment: Fragment, listener: (Result, List<TermsOfServiceData>) -> Unit) {
        Logger.d("fragment($fragment) listener($listener)")

        val context = fragment.requireContext()

        // Shows the terms as a child screen of this fragment rather than starting an activity. The
        // service_id is the environment code joined to the service id, and no provider is given.
        showTermsFragmentForJoin(fragment, null) { result, list ->

            logTermsEvent(context, "TermsOfServiceUI.agreeForRegister", result)

            Logger.d("result($result) list($list)")

            ThreadHelper.runOnUiThread(TermsOfServiceAction2(listener, result, list))
        }
    }

    /**
     * 회원 가입을 위한 이용약관 동의 UI.
     *
     * @param fragment 이용약관 화면을 띄울 Fragment.
     * @param provider 회원가입 provider (Google, Facebook 등)
     * @param listener 이용약관 동의 후 실행할 리스너
     */
    @Keep
    @JvmStatic
    fun agreeForRegisterGame(
        fragment: Fragment, provider: Provider,
        listener: (Result, List<TermsOfServiceData>) -> Unit
    ) {
        Logger.d("fragment($fragment) provider($provider) listener($listener)")

        val context = fragment.requireContext()

        // Same URL parameters as the activity version of agreeForRegisterGame: service id only,
        // type "join" and the given provider.
        showTermsFragment(fragment,
            Constants.get("service_id", ""),
            provider,
            "join",
            null
        ) { result, list ->
            logTermsEvent(context, "TermsOfServiceUI.agreeForRegisterGame", result, provider)
            Logger.d("result($result) list($list)")

            ThreadHelper.runOnUiThread(TermsOfServiceInvoker(listener, result, list))
        }
    }

    /**
     * Overload of the activity agreeForRegister that also passes the provider. The provider adds
     * provider_code and is_link to the URL and the provider code to the logged event.
     */
    @Keep
    /**
     * 이용약관 동의 UI
     *
     * @param activity 이용약관 UI 를 표시할 Activity
     * @param listener 이용약관 동의 콜백
     */
    @JvmStatic
    fun agreeForRegister(
        activity: Activity, provider: Provider,
        listener: (Result, List<TermsOfServiceData>) -> Unit
    ) {
        Logger.d("activity($activity) provider($provider) listener($listener)")

        launchTermsActivity(activity, provider) { result, list ->
            logTermsEvent(activity.applicationContext, "TermsOfServiceUI.agreeForRegister", result, provider)
            Logger.d("result($result) list($list)")
            ThreadHelper.runOnUiThread(ResultListCallbackInvoker(listener, result, list))
        }
    }

    /**
     * Fragment overload taking a provider. Apart from the provider values in the URL and the log,
     * it matches the provider-less fragment agreeForRegister.
     */
    @Keep
    /**
     * 이용약관 동의 UI
     *
     * @param fragment 이용약관 UI 를 표시할 Fragment
     * @param listener 이용약관 동의 콜백
     */
    @JvmStatic
    fun agreeForRegister(
        fragment: Fragment, provider: Provider,
        listener: (Result, List<TermsOfServiceData>) -> Unit
    ) {
        Logger.d("fragment($fragment) provider($provider) listener($listener)")

        val context = fragment.requireContext()

        showTermsFragmentForJoin(fragment, provider) { result, list ->
            logTermsEvent(context, "TermsOfServiceUI.agreeForRegister", result, provider)

            Logger.d("result($result) list($list)")

            ThreadHelper.runOnUiThread(TermsListInvoker(listener, result, list))
        }
    }

    /**
     * Fragment 가 더 이상 트랜잭션을 받을 수 없는 상태인지 확인
     */
    fun isFragmentUnavailable(fragment: Fragment): Boolean {
        // True when the fragment is not attached to a host or its state has already been saved.
        // Committing a transaction with commit() in that state throws IllegalStateException.
        return !fragment.isAdded || fragment.isStateSaved
    }

    private fun getEnvironmentCode(): String {
        // Maps the configured environment to the prefix placed before the service id. "qa" and
        // "qa2" share one code. An unset value defaults to "live", which, like any unrecognized
        // value, falls into the else branch and yields "10".
        return when (Constants.get("environment", "live")) {
            "dev" -> "Stove"
            "qa", "qa2" -> "274"
            "sandbox" -> "222"
            else -> "10"
        }
    }

    fun showTermsFragment(
        fragment: Fragment,
        serviceIDs: String?,
        provider: Provider?,
        type: String?,
        disagreeTexts: String?,
        callback: (result: Result, list: List<TermsOfServiceData>) -> Unit
    ) {
        val nation = Constants.get("nation", "")
        val lang = Localization.getLanguageString(fragment.requireContext())
        val gameName = Utils.percentEncode(Utils.getAppName(fragment.requireContext()))
        // The base URL always carries service_id, viewarea_id, nation, lang, text_format and the
        // percent-encoded app name. Optional parameters are appended afterwards. For example, type
        // "join" with a null provider adds only "&type=join".
        var url =
            "${Constants.get("terms_url", "https://policy.onstove.com")}/simplify?service_id=$serviceIDs&viewarea_id=STC_REMO&nation=$nation&lang=$lang&text_format=MOBILE&game_name=$gameName"
        if (!type.isNullOrEmpty()) {
            url = "$url&type=$type"
        }

        if (!disagreeTexts.isNullOrEmpty()) {
            url = "$url&disagree_terms=$disagreeTexts"
        }

        // Checking providerCode for null also covers a null provider, which makes the smart cast
        // in the string template valid.
        if (provider?.providerCode != null) {
            url = "$url&provider_code=${provider.providerCode}"
        }

        // Only a non-null "isLink" entry in the provider's map is added, written in its string
        // form.
        provider?.map?.get("isLink")?.let {
            url = "$url&is_link=$it"
        }

        // The new fragment receives the URL, the provider code as joinMethod, and a resultCallback
        // that forwards the result and list unchanged to the caller's callback.
        val billingFragment = TermsOfServiceFragment().apply {
            this.url = url
            joinMethod = provider?.providerCode
            resultCallback = { termsOfServiceResult: Result, termsOfServiceList: List<TermsOfServiceData> ->
                callback(termsOfServiceResult, termsOfServiceList)
            }
        }

        val fragmentManager = fragment.requireActivity().supportFragmentManager
        val beginTransaction = fragmentManager.beginTransaction()

        // The host fragment is hidden rather than removed. The terms fragment is added to the
        // container that holds the host's view. This requires the host to have a view whose parent
        // is a ViewGroup; otherwise requireView or the cast throws.
        beginTransaction.hide(fragment)
        beginTransaction.add(
            (fragment.requireView().parent as ViewGroup).id,
            billingFragment,
            TermsOfServiceFragment::class.java.simpleName
        )

        // Adding to the back stack lets a back press pop the terms fragment, which reverses both
        // the add and the hide. commit() runs asynchronously.
        beginTransaction.addToBackStack(null)
        beginTransaction.commit()
    }

    /**
     * Activity를 이용하여 이용약관 표시
     *
     * @param activity 액티비티
     * @param listener 콜백
     */
    private fun launchTermsActivity(activity: Activity, provider: Provider?,
                                    listener: (result: Result, list: List<TermsOfServiceData>) -> Unit) {
        // Example: with environment "sandbox", service_id becomes "222," followed by the
        // configured service id.
        startTermsActivity(activity, "${getEnvironmentCode()},${Constants.get("service_id", "")}", provider, "join", null, listener)
    }

    fun startTermsActivity(activity: Activity, serviceIDs: String?, provider: Provider?,
                                    type: String?, disagreeTexts: String?,
                                      listener: (result: Result, list: List<TermsOfServiceData>) -> Unit) {

        // Stored before anything else, so the listener is in place before the activity can start.
        TermsOfServiceUI.pendingListener = listener

        val nation = Constants.get("nation", "")
        val lang = Localization.getLanguageString(activity.applicationContext)
        val gameName = Utils.percentEncode(Utils.getAppName(activity.applicationContext))
        var url = "${Constants.get("terms_url", "https://policy.onstove.com")}/simplify?service_id=$serviceIDs&viewarea_id=STC_REMO&nation=$nation&lang=$lang&text_format=MOBILE&game_name=$gameName"
        if (!type.isNullOrEmpty()) {
            url = "$url&type=$type"
        }

        if (!disagreeTexts.isNullOrEmpty()) {
            // Here the disagree text is percent-encoded before it is appended.
            url = "$url&disagree_terms=${Utils.percentEncode(disagreeTexts)}"
        }

        if (provider?.providerCode != null) {
            url = "$url&provider_code=${provider.providerCode}"
        }

        provider?.map?.get("isLink")?.let {
            url = "$url&is_link=$it"
        }

        // The intent carries only the screen type, the finished URL and the provider code, which
        // may be null. The listener itself cannot travel in it.
        val intent = Intent(activity.applicationContext, AuthUiActivity::class.java)
        intent.putExtra("type", "termsOfService")
        intent.putExtra("url", url)
        intent.putExtra("providerCode", provider?.providerCode)

        // startActivity is called on the Activity rather than the application context, so no
        // new-task flag is needed.
        activity.startActivity(intent)
    }

    private fun logTermsEvent(context: Context, name: String, result: Result, provider: Provider? = null) {
        // The event parameters always hold the result's JSON form under "result". The provider
        // code is added under "provider" only when a provider is given.
        var param: JSONObject? = JSONObject()
        param!!.putIgnoreException("result", result.toJSONObject())
        if (provider != null) {
            param.putIgnoreException("provider", provider.providerCode)
        }

        Log.add(context, LogEvent(name, parameters = param, isCustomAction = false))
    }

    //------ 회원 가입 --------

    /**
     * Fragment를 이용하여 회원 가입 동의 표시
     */
    private fun showTermsFragmentForJoin(
        fragment: Fragment, provider: Provider?,
        callback: (result: Result, list: List<TermsOfServiceData>) -> Unit) {
        // Shared by both fragment agreeForRegister overloads. It prefixes the service id with the
        // environment code and fixes the type to "join" with no disagree text.
        showTermsFragment(
            fragment,
            "${getEnvironmentCode()},${Constants.get("service_id", "")}",
            provider,
            "join",
            null,
            callback
        )
    }
}
