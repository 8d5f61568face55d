/*
 * Hooks resource loading into app startup through a content provider whose data methods do
 * nothing: query, getType and insert return null, and delete and update return 0. onCreate
 * registers two callbacks, one for initialization and one for language changes. Both check the
 * enable_loading_resources constant, which defaults to false.
 */
package com.fenvozo.view

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

import androidx.annotation.Keep

import com.fenvozo.auth.InitializeObserver
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.localization.LocalizationObserver
import com.fenvozo.base.resources.Resources

@Keep
class ViewInitializer : ContentProvider() {
    @Keep
    override fun onCreate(): Boolean {
        // Once initialization is reported, this loads the View resources in the current language;
        // the flag is read when the callback runs, not when it is registered.
        InitializeObserver.observe {
            if (Constants.get("enable_loading_resources", false)) {
                context!!.let {
                    Resources().load(it, "View", "2.6.1", Localization.getLanguageString(it), ApplyExitParams)
                }
            }
        }
        // After a language change, the existing resources are updated with the new language string
        // rather than loaded again.
        LocalizationObserver.observe {
            if (Constants.get("enable_loading_resources", false)) {
                context!!.let {
                    Resources().update(it, "View", "2.6.1", Localization.getLanguageString(it), ApplyParamsCallback)
                }
            }
        }

        return true
    }

    @Keep
    override fun query(p0: Uri, p1: Array<out String>?, p2: String?, p3: Array<out String>?, p4: String?): Cursor? {
        return null
    }

    @Keep
    override fun getType(p0: Uri): String? {
        return null
    }

    @Keep
    override fun insert(p0: Uri, p1: ContentValues?): android.net.Uri? {
        return null
    }

    @Keep
    override fun delete(p0: Uri, p1: String?, p2: Array<out String>?): Int {
        return 0
    }

    @Keep
    override fun update(p0: Uri, p1: ContentValues?, p2: String?, p3: Array<out String>?): Int {
        return 0
    }

}
