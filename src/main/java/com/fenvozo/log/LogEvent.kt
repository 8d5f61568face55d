/*
 * Holds one log event, made of a name, optional categories, a numeric value and JSON parameter
 * objects, and converts it to and from JSON. toJSONObject writes only the fields that are set, and
 * from parses such text back, returning null on any JSON error. equals and hashCode are overridden
 * because JSONObject does not define value equality, so both compare the parameter objects by
 * their serialized text.
 */
package com.fenvozo.log

import androidx.annotation.Keep
import com.fenvozo.base.json.putIgnoreException
import org.json.JSONException
import org.json.JSONObject

@Keep
data class LogEvent(
  val name:String,
  val category1: String? = null,
  val category2: String? = null,
  val simpleValue: Float? = null,
  val parameters: JSONObject? = null,
  val additionalParameters: JSONObject? = null,
  internal val isCustomAction:Boolean = true
) {
  override fun equals(other: Any?): Boolean {

    if (this === other) {
      return true
    }

    if (other?.javaClass != LogEvent::class.java) {
      return false
    }

    other as LogEvent

    if (name != other.name) return false
    if (category1 != other.category1) return false
    if (category2 != other.category2) return false
    if (simpleValue != other.simpleValue) return false
    // A null side serializes as "null", which no JSONObject text matches, so null and non-null
    // parameters never compare equal.
    if (parameters.toString() != other.parameters.toString()) return false
    if (additionalParameters.toString() != other.additionalParameters.toString()) return false
    if (isCustomAction != other.isCustomAction) return false

    return true
  }

  override fun hashCode(): Int {
    var result = name.hashCode()
    result = 31 * result + (category1?.hashCode() ?: 0)
    result = 31 * result + (category2?.hashCode() ?: 0)
    result = 31 * result + (simpleValue?.hashCode() ?: 0)
    // Hashes the same serialized text that equals compares, so equal events get equal hashes.
    result = 31 * result + (parameters.toString().hashCode())
    result = 31 * result + (additionalParameters.toString().hashCode())
    result = 31 * result + isCustomAction.hashCode()
    return result
  }

  fun toJSONObject():JSONObject {
    val jsonObject = JSONObject()

    // isCustomAction is not written, so reading this output with from sets it to true.
    jsonObject.putIgnoreException(NameKey, name)
    if (category1 != null) {
      jsonObject.putIgnoreException(Category1Key, category1)
    }
    if (category2 != null) {
      jsonObject.putIgnoreException(Category2Key, category2)
    }
    if (simpleValue != null) {
      jsonObject.putIgnoreException(SimpleValueKey, simpleValue)
    }
    if (parameters != null) {
      jsonObject.putIgnoreException(ParametersKey, parameters)
    }
    if (additionalParameters != null) {
      jsonObject.putIgnoreException(additionalParametersKey, additionalParameters)
    }
    return jsonObject
  }

  @Keep
  companion object {
    private const val NameKey = "name"
    private const val Category1Key = "category1"
    private const val Category2Key = "category2"
    private const val SimpleValueKey = "simpleValue"
    private const val ParametersKey = "parameters"
    private const val additionalParametersKey = "additionalParameters"
    private const val IsCustomActionKey = "isCustomAction"

    @Keep
    fun from (jsonString:String):LogEvent? {
      try {
        val jsonObject = JSONObject(jsonString)

        // getString throws when name is missing, and the catch turns that into a null result.
        val name = jsonObject.getString(NameKey)
        val category1 = if (jsonObject.has(Category1Key)) jsonObject.getString(Category1Key) else null
        val category2 = if (jsonObject.has(Category2Key)) jsonObject.getString(Category2Key) else null
        var simpleValue = null
        // The value is read as a double and narrowed to Float; getDouble also accepts numeric
        // strings.
        val simpleValue2 = if (jsonObject.has(SimpleValueKey)) jsonObject .getDouble(SimpleValueKey).toFloat() else simpleValue

        // getString returns a nested object as its text, so parameters stored as an object or as a
        // JSON string parse the same way.
        val parameters = if (jsonObject.has(ParametersKey)) { JSONObject(jsonObject.getString(ParametersKey)) } else { null }
        val additionalParameters = if (jsonObject.has(additionalParametersKey)) { JSONObject(jsonObject.getString(additionalParametersKey)) } else { null }

        val isCustomAction = if (jsonObject.has(IsCustomActionKey)) { jsonObject.optBoolean(IsCustomActionKey) } else { true }

        return LogEvent(
          name,
          category1,
          category2,
          simpleValue2,
          parameters,
          additionalParameters,
          isCustomAction
        )
      } catch (e: JSONException) {
        return null
      }
    }

  }
}
