/*
 * Robolectric tests for EmailUI's screens (password reset, password change, sign-up, login, mail
 * verification and the link variants) and for the Email calls behind them, run against stub
 * routes. MemberRoutes holds joined members, AuthUiRoutes records passwords, sent mails and
 * verified addresses, and Gateway.calls logs each request. Helpers such as findPassword, register
 * and verifyFrom open a screen, fill it and return the activity controller with a lambda that
 * reads the captured listener result, so a later call sees a value set after the helper returned.
 * The member field is written when a member signs in and read when looking up that member's
 * records.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.ui.binding.EmailFindPasswordLayoutBinding
import com.fenvozo.auth.ui.binding.EmailLoginBaseBinding
import com.fenvozo.auth.ui.binding.EmailRegisterBaseBinding
import com.fenvozo.auth.ui.binding.EmailRegisterBaseBinding2
import com.fenvozo.auth.ui.binding.EmailRegisterLayoutBinding
import com.fenvozo.auth.ui.binding.ButtonGroupBinding
import com.fenvozo.auth.ui.binding.PasswordFormBinding
import com.fenvozo.auth.ui.email.Email
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.base.result.Result
import com.quaradex.wd.stove.google.await
import com.quaradex.wd.stove.google.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import stubs.gateway.AuthUiRoutes
import stubs.gateway.Gateway
import stubs.gateway.MemberRoutes

/** EmailUI's screens and the Email calls behind them. */
@RunWith(RobolectricTestRunner::class)
class EmailUiTest {
    private fun findPassword(email: String, guid: Boolean = false): Pair<ActivityController<AuthUiActivity>, () -> Result?> {
        val game = game(guid)
        MemberRoutes.join(1, "known@example.com", "pw")
        var answer: Result? = null
        EmailUI.findPassword(game) { result, _ -> answer = result }
        val ui = startedUi(game)
        if (guid) ui.top<FindPasswordFragment>().binding!!.run { actionButton.tapOnceFilled { inputField.setText(email) } }
        else ui.top<AuthFindPasswordFragment>().binding<EmailRegisterBaseBinding>().run {
            emailInput.setText(email)
            emailButton.performClick()
        }
        // The lambda reads answer each time it is called, so callers poll it with waitUntil after
        // ending the UI.
        return ui to { answer }
    }

    @Test
    fun findPasswordSendsTheResetMailAndReportsSuccess() {
        for (guid in listOf(false, true)) {
            val (ui, answer) = findPassword("known@example.com", guid)
            // choose(1) answers the alert the submit raised, and the result is read only after
            // ui.ends().
            ui.choose(1)
            ui.ends()
            waitUntil { answer() != null }
            assertTrue(answer()!!.isSuccessful)
            // The reset mail is logged as "reset:" followed by the address.
            assertEquals("reset:known@example.com", AuthUiRoutes.mails.last())
        }
    }

    @Test
    fun anUnregisteredEmailGetsItsAlertAndTheScreenStays() {
        // Uses the non-guid variant with an address that was never joined.
        val (ui, answer) = findPassword("nobody@example.com")
        ui.choose(1)
        // The find-password screen must still be on top after the alert is answered, and no result
        // has reached the listener.
        ui.top<AuthFindPasswordFragment>()
        assertEquals(null, answer())
    }

    /**
     * Member number of the signed-in account, the key into AuthUiRoutes.passwords and
     * AuthUiRoutes.certified.
     */
    private var member = 0L

    /** A signed-in member's account screen, the host of the screens EmailUI adds in place. */
    private fun accountScreen(): ActivityController<AuthUiActivity> {
        val game = game(guid = false)
        member = signIn(game).user.memberNumber
        // manageAccount is called with a no-op listener before the activity starts.
        AuthUI.manageAccount(game) { }
        return startedUi(game)
    }

    private fun changePassword(current: String, next: String): ActivityController<AuthUiActivity> {
        val ui = accountScreen()
        // anotherButton on the account screen opens the password-reset screen.
        ui.top<AccountSettingsFragment>().binding<EmailRegisterLayoutBinding>().anotherButton.performClick()
        val screen = ui.top<ResetPasswordFragment>().binding<EmailLoginBaseBinding>()
        // The current password goes in passwordInput; the new one is typed into both
        // passwordErrorInput and emailInput, so the two new-password fields match.
        screen.findPasswordButton.tapOnceFilled {
            screen.passwordInput.setText(current)
            screen.passwordErrorInput.setText(next)
            screen.emailInput.setText(next)
        }
        return ui
    }

    @Test
    fun changePasswordSendsBothPasswordsAndOffersTheLogout() {
        val ui = changePassword("secret-1", "secret-2")
        assertEquals("The password was changed.", ui.top<ChoiceDialogFragment>().message)
        // The stub now stores the new password under the member's number.
        assertEquals("secret-2", AuthUiRoutes.passwords[member])
        // the logout signs the e-mail account out and returns to the account screen
        ui.choose(1)
        ui.top<AccountSettingsFragment>()
        assertTrue(Gateway.calls.any { it.path == "/sign/v1.0/user/signout" })
    }

    @Test
    fun theGameChecksAndResetsThePasswordAndReadsTheVerifiedState() {
        val game = game(guid = false)
        member = signIn(game).user.memberNumber
        // The test expects secret-1 to be the signed-in member's password; a wrong one fails with
        // 10101, the wrong-password code.
        assertTrue(await<Result> { Email.confirmPassword(game, "secret-1", it) }.isSuccessful)
        assertEquals(10101, await<Result> { Email.confirmPassword(game, "not-it", it) }.errorCode)
        // resetPassword sets the new password without the current one, with null passed as its
        // third argument.
        assertTrue(await<Result> { Email.resetPassword(game, "secret-3", null, it) }.isSuccessful)
        assertEquals("secret-3", AuthUiRoutes.passwords[member])
        // A lambda, so each call fetches the verified flag afresh; the listener's third value is
        // dropped.
        val verified = { await<Pair<Result, Boolean?>> { done -> Email.fetchVerified(game) { r, v, _ -> done(r to v) } } }
        // Before verify the pair is a success result with false; after verify the flag reads true.
        assertEquals(Result.successResult to false, verified())
        assertTrue(await<Result> { Email.verify(game, it) }.isSuccessful)
        assertEquals(true, verified().second)
    }

    @Test
    fun aWrongCurrentPasswordGetsTheWrongPasswordAlert() {
        val ui = changePassword("not-it", "secret-2")
        // The error alert puts the code in brackets before the message, as in OperationUiTest.
        assertTrue(ui.top<ChoiceDialogFragment>().message!!.startsWith("[10101]"))
    }

    /**
     * Opens the sign-up screen with no terms and a null third argument, then types the address and
     * the same password twice.
     */
    private fun register(email: String): Pair<ActivityController<AuthUiActivity>, () -> Result?> {
        val game = game(guid = false)
        var answer: Result? = null
        EmailUI.register(game, emptyList(), null) { result, _ -> answer = result }
        val ui = startedUi(game)
        val screen = ui.top<SignupEmailFragment>().binding<EmailRegisterBaseBinding2>()
        screen.submitButton.tapOnceFilled {
            screen.emailEdit.setText(email)
            screen.passwordEdit.setText("secret-1")
            screen.confirmPasswordEdit.setText("secret-1")
        }
        return ui to { answer }
    }

    @Test
    fun registerJoinsTheMemberAndReportsSuccess() {
        // nanoTime gives an address that no earlier test has joined.
        val email = "new-${System.nanoTime()}@example.com"
        val (ui, answer) = register(email)
        ui.ends()
        waitUntil { answer() != null }
        assertTrue(answer()!!.isSuccessful)
        // The stub stores the member under the new address with the typed password.
        assertEquals("secret-1", MemberRoutes.member(email)!!.password)
    }

    @Test
    fun anEmailAlreadyRegisteredGetsItsAlert() {
        // The address is joined first, so the sign-up ends in the already-registered alert and not
        // in a result.
        MemberRoutes.join(1, "taken@example.com", "pw")
        val (ui, _) = register("taken@example.com")
        assertEquals("This e-mail is already registered.", ui.top<ChoiceDialogFragment>().message)
    }

    @Test
    fun loginSignsTheMemberInAndHandsTheTokenToTheListener() {
        val game = game(guid = false)
        MemberRoutes.join(1, "player@example.com", "secret-1")
        var answer: Pair<Result, Map<String, String>>? = null
        EmailUI.login(game) { result, map -> answer = result to map }
        val ui = startedUi(game)
        val screen = ui.top<EmailLoginFragment>().binding<EmailFindPasswordLayoutBinding>()
        // no captcha is asked yet, so its answer field does not show
        assertFalse(screen.emailInput.isShown)
        // the fields their hints name, and the control that says it signs in
        assertFalse(screen.confirmButton.isEnabled)
        // type and tap find the views by their hint and label, so this part also checks the texts
        // the user sees.
        ui.type("E-mail", "player@example.com")
        ui.type("Password", "secret-1")
        ui.tap("Sign in")
        ui.ends()
        waitUntil { answer != null }
        // The result's text becomes the failure message if sign-in fails.
        assertTrue(answer!!.first.toString(), answer!!.first.isSuccessful)
        // The listener's map carries the member number under member_no.
        assertEquals(MemberRoutes.member("player@example.com")!!.number.toString(), answer!!.second["member_no"])
    }

    /** Opens a verify screen through [open] from a signed-in member's account screen; the sent alert's confirm ends it. */
    private fun verifyFrom(open: (AccountSettingsFragment, (Result, Map<String, String>) -> Unit) -> Unit, send: (ActivityController<AuthUiActivity>) -> Unit): Result? {
        val ui = accountScreen()
        var answer: Result? = null
        open(ui.top<AccountSettingsFragment>()) { result, _ -> answer = result }
        send(ui)
        // Confirms the sent alert, which ends the verify screen and delivers the result.
        ui.choose(1)
        waitUntil { answer != null }
        // The account screen must be back on top once the result arrives.
        ui.top<AccountSettingsFragment>()
        return answer
    }

    @Test
    fun verifySendsTheMailToTheMembersAddressAndReportsSuccess() {
        // resendButton on the verify screen sends the mail to the member's own address.
        val answer = verifyFrom(EmailUI::verify) { it.top<EmailRequestFragment>().binding<PasswordFormBinding>().resendButton.performClick() }
        assertTrue(answer!!.isSuccessful)
        // certified holds the address the mail went to, here the member's id from MemberRoutes,
        // and the mail log names the same address.
        assertEquals(MemberRoutes.members.first { it.number == member }.id, AuthUiRoutes.certified[member])
        assertEquals("verify:${AuthUiRoutes.certified[member]}", AuthUiRoutes.mails.last())
    }

    @Test
    fun verifyAnotherSendsTheMailToTheTypedAddress() {
        val email = "other-${System.nanoTime()}@example.com"
        val answer = verifyFrom(EmailUI::verifyAnother) { ui ->
            val screen = ui.top<EmailRequestFragment2>().binding<ButtonGroupBinding>()
            screen.actionButton.tapOnceFilled { screen.inputField.setText(email) }
        }
        assertTrue(answer!!.isSuccessful)
        assertEquals(email, AuthUiRoutes.certified[member])
    }

    @Test
    fun loginForLinkSignsTheOtherAccountInAsALink() {
        val ui = accountScreen()
        MemberRoutes.join(1, "linked@example.com", "secret-9")
        var answer: Pair<Result, Map<String, String>>? = null
        // loginForLink opens the email login over the account screen; the other account's address
        // goes in emailInputAlt and its password in codeInput.
        EmailUI.loginForLink(ui.top<AccountSettingsFragment>()) { result, map -> answer = result to map }
        val screen = ui.top<EmailLoginFragment>().binding<EmailFindPasswordLayoutBinding>()
        screen.emailInputAlt.setText("linked@example.com")
        screen.codeInput.setText("secret-9")
        screen.confirmButton.performClick()
        waitUntil { answer != null }
        assertTrue(answer!!.first.toString(), answer!!.first.isSuccessful)
        assertEquals(MemberRoutes.member("linked@example.com")!!.number.toString(), answer!!.second["member_no"])
        // The JSON body of the last signin request must carry regist_flag set to "1".
        assertEquals("1", Gateway.calls.last { it.path.endsWith("/mobile/signin") }.json().getString("regist_flag"))
    }

    @Test
    fun registerForLinkJoinsTheNewAccountAndHandsItOn() {
        val ui = accountScreen()
        val email = "link-${System.nanoTime()}@example.com"
        var answer: Result? = null
        // registerForLink takes the account fragment in place of a game, with no terms and a null
        // third argument.
        EmailUI.registerForLink(ui.top<AccountSettingsFragment>(), emptyList(), null) { result, _ -> answer = result }
        val screen = ui.top<SignupEmailFragment>().binding<EmailRegisterBaseBinding2>()
        screen.emailEdit.setText(email)
        screen.passwordEdit.setText("secret-1")
        screen.confirmPasswordEdit.setText("secret-1")
        screen.submitButton.performClick()
        waitUntil { answer != null }
        assertTrue(answer!!.toString(), answer!!.isSuccessful)
        assertEquals("secret-1", MemberRoutes.member(email)!!.password)
        // After the link sign-up the account screen is on top again.
        ui.top<AccountSettingsFragment>()
    }
}
