/*
 * Tests the account screens AuthUI opens for a signed-in game: manageAccount, link, withdraw,
 * showWebViewFragment and agreeTermsOfService. Each case boots a game with the shared helpers,
 * signs it in and calls an AuthUI entry with a listener. It then drives the started AuthUiActivity
 * with tap, choose and top until the activity ends and the listener's Result arrives. Most cases
 * loop over enable_guid off and on, because a guest and a member get different screens.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.AccessToken
import com.fenvozo.auth.Auth
import com.fenvozo.auth.termsofservice.TermsOfService
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.auth.ui.binding.EmailRegisterLayoutBinding
import com.fenvozo.auth.ui.binding.PopupBaseBinding
import com.fenvozo.auth.ui.binding.ProfileListBinding
import com.fenvozo.auth.ui.binding.TermsAgreementBinding
import com.fenvozo.auth.ui.binding.ViewLayoutBinding
import com.fenvozo.auth.ui.email.EmailProvider
import com.fenvozo.auth.ui.email.JavaScriptInterface
import com.fenvozo.base.result.Result
import com.quaradex.wd.stove.google.await
import com.quaradex.wd.stove.google.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.gateway.Gateway
import stubs.gateway.MemberRoutes

/** The account screens a signed-in game opens: manage account, link and withdraw. */
@RunWith(RobolectricTestRunner::class)
class AuthUiAccountTest {
    @Test
    fun withoutATokenTheAccountScreensAnswerUnauthorized() {
        // game() clears any session, so manageAccount has no access token and answers
        // Auth.unauthorizedErrorResult through the listener.
        val game = game(guid = false)
        var answer: Result? = null
        AuthUI.manageAccount(game) { answer = it }
        waitUntil { answer != null }
        assertEquals(Auth.unauthorizedErrorResult, answer)
    }

    @Test
    fun manageAccountShowsTheAccountAndItsCancelReachesTheListener() {
        for (guid in listOf(false, true)) {
            val game = game(guid)
            signIn(game)
            var answer: Result? = null
            AuthUI.manageAccount(game) { answer = it }
            val ui = startedUi(game)
            // With GUID the signed-in guest gets ManageAccountFragment; without it the member gets
            // AccountSettingsFragment. top waits until that fragment is the last one.
            if (guid) ui.top<ManageAccountFragment>() else ui.top<AccountSettingsFragment>()
            // Close finishes the activity, and the listener hears the cancel only once ends() has
            // destroyed it.
            ui.tap("Close")
            ui.ends()
            waitUntil { answer != null }
            assertTrue(answer!!.isCanceled)
        }
    }

    @Test
    fun theAccountScreenOpensLinkAndWithdrawInPlaceAndEndsWithTheWithdrawal() {
        for (guid in listOf(false, true)) {
            val game = game(guid)
            signIn(game)
            // An e-mail provider is set so the link screens offer "Link with e-mail". The list is
            // emptied again at the end of each pass.
            AuthUI.setProviders(game, listOf(EmailProvider()))
            var answer: Result? = null
            AuthUI.manageAccount(game) { answer = it }
            val ui = startedUi(game)
            // The buttons differ by screen: neutral and third on the guest's popup, verify and
            // next on the member's settings layout. A lambda is used so they are looked up again
            // after the link screens have come and gone.
            val account = { if (guid) ui.top<ManageAccountFragment>().binding<PopupBaseBinding>().let { it.neutralButton!! to it.thirdButton!! }
            else ui.top<AccountSettingsFragment>().binding<EmailRegisterLayoutBinding>().let { it.verifyButton!! to it.nextButton!! } }
            // link: its screen in place of the account screen, whose e-mail row opens the e-mail sign-in;
            // with GUID the guest links an e-mail member account (not yet a user of the game), else a
            // cancel comes back to the account screen
            account().first.performClick()
            if (guid) {
                // nanoTime keeps the e-mail unique, so the member joined here is not yet a user of
                // the game.
                val member = MemberRoutes.join(1, "linked-${System.nanoTime()}@example.com", "secret-9")
                val list = ui.top<GuidLinkFragment>().binding<ProfileListBinding>().listView
                // The list fills asynchronously, so one row is awaited before the screen's texts
                // are read.
                waitUntil { list.adapter!!.itemCount == 1 }
                // the guest's link screen: its title, then what it is for
                assertEquals(listOf("Upgrade to a member account", "Upgrade your guest account to a member account.", "Link an account to keep your progress."), ui.shown().take(3))
                ui.tap("Link with e-mail")
                val form = ui.top<EmailConnectFragment>().binding!!
                // The connect form starts with its e-mail entry hidden and its register button
                // disabled.
                assertFalse(form.emailEdit.isShown)
                assertFalse(form.emailRegisterButton.isEnabled)
                ui.type("E-mail", member.id)
                ui.type("Password", "secret-9")
                ui.tap("Sign in")
                // Accepting the dialog after the sign-in leaves the access token belonging to the
                // linked member.
                ui.choose(1)
                assertEquals(member.number, Auth.getAccessToken()!!.user.memberNumber)
            } else {
                ui.tap("Link with e-mail")
                ui.top<EmailLoginFragment>()
                ui.tap("Back")
                ui.top<LinkFragment>()
                ui.tap("Back")
                ui.top<AccountSettingsFragment>()
            }
            // withdraw: confirmed and completed, the account screen ends with the withdrawal
            account().second.performClick()
            // Withdraw opens WithdrawFragment in place of the account screen. Ticking agree and
            // pressing its close button then asks for confirmation.
            val screen = ui.top<WithdrawFragment>().binding<TermsAgreementBinding>()
            screen.agreeCheckBox.isChecked = true
            screen.closeButton.performClick()
            ui.choose(1)
            ui.top<SuccessFragment>().execute()
            ui.ends()
            waitUntil { answer != null }
            // The withdrawal is told apart from a plain success by AuthUI.Withdrawal in the
            // result's userInfo.
            assertEquals(AuthUI.Withdrawal, answer!!.userInfo)
            AuthUI.setProviders(game, emptyList())
        }
    }

    @Test
    fun linkOpensTheLinkScreenWithGuidAndAnswersAPlainMemberAtOnce() {
        for (guid in listOf(false, true)) {
            val game = game(guid)
            signIn(game)
            var answer: Result? = null
            // Without GUID, link answers at once with a success and starts no activity. With GUID
            // it opens GuidLinkFragment, and closing that ends in a cancel.
            AuthUI.link(game) { answer = it }
            if (guid) {
                val ui = startedUi(game)
                ui.top<GuidLinkFragment>()
                ui.tap("Close")
                ui.ends()
            }
            waitUntil { answer != null }
            assertTrue(answer!!.toString(), if (guid) answer!!.isCanceled else answer!!.isSuccessful)
            if (!guid) assertNull(shadowOf(game).peekNextStartedActivity())
        }
    }

    @Test
    fun withdrawAfterTheConfirmEndsWithTheWithdrawalResult() {
        for (guid in listOf(false, true)) {
            val game = game(guid)
            signIn(game)
            var answer: Result? = null
            AuthUI.withdraw(game) { answer = it }
            val ui = startedUi(game)
            if (guid) ui.top<WithdrawFragment>().binding<TermsAgreementBinding>().run {
                // tapOnceFilled asserts the button is off until the box is ticked and on
                // afterwards, then taps it.
                closeButton.tapOnceFilled { agreeCheckBox.isChecked = true }
            } else ui.top<WithdrawFragment2>().binding<ViewLayoutBinding>().run {
                loginButton.tapOnceFilled { autoLoginCheckBox.isChecked = true }
            }
            ui.choose(1)
            if (guid) {
                ui.top<SuccessFragment>()
                // the player leaves and Android reclaims the activity without its finishing
                ui.pause().stop().destroy()
            } else {
                ui.top<WithdrawCompleteFragment>().execute()
                ui.ends()
            }
            // The answer must arrive even when the activity is destroyed without finishing, as
            // after the guest's success screen.
            waitUntil { answer != null }
            assertEquals(AuthUI.Withdrawal, answer!!.userInfo)
            // The gateway must have received a withdrawal request, not only a local result.
            assertTrue(Gateway.calls.any { it.path.contains("withdrawal") })
        }
    }

    @Test
    fun showWebViewFragmentLoadsThePageWithItsHeadersAndTheBridgesCloseCancels() {
        val game = game(guid = false)
        signIn(game)
        AuthUI.manageAccount(game) { }
        val ui = startedUi(game)
        ui.top<AccountSettingsFragment>()
        var answer: Result? = null
        // Opens the web view over the account screen in the same fragment manager, passing the
        // Service-ID header through to the page load.
        AuthUI.showWebViewFragment(ui.get().supportFragmentManager, "Help", "https://cs.example.org/faq", mapOf("Service-ID" to "77")) { answer = it }
        val page = shadowOf(ui.top<WebViewFragment>().webView!!)
        assertEquals("https://cs.example.org/faq", page.lastLoadedUrl)
        assertEquals(mapOf("Service-ID" to "77"), page.lastAdditionalHttpHeaders)
        (page.getJavascriptInterface("_StoveJSBridge") as JavaScriptInterface)("closeWebview", "{}", null)
        waitUntil { answer != null }
        assertTrue(answer!!.isCanceled)
        ui.top<AccountSettingsFragment>()
    }

    @Test
    fun agreeTermsOfServiceShowsTheOpenTermsAndOnceAllAreSavedAnswersWithoutAScreen() {
        val game = game(guid = true)
        val token = signIn(game)
        var answer: Pair<Result, AccessToken?>? = null
        // On the first call the guest still has open terms, so the terms screen shows and
        // agreeTerms answers through its bridge.
        AuthUI.agreeTermsOfService(game) { result, agreed -> answer = result to agreed }
        val ui = startedUi(game)
        ui.agreeTerms()
        ui.ends()
        waitUntil { answer != null }
        assertTrue(answer!!.first.toString(), answer!!.first.isSuccessful)
        // every term saved, and a guest's age counts as verified: the token comes back with no screen
        val open = await<List<TermsOfServiceData>> { done -> TermsOfService.fetch(game) { _, list -> done(list) } }
        open.forEach { it.isAgreed = true }
        assertTrue(await<Result> { TermsOfService.save(game, open, it) }.isSuccessful)
        answer = null
        AuthUI.agreeTermsOfService(game) { result, agreed -> answer = result to agreed }
        waitUntil { answer != null }
        assertTrue(answer!!.first.toString(), answer!!.first.isSuccessful)
        // The token handed back is the signed-in guest's own, and no new activity start is
        // pending.
        assertEquals(token.user.memberNumber, answer!!.second!!.user.memberNumber)
        assertNull(shadowOf(game).peekNextStartedActivity())
    }
}
