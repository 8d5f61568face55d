/*
 * Robolectric tests that give OperationUI.handleResult one Result at a time and check which screen
 * its code brings up and which result the listener gets once that screen is answered. The handle
 * helper passes the result for a guid game before starting the activity, and returns the
 * controller with a lambda that reads the listener's result. The cases are 10101 (wrong password),
 * an unknown code, 30003 with a maintenance_config JSON, a sanction produced by a real Auth.login
 * for a member in state 43104, a success Result carrying update_config, and the member states
 * 44000 and 44001 built by signInError. Server details travel in the Result's userInfo map.
 */
package com.fenvozo.auth.ui

import com.fenvozo.auth.Auth
import com.fenvozo.auth.Provider
import com.fenvozo.auth.ui.email.EmailProvider
import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.result.Result
import com.quaradex.wd.stove.google.await
import com.quaradex.wd.stove.google.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.fenvozo.auth.ui.binding.AppUpdateBinding
import android.content.Intent
import stubs.gateway.MemberRoutes

/** OperationUI.handleResult: the screen each server code gets, and the listener after it. */
@RunWith(RobolectricTestRunner::class)
class OperationUiTest {
    /**
     * handleResult runs before startedUi; the returned lambda reads answer on each call, so it
     * sees the value set after the UI ends.
     */
    private fun handle(result: Result): Pair<org.robolectric.android.controller.ActivityController<AuthUiActivity>, () -> Result?> {
        val game = game(guid = true)
        var answer: Result? = null
        OperationUI.handleResult(game, result) { answer = it }
        return startedUi(game) to { answer }
    }

    @Test
    fun aWrongPasswordGetsItsAlertAndTheConfirmReachesTheListener() {
        val (ui, answer) = handle(Result.makeServerErrorResult(10101, "wrong"))
        val alert = ui.top<ChoiceDialogFragment>()
        // The alert shows "[10101]" and then the wrong-password text; the message also serves as
        // the failure text.
        assertTrue(alert.message!!, alert.message!!.startsWith("[10101] The password is wrong."))
        ui.choose(1)
        ui.ends()
        waitUntil { answer() != null }
        // Confirming the alert hands the listener a successful Result, not the original error.
        assertTrue(answer()!!.isSuccessful)
    }

    @Test
    fun anUnknownCodeShowsItsCodeAndMessage() {
        val (ui, _) = handle(Result.makeServerErrorResult(12345, "server says no"))
        // For a code with no screen of its own, the alert message is the code in brackets, a space
        // and the server's message.
        assertEquals("[12345] server says no", ui.top<ChoiceDialogFragment>().message)
    }

    @Test
    fun maintenanceShowsTheMaintenanceScreen() {
        // The maintenance details travel as a JSON string in userInfo under maintenance_config;
        // the screen's title comes from notice_title.
        val config = """{"notice_title":"Down","notice_start_dt":0,"notice_end_dt":253402268399000,"notice_message":"Back soon","notice_url":"https://example.org"}"""
        val (ui, _) = handle(Result("com.fenvozo.auth", 30003, "maintenance", mapOf("maintenance_config" to config)))
        val screen = ui.top<MaintenanceFragment>()
        assertEquals("Down", screen.maintenance!!.title)
        // the exit button says Exit, and the Back that nothing wires does not show
        assertEquals(listOf("View notices", "Exit"), screen.view!!.buttons())
    }

    @Test
    fun aBannedMembersLoginShowsTheSanctionScreenWhoseConfirmReachesTheListener() {
        val game = game(guid = false)
        // the game keeps running after a sanction (sanction_type 1), so the Confirm answers it
        shadowOf(game.packageManager).getInternalMutablePackageInfo(game.packageName).applicationInfo!!
            .metaData.putInt("com.fenvozo.auth.ui.sanction_type", 1)
        // The member's state is set to 43104 so that the login below returns the error that
        // handleResult is given.
        val member = MemberRoutes.join(1, "banned-${System.nanoTime()}@example.com", "pw").apply { state = 43104 }
        // The provider carries the member's id and password in its map under Provider's keys.
        val provider = EmailProvider().apply { map = mapOf(Provider.UserIdKey to member.id, Provider.PasswordKey to "pw") }
        val banned = await<Result> { done -> Auth.login(game, provider) { result, _ -> done(result) } }
        var answer: Result? = null
        OperationUI.handleResult(game, banned) { answer = it }
        val ui = startedUi(game)
        val screen = ui.top<SanctionFragment>()
        // The contents start with "Reason", two spaces, "restricted: ban-" and the member number,
        // then a newline and the period line.
        assertTrue(screen.sanction!!.contents, screen.sanction!!.contents.startsWith("Reason  restricted: ban-${member.number}\nPeriod  "))
        // under the screen's heading, its reason and period
        val texts = ui.shown()
        // ui.shown() lists the visible texts in order; the heading comes first, the contents after
        // it, and no maintenance text appears.
        assertEquals("Account restricted", texts.first())
        assertTrue(texts.toString(), texts.indexOf(screen.sanction!!.contents) > 0 && "Maintenance" !in texts)
        ui.tap("OK")
        ui.ends()
        waitUntil { answer != null }
        // After OK the listener gets a result whose userInfo is AuthUI.Sanctioned.
        assertEquals(AuthUI.Sanctioned, answer!!.userInfo)
    }

    @Test
    fun anOptionalUpdateShowsTheUpdateScreenWhoseButtonOpensTheStoreAndWhoseCancelReportsSuccess() {
        // OPTIONAL_UPDATE is the type this test expects to get a Cancel; update_url is what the
        // update button must open.
        val config = """{"update_type":"OPTIONAL_UPDATE","update_version":"2.0","update_url":"https://store.example.org/game"}"""
        // A success Result still leads to the update screen when it carries update_config.
        val (ui, answer) = handle(Result(Result.SuccessDomain, 0, "OK", mapOf("update_config" to config)))
        val screen = ui.top<AppUpdateFragment>().binding<AppUpdateBinding>()
        assertEquals("2.0", screen.appUpdate!!.latestVersion)
        // the Close and Retry that nothing wires do not show
        assertEquals(listOf("Update", "Cancel"), screen.root.buttons())
        screen.updateButton.performClick()
        // The update button starts an ACTION_VIEW activity on the store URL, which Robolectric
        // records as the next started activity.
        val store = shadowOf(ui.get().application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://store.example.org/game", store.action to store.dataString)
        // Cancel then ends the screen, and the listener gets success.
        screen.cancelButton.performClick()
        ui.ends()
        waitUntil { answer() != null }
        assertTrue(answer()!!.isSuccessful)
    }

    /** A member in [state] (44000 dormant, 44001 withdrawal pending) and the sign-in error it gets, with its token. */
    private fun signInError(state: Int): Pair<MemberRoutes.Member, Result> {
        // Each member gets an address of its own and is put straight into the given state.
        val member = MemberRoutes.join(1, "state-$state-${System.nanoTime()}@example.com", "pw").apply { this.state = state }
        // issue returns a pair whose first element is used as the access token.
        val token = MemberRoutes.issue(member).first
        // userInfo carries the member number, the token and the withdrawal request time, all as
        // strings.
        val info = mapOf("member_no" to "${member.number}", "access_token" to token, "withdraw_request_dt" to "1700000000000")
        // The error code equals the state, so the code decides which dialog handleResult shows.
        return member to Result.makeServerErrorResult(state, "account state $state", info)
    }

    @Test
    fun aDormantMemberReactivatesThroughTheDialog() {
        val (member, error) = signInError(44000)
        val (ui, answer) = handle(error)
        // choose(1) reactivates the dormant account, and the stub member's state drops to 0.
        ui.choose(1)
        ui.ends()
        waitUntil { answer() != null }
        assertTrue(answer()!!.isSuccessful)
        assertEquals(0, member.state)
    }

    @Test
    fun aPendingWithdrawalIsCanceledThroughTheDialog() {
        val (member, error) = signInError(44001)
        val (ui, answer) = handle(error)
        // the request's date in the title, and the button that says so cancels the withdrawal
        assertTrue(ui.top<ChoiceDialogFragment>().title, ui.top<ChoiceDialogFragment>().title!!.contains("2023"))
        ui.tap("Cancel withdrawal")
        ui.ends()
        waitUntil { answer() != null }
        assertTrue(answer()!!.isSuccessful)
        // Cancelling the withdrawal also returns the member to state 0.
        assertEquals(0, member.state)
    }
}
