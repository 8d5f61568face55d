package com.fenvozo.auth.ui

import androidx.recyclerview.widget.RecyclerView
import com.fenvozo.auth.AccessToken
import com.fenvozo.auth.GuestProvider
import com.fenvozo.auth.ui.binding.ListWithProgressBinding
import com.fenvozo.base.result.Result
import com.quaradex.wd.stove.google.await
import com.quaradex.wd.stove.google.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.gateway.Gateway
import stubs.gateway.MemberRoutes

/** AuthUI.login without a token: the first screen by GUID and view type, and the result at the end. */
@RunWith(RobolectricTestRunner::class)
class AuthUiLoginTest {
    @Test
    fun loginOpensTheScreenOfTheViewTypeAndACancelReachesTheListener() {
        val game = game(guid = false)
        var answer: Pair<Result, AccessToken?>? = null
        AuthUI.login(game) { result, token -> answer = result to token }
        val ui = startedUi(game)
        val screen = ui.top<SignInFragment2>()
        screen.execute()
        ui.ends()
        waitUntil { answer != null }
        assertEquals(Result.canceledResult, answer!!.first)
        assertNull(answer!!.second)
    }

    @Test
    fun emailAndPasswordSignInThenTermsGiveTheTokenToTheListener() {
        val game = game(guid = false)
        var answer: Pair<Result, AccessToken?>? = null
        AuthUI.login(game) { result, token -> answer = result to token }
        val ui = startedUi(game)
        val screen = ui.top<SignInFragment2>()
        screen.binding!!.codeInput.setText("player@example.com")
        screen.binding!!.memoInput.setText("secret-1")
        screen.binding!!.nextButton.performClick()
        ui.agreeTerms()
        ui.ends()
        waitUntil { answer != null }
        assertTrue(answer!!.first.toString(), answer!!.first.isSuccessful)
        assertEquals(answer!!.second!!.user.memberNumber, MemberRoutes.member("player@example.com")!!.number)
    }

    @Test
    fun aGuestConfirmsAndAgreesAndIsRegistered() {
        val game = game(guid = false)
        var answer: Pair<Result, AccessToken?>? = null
        AuthUI.login(game) { result, token -> answer = result to token }
        val ui = startedUi(game)
        ui.top<SignInFragment2>().binding!!.actionButton.performClick()
        ui.choose(1)
        ui.agreeTerms()
        ui.ends()
        waitUntil { answer != null }
        assertTrue(answer!!.first.toString(), answer!!.first.isSuccessful)
        assertTrue(answer!!.second!!.user.isGuest)
    }

    @Test
    fun withATokenLoginGoesStraightToTheTermsAndGivesTheToken() {
        val game = game(guid = true)
        val token = signIn(game)
        var answer: Pair<Result, AccessToken?>? = null
        AuthUI.login(game) { result, refreshed -> answer = result to refreshed }
        val ui = startedUi(game)
        ui.agreeTerms()
        ui.ends()
        waitUntil { answer != null }
        assertTrue(answer!!.first.toString(), answer!!.first.isSuccessful)
        assertEquals(token.user.memberNumber, answer!!.second!!.user.memberNumber)
    }

    @Test
    fun aSignedOutPlayerWithALoginHistoryGetsTheOneClickList() {
        val game = game(guid = false)
        val token = signIn(game)
        com.fenvozo.member.auth.Auth.logout(game)
        com.fenvozo.auth.Auth.addLoginHistories(game, token)
        AuthUI.login(game) { _, _ -> }
        val ui = startedUi(game)
        waitUntil { ui.get().supportFragmentManager.fragments.isNotEmpty() }
        assertTrue("${ui.get().supportFragmentManager.fragments}", ui.get().supportFragmentManager.fragments.last() is OneClickSignInFragment)
    }

    @Test
    fun viewTypeBAndGuidPickTheProviderList() {
        for (guid in listOf(true, false)) {
            val game = game(guid, "game_config" to """{"stove_auth_ui_login_view_type":"B"}""")
            AuthUI.login(game) { _, _ -> }
            startedUi(game).top<SignInFragment>()
        }
        val game = game(guid = true, "game_config" to """{"stove_auth_ui_login_view_type":"A"}""")
        AuthUI.login(game) { _, _ -> }
        startedUi(game).top<LoginFragment>()
        assertEquals(0, Gateway.calls.count { it.path.contains("signin") })
    }

    @Test
    fun setProvidersFillsTheProviderListAndItsGuestRowRegistersAGuest() {
        val game = game(guid = false, "game_config" to """{"stove_auth_ui_login_view_type":"B"}""")
        AuthUI.setProviders(game, listOf(GuestProvider()))
        try {
            var answer: Pair<Result, AccessToken?>? = null
            AuthUI.login(game) { result, token -> answer = result to token }
            val ui = startedUi(game)
            val list: RecyclerView = ui.top<SignInFragment>().binding<ListWithProgressBinding>().recyclerView
            list.measure(0, 0)
            list.layout(0, 0, 480, 800)
            assertEquals(1, list.adapter!!.itemCount)
            list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            ui.choose(1)
            ui.agreeTerms()
            ui.ends()
            waitUntil { answer != null }
            assertTrue(answer!!.first.toString(), answer!!.first.isSuccessful)
            assertTrue(answer!!.second!!.user.isGuest)
        } finally {
            AuthUI.setProviders(game, emptyList())
        }
    }
}
