/*
 * Turns a failed or informational Result into user-facing UI and reports back through a listener
 * once the user is done. The UI is either an alert dialog or a full-screen sanction, maintenance
 * or update fragment placed into ViewIds.containerId. Both handleResult entry points first swap a
 * network 403 for whatever Operation.fetch returns. The Fragment variant shows the UI directly.
 * The Activity variant stores the listener in pendingListener and starts AuthUiActivity with the
 * localized result. showResultDialog picks the UI by domain and errorCode, and localizeResult and
 * fetchMessage take messages from string resources keyed by error code. Most paths wrap the
 * listener so that it sees Result.successResult rather than the original error.
 */
package com.fenvozo.auth.ui.operation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import androidx.annotation.Keep
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.fenvozo.auth.operation.Operation
import com.fenvozo.auth.ui.AccountActivationHandler
import com.fenvozo.auth.ui.AppUpdateFragment
import com.fenvozo.auth.ui.AuthSignAlertHandler
import com.fenvozo.auth.ui.AuthUiActivity
import com.fenvozo.auth.ui.CaptchaAlertHandler
import com.fenvozo.auth.ui.ChoiceDialogFragment
import com.fenvozo.auth.ui.EmailExistsAlertHandler
import com.fenvozo.auth.ui.EmptyPasswordAlertHandler
import com.fenvozo.auth.ui.FetchResultForwarder
import com.fenvozo.auth.ui.GoogleCancelAlertHandler
import com.fenvozo.auth.ui.IpBlockHandler
import com.fenvozo.auth.ui.MaintenanceCheckAlertHandler
import com.fenvozo.auth.ui.MaintenanceFragment
import com.fenvozo.auth.ui.PasswordInvalidAlertHandler
import com.fenvozo.auth.ui.ResultCallbackWrapper
import com.fenvozo.auth.ui.SanctionFragment
import com.fenvozo.auth.ui.StringResourceHelper
import com.fenvozo.auth.ui.SuccessOnIntCallback
import com.fenvozo.auth.ui.ViewIds
import com.fenvozo.auth.ui.WithdrawCloseHandler
import com.fenvozo.auth.ui.WithdrawDialogAction
import com.fenvozo.auth.ui.WrongPasswordAlertHandler
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result
import com.fenvozo.base.util.Utils
import com.fenvozo.log.Log
import com.fenvozo.log.LogEvent
import java.text.DateFormat
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

object OperationUI {

    /**
     * A single slot shared by every caller of the Activity handleResult, so a later call
     * overwrites a listener stored by an earlier one.
     */
    @JvmField
    var pendingListener: ((Result) -> Unit)? = null

    /**
     * True when the fragment is detached or has already saved its state; in that state, committing
     * a fragment transaction or showing a dialog would throw IllegalStateException.
     */
    private fun Fragment.checkUnavailability() = !isAdded || isStateSaved

    /**
     * OperationUI.handleResult(this, result) { ... }
     */
    @JvmStatic
    @Keep
    fun handleResult(fragment: Fragment, result: Result, listener: (Result) -> Unit) {
        // An unusable fragment short-circuits to success, so the caller's flow continues without
        // any UI.
        if (fragment.checkUnavailability()) {
            listener(Result.successResult)
            return
        }

        // With no host activity the method returns without ever calling the listener.
        val activity = fragment.activity ?: return
        // The application context is used for string lookups and for the fetch, so it does not
        // hold on to the activity.
        val localizedContext = activity.applicationContext

        // A network 403 is not shown as it stands; the result from Operation.fetch is localized
        // and shown instead. The fragment is checked again inside the fetch callback because it
        // may have been detached or saved its state while the fetch was running.
        if (result.domain == "com.fenvozo.base.network" && result.errorCode == 403) {
            Operation.fetch(localizedContext) { operationResult ->
                if (fragment.checkUnavailability()) {
                    listener(Result.successResult)
                } else {
                    showResultDialog(localizedContext, activity.supportFragmentManager, localizeResult(localizedContext, operationResult), FetchResultForwarder(listener))
                }
            }
        } else {
            // Every other result is localized first, so its errorMessage comes from the
            // stove_auth_ui_authsign_<code> resource when one exists.
            showResultDialog(localizedContext, activity.supportFragmentManager, localizeResult(localizedContext, result)) {
                listener(it)
            }
        }
    }

    /**
     * Chooses the UI for a result. Server errors are handled by errorCode, other non-auth domains
     * get Google-specific or update/failure handling, and the auth domain handles 30003
     * maintenance and 30004 update. Branches that show UI return right away and leave the listener
     * to that UI's callback. Canceled results and paths that show nothing fall through to the
     * success call at the end.
     */
    fun showResultDialog(context: Context, fragmentManager: FragmentManager, result: Result, listener: (Result) -> Unit) {
        // After onSaveInstanceState, a dialog show or transaction commit would throw, so the
        // listener is told success and nothing is shown.
        if (fragmentManager.isStateSaved) {
            listener(Result.successResult)
            return
        }

        // A canceled result skips every branch and reaches the success call at the end of the
        // method.
        if (!result.isCanceled) {
            if (result.isServerError) {
                when (result.errorCode) {
                    // Wrong password: the localized text is prefixed with the code, for example
                    // "[10101] <text>", and the listener later receives success.
                    10101 -> {
                        val callback = WrongPasswordCallback(listener)
                        val message = "[10101] ${StringResourceHelper.getLocalizedString(context, "stove_auth_ui_confirm_password_wrong_password")}"
                        val action = StringResourceHelper.getLocalizedString(context, "stove_auth_ui_confirm")

                        ChoiceDialogFragment.create(message = message, positiveLabel = action, onResult = WrongPasswordAlertHandler(callback))
                            .show(fragmentManager, "alertFragment")
                        return
                    }
                    // The text comes from a resource and is prefixed with the code; whatever the
                    // server sent is not shown.
                    10140 -> {
                        val callback = EmailExistsCallback(listener)
                        val message = "[10140] ${StringResourceHelper.getLocalizedString(context, "stove_auth_ui_email_verify_exist")}"
                        val action = StringResourceHelper.getLocalizedString(context, "stove_auth_ui_confirm")

                        ChoiceDialogFragment.create(message = message, positiveLabel = action, onResult = EmailExistsAlertHandler(callback))
                            .show(fragmentManager, "alertFragment")
                        return
                    }
                    // Reuses the wrong-password text from 10101, but without the code prefix.
                    10171 -> {
                        val callback = PasswordInvalidCallback(listener)
                        val message = StringResourceHelper.getLocalizedString(context, "stove_auth_ui_confirm_password_wrong_password")
                        val action = StringResourceHelper.getLocalizedString(context, "stove_auth_ui_confirm")

                        ChoiceDialogFragment.create(message = message, positiveLabel = action, onResult = PasswordInvalidAlertHandler(callback))
                            .show(fragmentManager, "alertFragment")
                        return
                    }
                    // Both codes show the same link-failed text in place of the server message.
                    // The original code is kept so that showErrorAlert can prefix it, for example
                    // "[45000] <text>".
                    13004, 45000 -> {
                        showErrorAlert(
                            context, fragmentManager,
                            Result("com.fenvozo.server", result.errorCode, StringResourceHelper.getLocalizedString(context, "stove_auth_ui_link_failed")),
                            LinkFailedCallback(listener)
                        )
                        return
                    }
                    // The text is looked up through fetchMessage under
                    // stove_auth_ui_authsign_41004 and prefixed with the code.
                    41004 -> {
                        val callback = Code41004Callback(listener)
                        val message = "[41004] ${fetchMessage(context, 41004)}"
                        val action = StringResourceHelper.getLocalizedString(context, "stove_auth_ui_confirm")

                        ChoiceDialogFragment.create(message = message, positiveLabel = action, onResult = EmptyPasswordAlertHandler(callback))
                            .show(fragmentManager, "alertFragment")
                        return
                    }
                    // The server message is replaced by the localized check-email-or-password
                    // text, and the code prefix is kept.
                    41007 -> {
                        showErrorAlert(
                            context, fragmentManager,
                            Result("com.fenvozo.server", result.errorCode, StringResourceHelper.getLocalizedString(context, "stove_auth_ui_email_alert_check_email_or_password")),
                            CheckEmailCallback(listener)
                        )
                        return
                    }
                    // Same pattern as 41004, using the stove_auth_ui_authsign_43000 resource, with
                    // a different alert handler.
                    43000 -> {
                        val callback = NoticeCallback(listener)
                        val message = "[43000] ${fetchMessage(context, 43000)}"
                        val action = StringResourceHelper.getLocalizedString(context, "stove_auth_ui_confirm")

                        ChoiceDialogFragment.create(message = message, positiveLabel = action, onResult = MaintenanceCheckAlertHandler(callback))
                            .show(fragmentManager, "alertFragment")
                        return
                    }
                    // These codes share the login-failed alert, which shows errorMessage plus a
                    // link button. RestrictedCallback turns whatever comes back into success.
                    43101, 43102, 43103, 44004 -> {
                        showLoginFailedAlert(context, fragmentManager, result, RestrictedCallback(listener))
                        return
                    }
                    // userInfo["restrict"] is a JSON object in one of two shapes. With
                    // notice_message, it holds a "|"-separated text. Otherwise it holds message,
                    // banStartDt and banEndDt, with the dates as epoch milliseconds. A missing
                    // restrict entry becomes "{}", which takes the second shape, fails at
                    // banStartDt and leaves sanction null.
                    43104 -> {
                        val completeCallback = SanctionCallback(listener)

                        var sanction: Sanction? = null
                        val restrict = result.userInfo?.get("restrict") ?: "{}"
                        val json = JSONObject(restrict)
                        when {
                            json.has("notice_message") -> {
                                val message = json.getString("notice_message")
                                try {
                                    // For "x|Spam|7 days", index 1 gives the reason "Spam" and
                                    // index 2 the period "7 days", each after its localized label
                                    // and two spaces. Index 0 and any later fields are dropped,
                                    // and text with no "|" leaves both lines empty.
                                    val messages = message.split("|")
                                    var reason = "" // reason
                                    var period = "" // period

                                    messages.forEachIndexed { index, s ->
                                        when (index) {
                                            1 -> reason = "${StringResourceHelper.getLocalizedString(context, "stove_auth_ui_sanction_reason")}  $s"
                                            2 -> period = "${StringResourceHelper.getLocalizedString(context, "stove_auth_ui_sanction_period")}  $s"
                                            else -> {}
                                        }
                                    }

                                    val desc = "$reason\n$period"
                                    val app = Utils.getAppName(context)
                                    // The app name from Utils is paired with the two-line
                                    // description.
                                    sanction = Sanction(app, desc)
                                } catch (e: JSONException) {
                                }
                            }
                            else -> {
                                try {
                                    // Date plus short time, formatted in the language locale from
                                    // Localization rather than the device default.
                                    val df1 = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Localization.getLanguageLocale(context))
                                    val reason = json.optString("message", "") // reason
                                    // getLong throws JSONException when the key is missing or not
                                    // numeric; the catch below then leaves sanction null.
                                    val start = json.getLong("banStartDt") // start date
                                    val s = df1.format(Date(start))
                                    val end = json.getLong("banEndDt") // end date
                                    val e = df1.format(Date(end))
                                    // The reason line appears only when message is non-empty. With
                                    // reason "Spam", the description reads "<reason label>  Spam",
                                    // a newline, then "<period label>  <start> ~ <end>".
                                    val desc = with(StringBuilder()) {
                                        if (reason.isNotEmpty()) {
                                            append(StringResourceHelper.getLocalizedString(context, "stove_auth_ui_sanction_reason")).append("  ").append(reason).append("\n")
                                        }
                                        append(StringResourceHelper.getLocalizedString(context, "stove_auth_ui_sanction_period")).append("  ").append(s).append(" ~ ").append(e)
                                        toString()
                                    }

                                    sanction = Sanction(Utils.getAppName(context), desc)
                                } catch (e: JSONException) {
                                }
                            }
                        }

                        // With no parsable sanction, nothing is shown and the listener gets success.
                        sanction?.let {
                            // SanctionFragment replaces the container's content and is added to
                            // the back stack, so popping it restores what was there before. Its
                            // result reaches the listener unchanged through SanctionCallback.
                            SanctionFragment().apply {
                                this.sanction = it
                                resultCallback = ResultCallbackWrapper(completeCallback)
                            }.also { fragment ->
                                fragmentManager.beginTransaction().apply {
                                    replace(ViewIds.containerId, fragment, SanctionFragment::class.java.simpleName)
                                    addToBackStack(null)
                                    commit()
                                }
                            }
                        }
                        if (sanction == null) listener(Result.successResult)

                        return
                    }
                    // With a member_no in userInfo, a two-button inactive-account dialog hands the
                    // result, context and fragment manager to AccountActivationHandler. Without
                    // one, the same login-failed alert as 43101 is shown.
                    44000 -> {
                        val unavailableResult = result.userInfo
                        if (unavailableResult != null && unavailableResult.containsKey("member_no")) {
                            val callback = InactiveAccountCallback(listener)
                            val message = StringResourceHelper.getLocalizedString(context, "stove_auth_ui_alert_inactive_message")
                            val action = StringResourceHelper.getLocalizedString(context, "stove_auth_ui_alert_inactive_button_confirm")
                            val other = StringResourceHelper.getLocalizedString(context, "stove_auth_ui_cancel")

                            ChoiceDialogFragment.create(message = message, positiveLabel = action, negativeLabel = other, onResult = AccountActivationHandler(result, context, callback, fragmentManager))
                                .show(fragmentManager, "alertFragment")
                            return
                        }
                        showLoginFailedAlert(context, fragmentManager, result, UnavailableCallback(listener))
                        return
                    }
                    // With userInfo, withdraw_request_dt is read as epoch milliseconds and
                    // formatted as a medium date in the title. A missing or non-numeric value
                    // becomes 0, the epoch. Without userInfo, a one-button token-expired message
                    // is shown instead. Either way, WithdrawRequestCallback reports success.
                    44001 -> {
                        val callback = WithdrawRequestCallback(listener)
                        val dialog: DialogFragment
                        if (result.userInfo != null) {
                            addLogEvent(context, "view.signin.noti.withdraw")
                            val requestDateTime = result.userInfo?.get("withdraw_request_dt") ?: "" // request time
                            val df1 = DateFormat.getDateInstance(DateFormat.MEDIUM, Localization.getLanguageLocale(context))
                            val withdrawalDate = df1.format(Date(requestDateTime.toLongOrNull() ?: 0L))
                            // The localized title is a format string that receives the formatted
                            // withdrawal date as its single argument.
                            val title = String.format(StringResourceHelper.getLocalizedString(context, "stove_auth_ui_alert_withdraw_title"), withdrawalDate)
                            val message = StringResourceHelper.getLocalizedString(context, "stove_auth_ui_alert_withdraw_message")
                            val action = StringResourceHelper.getLocalizedString(context, "stove_auth_ui_alert_withdraw_button_confirm")
                            val other = StringResourceHelper.getLocalizedString(context, "stove_auth_ui_alert_withdraw_button_cancel")

                            dialog = ChoiceDialogFragment.create(title = title, message = message, positiveLabel = action, negativeLabel = other, onResult = WithdrawDialogAction(context, result, fragmentManager, callback))
                        } else {
                            val message = StringResourceHelper.getLocalizedString(context, "stove_auth_ui_one_click_token_expired_alert_message")
                            val action = StringResourceHelper.getLocalizedString(context, "stove_auth_ui_confirm")

                            dialog = ChoiceDialogFragment.create(message = message, positiveLabel = action, onResult = SuccessOnIntCallback(callback))
                        }
                        dialog.show(fragmentManager, "alertFragment")
                        return
                    }
                    // Logs the same view event as 44001, then shows the server's own errorMessage
                    // with the code prefix, for example "[44002] <server text>".
                    44002 -> {
                        val callback = WithdrawNoticeCallback(listener)
                        addLogEvent(context, "view.signin.noti.withdraw")
                        val message = "[${result.errorCode}] ${result.errorMessage}"
                        val action = StringResourceHelper.getLocalizedString(context, "stove_auth_ui_confirm")

                        ChoiceDialogFragment.create(message = message, positiveLabel = action, onResult = WithdrawCloseHandler(context, callback))
                            .show(fragmentManager, "alertFragment")
                        return
                    }
                    // The server message is replaced by the localized already-used-account text.
                    45004 -> {
                        showErrorAlert(
                            context, fragmentManager,
                            Result("com.fenvozo.server", result.errorCode, StringResourceHelper.getLocalizedString(context, "stove_auth_ui_link_already_used_account")),
                            LinkUsedAccountCallback(listener)
                        )
                        return
                    }
                    // provider_cd is mapped to a display name that fills the localized format; for
                    // example, "GP" gives "Google". An unknown or missing code formats with an
                    // empty name.
                    45011 -> {
                        val format = StringResourceHelper.getLocalizedString(context, "stove_auth_ui_link_already_used_sub_account")
                        val providerName = when (result.userInfo?.get("provider_cd")) {
                            "GP" -> "Google"
                            "FB" -> "Facebook"
                            "SM" -> "Email"
                            "TW" -> "Twitter"
                            "APPLE" -> "Apple"
                            "NAVER" -> "NAVER"
                            "LINE" -> "LINE"
                            else -> ""
                        }
                        showErrorAlert(
                            context, fragmentManager,
                            Result("com.fenvozo.server", result.errorCode, String.format(format, providerName)),
                            SubAccountCallback(listener)
                        )
                        return
                    }
                    // The server errorMessage is shown with a link button to stove_inquiry_url
                    // from Constants, which falls back to the built-in help URL when that setting
                    // is absent.
                    49500, 49501 -> {
                        val callback = IpBlockCallback(listener)
                        try {
                            addLogEvent(context, "view.signin.noti.ipblock")

                            val message = result.errorMessage
                            val url = Constants.get("stove_inquiry_url", "https://help.support.example/mobile/faq/serviceMain/page?game=2017080100")
                            val checkButtonTitle = StringResourceHelper.getLocalizedString(context, "stove_auth_ui_login_failed_link")
                            val actionTitle = StringResourceHelper.getLocalizedString(context, "stove_auth_ui_confirm")

                            ChoiceDialogFragment.create(message = message, positiveLabel = actionTitle, neutralLabel = checkButtonTitle, onResult = IpBlockHandler(context, fragmentManager, url, callback))
                                .show(fragmentManager, "alertFragment")
                        } catch (e: JSONException) {
                            callback(Result.successResult)
                        }
                        return
                    }
                    // Unlike the other server branches, CaptchaCallback hands the listener the
                    // original result rather than success, so the caller still sees 49701 or
                    // 49702.
                    49701, 49702 -> {
                        val callback = CaptchaCallback(listener, result)
                        // 49701 and 49702 each have their own captcha text resource, and the code
                        // is prefixed to the message.
                        val resourceKey = if (result.errorCode == 49701) "stove_auth_ui_captcha_49701" else "stove_auth_ui_captcha_49702"
                        val message = "[${result.errorCode}] ${StringResourceHelper.getLocalizedString(context, resourceKey)}"
                        val action = StringResourceHelper.getLocalizedString(context, "stove_auth_ui_confirm")

                        ChoiceDialogFragment.create(message = message, positiveLabel = action, onResult = CaptchaAlertHandler(callback))
                            .show(fragmentManager, "alertFragment")
                        return
                    }
                    else -> {
                        // Every code in this list shares the stove_auth_ui_authsign_44010 text
                        // with the code prefix. Any other server code gets a plain alert with its
                        // own errorMessage.
                        when (result.errorCode) {
                            40101, 40103, 40104, 40301, 40303, 40304,
                            41005, 41006, 44062, 44063, 90001 -> {
                                val callback = AuthSignCallback(listener)
                                val message = "[${result.errorCode}] ${StringResourceHelper.getLocalizedString(context, "stove_auth_ui_authsign_44010")}"
                                val action = StringResourceHelper.getLocalizedString(context, "stove_auth_ui_confirm")

                                ChoiceDialogFragment.create(message = message, positiveLabel = action, onResult = AuthSignAlertHandler(callback))
                                    .show(fragmentManager, "alertFragment")
                                return
                            }
                        }
                        showErrorAlert(context, fragmentManager, result, DefaultErrorCallback(listener))
                        return
                    }
                }
            }

            // Non-server results from domains other than com.fenvozo.auth. Google gets its own
            // handling. In any other domain, a successful result is treated as an update check and
            // a failed one gets a plain alert.
            if (result.domain != "com.fenvozo.auth") {
                val defaultCallback: (Result) -> Unit
                if (result.domain == "com.fenvozo.auth.google") {
                    // Google 30302 shows errorMessage as it stands, without a code prefix; every
                    // other Google error goes through showErrorAlert, which adds one.
                    if (result.errorCode == 30302) {
                        val callback = GoogleCancelCallback(listener)
                        val action = StringResourceHelper.getLocalizedString(context, "stove_auth_ui_confirm")

                        ChoiceDialogFragment.create(message = result.errorMessage, positiveLabel = action, onResult = GoogleCancelAlertHandler(callback))
                            .show(fragmentManager, "alertFragment")
                        return
                    }
                    defaultCallback = GoogleErrorCallback(listener)
                } else {
                    // A successful result with no usable update_config ends in an immediate
                    // success from showUpdateDialog, with no UI.
                    if (result.isSuccessful) {
                        showUpdateDialog(context, fragmentManager, result, UpdateCheckCallback(listener))
                        return
                    }
                    defaultCallback = FailureCallback(listener)
                }
                showErrorAlert(context, fragmentManager, result, defaultCallback)
                return
            }

            // Auth-domain results that are not server errors.
            when (result.errorCode) {
                30003 -> {
                    var maintenance: Maintenance? = null
                    // maintenance_config must contain notice_title, notice_start_dt,
                    // notice_end_dt, notice_message and notice_url. A missing config or key leaves
                    // maintenance null, so 30003 falls out of this when to the success call at the
                    // end.
                    result.userInfo?.get("maintenance_config")?.let { config ->
                        try {
                            val json = JSONObject(config)
                            val title = json.getString("notice_title") // title
                            val start = json.getLong("notice_start_dt") // start time
                            val end = json.getLong("notice_end_dt") // end time
                            val df1 = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Localization.getLanguageLocale(context))
                            // this end time is shown as an open end
                            val e = if (end == 253402268399000L) "" else df1.format(Date(end))
                            // With the open end, the period reads "<start> ~ " with nothing after
                            // the tilde.
                            val period = "${df1.format(Date(start))} ~ $e"
                            val desc = json.getString("notice_message") // description
                            val url = json.getString("notice_url") // leave url
                            // The enable_action_view setting defaults to true when Constants has
                            // no value for it.
                            val enableActionView = Constants.get("enable_action_view", true)
                            maintenance = Maintenance(title, period, desc, url, enableActionView)
                        } catch (e: JSONException) {
                        }
                    }

                    maintenance?.let {
                        // MaintenanceFragment replaces the container without a back-stack entry
                        // and is given no result callback, so on this path the listener is not
                        // called here.
                        MaintenanceFragment().apply {
                            this.maintenance = it
                        }.also { fragment ->
                            fragmentManager.beginTransaction().apply {
                                replace(ViewIds.containerId, fragment, MaintenanceFragment::class.java.simpleName)
                                commit()
                            }
                        }
                        return
                    }
                }
                // The update check result reaches the listener unchanged through
                // PassthroughCallback.
                30004 -> {
                    showUpdateDialog(context, fragmentManager, result, PassthroughCallback(listener))
                    return
                }
                else -> {
                    // Any other auth code gets a plain alert with its code and message, and the
                    // listener later receives success.
                    showErrorAlert(context, fragmentManager, result, AuthFailureCallback(listener))
                    return
                }
            }
        }

        // Reached for canceled results and for 30003 when the maintenance config could not be
        // parsed.
        listener(Result.successResult)
    }

    /**
     * update_config must contain update_type, update_version and update_url; enforce is true only
     * when update_type is exactly ENFORCE_UPDATE. A missing config or key leaves appUpdate null
     * and the listener gets success at once. Otherwise AppUpdateFragment replaces the container
     * without a back-stack entry, and AppUpdateCallback reports success whatever the fragment
     * returns. There is no isStateSaved check here; the callers in showResultDialog have already
     * made one.
     */
    fun showUpdateDialog(context: Context, fragmentManager: FragmentManager, result: Result, listener: (Result) -> Unit) {
        var appUpdate: AppUpdate? = null
        result.userInfo?.get("update_config")?.let { config ->
            try {
                val json = JSONObject(config)
                val enforce = json.getString("update_type") == "ENFORCE_UPDATE" // update type
                val oldVersion = Utils.getAppVersion(context) // current version
                val newVersion = json.getString("update_version") // new version
                val leaveUrl = json.getString("update_url") // leave url
                val name = Utils.getAppName(context)
                appUpdate = AppUpdate(enforce, oldVersion, newVersion, leaveUrl, name)
            } catch (e: JSONException) {
            }
        }

        if (appUpdate == null) {
            listener(Result.successResult)
        } else {
            val updateFragment = AppUpdateFragment().apply {
                this.appUpdate = appUpdate
                resultCallback = AppUpdateCallback(listener)
            }
            fragmentManager.beginTransaction().apply {
                replace(ViewIds.containerId, updateFragment, AppUpdateFragment::class.java.simpleName)
                commit()
            }
        }
    }

    /**
     * Shows no UI itself. It stores the listener in pendingListener and starts AuthUiActivity with
     * type "alert" and the localized result under "result". For a network 403 the same happens
     * inside the Operation.fetch callback with the fetched result, so pendingListener is set only
     * once the fetch returns.
     */
    @JvmStatic
    @Keep
    fun handleResult(activity: Activity, result: Result, listener: (Result) -> Unit) {
        if (result.domain == "com.fenvozo.base.network" && result.errorCode == 403) {
            val resultContext = activity.applicationContext
            Operation.fetch(resultContext) { operationResult ->
                pendingListener = listener
                activity.startActivity(
                    Intent(activity.applicationContext, AuthUiActivity::class.java).apply {
                        putExtra("type", "alert")
                        putExtra("result", localizeResult(activity.applicationContext, operationResult))
                    }
                )
            }
            return
        }

        pendingListener = listener
        activity.startActivity(
            Intent(activity.applicationContext, AuthUiActivity::class.java).apply {
                putExtra("type", "alert")
                putExtra("result", localizeResult(activity.applicationContext, result))
            }
        )
    }

    /**
     * Looks up stove_auth_ui_authsign_<code>. For example, code 41004 reads
     * stove_auth_ui_authsign_41004, and when that lookup yields null the original errorMessage is
     * kept. copy leaves every other field of the result as it was.
     */
    fun localizeResult(context: Context, result: Result): Result {
        val message = fetchMessage(context, result.errorCode) ?: result.errorMessage
        Logger.v("result($result) message($message)")
        return result.copy(errorMessage = message)
    }

    /**
     * Returns null, instead of throwing, when the lookup throws Resources.NotFoundException or
     * yields empty text, so callers can fall back with ?:.
     */
    fun fetchMessage(context: Context, errorCode: Int): String? {
        val message: String
        try {
            val resourceId = "stove_auth_ui_authsign_$errorCode"
            Logger.v("fetchMessage -> resourceId($resourceId)")
            message = StringResourceHelper.getLocalizedString(context, resourceId)
        } catch (e: Resources.NotFoundException) {
            return null
        }
        return if (message.isEmpty()) null else message
    }

    /**
     * The event name is always logged verbosely; with a null context nothing is added to Log.
     */
    fun addLogEvent(context: Context?, event: String) {
        Logger.v("addLogEvent($event)")
        if (context == null) {
            return
        }
        Log.add(context, LogEvent(event))
    }

    /**
     * Builds the message as "[code] " followed by either the generic network-error text, for the
     * network domain where the server text is ignored, or errorMessage. For example, code 500 in
     * the network domain gives "[500] <network error text>". The dialog's result goes through
     * AlertDismissCallback, so a non-null callback always sees success. The method has its own
     * isStateSaved check because it is also called outside showResultDialog.
     */
    fun showErrorAlert(context: Context, fragmentManager: FragmentManager, result: Result, callback: ((Result) -> Unit)?) {
        if (fragmentManager.isStateSaved) {
            callback?.invoke(Result.successResult)
            return
        }

        val message = with(StringBuilder()) {
            if (result.domain == "com.fenvozo.base.network") {
                append('[').append(result.errorCode).append("] ")
                append(StringResourceHelper.getLocalizedString(context, "stove_auth_ui_alert_network_error"))
            } else {
                append('[').append(result.errorCode).append("] ")
                append(result.errorMessage)
            }
            toString()
        }
        val actionTitle = StringResourceHelper.getLocalizedString(context, "stove_auth_ui_confirm")
        ChoiceDialogFragment.create(
            message = message,
            positiveLabel = actionTitle,
            onResult = AlertDismissCallback(callback)
        )
            .show(fragmentManager, "alertFragment")
    }

    /**
     * Shows errorMessage with a confirm button and a link button; a missing userInfo "url" becomes
     * an empty string. LoginFailedLinkCallback chooses between opening the web view and reporting
     * success right away.
     */
    fun showLoginFailedAlert(context: Context, fragmentManager: FragmentManager, result: Result, listener: (Result) -> Unit) {
        try {
            val message = result.errorMessage
            val url = result.userInfo?.get("url") ?: ""
            val checkButtonTitle = StringResourceHelper.getLocalizedString(context, "stove_auth_ui_login_failed_link")
            val actionTitle = StringResourceHelper.getLocalizedString(context, "stove_auth_ui_confirm")

            ChoiceDialogFragment.create(
                message = message,
                positiveLabel = actionTitle,
                neutralLabel = checkButtonTitle,
                onResult = LoginFailedLinkCallback(fragmentManager, url, listener)
            )
                .show(fragmentManager, "alertFragment")
        } catch (e: JSONException) {
            listener(Result.successResult)
        }
    }
}
