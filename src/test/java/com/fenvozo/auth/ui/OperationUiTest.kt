package com.fenvozo.auth.ui

import com.fenvozo.auth.ui.operation.OperationUI
import com.fenvozo.base.result.Result
import com.quaradex.wd.stove.google.waitUntil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** OperationUI.handleResult: the screen each server code gets, and the listener after it. */
@RunWith(RobolectricTestRunner::class)
class OperationUiTest {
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
        assertTrue(alert.message!!, alert.message!!.startsWith("[10101] The password is wrong."))
        ui.choose(1)
        ui.ends()
        waitUntil { answer() != null }
        assertTrue(answer()!!.isSuccessful)
    }

    @Test
    fun anUnknownCodeShowsItsCodeAndMessage() {
        val (ui, _) = handle(Result.makeServerErrorResult(12345, "server says no"))
        assertEquals("[12345] server says no", ui.top<ChoiceDialogFragment>().message)
    }

    @Test
    fun maintenanceShowsTheMaintenanceScreen() {
        val config = """{"notice_title":"Down","notice_start_dt":0,"notice_end_dt":253402268399000,"notice_message":"Back soon","notice_url":"https://example.org"}"""
        val (ui, _) = handle(Result("com.fenvozo.auth", 30003, "maintenance", mapOf("maintenance_config" to config)))
        assertEquals("Down", ui.top<MaintenanceFragment>().maintenance!!.title)
    }

    @Test
    fun aBanShowsTheSanctionScreenWithItsReasonAndPeriod() {
        val restrict = JSONObject().put("notice_message", "ban|Spam|7 days").toString()
        val (ui, _) = handle(Result.makeServerErrorResult(43104, "banned", mapOf("restrict" to restrict)))
        assertEquals("Reason  Spam\nPeriod  7 days", ui.top<SanctionFragment>().sanction!!.contents)
    }
}
