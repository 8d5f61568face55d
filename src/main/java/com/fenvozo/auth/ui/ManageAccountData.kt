/*
 * Parcelable account summary whose fields are written and read back in one fixed order, with
 * booleans stored as ints.
 */
package com.fenvozo.auth.ui

import android.os.Parcel
import android.os.Parcelable

data class ManageAccountData(
    @JvmField val memberNumber: Long,
    @JvmField val isGuest: Boolean,
    @JvmField val isEmailAccount: Boolean = false,
    @JvmField val isVerified: Boolean = false,
    val email: String? = null,
    @JvmField val enableLinkAccount: Boolean = true,
    val type: String? = null
) : Parcelable {

    /**
     * The write order must match createFromParcel's read order exactly; booleans go out as 1 or 0
     * and come back as true for any nonzero int.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeLong(memberNumber)
        writeInt(if (isGuest) 1 else 0)
        writeInt(if (isEmailAccount) 1 else 0)
        writeInt(if (isVerified) 1 else 0)
        writeString(email)
        writeInt(if (enableLinkAccount) 1 else 0)
        writeString(type)
    }

    override fun describeContents(): Int = 0

    class ManageAccountDataCreator : Parcelable.Creator<ManageAccountData> {
        override fun createFromParcel(source: Parcel): ManageAccountData = ManageAccountData(
            source.readLong(),
            source.readInt() != 0,
            source.readInt() != 0,
            source.readInt() != 0,
            source.readString(),
            source.readInt() != 0,
            source.readString()
        )

        override fun newArray(size: Int): Array<ManageAccountData?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR = ManageAccountDataCreator()
    }
}
