/*
 * Robolectric tests that drive three auth flows end to end: the captcha screen CaptchaUI.load
 * opens, the sign-up terms page TermsOfServiceUI.agreeForRegister opens, and the captcha section a
 * plain login screen shows when CaptchaFailureHandler gets a captcha error. Each test first
 * registers a listener through the entry point, then starts the activity with startedUi, works the
 * views and ends it. Listener results land in local vars that waitUntil polls. Gateway.calls, the
 * stub gateway's request log, shows which captcha requests were made.
 */
package com.fenvozo.auth.ui

import android.graphics.drawable.BitmapDrawable
import android.view.View
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.auth.ui.binding.AuthFormBinding
import com.fenvozo.auth.ui.captcha.CaptchaUI
import com.fenvozo.auth.ui.email.EmailProvider
import com.fenvozo.auth.ui.termsofservice.TermsOfServiceUI
import com.fenvozo.base.result.Result
import com.quaradex.wd.stove.google.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.gateway.Gateway

/** CaptchaUI.load and TermsOfServiceUI's sign-up terms, and the captcha the plain login asks for on 49700 and 43002. */
@RunWith(RobolectricTestRunner::class)
class CaptchaTermsTest {
    @Test
    fun theCaptchaScreenReturnsItsKeyAndTheTypedAnswer() {
        // in landscape, after too many wrong passwords (43002)
        RuntimeEnvironment.setQualifiers("+land")
        // Both screen variants run, guid false then true, under the landscape setting made once
        // above; each pass builds its own game, listener and UI.
        for (guid in listOf(false, true)) {
            val game = game(guid)
            // Holds the listener's result, the captcha key and the typed answer; it stays null
            // until the listener fires, which the waitUntil below relies on.
            var answer: Triple<Result, String?, String?>? = null
            // The captcha is asked for with the 43002 error, whose message the screen must show;
            // load comes before startedUi, the order every test here keeps.
            CaptchaUI.load(game, EmailProvider(), Result.makeServerErrorResult(43002, "captcha")) { r, key, value -> answer = Triple(r, key, value) }
            val ui = startedUi(game)
            // its message tells why it is asked
            waitUntil { ui.shown().any { it.startsWith("Too many wrong passwords") } }
            // the screen shows the key's image (the gateway's 160x60 PNG), with no alert over it
            if (guid) {
                // The two variants keep the image and the answer field in differently named views,
                // so each branch reads its own binding.
                val screen = ui.top<CaptchaFragment2>().binding
                waitUntil { (screen.logoImage!!.drawable as? BitmapDrawable)?.bitmap?.width == 160 }
                screen.secondaryButton!!.tapOnceFilled { screen.inputField!!.setText("x7k2") }
            } else {
                // In this variant the image sits in closeIcon, the answer goes in captchaInput and
                // confirmButton submits it.
                val screen = ui.top<CaptchaFragment>().binding<AuthFormBinding>()
                waitUntil { (screen.closeIcon.drawable as? BitmapDrawable)?.bitmap?.width == 160 }
                // the refresh says Refresh, and the Close that nothing wires does not show
                assertEquals(listOf("OK", "Refresh"), screen.root.buttons())
                screen.captchaInput.setText("x7k2")
                screen.confirmButton.performClick()
            }
            // Checked after the submit, so an alert raised by the submit also fails the pass.
            assertTrue(ui.get().supportFragmentManager.fragments.none { it is ChoiceDialogFragment })
            ui.ends()
            waitUntil { answer != null }
            assertTrue(answer!!.first.isSuccessful)
            assertEquals("x7k2", answer!!.third)
            // A keys request must be in the log and the key handed back next to the typed text
            // must be non-empty.
            assertTrue(Gateway.calls.any { it.path.endsWith("/captcha/keys") && answer!!.second!!.isNotEmpty() })
        }
    }

    @Test
    fun signUpTermsComeBackFromTheTermsPage() {
        val game = game(guid = true)
        var answer: Pair<Result, List<TermsOfServiceData>>? = null
        TermsOfServiceUI.agreeForRegister(game) { r, terms -> answer = r to terms }
        val ui = startedUi(game)
        // The terms page's URL must carry type=join.
        assertTrue(ui.top<TermsOfServiceFragment>().url!!.contains("type=join"))
        ui.agreeTerms()
        ui.ends()
        waitUntil { answer != null }
        assertTrue(answer!!.first.isSuccessful)
        // Only the term with sequence 11 comes back, and the result's userInfo holds "20000101"
        // under "birth".
        assertEquals(listOf(11), answer!!.second.map { it.sequence })
        assertEquals("20000101", answer!!.first.userInfo!!["birth"])
    }

    @Test
    fun codes49700And43002ShowTheCaptchaOnThePlainLogin() {
        // Each code gets a fresh game and login screen.
        for (code in listOf(49700, 43002)) {
            val game = game(guid = false)
            AuthUI.login(game) { _, _ -> }
            val ui = startedUi(game)
            val screen = ui.top<SignInFragment2>()
            CaptchaFailureHandler(screen).invoke(Result.makeServerErrorResult(code, "captcha"), emptyMap())
            // After the error the screen fetches a captcha key; the wait ends once the keys
            // request is in the log.
            waitUntil { Gateway.calls.any { it.path.endsWith("/captcha/keys") } }
            assertTrue(screen.captchaShown)
            // emailInput serves as the captcha's answer field here, so it must show once the
            // captcha does.
            assertTrue(screen.binding!!.emailInput.isShown)
            // The hint depends on the code: 43002 gives "Too many wrong passwords", 49700 gives
            // "For your security".
            val hint = if (code == 43002) "Too many wrong passwords" else "For your security"
            assertTrue(screen.binding!!.hintText.text.startsWith(hint))
            // the refresh shows in the captcha part and fetches a new captcha, clearing the answer
            val refresh = screen.binding!!.counterText
            assertEquals("Can't read it? Refresh", refresh.text.toString())
            // Walks counterText's parent chain to check that it sits inside rootLayout and is
            // visible.
            assertTrue(refresh.isShown && generateSequence(refresh as View) { it.parent as? View }.contains(screen.binding!!.rootLayout))
            // An answer is typed first so the reload can be seen to clear it.
            screen.binding!!.emailInput.setText("x7k2")
            refresh.performClick()
            waitUntil { Gateway.calls.any { it.path.endsWith("/captcha/reload") } }
            assertEquals("", screen.binding!!.emailInput.text.toString())
        }
    }
}
