/*
 * Uses a content provider only as a startup hook: when Android creates it, onCreate sets up
 * Network and then loads cached Constants with the provider's context. Every data method is a stub
 * returning null or zero, so the provider serves no data.
 */
package com.fenvozo.base.network

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import androidx.annotation.Keep
import com.fenvozo.base.constants.Constants

@Keep
class NetworkInitializer : ContentProvider() {
    @Keep
    override fun onCreate(): Boolean {
        // This throws if no context is attached to the provider.
        val context = context!!

        Network.init(context)

        Constants.loadCachedConstants(context)
        return true
    }

    @Keep
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    @Keep
    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    @Keep
    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }

    @Keep
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    @Keep
    override fun getType(uri: Uri): String? {
        return null
    }
}
