/*
 * Entry points for the email sign-up, login, password-recovery and verification screens, plus
 * three alert dialogs. The Activity-based overloads store the caller's listener in the shared
 * pendingListener and start AuthUiActivity with a "type" extra that names the flow. The
 * Fragment-based overloads build a screen fragment, give it a wrapper that re-posts every result
 * to the UI thread, and put it into the same container that holds the calling fragment. In those
 * overloads Constants.enableGUID() decides which of two fragment families is shown, and both
 * branches run the same transaction steps. The alert helpers build a ChoiceDialogFragment from
 * localized strings and pass the chosen button back through an optional callback.
 */
package com.fenvozo.auth.ui.email

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import com.fenvozo.auth.Auth
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.auth.ui.AuthUiActivity
import com.fenvozo.auth.ui.ChoiceDialogFragment
import com.fenvozo.auth.ui.EmailChangeFragment
import com.fenvozo.auth.ui.EmailConnectFragment
import com.fenvozo.auth.ui.EmailLoginFragment
import com.fenvozo.auth.ui.EmailRequestFragment
import com.fenvozo.auth.ui.EmailRequestFragment2
import com.fenvozo.auth.ui.EmailRequestFragment3
import com.fenvozo.auth.ui.FindPasswordFragment
import com.fenvozo.auth.ui.AuthFindPasswordFragment
import com.fenvozo.auth.ui.ResetPasswordFragment
import com.fenvozo.auth.ui.SignupEmailFragment
import com.fenvozo.auth.ui.SignupEmailFragment2
import com.fenvozo.auth.ui.StringResourceHelper
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.result.Result
import java.util.regex.Pattern

/**
 * A Kotlin object is one instance per process, so pendingListener and the Result values below are
 * shared by every caller.
 */
object EmailUI {

    val emailPattern: Pattern = Pattern.compile(
        "^([\\w-]+(?:\\.[\\w-]+)*)@((?:[\\w-]+\\.)*\\w[\\w-]{0,66})\\.([a-z]{2,6}(?:\\.[a-z]{2})?)$"
    )
    /**
     * Only the Activity-based register, login and findPassword set this, and each call overwrites
     * the listener from the previous one. The Fragment-based overloads pass their listener
     * straight to the fragment and never touch it.
     */
    var pendingListener: ((Result, Map<String, String>) -> Unit)? = null

    /**
     * A fixed Result whose extra map carries all_close set to "true".
     */
    val cancelResult = Result("com.fenvozo.cancel", 10, "Canceled", mapOf("all_close" to "true"))
    @get:Keep
    val doLoginResult = Result("com.fenvozo.auth.email", 30101, "DoLogin")

    @Keep
    const val EmailKey = "email"

    @Keep
    @JvmStatic
    fun register(activity: Activity, list: List<TermsOfServiceData>, params: Map<String, String>?, listener: (Result, Map<String, String>) -> Unit) {
        // The listener is stored before startActivity, so it is already in place when the new
        // screen starts.
        pendingListener = listener
        val intent = Intent(activity.applicationContext, AuthUiActivity::class.java)
        // The list is turned into an array because Intent extras have no overload that takes a
        // Kotlin List.
        intent.putExtra("termsOfServiceDataList", list.toTypedArray())
        // A missing params map or a missing key both become "", so the "birth" and "nation" extras
        // are always present.
        intent.putExtra("birth", params?.get("birth") ?: "")
        intent.putExtra("nation", params?.get("nation") ?: "")
        // "register" picks the sign-up flow. The other Activity entry points send "emailLogin" or
        // "findPassword".
        intent.putExtra("type", "register")
        activity.startActivity(intent)
    }

    @Keep
    @JvmStatic
    fun register(fragment: Fragment, list: List<TermsOfServiceData>, params: Map<String, String>?, listener: (Result, Map<String, String>) -> Unit) {
        // The flag picks SignupEmailFragment2 or SignupEmailFragment. The two branches differ only
        // in the fragment class and in the names of its fields.
        if (Constants.enableGUID()) {
            val signUpEmailFragment = SignupEmailFragment2()
            signUpEmailFragment.termsOfServices = list
            signUpEmailFragment.birthDate = params?.get("birth") ?: ""
            signUpEmailFragment.nationCode = params?.get("nation") ?: ""
            // The fragment gets this wrapper, never the raw listener, so the caller's listener
            // always runs through ThreadHelper.runOnUiThread.
            signUpEmailFragment.resultCallback = { result: Result, param: Map<String, String> ->
                // 콜백이 UI Thread 에서 동작하도록 처리
                ThreadHelper.runOnUiThread {
                    listener(result, param)
                }
            }
            val transaction = fragment.requireActivity().supportFragmentManager.beginTransaction()
            // Detach tears down the calling fragment's view but keeps the instance in the manager.
            // Adding to the back stack lets Back reverse the whole transaction: the new fragment
            // is removed and the caller is re-attached.
            transaction.detach(fragment)
            // getContainerId runs while the transaction is being built, before commit executes it,
            // so the calling fragment's view still exists for requireView.
            transaction.add(getContainerId(fragment),signUpEmailFragment, SignupEmailFragment2::class.java.simpleName)
            transaction.addToBackStack(null)
            // commit is asynchronous, so the new fragment is not yet attached when this method
            // returns.
            transaction.commit()
        } else {
            val signUpEmailFragment = SignupEmailFragment()
            signUpEmailFragment.terms = list
            signUpEmailFragment.birth = params?.get("birth") ?: ""
            signUpEmailFragment.nation = params?.get("nation") ?: ""
            signUpEmailFragment.resultCallback = { result: Result, param: Map<String, String> ->
                // 콜백이 UI Thread 에서 동작하도록 처리
                ThreadHelper.runOnUiThread {
                    listener(result, param)
                }
            }
            val transaction = fragment.requireActivity().supportFragmentManager.beginTransaction()
            transaction.detach(fragment)
            transaction.add(getContainerId(fragment),signUpEmailFragment, SignupEmailFragment::class.java.simpleName)
            transaction.addToBackStack(null)
            transaction.commit()
        }
    }

    @Keep
    @JvmStatic
    fun registerForLink(fragment: Fragment, list: List<TermsOfServiceData>, params: Map<String, String>?, listener: (Result, Map<String, String>) -> Unit) {
        if (Constants.enableGUID()) {
            val signupEmailFragment = SignupEmailFragment2()
            signupEmailFragment.termsOfServices = list
            // Setting registFlag to true is the only thing that sets this method apart from
            // register on the same branch.
            signupEmailFragment.registFlag = true
            signupEmailFragment.birthDate = params?.get("birth") ?: ""
            signupEmailFragment.nationCode = params?.get("nation") ?: ""
            signupEmailFragment.resultCallback = { result: Result, param: Map<String, String> ->
                // 콜백이 UI Thread 에서 동작하도록 처리
                ThreadHelper.runOnUiThread {
                    listener(result, param)
                }
            }
            val transaction = fragment.requireActivity().supportFragmentManager.beginTransaction()
            transaction.detach(fragment)
            transaction.add(getContainerId(fragment), signupEmailFragment, SignupEmailFragment2::class.java.simpleName)
            transaction.addToBackStack(null)
            transaction.commit()
        } else {
            val signupEmailFragment = SignupEmailFragment()
            signupEmailFragment.terms = list
            // The older fragment names the same flag registerFlag.
            signupEmailFragment.registerFlag = true
            signupEmailFragment.birth = params?.get("birth") ?: ""
            signupEmailFragment.nation = params?.get("nation") ?: ""
            signupEmailFragment.resultCallback = { result: Result, param: Map<String, String> ->
                // 콜백이 UI Thread 에서 동작하도록 처리
                ThreadHelper.runOnUiThread {
                    listener(result, param)
                }
            }
            val transaction = fragment.requireActivity().supportFragmentManager.beginTransaction()
            transaction.detach(fragment)
            transaction.add(getContainerId(fragment), signupEmailFragment, SignupEmailFragment::class.java.simpleName)
            transaction.addToBackStack(null)
            transaction.commit()
        }
    }

    @Keep
    @JvmStatic
    fun login(activity: Activity, listener: (Result, Map<String, String>) -> Unit) {
        // Same shared-listener handoff as in register. Only the flow type goes into the Intent.
        pendingListener = listener
        val intent = Intent(activity.applicationContext, AuthUiActivity::class.java)
        intent.putExtra("type", "emailLogin")
        activity.startActivity(intent)
    }

    @Keep
    @JvmStatic
    fun login(fragment: Fragment, listener: (Result, Map<String, String>) -> Unit) {
        if (Constants.enableGUID()) {
            val emailConnectFragment = EmailConnectFragment()
            emailConnectFragment.resultCallback = { result: Result, param: Map<String, String> ->
                // 콜백이 UI Thread 에서 동작하도록 처리
                ThreadHelper.runOnUiThread {
                    listener(result, param)
                }
            }
            val transaction = fragment.requireActivity().supportFragmentManager.beginTransaction()
            transaction.detach(fragment)
            transaction.add(getContainerId(fragment),emailConnectFragment, EmailConnectFragment::class.java.simpleName)
            transaction.addToBackStack(null)
            transaction.commit()
        } else {
            val emailLoginFragment = EmailLoginFragment()
            emailLoginFragment.resultCallback = { result: Result, param: Map<String, String> ->
                // 콜백이 UI Thread 에서 동작하도록 처리
                ThreadHelper.runOnUiThread {
                    listener(result, param)
                }
            }
            val transaction = fragment.requireActivity().supportFragmentManager.beginTransaction()
            transaction.detach(fragment)
            transaction.add(getContainerId(fragment), emailLoginFragment, EmailLoginFragment::class.java.simpleName)
            transaction.addToBackStack(null)
            transaction.commit()
        }
    }

    @Keep
    @JvmStatic
    fun loginForLink(fragment: Fragment, listener: (Result, Map<String, String>) -> Unit) {
        if (Constants.enableGUID()) {
            val emailConnectFragment = EmailConnectFragment()
            // isLink is set on EmailConnectFragment. The other branch sets isRegister on
            // EmailLoginFragment instead.
            emailConnectFragment.isLink = true
            emailConnectFragment.resultCallback = { result: Result, param: Map<String, String> ->
                // 콜백이 UI Thread 에서 동작하도록 처리
                ThreadHelper.runOnUiThread {
                    listener(result, param)
                }
            }
            val transaction = fragment.requireActivity().supportFragmentManager.beginTransaction()
            transaction.detach(fragment)
            transaction.add(getContainerId(fragment), emailConnectFragment, EmailConnectFragment::class.java.simpleName)
            transaction.addToBackStack(null)
            transaction.commit()
        } else {
            val emailLoginFragment = EmailLoginFragment()
            emailLoginFragment.isRegister = true
            emailLoginFragment.resultCallback = { result: Result, param: Map<String, String> ->
                // 콜백이 UI Thread 에서 동작하도록 처리
                ThreadHelper.runOnUiThread {
                    listener(result, param)
                }
            }
            val transaction = fragment.requireActivity().supportFragmentManager.beginTransaction()
            transaction.detach(fragment)
            transaction.add(getContainerId(fragment), emailLoginFragment, EmailLoginFragment::class.java.simpleName)
            transaction.addToBackStack(null)
            transaction.commit()
        }
    }

    @Keep
    @JvmStatic
    fun findPassword(activity: Activity, listener: (Result, Map<String, String>) -> Unit) {
        // Same shared-listener handoff as the other Activity entry points, with the flow type
        // "findPassword".
        pendingListener = listener
        val intent = Intent(activity.applicationContext, AuthUiActivity::class.java)
        intent.putExtra("type", "findPassword")
        activity.startActivity(intent)
    }

    @Keep
    @JvmStatic
    fun findPassword(fragment: Fragment, email: String?, listener: (Result, Map<String, String>) -> Unit) {
        if (Constants.enableGUID()) {
            val findPasswordFragment = FindPasswordFragment()
            // The email is passed through as given, including null. The other branch stores it in
            // prefillEmail.
            findPasswordFragment.email = email
            findPasswordFragment.resultCallback = { result: Result, param: Map<String, String> ->
                // 콜백이 UI Thread 에서 동작하도록 처리
                ThreadHelper.runOnUiThread {
                    listener(result, param)
                }
            }
            val transaction = fragment.requireActivity().supportFragmentManager.beginTransaction()
            transaction.detach(fragment)
            transaction.add(getContainerId(fragment), findPasswordFragment, FindPasswordFragment::class.java.simpleName)
            transaction.addToBackStack(null)
            transaction.commit()
        } else {
            val authFindPasswordFragment = AuthFindPasswordFragment()
            authFindPasswordFragment.prefillEmail = email
            authFindPasswordFragment.resultCallback = { result: Result, param: Map<String, String> ->
                // 콜백이 UI Thread 에서 동작하도록 처리
                ThreadHelper.runOnUiThread {
                    listener(result, param)
                }
            }
            val transaction = fragment.requireActivity().supportFragmentManager.beginTransaction()
            transaction.detach(fragment)
            transaction.add(getContainerId(fragment),authFindPasswordFragment, AuthFindPasswordFragment::class.java.simpleName)
            transaction.addToBackStack(null)
            transaction.commit()
        }
    }

    @Keep
    @JvmStatic
    fun verify(fragment: Fragment, listener: (Result, Map<String, String>) -> Unit) {
        // If no token or user is available, email stays "", and the request fragment receives an
        // empty address.
        val accessToken = Auth.getAccessToken()
        var email = ""
        accessToken?.user?.providerUsers?.forEach { user ->
            if (user.type == 1) {
                // The !! means a type-1 entry with a null email throws NullPointerException here.
                email = user.email!!
            }
        }
        if (Constants.enableGUID()) {
            val emailRequestFragment3 = EmailRequestFragment3()
            emailRequestFragment3.email = email
            // EmailRequestFragment3 takes its callback through hostCallback, not resultCallback.
            emailRequestFragment3.hostCallback = { result: Result, param: Map<String, String> ->
                // 콜백이 UI Thread 에서 동작하도록 처리
                ThreadHelper.runOnUiThread {
                    listener(result, param)
                }
            }
            val transaction = fragment.requireActivity().supportFragmentManager.beginTransaction()
            // Here replace is used, not detach and add, so every fragment in the container, the
            // caller included, is removed. The back-stack entry restores them on Back.
            transaction.replace(getContainerId(fragment), emailRequestFragment3, EmailRequestFragment3::class.java.simpleName)
            transaction.addToBackStack(null)
            transaction.commit()
        } else {
            val emailRequestFragment = EmailRequestFragment()
            emailRequestFragment.email = email
            emailRequestFragment.resultCallback = { result: Result, param: Map<String, String> ->
                // 콜백이 UI Thread 에서 동작하도록 처리
                ThreadHelper.runOnUiThread {
                    listener(result, param)
                }
            }
            val transaction = fragment.requireActivity().supportFragmentManager.beginTransaction()
            transaction.replace(getContainerId(fragment), emailRequestFragment, EmailRequestFragment::class.java.simpleName)
            transaction.addToBackStack(null)
            transaction.commit()
        }
    }

    @Keep
    @JvmStatic
    fun verifyAnother(fragment: Fragment, listener: (Result, Map<String, String>) -> Unit) {
        // Unlike verify, no email is looked up or handed to either fragment.
        if (Constants.enableGUID()) {
            val emailChangeFragment = EmailChangeFragment()
            emailChangeFragment.resultCallback = { result: Result, param: Map<String, String> ->
                // 콜백이 UI Thread 에서 동작하도록 처리
                ThreadHelper.runOnUiThread {
                    listener(result, param)
                }
            }
            val transaction = fragment.requireActivity().supportFragmentManager.beginTransaction()
            transaction.replace(getContainerId(fragment), emailChangeFragment, EmailChangeFragment::class.java.simpleName)
            transaction.addToBackStack(null)
            transaction.commit()
        } else {
            val emailReqFragment2 = EmailRequestFragment2()
            emailReqFragment2.resultCallback = { result: Result, param: Map<String, String> ->
                // 콜백이 UI Thread 에서 동작하도록 처리
                ThreadHelper.runOnUiThread {
                    listener(result, param)
                }
            }
            val transaction = fragment.requireActivity().supportFragmentManager.beginTransaction()
            transaction.replace(getContainerId(fragment), emailReqFragment2, EmailRequestFragment2::class.java.simpleName)
            transaction.addToBackStack(null)
            transaction.commit()
        }
    }

    /**
     * Shows ResetPasswordFragment with no enableGUID branch, using the same replace and back-stack
     * steps as verify.
     */
    fun addEmailFragment(fragment: Fragment, email: String?, listener: (Result, Map<String, String>) -> Unit) {
        val emailFragment = ResetPasswordFragment()
        emailFragment.resultCallback = { result: Result, param: Map<String, String> ->
            // 콜백이 UI Thread 에서 동작하도록 처리
            ThreadHelper.runOnUiThread {
                listener(result, param)
            }
        }
        val transaction = fragment.requireActivity().supportFragmentManager.beginTransaction()
        transaction.replace(getContainerId(fragment),emailFragment, ResetPasswordFragment::class.java.simpleName)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    /**
     * When onResult is null, the wrapper still runs but drops the dialog's Int. The dialog shows a
     * single confirm button.
     */
    fun showUnregisteredEmailAlert(fragment: Fragment, onResult: ((Int) -> Unit)? = null) {
        val context = fragment.requireContext()

        val message = StringResourceHelper.getLocalizedString(context, "stove_auth_ui_email_alert_unregistered_email")
        val yesBtnLabel = StringResourceHelper.getLocalizedString(context, "stove_auth_ui_confirm")
        val resultCallback: (Int) -> Unit = { value ->
            onResult?.invoke(value)
        }
        val alertFragment: ChoiceDialogFragment = ChoiceDialogFragment.create(message = message, positiveLabel = yesBtnLabel, onResult = resultCallback)
        // All three alerts use the tag "alertFragment".
        alertFragment.show(fragment.requireActivity().supportFragmentManager, "alertFragment")
    }

    /**
     * This dialog has two buttons, login and register with another email. The Int from the dialog
     * is forwarded unchanged, so the caller decides which value means which button.
     */
    fun showAlreadyRegisteredAlert(fragment: Fragment, onResult: ((Int) -> Unit)?) {
        val context = fragment.requireContext()

        val message = StringResourceHelper.getLocalizedString(context, "stove_auth_ui_email_alert_already_registered_email")
        val yesButtonLabel = StringResourceHelper.getLocalizedString(context, "stove_auth_ui_email_alert_do_login")
        val noButtonLabel = StringResourceHelper.getLocalizedString(context, "stove_auth_ui_email_alert_do_another_email_register")
        val resultCallback: (Int) -> Unit = { value ->
            onResult?.invoke(value)
        }
        val alertFragment: ChoiceDialogFragment = ChoiceDialogFragment.create(message = message, positiveLabel = yesButtonLabel, negativeLabel = noButtonLabel, onResult = resultCallback)
        alertFragment.show(fragment.requireActivity().supportFragmentManager, "alertFragment")
    }

    fun showSentSuccessAlert(fragment: Fragment, onResult: ((Result) -> Unit)?) {
        val context = fragment.requireContext()

        val message = StringResourceHelper.getLocalizedString(context, "stove_auth_ui_email_alert_sent_successfully")
        val yesButtonLabel = StringResourceHelper.getLocalizedString(context, "stove_auth_ui_confirm")
        // The button value is ignored. Any result from the dialog is reported as
        // Result.successResult.
        val resultCallback: (Int) -> Unit = {
            onResult?.invoke(Result.successResult)
        }
        val alertFragment: ChoiceDialogFragment = ChoiceDialogFragment.create(message = message, positiveLabel = yesButtonLabel, onResult = resultCallback)
        alertFragment.show(fragment.requireActivity().supportFragmentManager, "alertFragment")
    }

    fun getContainerId(fragment: Fragment): Int {
        // Returns the id of the ViewGroup that holds the fragment's root view. For example, if the
        // fragment sits in a FrameLayout with some id, new fragments are placed in that same
        // FrameLayout. requireView throws when the fragment has no view, the cast throws when the
        // view has no ViewGroup parent, and a parent without an id yields View.NO_ID.
        return (fragment.requireView().parent as ViewGroup).id
    }
}
