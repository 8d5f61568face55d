/*
 * Robolectric tests that inflate each layout binding of the auth UI and check, by reflection,
 * which generated binding class it yields in portrait and in landscape, and that its view fields
 * are filled. rows pairs each binding's inflate call with the simple class names expected for the
 * two orientations. assertBound checks the name, walks the class hierarchy for view and binding
 * fields, and checks the root tag. Further tests check a view model's effect on the login screen,
 * that buttons needing input start disabled, and that labels fall back to the module's string
 * resources when AuthUI.authUIResourceMap is empty. The later tests switch orientation inside
 * their loops with RuntimeEnvironment.setQualifiers.
 */
package com.fenvozo.auth.ui.binding

import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.fenvozo.auth.apple.AppleLayoutIds
import com.fenvozo.auth.apple.progress.ProgressBinding as AppleProgressBinding
import com.fenvozo.auth.ui.AuthUI
import com.fenvozo.auth.ui.Layouts
import com.fenvozo.auth.ui.LoginData2
import com.fenvozo.view.binding.CloseButtonLayoutBinding
import com.fenvozo.view.binding.ExitPopupBinding
import com.fenvozo.view.binding.FullScreenBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class BindingLayoutsTest {
    /**
     * portrait and landscape are the simple names of the classes data binding is expected to
     * generate for the layout's default and land variants; a null landscape makes the landscape
     * test skip the row. inflate builds the binding without attaching it.
     */
    private class Row(val portrait: String, val landscape: String?, val inflate: (LayoutInflater, ViewGroup) -> ViewDataBinding)

    /** Layouts whose base has no inflate of its own go through DataBindingUtil with their id. */
    private fun layout(id: Int): (LayoutInflater, ViewGroup) -> ViewDataBinding =
        { inflater, parent -> DataBindingUtil.inflate(inflater, id, parent, false, null) }

    /**
     * The second "ProgressBindingImpl" row inflates a layout id from AppleLayoutIds, whose
     * generated class has the same simple name as the one from the auth UI's progress layout.
     */
    private val rows = listOf(
        Row("AppUpdateDialogBinding", "AppUpdateAlternateBinding") { i, p -> AppUpdateBinding.inflate(i, p, false) },
        Row("CaptchaConfirmBinding", "CaptchaSecurityBinding") { i, p -> LoginFormBinding.inflate(i, p, false) },
        Row("EmailRegisterBindingImpl", "EmailVerifyBinding2") { i, p -> EmailRegisterBinding.inflate(i, p, false) },
        Row("EmailFindPasswordBinding", "EmailFindPasswordFullBinding") { i, p -> EmailInputBinding.inflate(i, p, false) },
        Row("EmailLoginBinding", "CaptchaEmailLoginBinding") { i, p -> LoginLayoutBinding.inflate(i, p, false) },
        Row("EmailRegisterBinding3", "PasswordRegisterBinding") { i, p -> EmailFormBaseBinding.inflate(i, p, false) },
        Row("EmailVerifyBindingImpl", "EmailVerifyDetailBindingImpl") { i, p -> EmailFindPasswordBaseBinding.inflate(i, p, false) },
        Row("TitleExistListBindingImpl", "TitleInfoBinding") { i, p -> ProfileListBinding.inflate(i, p, false) },
        Row("CardItemBinding2", null) { i, p -> StatusItemBaseBinding.inflate(i, p, false) },
        Row("CardItemStateBinding", null) { i, p -> CardItemBinding.inflate(i, p, false) },
        Row("ImageTextBindingImpl", null) { i, p -> ImageTextBinding.inflate(i, p, false) },
        Row("LoginBinding", "LoginScreenBindingImpl") { i, p -> ScreenBinding.inflate(i, p, false) },
        Row("ProfileHeaderBinding", null) { i, p -> CardBinding.inflate(i, p, false) },
        Row("MaintenanceBinding", "MaintenanceBinding2", layout(Layouts.guid_stove_auth_ui_maintenance)),
        Row("ManageAccountBinding", "ManageAccountBinding2") { i, p -> PopupBaseBinding.inflate(i, p, false) },
        Row("OneClickBinding3", "OneClickGuidelineBinding") { i, p -> ListFormBaseBinding.inflate(i, p, false) },
        Row("ProgressBindingImpl", null, layout(Layouts.guid_stove_auth_ui_progress)),
        Row("ContentProgressBindingImpl", null, layout(Layouts.guid_stove_auth_ui_progress_for_title_exist)),
        Row("WithdrawBinding", "WithdrawDetailBinding") { i, p -> TermsAgreementBinding.inflate(i, p, false) },
        Row("WithdrawConfirmBinding", "WithdrawConfirmAltBinding") { i, p -> LayoutBinding.inflate(i, p, false) },
        Row("AppUpdateBindingImpl", "AppUpdateLegacyBindingImpl") { i, p -> AppUpdateBinding2.inflate(i, p, false) },
        Row("CaptchaConfirmBindingImpl", "TitleExistBindingImpl") { i, p -> AuthFormBinding.inflate(i, p, false) },
        Row("EmailRegisterBinding2", "EmailVerifyBinding3") { i, p -> ButtonGroupBinding.inflate(i, p, false) },
        Row("ResetPasswordBinding2", "ResetPasswordBinding3") { i, p -> EmailLoginBaseBinding.inflate(i, p, false) },
        Row("PasswordConfirmBinding", "ConfirmPasswordBinding", layout(Layouts.stove_auth_ui_email_confirm_password)),
        Row("EmailFindPasswordBinding2", "EmailFindPasswordBindingImpl") { i, p -> EmailRegisterBaseBinding.inflate(i, p, false) },
        Row("EmailLoginBindingImpl", "EmailLoginBinding2") { i, p -> EmailFindPasswordLayoutBinding.inflate(i, p, false) },
        Row("EmailRegisterBinding4", "EmailRegisterBinding5") { i, p -> EmailRegisterBaseBinding2.inflate(i, p, false) },
        Row("PasswordResetWithProgressBinding", "ResetPasswordBinding", layout(Layouts.stove_auth_ui_email_reset_password)),
        Row("EmailVerifyBinding", "EmailVerifyPanelBinding") { i, p -> PasswordFormBinding.inflate(i, p, false) },
        Row("LinkUpgradeBindingImpl", "LinkDescriptionBinding") { i, p -> LinkUpgradeBinding.inflate(i, p, false) },
        Row("ItemInfoBinding", null) { i, p -> ProfileCardBinding.inflate(i, p, false) },
        Row("LoginFormBinding2", "LoginBinding2") { i, p -> AccountBaseBinding.inflate(i, p, false) },
        Row("LinkItemBinding", null) { i, p -> LinkItemBaseBinding.inflate(i, p, false) },
        Row("MaintenanceBinding3", "MaintenanceBindingImpl") { i, p -> MaintenanceBaseBinding2.inflate(i, p, false) },
        Row("ManageAccountMemberBindingImpl", "ManageAccountGuestBindingImpl") { i, p -> EmailRegisterLayoutBinding.inflate(i, p, false) },
        Row("SimpleItemBinding", "StatusBadgeBinding") { i, p -> SimpleItemBaseBinding.inflate(i, p, false) },
        Row("OneClickWithProgressBinding", "OneClickBinding2") { i, p -> OneClickBinding.inflate(i, p, false) },
        Row("ProgressBinding2", null, layout(Layouts.stove_auth_ui_progress)),
        Row("ProgressBarBindingImpl", null, layout(Layouts.stove_auth_ui_progress_for_title_exist)),
        Row("SanctionHeaderBinding", "SanctionDetailBinding") { i, p -> SanctionBinding.inflate(i, p, false) },
        Row("TermsBinding", null) { i, p -> TermsBaseBinding.inflate(i, p, false) },
        Row("WithdrawFormBinding", "WithdrawFormAltBinding") { i, p -> ViewLayoutBinding.inflate(i, p, false) },
        Row("WithdrawConfirmBinding2", "WithdrawBindingImpl") { i, p -> WithdrawConfirmBaseBinding.inflate(i, p, false) },
        Row("ExitPopupBindingImpl", "ExitPopupLandBindingImpl") { i, p -> ExitPopupBinding.inflate(i, p, false) },
        Row("FullScreenBindingImpl", null) { i, p -> FullScreenBinding.inflate(i, p, false) },
        Row("CloseButtonLayoutBindingImpl", null) { i, p -> CloseButtonLayoutBinding.inflate(i, p, false) },
        Row("ProgressBindingImpl", null, layout(AppleLayoutIds.progressBindingLayout)),
    )

    /**
     * Wraps the application in the AppCompat light theme for inflating; a new wrapper is made on
     * each call.
     */
    private fun inflater() = LayoutInflater.from(
        ContextThemeWrapper(RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat_Light))

    /** Every view and included binding the binding holds is there, and the root's layout tag is cleared. */
    private fun assertBound(binding: Any, expected: String) {
        // The runtime class name tells which layout variant was inflated, so this check shows that
        // the current orientation picked the expected file.
        assertEquals(expected, binding.javaClass.simpleName)
        // declaredFields lists only a class's own fields, so the loop climbs the superclasses to
        // reach the fields the base binding declares; it stops at ViewDataBinding, or at Object
        // for view bindings, so the library's own fields are not checked.
        var type: Class<*>? = binding.javaClass
        while (type != null && type != ViewDataBinding::class.java && type != Any::class.java) {
            for (field in type.declaredFields) {
                // Only View and binding fields are checked; other fields, such as bound variables,
                // can be null and are skipped.
                if (!View::class.java.isAssignableFrom(field.type) && !ViewDataBinding::class.java.isAssignableFrom(field.type)) continue
                // Fields may be private, so access is forced before reading.
                field.isAccessible = true
                val value = field.get(binding)
                // the bases keep a null where their subclass passes none, like ScreenBinding.divider
                if (value == null && field.name in UNPASSED) continue
                // The failure message names the expected class and the field, such as
                // "LoginBinding.errorText".
                assertNotNull("$expected.${field.name}", value)
            }
            type = type.superclass
        }
        // View-binding classes are not ViewDataBinding, so for them only the fields are checked,
        // which is why binding is typed Any.
        if (binding is ViewDataBinding) assertNull("$expected root tag", binding.root.tag)
    }

    @Test
    fun eachLayoutInflatesToItsPortraitBindingWithItsViewsBound() {
        // One FrameLayout parents every inflate; with attachToParent false it only supplies layout
        // params and never gains children.
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        // No qualifiers are set here, so each layout's default variant is inflated.
        for (row in rows) assertBound(row.inflate(inflater(), parent), row.portrait)
        // the view-binding layouts bind their included progress layouts through data binding
        assertBound(ListWithProgressBinding.inflate(inflater(), parent, false), "ListWithProgressBinding")
        assertBound(WebViewLayoutBinding.inflate(inflater(), parent, false), "WebViewLayoutBinding")
        // This inflate takes only the inflater, with no parent.
        assertBound(AppleProgressBinding.inflate(inflater()), "ProgressBinding")
    }

    @Test
    @Config(qualifiers = "land")
    fun eachLayoutInflatesToItsLandscapeBindingWithItsViewsBound() {
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        // Rows with a null landscape are skipped, so their land variant is not checked here.
        for (row in rows) row.landscape?.let { assertBound(row.inflate(inflater(), parent), it) }
    }

    @Test
    fun aViewModelSetOnTheLoginScreenShowsAfterExecutePendingBindings() {
        // Runs once per orientation; the "+" prefix adds the qualifier to the current
        // configuration.
        for (qualifiers in listOf("port", "land")) {
            RuntimeEnvironment.setQualifiers("+$qualifiers")
            val binding = ScreenBinding.inflate(inflater(), null, false)
            // The view model's text must show in errorText, and its flags leave titleGroup visible
            // and hide the optional, extra and caption views.
            binding.setViewModel(LoginData2(true, SpannableString("Help"), false, true))
            // Data binding applies variable changes on a later frame; executePendingBindings
            // applies them now so the asserts read the new state.
            binding.executePendingBindings()
            assertEquals("Help", binding.errorText.text.toString())
            assertEquals(View.VISIBLE, binding.titleGroup.visibility)
            assertEquals(View.GONE, binding.optionalGroup.visibility)
            assertEquals(View.GONE, binding.extraGroup.visibility)
            assertEquals(View.GONE, binding.captionText.visibility)
        }
    }

    @Test
    fun theButtonsTheirScreensEnableOnlyOnceFilledStartDisabledInBothOrientations() {
        for (qualifiers in listOf("port", "land")) {
            RuntimeEnvironment.setQualifiers("+$qualifiers")
            val (i, p) = inflater() to FrameLayout(RuntimeEnvironment.getApplication())
            // Each button comes from a freshly inflated binding; the index in the message tells
            // which one failed, so "land #4" is EmailRegisterBaseBinding2's submitButton.
            listOf(
                TermsAgreementBinding.inflate(i, p, false).closeButton,
                ViewLayoutBinding.inflate(i, p, false).loginButton,
                EmailFindPasswordLayoutBinding.inflate(i, p, false).confirmButton,
                LoginLayoutBinding.inflate(i, p, false).emailRegisterButton,
                EmailRegisterBaseBinding2.inflate(i, p, false).submitButton,
                EmailLoginBaseBinding.inflate(i, p, false).findPasswordButton,
                EmailInputBinding.inflate(i, p, false).actionButton,
                LoginFormBinding.inflate(i, p, false).secondaryButton!!,
                ScreenBinding.inflate(i, p, false).actionButton,
                EmailRegisterBaseBinding.inflate(i, p, false).emailButton,
                EmailFormBaseBinding.inflate(i, p, false).resetButton,
            ).forEachIndexed { n, button -> assertFalse("$qualifiers #$n", button.isEnabled) }
        }
    }

    /** The texts and hints the views under [this] show, by their place in the tree. */
    private fun View.labels(path: String = ""): Map<String, String> = when (this) {
        is TextView -> mapOf("$path text" to text.toString(), "$path hint" to hint?.toString().orEmpty())
        is ViewGroup -> (0 until childCount).map { getChildAt(it).labels("$path/$it") }.fold(emptyMap()) { all, one -> all + one }
        else -> emptyMap()
    }

    @Test
    fun eachViewABindingLabelsShowsItsTextBeforeTheModuleStringsLoad() {
        val app = RuntimeEnvironment.getApplication()
        // Reads each string resource field whose name carries the module's prefix and maps the
        // name to its loaded text; texts containing % are dropped, so format strings are not
        // compared.
        val strings = com.fenvozo.auth.ui.R.string::class.java.fields.filter { it.name.startsWith("stove_auth_ui_") }
            .associate { it.name to app.getString(it.getInt(null)) }.filterValues { "%" !in it }
        val parent = FrameLayout(app)
        for (qualifiers in listOf("port", "land")) {
            RuntimeEnvironment.setQualifiers("+$qualifiers")
            // The three rows whose bindings come from the imported view.binding package are left
            // out.
            for (row in rows.filter { it.portrait !in VIEW_PACKAGE }) {
                // with each key's string its own name, the views the binding labels, and with none loaded, what they show
                AuthUI.authUIResourceMap = strings.mapValues { it.key }
                // labels keys each text and hint by its child-index path, such as "/0/2 text" for
                // the third child of the first child; the filter keeps places whose value is one
                // of the key names, which marks the views this binding labels through the map, and
                // drops MODEL_KEY.
                val keyed = row.inflate(inflater(), parent).apply { executePendingBindings() }.root.labels().filterValues { it in strings && it != MODEL_KEY }
                AuthUI.authUIResourceMap = emptyMap()
                // The same layout is inflated again with the map empty; the tree has the same
                // shape, so each path names the same view as before.
                val shown = row.inflate(inflater(), parent).apply { executePendingBindings() }.root.labels()
                // A place that showed key k in the first pass must now show strings[k], the
                // module's own text for k, and the message names the binding, the orientation and
                // the place.
                keyed.forEach { (place, key) -> assertEquals("${row.portrait} ($qualifiers) $place", strings[key], shown[place]) }
            }
        }
    }

    private companion object {
        /**
         * Simple names of the rows whose bindings come from the imported view.binding package; the
         * label test skips them.
         */
        val VIEW_PACKAGE = setOf("ExitPopupBindingImpl", "FullScreenBindingImpl", "CloseButtonLayoutBindingImpl")
        // the GUID account screen's link button: its binding sets a resource text first, then the key its model names
        const val MODEL_KEY = "stove_auth_ui_link_connect_account_title"
        /**
         * Field names that assertBound lets stay null.
         */
        val UNPASSED = setOf("divider", "dividerView")
    }
}
