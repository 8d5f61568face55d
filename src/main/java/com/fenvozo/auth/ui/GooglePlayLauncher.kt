/*
 * Handles the choice on an alert that offers a fixed Play Store details page. On confirm it logs
 * the click and opens that page in the Play Store app; any other choice only logs a cancel. If no
 * activity can take the intent, a one-button alert with a localized not-supported message is shown
 * instead.
 */
package com.fenvozo.auth.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.fenvozo.auth.Provider

internal class GooglePlayLauncher(private val fragment: SignInFragment, private val provider: Provider) : (Int) -> Unit {
    override fun invoke(value: Int) {
        // 1 is the confirm choice of the alert
        if (value == 1) {
            try {
                // Logged before startActivity, so the confirm click is recorded even when the
                // launch then fails.
                fragment.logEvent("click.signin.normal.noti.stoveapp.confirm", provider)
                Intent(Intent.ACTION_VIEW).also { intent ->
                    intent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.fenvozo.mstove.google")
                    // setPackage limits resolution to the Play Store app, so without that app
                    // startActivity throws ActivityNotFoundException, which is caught below.
                    intent.setPackage("com.android.vending")
                    fragment.startActivity(intent)
                }
            } catch (e: ActivityNotFoundException) {
                val errorMessage = StringResourceHelper.getLocalizedString(
                    fragment.attachedContext,
                    "stove_auth_ui_alert_not_supported_environment_message"
                )
                val buttonText = StringResourceHelper.getLocalizedString(fragment.attachedContext, "stove_auth_ui_confirm")

                // Only a message and a positive label are passed, so this alert is a plain
                // acknowledgment with no result handler.
                ChoiceDialogFragment.create(
                    message = errorMessage,
                    positiveLabel = buttonText
                ).show(fragment.requireActivity().supportFragmentManager, "alertFragment")
            }
        } else {
            fragment.logEvent("click.signin.normal.noti.stoveapp.cancel", provider)
        }
    }
}
