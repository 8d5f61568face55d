/*
 * Parcelable bundle of a link URL, its button text, an image URL and an action-view flag. The
 * companion object is itself named CREATOR and delegates to ExitViewDataCreator, which gives the
 * Java class the static CREATOR field that Android looks up when unparcelling.
 */
package com.fenvozo.view

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator
import androidx.annotation.Keep

@Keep
data class ExitViewData(
        val linkUrl: String,
        val linkButtonText: String,
        val imageUrl: String,
        val enableActionView: Boolean = true  // 기본은 다 enable 처리를 기본으로 한다.
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {

        dest.writeString(linkUrl)
        dest.writeString(linkButtonText)
        dest.writeString(imageUrl)
        // Booleans travel as ints, 1 or 0; the creator turns any nonzero value read back into
        // true.
        dest.writeInt(if (enableActionView) 1 else 0)
    }

    class ExitViewDataCreator : Creator<ExitViewData> {
        override fun createFromParcel(source: Parcel): ExitViewData {
            return ExitViewData(
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readInt() != 0)
        }

        override fun newArray(size: Int): Array<ExitViewData?> {
            return arrayOfNulls(size)
        }
    }

    companion object CREATOR : Creator<ExitViewData> by ExitViewDataCreator()
}
