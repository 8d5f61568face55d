package com.fenvozo.auth.ui

import com.fenvozo.auth.ui.binding.EmailRegisterBaseBinding
import com.fenvozo.auth.ui.email.EmailUI
import com.fenvozo.base.result.Result
import com.quaradex.wd.stove.google.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import stubs.gateway.AuthUiRoutes
import stubs.gateway.MemberRoutes

/** EmailUI's screens and the Email calls behind them. */
@RunWith(RobolectricTestRunner::class)
class EmailUiTest {
    private fun findPassword(email: String): Pair<ActivityController<AuthUiActivity>, () -> Result?> {
        val game = game(guid = false)
        MemberRoutes.join(1, "known@example.com", "pw")
        var answer: Result? = null
        EmailUI.findPassword(game) { result, _ -> answer = result }
        val ui = startedUi(game)
        val screen = ui.top<AuthFindPasswordFragment>().binding<EmailRegisterBaseBinding>()
        screen.emailInput.setText(email)
        screen.emailButton.performClick()
        return ui to { answer }
    }

    @Test
    fun findPasswordSendsTheResetMailAndReportsSuccess() {
        val (ui, answer) = findPassword("known@example.com")
        ui.choose(1)
        ui.ends()
        waitUntil { answer() != null }
        assertTrue(answer()!!.isSuccessful)
        assertEquals("reset:known@example.com", AuthUiRoutes.mails.last())
    }

    @Test
    fun anUnregisteredEmailGetsItsAlertAndTheScreenStays() {
        val (ui, answer) = findPassword("nobody@example.com")
        ui.choose(1)
        ui.top<AuthFindPasswordFragment>()
        assertEquals(null, answer())
    }
}
