/*
 * Shows a sanction notice built from the assigned Sanction and from localized strings. The app's
 * sanction_type manifest meta-data decides what confirming does. The confirm button, the
 * ActionCallback execute entry and a cancelled inquiry web view all lead to the same choice: type
 * 1 pops this screen and reports a Sanctioned success to resultCallback, and any other value ends
 * the process. Text is styled with color spans and a clickable customer support link. An
 * orientation change reattaches the fragment so its view is rebuilt.
 */
package com.fenvozo.auth.ui

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.os.Process
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.fenvozo.auth.ui.binding.SanctionBinding
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.auth.ui.operation.Sanction
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.result.Result
import com.fenvozo.base.util.Utils

internal class SanctionFragment : Fragment(), ActionCallback {
    /**
     * Holds the view binding created in onCreateView; every use goes through a safe call.
     */
    private var binding: SanctionBinding? = null
    /**
     * Captured in onAttach; because it is lateinit, reading it before attachment throws.
     */
    private lateinit var attachedContext: Context
    /**
     * Receives the Sanctioned success when the screen closes; if it is null, closing reports
     * nothing.
     */
    var resultCallback: ((Result) -> Unit)? = null
    /**
     * Must be assigned before onCreateView, because it is copied into the binding and its contents
     * are later read with a non-null assertion.
     */
    var sanction: Sanction? = null

    /**
     * Read from application meta-data on every access, so each check queries the package manager
     * again. A null meta-data bundle gives null, and a missing key gives 0 from Bundle.getInt;
     * both count as not type 1.
     */
    private val sanctionType: Int?
        get() {
            val applicationInfo: ApplicationInfo = attachedContext.packageManager.getApplicationInfo(
                    attachedContext.packageName, PackageManager.GET_META_DATA)

            val metaData = applicationInfo.metaData
            return metaData?.getInt("com.fenvozo.auth.ui.sanction_type")
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept for the sanctionType lookup and the localized strings, which are all read after
        // attachment.
        attachedContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        SanctionBinding.inflate(inflater, container, false).run {
            // Lets the detail text scroll inside its own bounds when the contents are long.
            detailText.movementMethod = ScrollingMovementMethod()
            // Inside run, the left side is the binding's sanction, so the fragment's value is
            // copied into the layout.
            sanction = this@SanctionFragment.sanction
            binding = this
            return root
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.confirmButton?.setOnClickListener {
            // Sanction type 1 only closes this screen; any other type terminates the app.
            if (sanctionType != null && sanctionType == 1) {
                val activity = requireActivity()
                activity.supportFragmentManager.run {
                    // popBackStackImmediate throws once state is saved, so the pop is skipped
                    // then, but the callback below still fires.
                    if (!isStateSaved) {
                        popBackStackImmediate()
                    }
                }

                // The Sanctioned userInfo lets the receiver tell this close apart from an ordinary
                // success.
                resultCallback?.invoke(Result.successResult.copy(userInfo = AuthUI.Sanctioned))
            } else {
                // Ends the app's own process, so no result is reported on this path.
                Process.killProcess(Process.myPid())
            }
        }

        val context = attachedContext

        binding?.noticeText?.let { noticeText ->
            val appName = Utils.getAppName(context)
            val format = StringResourceHelper.getLocalizedString(context, "stove_auth_ui_sanction_contents")
            val noticeString = SpannableString(String.format(format, appName))
            // Only the first place where the app name appears in the formatted text gets the
            // orange span; if it is not found, the notice stays plain.
            val startIndex = noticeString.indexOf(appName)
            if (startIndex != -1) {
                noticeString.setSpan(ForegroundColorSpan(Color.parseColor("#FF5000")), startIndex,
                        startIndex + appName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            noticeText.text = noticeString
        }

        binding?.detailText?.let { detailText ->

            val reason = StringResourceHelper.getLocalizedString(context, "stove_auth_ui_sanction_reason")
            val period = StringResourceHelper.getLocalizedString(context, "stove_auth_ui_sanction_period")
            val contentString = SpannableString(binding?.sanction!!.contents)

            // The localized reason and period labels are searched inside the sanction contents,
            // and only the first match of each is grayed.
            contentString.indexOf(reason).takeIf { it != -1 }?.let { startIndex ->
                contentString.setSpan(ForegroundColorSpan(Color.parseColor("#888888")), startIndex, startIndex + reason.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            contentString.indexOf(period).takeIf { it != -1 }?.let { startIndex ->
                contentString.setSpan(ForegroundColorSpan(Color.parseColor("#888888")), startIndex, startIndex + period.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            detailText.text = contentString
        }

        binding?.title?.let { title ->

            val inquiry = StringResourceHelper.getLocalizedString(context, "stove_auth_ui_sanction_inquiry")
            val customerSupport = StringResourceHelper.getLocalizedString(context, "stove_auth_ui_customer_support")

            // The plain text is set first and then read back as a SpannableString, so the link can
            // be added over it.
            title.text = "$inquiry $customerSupport"

            val spannedContentString = SpannableString(title.text)
            // For inquiry "Inquiry" and support "Support", the title is "Inquiry Support",
            // startIndex is 8, and both spans cover 8 to 15. If the support label is not found,
            // the plain title stays and no link is set.
            spannedContentString.indexOf(customerSupport).takeIf { it != -1 }?.let { startIndex ->
                spannedContentString.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // The URL comes from Constants under stove_inquiry_url, with the built-in
                        // address passed as the default.
                        val inquiryUrl = Constants.get("stove_inquiry_url", "https://help.example/mobile/faq/serviceMain/page?game=YOUR_GAME_ID")
                        AuthUI.showWebViewFragmentFor(this@SanctionFragment, "", inquiryUrl) { result ->
                            if (result == EmailUI.cancelResult) {
                                execute()
                            }
                        }
                    }

                }, startIndex, startIndex + customerSupport.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                spannedContentString.setSpan(ForegroundColorSpan(Color.parseColor("#FF5000")), startIndex, startIndex + customerSupport.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The ClickableSpan only receives taps when LinkMovementMethod is set on the view.
                title.movementMethod = LinkMovementMethod.getInstance()
                title.text = spannedContentString
            }
        }
    }

    /**
     * The ActionCallback entry point repeats the confirm button's logic, so the two must change
     * together.
     */
    override fun execute() {
        if (sanctionType != null && sanctionType == 1) {
            val activity = requireActivity()
            activity.supportFragmentManager.run {
                if (!isStateSaved) {
                    popBackStackImmediate()
                }
            }

            resultCallback?.invoke(Result.successResult.copy(userInfo = AuthUI.Sanctioned))
        } else {
            Process.killProcess(Process.myPid())
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Applies the new orientation to the localized string handling before the view is rebuilt.
        StringResourceHelper.applyOrientation(attachedContext, newConfig.orientation)

        // Detaching and attaching in one transaction recreates the view, so onCreateView and
        // onViewCreated run again under the new configuration.
        requireActivity().supportFragmentManager.beginTransaction().run {
            detach(this@SanctionFragment)
            attach(this@SanctionFragment)
            commit()
        }
    }
}
