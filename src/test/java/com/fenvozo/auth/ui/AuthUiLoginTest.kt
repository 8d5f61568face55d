/*
 * Tests AuthUI.login: which first screen opens for enable_guid and the game_config login view
 * type, how each screen signs in, and what the listener receives at the end. The sign-in routes
 * covered are e-mail and password, guest, the platform's app, login history and the provider list.
 * Each case boots a game, wraps AuthUI.login in Login, drives the AuthUiActivity with tap, type
 * and choose, and usually agrees the terms before reading the token. View type A opens
 * LoginFragment with GUID and SignInFragment2 without it, while view type B opens SignInFragment
 * either way.
 */
package com.fenvozo.auth.ui

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import androidx.recyclerview.widget.RecyclerView
import com.fenvozo.auth.AuthActivity
import com.fenvozo.auth.Auth
import com.fenvozo.auth.GuestProvider
import com.fenvozo.auth.ui.binding.ListWithProgressBinding
import com.fenvozo.auth.ui.binding.OneClickBinding
import com.fenvozo.auth.ui.binding.ScreenBinding
import com.fenvozo.auth.ui.email.JavaScriptInterface
import com.fenvozo.base.localization.Language
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.result.Result
import com.quaradex.wd.stove.google.waitUntil
import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.gateway.Gateway
import stubs.gateway.LogRoutes
import stubs.gateway.MemberRoutes

/** AuthUI.login without a token: the first screen by GUID and view type, and the result at the end. */
@RunWith(RobolectricTestRunner::class)
class AuthUiLoginTest {
    @Test
    fun loginOpensTheScreenOfTheViewTypeAndItsCloseReachesTheListenerAsACancel() {
        for (guid in listOf(false, true)) {
            // Uses view type A, with the register button turned off through the gateway settings.
            val login = Login(game(guid, "game_config" to """{"stove_auth_ui_login_view_type":"A"}""", "login_ui_enable_register_button" to false))
            // no captcha is asked yet, so its answer field does not show
            val captcha = if (guid) login.ui.top<LoginFragment>().binding!!.emailInput else login.ui.top<SignInFragment2>().binding!!.emailInput
            assertFalse(captcha.isShown)
            // without the app, the e-mail part shows and the app sign-in does not; the register button is off
            assertEquals(listOf("Sign in"), login.ui.shown().filter { it in setOf("Sign in", "Sign in with the app", "Register") })
            login.ui.tap("Close")
            val (result, token) = login.result()
            // Close ends the activity with Result.canceledResult and no token.
            assertEquals(Result.canceledResult, result)
            assertNull(token)
        }
    }

    @Test
    fun withThePlatformsAppItsSignInShowsAndTheAppsRefusalBringsBackTheEmailPart() {
        val game = game(true, "game_config" to """{"stove_auth_ui_login_view_type":"A"}""")
        // Registers an activity that handles VIEW on the mstove scheme, so the package manager
        // reports the platform's app as installed.
        val app = ComponentName("com.example.platform", "com.example.platform.SignIn")
        shadowOf(game.packageManager).apply {
            addActivityIfNotPresent(app)
            addIntentFilterForActivity(app, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("mstove") })
        }
        val login = Login(game)
        login.ui.top<LoginFragment>()
        val parts = { login.ui.shown().filter { it in setOf("Sign in", "Sign in with the app") } }
        assertEquals(listOf("Sign in with the app"), parts())
        login.ui.tap("Sign in with the app")
        // the app answers 10: the screen offers the e-mail sign-in instead
        var started: Intent? = null
        waitUntil { shadowOf(login.ui.get()).nextStartedActivity?.also { started = it } != null }
        // Creating AuthActivity makes it start the app for a result, which is then delivered by
        // hand with RESULT_OK.
        val auth = Robolectric.buildActivity(AuthActivity::class.java, started).create()
        shadowOf(auth.get()).receiveResult(shadowOf(auth.get()).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("return_code", 10))
        auth.destroy()
        // Once AuthActivity is gone, the login screen is polled until only the e-mail part shows.
        waitUntil { parts() == listOf("Sign in") }
    }

    @Test
    fun emailAndPasswordSignInThenTermsGiveTheTokenToTheListener() {
        val game = game(guid = false)
        MemberRoutes.join(1, "player@example.com", "secret-1")
        val login = Login(game)
        val screen = login.ui.top<SignInFragment2>()
        // On SignInFragment2 the field named codeInput takes the e-mail and memoInput takes the
        // password.
        screen.binding!!.codeInput.setText("player@example.com")
        screen.binding!!.memoInput.setText("secret-1")
        login.ui.tap("Sign in")
        login.ui.agreeTerms()
        // The token given through Login must carry the member number the gateway assigned when the
        // member joined.
        assertEquals(login.token().user.memberNumber, MemberRoutes.member("player@example.com")!!.number)
    }

    @Test
    fun aGuestConfirmsAndAgreesAndIsRegistered() {
        for (guid in listOf(false, true)) {
            val game = game(guid, "game_config" to """{"stove_auth_ui_login_view_type":"A"}""")
            val login = Login(game)
            // Guest play asks for a confirmation first; choose(1) accepts it, and the terms must
            // still be agreed before the guest is registered.
            login.ui.tap("Play as guest")
            login.ui.choose(1)
            login.ui.agreeTerms()
            assertTrue(login.token().user.isGuest)
        }
    }

    @Test
    fun theLoginScreensFindPasswordAndRegisterOpenTheirPageAndTheSignUpTerms() {
        for (guid in listOf(false, true)) {
            val ui = Login(game(guid, "game_config" to """{"stove_auth_ui_login_view_type":"A"}""")).ui
            ui.tap("Find password")
            val page = shadowOf(ui.top<WebViewFragment>().webView!!)
            // Find password loads Gateway.url in the web view, and the bridge's closeWebview
            // returns to the login screen.
            assertEquals(Gateway.url, page.lastLoadedUrl)
            (page.getJavascriptInterface("_StoveJSBridge") as JavaScriptInterface)("closeWebview", "{}", null)
            if (guid) ui.top<LoginFragment>() else ui.top<SignInFragment2>()
            ui.tap("Register")
            // Register opens the terms with type=join in their URL, which are the sign-up terms.
            assertTrue(ui.top<TermsOfServiceFragment>().url!!.contains("type=join"))
        }
    }

    @Test
    fun withATokenLoginGoesStraightToTheTermsAndGivesTheToken() {
        val game = game(guid = true)
        // With a session already present, login skips sign-in and shows only the terms.
        val token = signIn(game)
        val login = Login(game)
        login.ui.agreeTerms()
        assertEquals(token.user.memberNumber, login.token().user.memberNumber)
    }

    @Test
    fun aSignedOutPlayerSignsInAgainFromTheLoginHistory() {
        val game = game(guid = false)
        val token = signIn(game)
        com.fenvozo.member.auth.Auth.logout(game)
        // With the token in the login history, the login opens OneClickSignInFragment listing that
        // account.
        com.fenvozo.auth.Auth.addLoginHistories(game, token)
        val login = Login(game)
        // another account's sign-in, and back
        login.ui.tap("Sign in with another account")
        login.ui.top<SignInFragment2>()
        login.ui.tap("Back")
        // Row 0 is the account from the history; tapping it signs in again with no password, so
        // only the terms remain.
        login.ui.top<OneClickSignInFragment>().binding<OneClickBinding>().accountList.tapRow(0)
        login.ui.agreeTerms()
        assertEquals(token.user.memberNumber, login.token().user.memberNumber)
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
        // Gateway.calls starts again at each game(), so this counts only the view type A run:
        // opening LoginFragment makes no signin call.
        assertEquals(0, Gateway.calls.count { it.path.contains("signin") })
    }

    @Test
    fun setProvidersFillsTheProviderListAndItsGuestRowRegistersAGuest() {
        val game = game(guid = false, "game_config" to """{"stove_auth_ui_login_view_type":"B"}""")
        // The provider list holds one guest provider, so the list has a single row. The finally
        // block empties the list again for the other tests.
        AuthUI.setProviders(game, listOf(GuestProvider()))
        try {
            val login = Login(game)
            val list: RecyclerView = login.ui.top<SignInFragment>().binding<ListWithProgressBinding>().recyclerView
            assertEquals(1, list.adapter!!.itemCount)
            list.tapRow(0)
            // The guest row asks for the same confirmation as the guest button.
            login.ui.choose(1)
            login.ui.agreeTerms()
            assertTrue(login.token().user.isGuest)
        } finally {
            AuthUI.setProviders(game, emptyList())
        }
    }

    @Test
    fun withGuidANewEmailMemberSignsUpOnTheLoginScreenThenInAgainFromItsHistory() {
        val game = game(guid = true, "game_config" to """{"stove_auth_ui_login_view_type":"A"}""")
        val login = Login(game)
        val ui = login.ui
        val screen = ui.top<LoginFragment>().binding<ScreenBinding>()
        // the sign-in button waits for the e-mail and password
        assertFalse(screen.actionButton.isEnabled)
        // In LoginFragment's ScreenBinding, passwordInput takes the e-mail and codeInput takes the
        // password. The action button turns on only once both are filled.
        screen.passwordInput.setText("gamer@example.com")
        screen.codeInput.setText("secret-1")
        assertTrue(screen.actionButton.isEnabled)
        ui.tap("Sign in")
        // not yet a user of the game (45006): the game's terms, the sign-up, then the sign-in terms
        val signUpTerms = ui.top<TermsOfServiceFragment>()
        ui.agreeTerms()
        // The second terms screen is a different TermsOfServiceFragment instance, so it is awaited
        // by identity rather than by type.
        waitUntil { ui.get().supportFragmentManager.fragments.lastOrNull().let { it is TermsOfServiceFragment && it !== signUpTerms } }
        ui.agreeTerms()
        assertEquals(MemberRoutes.member("gamer@example.com")!!.number, login.token().user.memberNumber)
        // Only signin and then user were called under /sign/: the sign-in the gateway refused,
        // followed by the sign-up, with no further /sign/ call.
        assertEquals(listOf("/sign/v1.0/game/signin", "/sign/v1.0/game/user"), Gateway.calls.map { it.path }.filter { it.startsWith("/sign/") })
        // signed out, the login screen lists the account; a tap signs it in again
        Auth.logout(game)
        val again = Login(game)
        // another account's sign-in, and back
        again.ui.tap("Sign in with another account")
        again.ui.top<LoginFragment>()
        again.ui.tap("Back")
        // OneClickFragment lists the account from its history, and tapping row 0 signs it in
        // again.
        again.ui.top<OneClickFragment>().binding!!.itemList.tapRow(0)
        again.ui.agreeTerms()
        assertEquals(MemberRoutes.member("gamer@example.com")!!.number, again.token().user.memberNumber)
    }

    @Test
    fun atStartTheSignInUiLoadsItsStringsAndALanguageChangeReloadsThem() {
        val zip = ByteArrayOutputStream()
        // Builds an in-memory zip with an AuthUI folder and one strings.xml per language. Each
        // file holds only the terms title, one in English and one in Korean.
        ZipOutputStream(zip).use { files ->
            files.putNextEntry(ZipEntry("AuthUI/"))
            for ((language, title) in listOf("en" to "Our terms", "ko" to "약관")) {
                files.putNextEntry(ZipEntry("AuthUI/values-$language/"))
                files.putNextEntry(ZipEntry("AuthUI/values-$language/strings.xml"))
                files.write("<resources><string name=\"stove_auth_ui_terms_of_service_title\">$title</string></resources>".toByteArray())
            }
        }
        // Serves the zip as the AuthUI resource zip and keeps what was served before, so the
        // finally block can put it back.
        val served = LogRoutes.resourceZips.put("AuthUI/2.6.1", zip.toByteArray())!!
        try {
            val game = game(guid = true)
            val title = { AuthUI.authUIResourceMap["stove_auth_ui_terms_of_service_title"] }
            // game() waits for the resource map, so under the default language the English title
            // is already loaded from the zip.
            assertEquals("Our terms", title())
            signIn(game)
            AuthUI.login(game) { _, _ -> }
            // The terms screen's title is taken from that map.
            assertEquals("Our terms", startedUi(game).top<TermsOfServiceFragment>().binding!!.titleText.text.toString())
            // A language change makes AuthUI reload the map from the zip, and returning to System
            // brings the English title back.
            Localization.setLanguage(game, Language.Korean)
            waitUntil { title() == "약관" }
            Localization.setLanguage(game, Language.System)
            waitUntil { title() == "Our terms" }
        } finally {
            LogRoutes.resourceZips["AuthUI/2.6.1"] = served
        }
    }
}
