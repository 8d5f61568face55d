/*
 * Holds one terms-of-service entry and moves it between three forms: the server's response JSON
 * read by from(serviceId, jsonObject), an internal JSON shape written by toJSONObject and read
 * back by from(jsonObject), and an Android Parcel. isAgreed is the only mutable field, so an entry
 * can be marked agreed before it is saved. The listener property sits outside the constructor, so
 * equals, hashCode, the parcel and both JSON forms all exclude it.
 */
package com.fenvozo.auth.termsofservice

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import org.json.JSONException
import org.json.JSONObject

@Keep
data class TermsOfServiceData(
    val title:        String,
    val url:          String,
    val isRequired:   Boolean,
    val identifier:   String,
    val serviceId:    String,
    val type:         String,
    val sequence:     Int,
    val isDayPush:    Boolean,
    val isNightPush:  Boolean,
    val text:         String,
    var isAgreed:     Boolean = false,
) : Parcelable {

    /**
     * A copy() of this object starts with a null listener, because copy goes through the primary
     * constructor.
     */
    @Keep var listener: ((eventName: String, eventArgs: String) -> Unit)? = null

    override fun describeContents() = 0

    /**
     * Omits isDayPush, isNightPush and the listener, and labels isAgreed as agreed.
     */
    override fun toString(): String {
        return "TermsOfServiceData(title='$title', url='$url', isRequired=$isRequired, identifier='$identifier', serviceId='$serviceId', type='$type', sequence=$sequence, agreed=$isAgreed, text =$text)"
    }

    /**
     * Field order here must match createFromParcel exactly; booleans are written as 1 or 0 and
     * read back as != 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        out.writeString(url)
        out.writeInt(if(isRequired) 1 else 0)
        out.writeString(identifier)
        out.writeString(serviceId)
        out.writeString(type)
        out.writeInt(sequence)
        out.writeInt(if(isDayPush) 1 else 0)
        out.writeInt(if(isNightPush) 1 else 0)
        out.writeString(text)
        out.writeInt(if(isAgreed) 1 else 0)
    }

    /**
     * The keys written here are the ones from(jsonObject) reads, so toJSONObject followed by
     * from(JSONObject) yields an equal object.
     */
    @Keep
    fun toJSONObject(): JSONObject {
        val data = JSONObject()
        data.put("title", title)
        data.put("url", url)
        data.put("isRequired", isRequired)
        data.put("identifier", identifier)
        data.put("serviceId", serviceId)
        data.put("type", type)
        data.put("sequence", sequence)
        data.put("isAgreed", isAgreed)
        data.put("isDayPush", isDayPush)
        data.put("isNightPush", isNightPush)
        data.put("text", text)

        return data
    }

    @Keep
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<TermsOfServiceData>? = object : Parcelable.Creator<TermsOfServiceData> {
            // readString()!! relies on writeToParcel having written every string, which the
            // non-null String fields ensure; reading in a different order would mix up fields or
            // fail.
            override fun createFromParcel(parcel: Parcel): TermsOfServiceData? {
                return TermsOfServiceData(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readString()!!,
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<TermsOfServiceData?> {
                return arrayOfNulls(size)
            }
        }

        @Keep
        fun from(serviceId: String, jsonObject: JSONObject): TermsOfServiceData? {
            return try {
                TermsOfServiceData(
                    jsonObject.optString("title"),
                    jsonObject.optString("url"),
                    jsonObject.optString("agree_type").contains("MUST"),
                    jsonObject.optString("terms_type_id"),
                    serviceId,
                    jsonObject.optString("sub_category"),
                    jsonObject.optInt("terms_type_no"),
                    (jsonObject.optString("sub_category") == "PUSH"),
                    (jsonObject.optString("sub_category") == "NIGHTPUSH"),
                    jsonObject.optString("text"),
                    jsonObject.optString("check_yn") == "Y"
                )
            } catch (e: JSONException) {
                null
            }

        }

        @Keep
        fun from(jsonObject: JSONObject): TermsOfServiceData? {
            return try {
                TermsOfServiceData(
                    jsonObject.getString("title"),
                    jsonObject.getString("url"),
                    jsonObject.getBoolean("isRequired"),
                    jsonObject.getString("identifier"),
                    jsonObject.getString("serviceId"),
                    jsonObject.getString("type"),
                    jsonObject.getInt("sequence"),
                    jsonObject.optBoolean("isDayPush"),
                    jsonObject.optBoolean("isNightPush"),
                    jsonObject.getString("text"),
                    jsonObject.getBoolean("isAgreed")
                )
            } catch (e: JSONException) {
                null
            }
        }
    }

}
