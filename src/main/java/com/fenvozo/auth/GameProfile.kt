/*
 * Holds a game profile made of a character number, a world and a JSON properties object, and
 * stores it in AuthPreferences as one JSON string under a single key. from parses that string
 * back, and getGameProfileFromStorage reads it. The properties live in a private mutable field
 * outside the constructor, so the hand-written equals, hashCode and toString include them by their
 * serialized text. setProperties either replaces that field and notifies the listener, or forwards
 * to another profile, depending on Constants.enableGUID().
 */
package com.fenvozo.auth

import android.content.Context
import androidx.annotation.Keep
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.json.putIgnoreException
import org.json.JSONException
import org.json.JSONObject

@Keep
data class GameProfile (
    val characterNumber : Long?,
    val world : String?
) {
    @Keep
    fun setProperties(context: Context, properties: JSONObject) {
        // When the flag is on, the new object replaces this profile's properties and the optional
        // listener is told. Otherwise this instance stays unchanged and the call goes to the
        // current user's profile held by the member-module Auth, doing nothing if any link in that
        // chain is null.
        if (Constants.enableGUID()) {
            internalProperties = properties
            propertiesChangedListener?.invoke(context)
        }
        else {
            com.fenvozo.member.auth.Auth.accessToken?.user?.gameProfile?.setProperties(context, properties)
        }
    }

    @get:Keep
    val properties: JSONObject get() = internalProperties

    @Keep
    fun toJSONObject(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.putIgnoreException(CharacterNumberKey, characterNumber)
        jsonObject.putIgnoreException(WorldKey, world)
        // Properties nest as a JSON object under their own key, which is the shape from reads
        // back.
        jsonObject.putIgnoreException(PropertiesKey, internalProperties)
        return jsonObject
    }

    @Keep
    companion object {
        private const val CharacterNumberKey = "characterNumber"

        @Keep
        const val LevelKey = "level"

        private const val PropertiesKey = "properties"
        private const val StorageKey = "gameProfile"

        private const val WorldKey = "world"

        internal fun deleteFromStorage(context: Context) {
            AuthPreferences.removeValue(context, StorageKey)
        }

        @Keep
        fun from(jsonString: String): GameProfile? {
            try {
                val json = JSONObject(jsonString)
                return GameProfile(
                    characterNumber = if (json.has(CharacterNumberKey)) json.getLong(CharacterNumberKey) else null,
                    world = if (json.has(WorldKey)) json.getString(WorldKey) else null,
                ).apply {
                    if (json.has(PropertiesKey)) {
                        internalProperties = json.getJSONObject(PropertiesKey)
                    }
                }
            } catch (e: JSONException) {
            }
            return null
        }

        /**
         * Null when nothing is stored under the key or the stored text fails to parse.
         */
        internal fun getGameProfileFromStorage(context: Context): GameProfile? {
            return AuthPreferences.getStringValue(context, StorageKey)?.let {
                from(it)
            }
        }
    }

    /**
     * Kept out of the constructor, so the data-class copy does not carry it and a copy starts with
     * an empty object.
     */
    private var internalProperties = JSONObject()
    internal var propertiesChangedListener: ((context: Context) -> Unit)? = null
    internal fun saveAtStorage(context: Context) {
        AuthPreferences.putStringValue(context, StorageKey, toJSONObject().toString())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GameProfile

        if (characterNumber != other.characterNumber) return false
        if (world != other.world) return false
        // JSONObject has no value equality, so the serialized texts are compared instead.
        if (internalProperties.toString() != other.internalProperties.toString()) return false

        return true
    }

    override fun hashCode(): Int {
        var result = characterNumber?.hashCode() ?: 0
        result = 31 * result + (world?.hashCode() ?: 0)
        // Hashes the same string form that equals compares, so equal profiles get equal hashes.
        result = 31 * result + internalProperties.toString().hashCode()
        return result
    }

    override fun toString(): String {
        return "GameProfile(characterNumber=$characterNumber, world=$world, properties=$internalProperties)"
    }
}
