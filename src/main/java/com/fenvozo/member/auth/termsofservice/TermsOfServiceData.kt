/*
 * Holds one terms-of-service entry and converts it between three forms: the server's terms JSON
 * (read by the two-argument from), the class's own JSON shape (written by toJSONObject and read
 * back by the one-argument from), and an Android Parcel (writeToParcel paired with
 * TermsOfServiceCreator). Each round trip works only while its keys or its write and read order
 * match on both sides. isAgreed is the only constructor field that can change after creation.
 */
package com.fenvozo.member.auth.termsofservice

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import org.json.JSONException
import org.json.JSONObject

@Keep
data class TermsOfServiceData(
    val title: String,
    val url: String,
    val isRequired: Boolean,
    val identifier: String,
    val serviceId: String,
    val type: String,
    val sequence: Int,
    val isDayPush: Boolean,
    val isNightPush: Boolean,
    val text: String,
    var isAgreed: Boolean = false
) : Parcelable {
    /**
     * Declared in the class body rather than the constructor, so it takes no part in equals,
     * hashCode or copy, and neither the JSON nor the parcel form carries it; a rebuilt instance
     * starts with null here.
     */
    @Keep
    var listener: ((String, String) -> Unit)? = null
    @Keep
    fun toJSONObject(): JSONObject {
        val jsonObject = JSONObject()
        // These keys must match the get and opt calls in from(jsonObject). isDayPush and
        // isNightPush are read back with optBoolean, so when they are absent they come back as
        // false.
        jsonObject.put("title", title)
        jsonObject.put("url", url)
        jsonObject.put("isRequired", isRequired)
        jsonObject.put("identifier", identifier)
        jsonObject.put("serviceId", serviceId)
        jsonObject.put("type", type)
        jsonObject.put("sequence", sequence)
        jsonObject.put("isAgreed", isAgreed)
        jsonObject.put("isDayPush", isDayPush)
        jsonObject.put("isNightPush", isNightPush)
        jsonObject.put("text", text)
        return jsonObject
    }

    override fun describeContents(): Int = 0
    /**
     * Writes the fields in a fixed order that createFromParcel must read back exactly; booleans
     * travel as 1 or 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.title)
        out.writeString(this.url)
        out.writeInt(if (this.isRequired) 1 else 0)
        out.writeString(this.identifier)
        out.writeString(this.serviceId)
        out.writeString(this.type)
        out.writeInt(this.sequence)
        out.writeInt(if (this.isDayPush) 1 else 0)
        out.writeInt(if (this.isNightPush) 1 else 0)
        out.writeString(this.text)
        out.writeInt(if (this.isAgreed) 1 else 0)
    }

    @Keep
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TermsOfServiceData> = TermsOfServiceCreator()

        // Builds the terms from the server's terms entry format
        @Keep
        fun from(serviceId: String, jsonObject: JSONObject): TermsOfServiceData? {
            try {
                val title = jsonObject.optString("title")
                val url = jsonObject.optString("url")
                // The server names the identifier terms_type_id and the sequence terms_type_no; if
                // a key is missing, optString gives an empty string and optInt gives 0.
                val identifier = jsonObject.optString("terms_type_id")
                val sequence = jsonObject.optInt("terms_type_no")
                // A substring match: any agree_type that contains "MUST" makes the entry required,
                // and a missing agree_type makes it optional.
                val isRequired = jsonObject.optString("agree_type").contains("MUST")
                val type = jsonObject.optString("sub_category")
                val text = jsonObject.optString("text")
                // Only an exact, case-sensitive "PUSH" or "NIGHTPUSH" sets a push flag, so at most
                // one of the two is true.
                val isDayPush = type == "PUSH"
                val isNightPush = type == "NIGHTPUSH"
                // Only the exact value "Y" counts as agreed; a missing value or any other value
                // leaves the entry unagreed.
                val isAgreed = "Y" == jsonObject.optString("check_yn")

                return TermsOfServiceData(
                    title,
                    url,
                    isRequired,
                    identifier,
                    serviceId,
                    type,
                    sequence,
                    isDayPush,
                    isNightPush,
                    text,
                    isAgreed
                )
            } catch (e: JSONException) {
                return null
            }
        }

        @Keep
        fun from(jsonObject: JSONObject): TermsOfServiceData? {
            try {
                // getString, getBoolean and getInt throw JSONException when a key is missing, so
                // any absent required key makes this method return null.
                val title = jsonObject.getString("title")
                val url = jsonObject.getString("url")
                val isRequired = jsonObject.getBoolean("isRequired")
                val identifier = jsonObject.getString("identifier")
                val serviceId = jsonObject.getString("serviceId")
                val type = jsonObject.getString("type")
                val sequence = jsonObject.getInt("sequence")
                val isAgreed = jsonObject.getBoolean("isAgreed")
                val isDayPush = jsonObject.optBoolean("isDayPush")
                val isNightPush = jsonObject.optBoolean("isNightPush")
                val text = jsonObject.getString("text")
                return TermsOfServiceData(
                    title,
                    url,
                    isRequired,
                    identifier,
                    serviceId,
                    type,
                    sequence,
                    isDayPush,
                    isNightPush,
                    text,
                    isAgreed
                )
            } catch (e: JSONException) {
                return null
            }
        }
    }

    /**
     * Leaves out isDayPush, isNightPush and listener.
     */
    override fun toString(): String {
        return "TermsOfServiceData(title='$title', url='$url', isRequired=$isRequired, identifier='$identifier', serviceId='$serviceId', " +
            "type='$type', sequence=$sequence, agreed=$isAgreed, text =$text)"
    }

    class TermsOfServiceCreator : Parcelable.Creator<TermsOfServiceData> {
        override fun createFromParcel(parcel: Parcel): TermsOfServiceData {
            // Reads the fields in writeToParcel's order. Each string read uses !!, so a null
            // string in the parcel throws NullPointerException.
            return TermsOfServiceData(
                parcel.readString()!!, parcel.readString()!!, parcel.readInt() != 0, parcel.readString()!!, parcel.readString()!!,
                parcel.readString()!!, parcel.readInt(), parcel.readInt() != 0, parcel.readInt() != 0,
                parcel.readString()!!, parcel.readInt() != 0
            )
        }

        /**
         * Returns an array of nulls for the framework to fill.
         */
        override fun newArray(size: Int): Array<TermsOfServiceData?> {
            return arrayOfNulls(size)
        }
    }
}
