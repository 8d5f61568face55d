package com.fenvozo.iap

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

/**
 * Fills IAP.iapResourceMap from the module's downloaded string resources, as the View and AuthUI
 * modules do for theirs: loaded once the SDK is initialized, updated when the language changes.
 */
@Keep
class IapInitializer : ContentProvider() {
    @Keep
    override fun onCreate(): Boolean {
        InitializeObserver.observe {
            if (Constants.get("enable_loading_resources", false)) {
                context!!.let {
                    Resources().load(it, "IAP", "2.6.1", Localization.getLanguageString(it), ResultMapSaver)
                }
            }
        }
        LocalizationObserver.observe {
            if (Constants.get("enable_loading_resources", false)) {
                context!!.let {
                    Resources().update(it, "IAP", "2.6.1", Localization.getLanguageString(it), ResourceMapSetter)
                }
            }
        }

        return true
    }

    /**
     * This provider exposes no data and exists for onCreate.
     */
    @Keep
    override fun query(p0: Uri, p1: Array<out String>?, p2: String?, p3: Array<out String>?, p4: String?): Cursor? {
        return null
    }

    @Keep
    override fun getType(p0: Uri): String? {
        return null
    }

    @Keep
    override fun insert(p0: Uri, p1: ContentValues?): Uri? {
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
