/*
 * Carries on/off flags for four navigation buttons (back, forward, refresh and home) and converts
 * them to and from both a Parcel and JSON. The four flags are written to the parcel as ints in a
 * fixed order, and NavigationCreator reads them back in that same order, so adding or reordering a
 * field must change both. JSON goes through the four private key names, which toJSONObject and
 * from share, so output from one parses with the other.
 */
package com.fenvozo.view

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator
import androidx.annotation.Keep
import com.fenvozo.base.json.putIgnoreException
import org.json.JSONException
import org.json.JSONObject

data class Navigation(
        @JvmField val enableBackButton: Boolean = true,
        @JvmField val enableForwardButton: Boolean = true,
        @JvmField val enableRefreshButton: Boolean = true,
        @JvmField val enableHomeButton: Boolean = true) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Order is back, forward, refresh, home; for example, with only refresh disabled this writes
     * 1, 1, 0, 1.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (enableBackButton) 1 else 0)
        dest.writeInt(if (enableForwardButton) 1 else 0)
        dest.writeInt(if (enableRefreshButton) 1 else 0)
        dest.writeInt(if (enableHomeButton) 1 else 0)
    }

    companion object {
        private val KEY_ENABLE_BACK_BUTTON = "enableBackButton"
        private val KEY_ENABLE_FORWARD_BUTTON = "enableForwardButton"
        private val KEY_ENABLE_REFRESH_BUTTON = "enableRefreshButton"
        private val KEY_ENABLE_HOME_BUTTON = "enableHomeButton"

        @JvmField
        val CREATOR: Creator<Navigation> = NavigationCreator()

        @Keep
        fun from(jsonString: String): Navigation? {
            // Every key is required: if any one is missing or is not a boolean, getBoolean throws
            // and the whole result is null, so the constructor defaults of true never apply here.
            return try {
                val jsonObject = JSONObject(jsonString)

                val enableBackButton = jsonObject.getBoolean(KEY_ENABLE_BACK_BUTTON)
                val enableForwardButton = jsonObject.getBoolean(KEY_ENABLE_FORWARD_BUTTON)
                val enableRefreshButton = jsonObject.getBoolean(KEY_ENABLE_REFRESH_BUTTON)
                val enableHomeButton = jsonObject.getBoolean(KEY_ENABLE_HOME_BUTTON)

                Navigation(enableBackButton, enableForwardButton, enableRefreshButton, enableHomeButton)
            } catch (e: JSONException) {
                null
            }
        }
    }


    @Keep
    fun toJSONObject(): JSONObject {
        return JSONObject().apply {
            putIgnoreException(KEY_ENABLE_BACK_BUTTON, enableBackButton)
            putIgnoreException(KEY_ENABLE_FORWARD_BUTTON, enableForwardButton)
            putIgnoreException(KEY_ENABLE_REFRESH_BUTTON, enableRefreshButton)
            putIgnoreException(KEY_ENABLE_HOME_BUTTON, enableHomeButton)
        }
    }

    class NavigationCreator : Creator<Navigation> {
        override fun createFromParcel(source: Parcel): Navigation {
            // Any nonzero int reads as true, mirroring the 1/0 written above.
            return Navigation(
                    source.readInt() != 0,
                    source.readInt() != 0,
                    source.readInt() != 0,
                    source.readInt() != 0)
        }

        override fun newArray(size: Int): Array<Navigation?> {
            return arrayOfNulls(size)
        }
    }
}
