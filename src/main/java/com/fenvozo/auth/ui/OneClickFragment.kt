/*
 * Shows the saved one-click login accounts as a list and drives login, deletion and the switch to
 * the full login screen from it. Each providers entry with a known type becomes a ProviderData
 * row. A row's edit action logs a click and starts login, through the saved history for
 * EmailProvider or through Auth.login otherwise. Its delete action asks for confirmation and hands
 * off to LoginHistoryDisabler. The cancel, close and execute paths pop one back stack entry and
 * report Result.canceledResult through resultCallback. Data that must outlive view recreation
 * lives in fields, since a rotation detaches and reattaches the fragment.
 */
package com.fenvozo.auth.ui

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenvozo.auth.AccessToken
import com.fenvozo.auth.Auth
import com.fenvozo.auth.LoginHistory
import com.fenvozo.auth.Provider
import com.fenvozo.auth.ui.binding.ListFormBaseBinding
import com.fenvozo.auth.ui.email.EmailProvider
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result
import com.fenvozo.log.Log
import com.fenvozo.log.LogEvent

/**
 * 간편로그인 유저화면
 */
internal class OneClickFragment : Fragment(), ActionCallback {

    /**
     * Set in onAttach; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var attachedContext: Context
    /** 화면 결과 callback */
    var resultCallback: ((Result, AccessToken?, Map<String, String>) -> Unit)? = null

    /** 화면 생성 시 처리할 login 결과 */
    var pendingResult: Result? = null

    /**
     * Non-null only between onCreateView and onDestroyView, so every use goes through a safe call.
     */
    var binding: ListFormBaseBinding? = null
    /**
     * Survives view recreation, so the view.signin.oneclick event is logged once per fragment
     * instance, not once per rotation.
     */
    var hintShown: Boolean = false

    /** provider 타입, provider, 로그인 기록 목록 */
    var providers: List<Triple<Int, Provider, LoginHistory>> = listOf()

    /**
     * Lives as long as the fragment, not the view; onViewCreated reassigns its listeners and
     * reattaches it to each new RecyclerView.
     */
    val adapter: LoginHistoryAdapter2 = LoginHistoryAdapter2()

    /**
     * Filled only while empty, so recreating the view does not add the same rows twice.
     */
    var accountItems = mutableListOf<ProviderData>()

    /**
     * Stored toolbar visibility, reapplied when the view is recreated; it changes only when
     * setContentVisibility is called with isGoNextView true.
     */
    var visibility: Int = View.GONE

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.attachedContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ListFormBaseBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    override fun onDestroyView() {
        // Detaching the adapter keeps the fragment-scoped adapter from holding on to the destroyed
        // RecyclerView.
        binding?.itemList?.adapter = null
        binding = null
        super.onDestroyView()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Runs before the detach/attach below, so it takes effect before onViewCreated rebuilds
        // the localized texts.
        StringResourceHelper.applyOrientation(attachedContext, newConfig.orientation)
        // 화면 방향이 바뀌면 detach/attach 로 뷰를 다시 생성함
        val f = requireActivity().supportFragmentManager.beginTransaction()
        // Detach then attach runs onDestroyView and then onCreateView and onViewCreated again,
        // while field state such as accountItems and visibility is kept; commit is asynchronous.
        f.detach(this)
        f.attach(this)
        f.commit()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reapplies the stored visibility with isGoNextView false, so the stored value is not
        // overwritten.
        setContentVisibility(visibility, false)

        if (accountItems.isEmpty()) {
            // Each Triple is destructured into the type number, the provider and its login
            // history; the type alone picks the label and icon.
            providers.forEach { (type, provider: Provider, history: LoginHistory) ->
                when (type) {
                    2 -> {
                        accountItems.add(
                            ProviderData(
                                provider = provider,
                                providerName = StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_sign_in_with_facebook"),
                                providerIcResId = R.drawable.stove_auth_ui_icon_facebook,
                                loginHistory= history
                            )
                        )
                    }
                    9 -> {
                        accountItems.add(
                            ProviderData(
                                provider = provider,
                                providerName = StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_sign_in_with_google"),
                                providerIcResId = R.drawable.stove_auth_ui_icon_google,
                                loginHistory= history
                            )
                        )
                    }
                    6 -> {
                        accountItems.add(
                            ProviderData(
                                provider = provider,
                                providerName = StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_sign_in_with_naver"),
                                providerIcResId = R.drawable.stove_auth_ui_icon_naver,
                                loginHistory= history
                            )
                        )
                    }
                    3 -> {
                        accountItems.add(
                            ProviderData(
                                provider = provider,
                                providerName = StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_sign_in_with_twitter"),
                                providerIcResId = R.drawable.stove_auth_ui_icon_twitter,
                                loginHistory= history
                            )
                        )
                    }
                    12 -> {
                        accountItems.add(
                            ProviderData(
                                provider = provider,
                                providerName = StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_sign_in_with_apple"),
                                providerIcResId = R.drawable.stove_auth_ui_icon_apple,
                                loginHistory= history
                            )
                        )
                    }
                    // Type 1 rows are labeled with the saved email, or an empty string when the
                    // history has none.
                    1 -> {
                        accountItems.add(
                            ProviderData(
                                provider = provider,
                                providerName = history.email ?: "",
                                providerIcResId = R.drawable.stove_auth_ui_icon_mail,
                                loginHistory= history
                            )
                        )
                    }
                    else -> {
                        // Unknown types are logged and skipped, so they never appear in the list.
                        Logger.w("Unknown provider")
                    }
                }
            }
        }
        // Runs when a row is chosen: first a click event is logged for the provider type, then
        // login starts; for an unlisted type the else branch logs nothing.
        adapter.onEditListener = { selected, loginHistory ->
            when (selected.providerType) {
                2 -> {
                    addLogEvent("click.signin.oneclick.signin.facebook")
                }
                9 -> {
                    addLogEvent("click.signin.oneclick.signin.google")
                }
                6 -> {
                    addLogEvent("click.signin.oneclick.signin.naver")
                }
                3 -> {
                    addLogEvent("click.signin.oneclick.signin.twitter")
                }
                12 -> {
                    addLogEvent("click.signin.oneclick.signin.apple")
                }
                1 -> {
                    addLogEvent("click.signin.oneclick.signin.email")
                }
                else -> null
            }

            when (selected) {
                is EmailProvider -> {
                    // Throws if the adapter passes a null history.
                    val history = loginHistory!!
                    // Shows the toolbar and stores VISIBLE, so a rotation during login keeps it
                    // shown.
                    setContentVisibility(View.VISIBLE)
                    // Email accounts log in from the saved history itself instead of going through
                    // Auth.login.
                    history.login(attachedContext, OneClickLoginResultHandler(this, history))
                }
                else -> {
                    val history = loginHistory!!
                    setContentVisibility(View.VISIBLE)
                    val authActivity = requireActivity()
                    // Other providers log in through Auth.login with the host activity, and
                    // OneClickLoginHandler gets this fragment, the provider and its history.
                    Auth.login(authActivity, selected, OneClickLoginHandler(this, selected, history))
                }
            }
        }
        // Removal waits for the dialog; LoginHistoryDisabler receives the answer together with
        // this fragment and the chosen history.
        adapter.onDeleteListener = { _, loginHistory ->
            addLogEvent("click.signin.oneclick.delete.list")
            ChoiceDialogFragment.create(message = StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_one_click_delete_id_alert_message"),
                positiveLabel = StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_confirm"),
                negativeLabel = StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_cancel"),
                onResult = LoginHistoryDisabler(this, loginHistory!!))
                .show(
                    requireActivity().supportFragmentManager,
                    "alertFragment"
                )
        }

        // Passes the same list instance that deleteLoginHistory later replaces with a filtered
        // copy.
        adapter.submitList(accountItems)

        binding?.itemList?.adapter = adapter
        binding?.itemList?.layoutManager = LinearLayoutManager(attachedContext)

        // 백스택에 이 화면뿐이면 취소 버튼을 숨김
        if (requireActivity().supportFragmentManager.backStackEntryCount <= 1) {
            binding?.closeButton?.visibility = View.INVISIBLE
        }
        // closeButton cancels, saveButton closes and emptyText opens the full login list; all
        // three are wired anew on each view creation.
        binding?.closeButton?.setOnClickListener(this::onCancelClicked)
        binding?.saveButton?.setOnClickListener(this::onCloseClicked)
        binding?.emptyText?.setOnClickListener(this::onOtherClicked)

        val message =
            StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_customer_support_message")
        val text = SpannableString(message)
        val target = StringResourceHelper.getLocalizedString(attachedContext, "stove_auth_ui_customer_support")
        // Only the first occurrence of the support label is linked; if the label is absent the
        // message is shown without a link.
        val startIndex = text.indexOf(target)
        if (startIndex != -1) {
            // For example, a label of length 4 found at index 10 gives the span range 10 to 14,
            // end exclusive.
            val endIndex = startIndex + target.length
            text.setSpan(UnderlineSpan(), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Clicking the linked label logs the CS event and opens a web view fragment, whose
            // result goes to OneClickResultHandler.
            text.setSpan(ActionSpan {
                addLogEvent("click.signin.oneclick.stove.cs")
                AuthUI.showWebViewFragmentFor(
                    this,
                    "",
                    Constants.get("stove_inquiry_url", "https://help.vendor.example/mobile/faq/serviceMain/page?game=2017080100"),
                    listener = OneClickResultHandler(this))
            }, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // Without a link movement method, taps on the clickable span in the title are not
        // delivered.
        binding?.titleText?.movementMethod = LinkMovementMethod.getInstance()
        binding?.titleText?.text = text

        // The pending result is cleared before it is handled, so a later view recreation does not
        // handle it again.
        pendingResult?.let { result ->
            pendingResult = null
            OperationUI.handleResult(this, result) {
                val userInfo = it.userInfo
                // Only a sanctioned user leaves this screen and gets reported, with a null token;
                // OperationUI handles every other result.
                if (userInfo != null && userInfo == AuthUI.Sanctioned) {
                    popToRoot()
                    resultCallback?.invoke(it, null, emptyMap())
                }
            }
        }
        if (!hintShown) {
            hintShown = true
            addLogEvent("view.signin.oneclick")
        }
    }

    /**
     * Removes the history from storage and from the list. An empty list replaces this screen with
     * the login screen; otherwise the list is pushed only when disableAutoLogin is true.
     */
    fun deleteLoginHistory(loginHistory: LoginHistory, disableAutoLogin: Boolean) {
        // 로그인 기록을 삭제하고 목록을 갱신함
        AccessToken.deleteLoginHistories(attachedContext, listOf(loginHistory))
        // Builds a new list without every entry equal to the deleted history instead of removing
        // in place.
        accountItems = accountItems.filter{ it.loginHistory != loginHistory }.toMutableList()
        adapter.submitList(accountItems)

        if(accountItems.isEmpty()) {
            // false replaces this fragment without a back stack entry and hands resultCallback
            // straight to the new screen.
            showLoginList(false)
        } else {
            if(disableAutoLogin) {
                showLoginList(true)
            }
        }
    }

    /**
     * With isList true the login screen is pushed on the back stack and its results are filtered
     * before they reach resultCallback.
     */
    fun showLoginList(isList:Boolean) {
        val fragment = LoginFragment()

        if (isList) {
            fragment.resultCallback=  { result, token, param ->
                if (result == EmailUI.cancelResult) {
                    popToRoot()
                    resultCallback?.invoke(result, token, param)
                } else if (result.isCanceled) {
                    // Any other cancel only logs the view event again and keeps the user on the
                    // pushed login screen.
                    addLogEvent("view.signin.oneclick")
                } else {
                    popToRoot()
                    resultCallback?.invoke(result, token, param)
                }
            }

            requireActivity().supportFragmentManager
                .beginTransaction()
                .replace(
                    R.id.container,
                    fragment,
                    LoginFragment::class.java.simpleName
                )
                .addToBackStack(null)
                .commit()
        } else {
            fragment.resultCallback = resultCallback

            requireActivity().supportFragmentManager
                .beginTransaction()
                .replace(
                    R.id.container,
                    fragment,
                    LoginFragment::class.java.simpleName)
                .commit()
        }
    }

    /**
     * Changes only the toolbar; the default isGoNextView true also stores the value for reuse
     * after recreation.
     */
    fun setContentVisibility(visibility: Int, isGoNextView:Boolean=true) {
        if(isGoNextView) {
            this.visibility = visibility
        }

        binding?.toolbarInclude?.root?.visibility = visibility
    }

    fun addLogEvent(event: String) {
        Logger.v("addLogEvent($event)")
        // When the fragment has no context the event is dropped; only the verbose log line
        // remains.
        val context = getContext() ?: return
        Log.add(context, LogEvent(event))
    }

    /** 상태가 저장되지 않았으면 백스택에서 한 단계 되돌아감 */
    fun popToRoot() {
        requireActivity().supportFragmentManager.apply {
            if (!isStateSaved) {
                // Skipping the pop once state is saved avoids the IllegalStateException that
                // popBackStackImmediate would throw.
                popBackStackImmediate()
            }
        }
    }

    /**
     * True when the fragment is not added or its state is already saved, which are the cases where
     * fragment transactions are not allowed.
     */
    val isInactive: Boolean
        get() = !isAdded || isStateSaved

    /**
     * Cancel, close and execute end the same way: pop one entry and report Result.canceledResult
     * with a null token and an empty map; only the logged event differs.
     */
    private fun onCancelClicked(view: View) {
        addLogEvent("click.signin.oneclick.cancel")
        popToRoot()
        resultCallback?.invoke(Result.canceledResult, null, emptyMap())
    }

    private fun onOtherClicked(view: View) {
        addLogEvent("click.signin.oneclick.other.id.start")
        showLoginList(true)
    }

    override fun execute() {
        // execute logs the same event as the cancel button.
        addLogEvent("click.signin.oneclick.cancel")
        popToRoot()
        resultCallback?.invoke(Result.canceledResult, null, emptyMap())
    }

    private fun onCloseClicked(view: View) {
        addLogEvent("click.signin.oneclick.close")
        popToRoot()
        resultCallback?.invoke(Result.canceledResult, null, emptyMap())
    }

}
