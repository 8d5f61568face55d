/*
 * Hooks the AuthUI module into app startup through a ContentProvider, which Android creates before
 * Application.onCreate. onCreate registers three observers. On initialization it loads AuthUI
 * resources for the current language, on a language change it updates them, and on auth changes it
 * runs ProviderMapResetAction. Resource work happens only while the enable_loading_resources
 * constant is true, and the query and mutation methods serve no data.
 */
package com.fenvozo.auth.ui

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import androidx.annotation.Keep
import com.fenvozo.auth.AuthObserver
import com.fenvozo.auth.InitializeObserver
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.localization.LocalizationObserver
import com.fenvozo.base.resources.Resources

@Keep
class AuthUIInitializer : ContentProvider() {
    @Keep
    override fun onCreate(): Boolean {
        InitializeObserver.observe { activity ->
            if (Constants.get("enable_loading_resources", false)) {
                // The context is read when the observer fires, not when it is registered, and the
                // !! throws if the provider has none.
                val context = context!!
                val saveMap = SaveMapHandler
                Resources().load(
                    context,
                    "AuthUI",
                    "2.6.1",
                    Localization.getLanguageString(context),
                    saveMap)
            }
        }
        LocalizationObserver.observe {
            if (Constants.get("enable_loading_resources", false)) {
                val context = context!!
                val updateMap = AuthUIMapUpdater
                Resources().update(
                    context,
                    "AuthUI",
                    "2.6.1",
                    Localization.getLanguageString(context),
                    updateMap)
            }
        }

        AuthObserver.observe(ProviderMapResetAction.instance)

        // Returning true reports the provider as loaded.
        return true
    }

    @Keep
    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        // Every URI gets no cursor, since the provider exists only for the side effects of
        // onCreate.
        return null
    }

    @Keep
    override fun getType(uri: Uri): String? {
        return null
    }

    @Keep
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    @Keep
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    @Keep
    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        return 0
    }
}
