/*
 * Holds the normal and pressed image URLs for a close button and moves them through two channels:
 * Android Parcels, and JSON text via from and toJSONObject. The parcel path depends on
 * writeToParcel and CloseButtonImageCreator agreeing on field order. The JSON path depends on both
 * directions using the same two private key constants, so JSON written by toJSONObject parses back
 * through from.
 */
package com.fenvozo.view

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator
import androidx.annotation.Keep
import com.fenvozo.base.json.putIgnoreException
import org.json.JSONException
import org.json.JSONObject

data class CloseButtonImage(
        val normalImageUrl: String,
        val pressedImageUrl: String) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Order here must match createFromParcel: normal URL first, then pressed.
        dest.writeString(normalImageUrl)
        dest.writeString(pressedImageUrl)
    }

    companion object {
        private const val KEY_NORMAL_IMAGE_URL = "normalImageUrl"
        private const val KEY_PRESSED_IMAGE_URL = "pressedImageUrl"

        @JvmField
        val CREATOR: Creator<CloseButtonImage> = CloseButtonImageCreator()

        @Keep
        fun from(jsonString: String): CloseButtonImage? {
            // Any JSONException, whether from malformed text or from either key being absent,
            // yields null instead of a partial object.
            return try {
                val jsonObject = JSONObject(jsonString)

                val normalImageUrl = jsonObject.getString(KEY_NORMAL_IMAGE_URL)
                val pressedImageUrl = jsonObject.getString(KEY_PRESSED_IMAGE_URL)

                CloseButtonImage(normalImageUrl, pressedImageUrl)
            } catch (e: JSONException) {
                null
            }
        }
    }


    @Keep
    fun toJSONObject(): JSONObject {
        return JSONObject().apply {
            putIgnoreException(KEY_NORMAL_IMAGE_URL, normalImageUrl)
            putIgnoreException(KEY_PRESSED_IMAGE_URL, pressedImageUrl)
        }
    }

    class CloseButtonImageCreator : Creator<CloseButtonImage> {
        override fun createFromParcel(source: Parcel): CloseButtonImage {
            return CloseButtonImage(
                    source.readString()!!,
                    source.readString()!!)
        }

        override fun newArray(size: Int): Array<CloseButtonImage?> {
            return arrayOfNulls(size)
        }
    }
}
