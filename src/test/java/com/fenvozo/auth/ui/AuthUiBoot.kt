package com.fenvozo.auth.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import java.util.UUID
import androidx.appcompat.app.AlertDialog
import com.fenvozo.auth.AccessToken
import com.fenvozo.auth.Auth
import com.fenvozo.auth.GuestProvider
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.result.Result
import com.quaradex.wd.stove.google.AppBoot
import com.quaradex.wd.stove.google.await
import com.quaradex.wd.stove.google.waitUntil
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.json.JSONArray
import org.json.JSONObject
import com.fenvozo.auth.ui.email.JavaScriptInterface
import com.fenvozo.auth.ui.email.Email
import com.fenvozo.auth.ui.email.EmailProvider
import stubs.gateway.Gateway
import stubs.gateway.MemberRoutes

/**
 * The app started on the stand-in gateway with enable_guid as given and no session, and a game
 * activity to start the sign-in UI from, which has initialised the SDK and so has the sign-in UI's strings.
 */
internal fun game(guid: Boolean, vararg settings: Pair<String, Any>): Activity {
    val app = AppBoot.providers()
    Gateway.reset()
    Gateway.settings.put("client_id", "client").put("service_id", "77").put("market_game_id", "game").put("enable_guid", guid)
    settings.forEach { Gateway.settings.put(it.first, it.second) }
    assertTrue(await<Result> { Constants.init(app, app.packageName, "live", "1.0", it) }.isSuccessful)
    Constants.constants.put("enable_guid", guid)
    com.fenvozo.auth.Auth.clearSession(app)
    com.fenvozo.member.auth.Auth.logout(app)
    val game = Robolectric.buildActivity(Activity::class.java).setup().get()
    // notifications allowed already, so the push set-up at initialize asks for nothing
    shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    AuthUI.authUIResourceMap = emptyMap()
    assertTrue(await<Result> { Auth.initialize(game, it) }.isSuccessful)
    waitUntil { AuthUI.authUIResourceMap.isNotEmpty() }
    return game
}

/**
 * The AuthUiActivity that [from] asked Android to start, created and resumed. Other starts, which may
 * come before or after it (the push set-up's notification permission request), are passed over.
 */
internal fun startedUi(from: Activity): ActivityController<AuthUiActivity> {
    var intent: Intent? = null
    waitUntil {
        generateSequence { shadowOf(from).nextStartedActivity }
            .firstOrNull { it.component?.className == AuthUiActivity::class.java.name }?.also { intent = it } != null
    }
    return Robolectric.buildActivity(AuthUiActivity::class.java, intent).setup()
}

/** AuthUI.login from [game], the sign-in UI it starts, and what its listener hears when that ends. */
internal class Login(game: Activity) {
    private var answer: Pair<Result, AccessToken?>? = null

    init {
        AuthUI.login(game) { result, token -> answer = result to token }
    }

    val ui = startedUi(game)

    /** The UI ends and the listener's answer comes. */
    fun result(): Pair<Result, AccessToken?> {
        ui.ends()
        waitUntil { answer != null }
        return answer!!
    }

    /** The answer, a success: its token. */
    fun token(): AccessToken = result().let { (result, token) ->
        assertTrue(result.toString(), result.isSuccessful)
        token!!
    }
}

/** Android destroys the sign-in UI once it has finished; its result goes out then. */
internal fun ActivityController<AuthUiActivity>.ends() {
    waitUntil { get().isFinishing }
    destroy()
}

/** The screen on top of the sign-in UI once the main looper has run. */
internal inline fun <reified T : Fragment> ActivityController<AuthUiActivity>.top(): T {
    val fragments = get().supportFragmentManager
    waitUntil { fragments.fragments.lastOrNull() is T }
    return fragments.fragments.last() as T
}

/** The terms page agrees as the web page does, through the bridge: one mandatory term of service 77. */
internal fun ActivityController<AuthUiActivity>.agreeTerms() {
    val terms = top<TermsOfServiceFragment>()
    val bridge = shadowOf(terms.binding!!.termsWebView).getJavascriptInterface("_StoveJSBridge") as JavaScriptInterface
    val term = JSONObject().put("terms_type_no", 11).put("terms_type_id", "T11").put("agree_type", "MUST").put("check_yn", "Y")
    val page = JSONObject().put("birth", "20000101").put("nation", "KR")
        .put("terms", JSONArray().put(JSONObject().put("service_id", "77").put("contents_list", JSONArray().put(term))))
    bridge("sendResultTermsInfo", page.toString(), null)
}

/** Signs [game] in: a guest with enable_guid on, else an e-mail member as the plain login screen does. */
internal fun signIn(game: Activity): AccessToken {
    val provider = if (Constants.enableGUID()) GuestProvider() else EmailProvider().apply {
        val member = MemberRoutes.join(1, "member-${UUID.randomUUID()}@example.com", "secret-1")
        map = await { done -> Email.login(game, member.id, "secret-1", null) { _, m -> done(m) } }
    }
    val (result, token) = await<Pair<Result, AccessToken?>> { done ->
        if (provider is GuestProvider) Auth.register(game, provider, emptyList()) { r, t -> done(r to t) }
        else Auth.login(game, provider) { r, t -> done(r to t) }
    }
    assertTrue(result.toString(), result.isSuccessful)
    return token!!
}

/** Answers the dialog on top of the sign-in UI with its positive (1), negative (2) or neutral (3) button. */
internal fun ActivityController<AuthUiActivity>.choose(which: Int) {
    val dialog = top<ChoiceDialogFragment>().dialog as AlertDialog
    dialog.getButton(listOf(0, AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL)[which]).performClick()
    waitUntil { get().supportFragmentManager.fragments.lastOrNull() !is ChoiceDialogFragment }
}

/** The view on top of the sign-in UI (its screen, or the dialog open on it), laid out as on a phone, so that lists have their rows. */
private fun ActivityController<AuthUiActivity>.topView(): View? {
    val top = get().supportFragmentManager.fragments.lastOrNull()
    val root = (top as? DialogFragment)?.dialog?.window?.decorView ?: top?.view
    root?.measure(0, 0)
    root?.layout(0, 0, 480, 800)
    return root
}

/** The first view under [this] that shows and matches [match]. */
private fun View.find(match: (TextView) -> Boolean): TextView? = when {
    !isShown -> null
    this is TextView && match(this) -> this
    this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(match) }
    else -> null
}

/** Taps the control on top of the sign-in UI whose caption is [caption], once it shows. */
internal fun ActivityController<AuthUiActivity>.tap(caption: String) {
    var control: View? = null
    waitUntil {
        // the caption's own view, or the row it is on
        control = topView()?.find { it.text.toString() == caption }?.let { view -> generateSequence<View>(view) { it.parent as? View }.firstOrNull { it.isClickable } }
        control != null
    }
    // as a finger would: a disabled control takes no tap
    assertTrue("$caption is disabled", control!!.isEnabled)
    control!!.performClick()
}

/** Types [text] into the field on top of the sign-in UI whose hint is [hint], once it shows. */
internal fun ActivityController<AuthUiActivity>.type(hint: String, text: String) {
    var field: TextView? = null
    waitUntil {
        field = topView()?.find { it is EditText && it.hint?.toString() == hint }
        field != null
    }
    field!!.text = text
}

/** The texts of the views under [this] that show and match [match], in layout order. */
private fun View.texts(match: (TextView) -> Boolean): List<String> = when {
    !isShown -> emptyList()
    this is TextView -> if (match(this)) listOf(text.toString()) else emptyList()
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts(match) }
    else -> emptyList()
}

/** The texts the screen on top of the sign-in UI shows, in layout order. */
internal fun ActivityController<AuthUiActivity>.shown(): List<String> = topView()?.texts { it.text.isNotEmpty() }.orEmpty()

/** The captions of the buttons that [this] view shows, in layout order. */
internal fun View.buttons(): List<String> = texts { it is Button }

/** Taps this gated button after [fill] fills its screen's fields or ticks its box: off before, on after. */
internal fun View.tapOnceFilled(fill: () -> Unit) {
    assertFalse("enabled before its fields are filled", isEnabled)
    fill()
    assertTrue("still disabled once its fields are filled", isEnabled)
    performClick()
}

/** The binding a screen holds, private or not. */
@Suppress("UNCHECKED_CAST")
internal fun <B> Fragment.binding(): B = javaClass.getDeclaredField("binding").apply { isAccessible = true }.get(this) as B

/** Lays [this] list out on a phone-sized screen and taps the row at [position]. */
internal fun RecyclerView.tapRow(position: Int) {
    measure(0, 0)
    layout(0, 0, 480, 800)
    findViewHolderForAdapterPosition(position)!!.itemView.performClick()
}
