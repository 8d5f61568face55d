/*
 * Holds a game character's number and world plus a free-form JSON property bag, and converts all
 * three to and from JSON. toJSONObject and the companion's from are the two directions.
 * saveAtStorage and getGameProfileFromStorage use them to keep the profile as one string under a
 * single preferences key. setProperties replaces the bag and then calls propertiesChangedListener,
 * which internal code may assign.
 */
package com.fenvozo.member.auth

import android.content.Context
import androidx.annotation.Keep
import com.fenvozo.base.json.putIgnoreException
import org.json.JSONException
import org.json.JSONObject

/**
 * 게임 프로파일
 * @property characterNumber 캐릭터 번호(Character number)
 * @property world 월드(World)
 * @property properties 프로파일 속성(Property)
 */
@Keep
data class GameProfile(
    val characterNumber: Long?,
    val world: String?
) {

    /**
     * setProperties calls this with its own context after the bag is replaced; while it stays
     * null, changes to the bag are not announced.
     */
    internal var propertiesChangedListener: ((Context) -> Unit)? = null

    /**
     * This is not a constructor parameter, so the generated copy leaves it out and the new object
     * starts with an empty bag. from assigns it directly after construction.
     */
    private var internalProperties = JSONObject()

    /**
     * 프로파일 속성(Profile property)
     * json 포맷으로 자유롭게 사용
     * @return 프로파일 속성(JSONObject)
     */
    @get:Keep
    val properties
        get() = internalProperties

    /**
     * Serializes through toJSONObject, so the stored string holds all three fields under the same
     * keys that from reads back.
     */
    internal fun saveAtStorage(context: Context) {
        AuthPreferences.putString(context, StorageKey, toJSONObject().toString())
    }

    /**
     * 프로파일 속성을 설정합니다.
     * @param context Application Context
     * @param properties 프로파일 속성(JSONObject)
     */
    @Keep
    fun setProperties(context: Context, properties: JSONObject) {
        // The caller's object is kept by reference, so later edits to it show through properties
        // and toJSONObject without firing the listener again.
        this.internalProperties = properties
        propertiesChangedListener?.invoke(context)
    }

    /**
     * JSONObject 반환
     * @return 스토브 오브젝트를 json 형태의 오브젝트로 변환한 JSONObject
     */
    @Keep
    fun toJSONObject(): JSONObject =
        JSONObject().apply {
            putIgnoreException(CharacterNumberKey, characterNumber)
            putIgnoreException(WorldKey, world)
            putIgnoreException(PropertiesKey, internalProperties)
        }

    /**
     * Written by hand because data-class equality would ignore the property bag, which is not a
     * constructor parameter.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GameProfile

        if (characterNumber != other.characterNumber) return false
        if (world != other.world) return false
        // The bags are compared by their serialized text rather than by JSONObject identity.
        if (internalProperties.toString() != other.internalProperties.toString()) return false

        return true
    }

    /**
     * Mirrors equals by using the same three values and hashing the bag through its text, so equal
     * profiles hash alike. A null characterNumber or world hashes to 0 through Kotlin's nullable
     * hashCode.
     */
    override fun hashCode(): Int {
        var result = characterNumber.hashCode()
        result = 31 * result + world.hashCode()
        result = 31 * result + internalProperties.toString().hashCode()
        return result
    }

    override fun toString(): String {
        return "GameProfile(characterNumber=$characterNumber, world=$world, properties=$internalProperties)"
    }

    @Keep
    companion object {
        /**
         * 레벨(Level)
         */
        @Keep
        const val LevelKey: String = "level"

        // properties
        private const val CharacterNumberKey: String = "characterNumber"
        private const val WorldKey: String = "world"
        private const val PropertiesKey: String = "properties"

        private const val StorageKey: String = "gameProfile"

        /**
         * 잘못된 데이터일시 null로 리턴
         */
        @Keep
        fun from(jsonString: String): GameProfile? {
            // Malformed text or a wrong type surfaces as JSONException and yields null, for
            // example a characterNumber given as a non-numeric string.
            return try {
                val json = JSONObject(jsonString)

                // Each key is optional. When it is absent, the field becomes null or the bag stays
                // empty.
                val characterNumber =
                    if (json.has(CharacterNumberKey)) json.getLong(CharacterNumberKey) else null
                val world = if (json.has(WorldKey)) json.getString(WorldKey) else null
                val properties = if (json.has(PropertiesKey)) json.getJSONObject(PropertiesKey) else null

                val gameProfile = GameProfile(characterNumber, world)
                // Assigned directly rather than through setProperties, so parsing never calls a
                // listener.
                properties?.let { gameProfile.internalProperties = it }

                gameProfile
            } catch (e: JSONException) {
                null
            }
        }

        /**
         * Returns null both when nothing is stored and when the stored text does not parse.
         */
        internal fun getGameProfileFromStorage(context: Context): GameProfile? {
            val storageValue = AuthPreferences.getString(context, StorageKey, null)

            return storageValue?.let {
                from(it)
            }
        }

        /**
         * Removes only the profile key; other AuthPreferences entries are untouched.
         */
        internal fun deleteFromStorage(context: Context) {
            AuthPreferences.remove(context, StorageKey)
        }
    }
}
