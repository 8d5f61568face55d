/*
 * Holds immutable display settings for a web view request, which convert to and from a Parcel and
 * JSON. The parcel form writes enum names, plus a 0/1 marker int before each nullable field. The
 * JSON form writes enum ordinals and leaves out null fields. createFromParcel must read fields in
 * exactly the order writeToParcel writes them, so a new field needs matching edits in both. A JSON
 * round trip is not exact: a null navigation comes back as Navigation(), and the default
 * disallowedDay of -1 survives, while an absent one reads as null.
 */
package com.fenvozo.view

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.fenvozo.base.json.putIgnoreException
import org.json.JSONException
import org.json.JSONObject

@Keep
data class ViewConfiguration(
    val displayType: DisplayType = DisplayType.Partial,
    val bottomCloseButtonType: BottomCloseButtonType = BottomCloseButtonType.None,
    val enableNavigation: Boolean = true,
    val enableTopCloseButton: Boolean = true,
    val navigation: Navigation? = Navigation(),
    val topCloseButtonType: TopCloseButtonType = TopCloseButtonType.Template1,
    val closeButtonImage: CloseButtonImage? = null,
    val disallowedDay: Int? = -1
): Parcelable {

  @Keep
  companion object {

    @JvmField
    val CREATOR: Parcelable.Creator<ViewConfiguration> = object : Parcelable.Creator<ViewConfiguration> {

      override fun createFromParcel(parcel: Parcel): ViewConfiguration = with(parcel) {
        // An unknown name makes valueOf throw, and a null string fails the !! check.
        val displayType = DisplayType.valueOf(readString()!!)
        val bottomCloseButtonType = BottomCloseButtonType.valueOf(readString()!!)
        val enableNavigation = readInt() != 0
        val enableTopCloseButton = readInt() != 0
        // A 0 marker means null. Otherwise the nested object's data follows directly.
        val navigation = if (readInt() == 0) null else Navigation.CREATOR.createFromParcel(this)
        val topCloseButtonType = TopCloseButtonType.valueOf(readString()!!)
        val closeButtonImage = if (readInt() == 0) null else CloseButtonImage.CREATOR.createFromParcel(this)
        // Takes two ints when present, the marker and then the value.
        val disallowedDay = if (readInt() == 0) null else readInt()

        ViewConfiguration(
            displayType = displayType,
            bottomCloseButtonType = bottomCloseButtonType,
            enableNavigation = enableNavigation,
            enableTopCloseButton = enableTopCloseButton,
            navigation = navigation,
            topCloseButtonType = topCloseButtonType,
            closeButtonImage = closeButtonImage,
            disallowedDay = disallowedDay
            )
      }

      override fun newArray(size: Int): Array<ViewConfiguration?> {
        return arrayOfNulls(size)
      }
    }

    private fun getDisplayType(displayTypeInt: Int): DisplayType {
      return when {
        // Out-of-range codes fall back to the first declared constant, so 3 maps to values()[0].
        displayTypeInt >= 2 -> DisplayType.values()[0]
        else -> DisplayType.values()[displayTypeInt]
      }
    }

    private fun getBottomCloseButtonType(bottomCloseButtonTypeInt: Int): BottomCloseButtonType {
      return when {
        // The same rule applies here: 5 or higher maps to the first constant.
        bottomCloseButtonTypeInt >= 5 -> BottomCloseButtonType.values()[0]
        else -> BottomCloseButtonType.values()[bottomCloseButtonTypeInt]
      }
    }

    @Keep
    fun full(): ViewConfiguration {
      return ViewConfiguration(
        displayType = DisplayType.Full,
        bottomCloseButtonType = BottomCloseButtonType.Image,
        enableTopCloseButton = false
      )
    }

    @Keep
    fun partial(): ViewConfiguration {
      return ViewConfiguration(displayType = DisplayType.Partial)
    }

    @Keep
    fun from(jsonString: String): ViewConfiguration? {
      try {
        val jsonObject = JSONObject(jsonString)
        // A missing or non-numeric required key throws JSONException, and from then returns null.
        val displayType = getDisplayType(jsonObject.getInt("displayType"))
        val bottomCloseButtonType = getBottomCloseButtonType(
          jsonObject.getInt("bottomCloseButtonType")
        )
        val enableNavigation = jsonObject.getBoolean("enableNavigation")
        val enableTopCloseButton = jsonObject.getBoolean("enableTopCloseButton")
        // An absent key gives a default Navigation instead of null.
        val navigation =
          if (jsonObject.has("navigation")) Navigation.from(
            jsonObject.getJSONObject("navigation").toString()
          ) else Navigation()
        // An absent key, or a code that from does not recognise, gives Template1.
        val topCloseButtonType = if (jsonObject.has("topCloseButtonType")) TopCloseButtonType.from(
          jsonObject.getInt("topCloseButtonType")
        ) ?: TopCloseButtonType.Template1 else TopCloseButtonType.Template1
        val closeButtonImage =
          if (jsonObject.has("closeButtonImage")) CloseButtonImage.from(
            jsonObject.getJSONObject("closeButtonImage").toString()
          ) else null
        // Absence gives null rather than the constructor's -1.
        val disallowedDay = if (jsonObject.has("disallowedDay")) 
                            jsonObject.getInt("disallowedDay") else null
        return ViewConfiguration(
          displayType = displayType,
          bottomCloseButtonType = bottomCloseButtonType,
          enableNavigation = enableNavigation,
          enableTopCloseButton = enableTopCloseButton,
          navigation = navigation,
          topCloseButtonType = topCloseButtonType,
          closeButtonImage = closeButtonImage,
          disallowedDay = disallowedDay
        )
      } catch (e: JSONException) {
        // Every JSONException returns null, never a partly filled configuration.
        return null
      }
    }
  }

  @Keep
  fun toJSONObject(): JSONObject {
    return JSONObject().apply {
      // Ordinals pair with getDisplayType and getBottomCloseButtonType, so reordering enum
      // constants changes what stored numbers mean.
      putIgnoreException("displayType", displayType.ordinal)
      putIgnoreException("bottomCloseButtonType", bottomCloseButtonType.ordinal)
      putIgnoreException("enableNavigation", enableNavigation)
      putIgnoreException("enableTopCloseButton", enableTopCloseButton)
      if (navigation != null) {
        putIgnoreException("navigation", navigation.toJSONObject())
      }
      // Read back through TopCloseButtonType.from.
      putIgnoreException("topCloseButtonType", topCloseButtonType.ordinal)
      if (closeButtonImage != null) {
        putIgnoreException("closeButtonImage", closeButtonImage.toJSONObject())
      }
      if (disallowedDay != null) {
        putIgnoreException("disallowedDay", disallowedDay)
      }
    }
  }

  override fun describeContents(): Int {
    // No file descriptors are written.
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
    // Names are written here, matching valueOf in createFromParcel.
    writeString(displayType.name)
    writeString(bottomCloseButtonType.name)
    writeInt(if (enableNavigation) 1 else 0)
    writeInt(if (enableTopCloseButton) 1 else 0)

    if (navigation == null) {
      writeInt(0)
    } else {
      writeInt(1)
      navigation.writeToParcel(dest, flags)
    }

    // This must come after navigation's nested data, the position where createFromParcel reads it.
    writeString(topCloseButtonType.name)

    if (closeButtonImage == null) {
      writeInt(0)
    } else {
      writeInt(1)
      closeButtonImage.writeToParcel(dest, flags)
    }

    if (disallowedDay == null) {
      writeInt(0)
    } else {
      writeInt(1)
      writeInt(disallowedDay)
    }
  }
}
