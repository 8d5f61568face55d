/*
 * Starts the logging localization observer from a content provider's onCreate, which Android calls
 * while the app process starts.
 */
package com.fenvozo.log

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import androidx.annotation.Keep

// Provider used only to initialize logging at app startup; all data operations are no-ops.
@Keep
class LogInitializer:ContentProvider() {
  @Keep
  override fun onCreate(): Boolean {
    // context is non-null here because the provider is attached before onCreate runs, and
    // returning true reports a successful start.
    Log.observeLocalization( context!!)
    return true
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
  override fun getType(uri: Uri): String? {
    return null
  }

  @Keep
  override fun insert(uri: Uri, values: ContentValues?): Uri? {
    return null
  }

  @Keep
  override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
    return 0
  }

  @Keep
  override fun update(uri: Uri, values: ContentValues?, selection: String?,
                      selectionArgs: Array<out String>?): Int {
    return 0;
  }

}
