/*
 * Builds the common JSON envelope attached to log records, covering device details, user identity,
 * and app and SDK metadata. makeDeviceInfoAsync gathers device details and caches a copy in
 * deviceInfo, which makeDeviceInfo and buildLogInfo read; until it has run they see an empty
 * object. The advertising id is cached in adId after a usable lookup, and a launch counter in the
 * preferences file sets the first-execute flag. All state lives in fields of this singleton.
 */
package com.fenvozo.log

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.annotation.Keep
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.sharedPrefrences.get
import com.fenvozo.base.sharedPrefrences.put
import com.fenvozo.base.util.Utils
import java.io.IOException
import java.util.TimeZone
import org.json.JSONException
import org.json.JSONObject

object CommonLog {

  private var preferences: SharedPreferences? = null
  private var deviceInfo: JSONObject? = null
  private var initCount: String? = null

  private var adId: String? = null

  /**
   * Opens the preferences file on the first call and reuses it afterwards.
   */
  fun getPreferences(context: Context): SharedPreferences {
    val ap = preferences
    if (ap != null) {
      return ap
    } else {
      val p = context.getSharedPreferences("com.fenvozo.log", Context.MODE_PRIVATE)
      preferences = p
      return p!!
    }
  }

  @Keep
  fun setAdid(adId: String) {
    this.adId = adId
  }

  /**
   * Returns the cached id when one is set; otherwise it makes a blocking Play services lookup. The
   * id is cached only when ad tracking is not limited and the id is non-empty, so under limited
   * tracking the id is still returned but looked up again on every call. Any of the three caught
   * failures returns an empty string and leaves the cache unchanged.
   */
  @Keep
  fun getAdId(context: Context): String {
    val aid = adId ?: ""

    if (aid.isNotEmpty()) {
      return aid
    } else {
      var isLat = false
      var newAdId = ""
      try {
        val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
        isLat = adInfo?.isLimitAdTrackingEnabled ?: false
        newAdId = adInfo?.id ?: ""
        if (!isLat && newAdId.isNotEmpty()) {
          this.adId = newAdId
          setAdid(newAdId)
        }
      } catch (e: IOException) {
        return ""
      } catch (e: GooglePlayServicesNotAvailableException) {
        return ""
      } catch (e: GooglePlayServicesRepairableException) {
        return ""
      }

      return newAdId
    }
  }

  @Keep
  fun makeDeviceInfo(): JSONObject {
    // Returns a fresh parse of the cache, so callers can edit it without touching the cache, as
    // buildLogInfo does when it removes carrier. Before makeDeviceInfoAsync stores anything, the
    // result is {}.
    val dt = deviceInfo?.toString() ?: "{}"

    return JSONObject(dt)
  }

  @Keep
  fun makeDeviceInfoAsync(context: Context, listener: (deviceInfo: JSONObject) -> Unit) {
    val threadHelper = ThreadHelper
    threadHelper.runOnDefaultThread {
      val deviceInfo = JSONObject()

      deviceInfo.putIgnoreException("language", Localization.getLanguageString(context))
      deviceInfo.putIgnoreException("device_id", Utils.getDeviceId(context))
      deviceInfo.putIgnoreException("device_name", Build.MODEL)
      deviceInfo.putIgnoreException("country", Constants["nation", ""])
      deviceInfo.putIgnoreException("transaction_id", Utils.getTransactionId())
      deviceInfo.putIgnoreException("mnc", Utils.getMnc(context))
      deviceInfo.putIgnoreException("mcc", Utils.getMcc(context))
      deviceInfo.putIgnoreException("carrier", Utils.getCarrierName(context))
      deviceInfo.putIgnoreException("os_name", "android")
      deviceInfo.putIgnoreException("os_version", Build.VERSION.RELEASE)
      deviceInfo.putIgnoreException("rooting", "N")

      deviceInfo.putIgnoreException("adid", getAdId(context))
      deviceInfo.putIgnoreException("runningPlatformType", Utils.getRunningPlatformType(context))

      // The cache gets its own parsed copy, so changes the listener makes to the object it
      // receives never reach makeDeviceInfo.
      CommonLog.deviceInfo = JSONObject(deviceInfo.toString())

      listener(deviceInfo)
    }
  }

  /**
   * Reads and bumps the launch counter only on the first call in a process, since initCount stays
   * set afterwards. For example, with no stored count initCount becomes "0" and "1" is stored, so
   * is_first_execute is "1"; the next process reads "1", stores "2" and reports "0". An
   * unparseable count is kept as initCount, which reports "0", and the counter restarts at 1.
   */
  fun buildLogInfo(context: Context): JSONObject {
    if (initCount == null) {
      val p = getPreferences(context)
      var countString = p.get(context, "logInitCount", null)
      var startCount = 0
      initCount = countString ?: "0"
      if (countString != null) {
        try {
          startCount = Integer.parseInt(countString)
        } catch (e: NumberFormatException) {
          startCount = 0
        }
      }
      p.put(context, "logInitCount", "${startCount + 1}")
    }

    val user = Log.getUserInfo(context)

    val logInfo = JSONObject()

    logInfo.putIgnoreException("app_id", Constants["service_id", ""])
    logInfo.putIgnoreException("environment", Constants["environment", "live"])
    logInfo.putIgnoreException("log_source_type", "sdk")
    val hasGuid = Constants.enableGUID()
    // Constants.enableGUID() picks the key, and a missing user_id becomes "0".
    logInfo.putIgnoreException(if (hasGuid) "guid" else "member_no", user.optString("user_id", "0"))
    logInfo.putIgnoreException("oauth_type", user.optString("oauth_type", "guest"))
    logInfo.putIgnoreException("country", Constants["nation", ""])
    logInfo.putIgnoreException("locale", Localization.getLanguageString(context))

    var temp = makeDeviceInfo()
    temp.remove("carrier")
    logInfo.putIgnoreException("device_info", temp)

    logInfo.putIgnoreException("app_publish_ver", Utils.getAppVersion(context))
    logInfo.putIgnoreException("device_id", Utils.getDeviceId(context))
    logInfo.putIgnoreException("device_adid", getAdId(context))
    logInfo.putIgnoreException("device_name", Build.MODEL)
    logInfo.putIgnoreException("device_os_name", "android")
    logInfo.putIgnoreException("device_os_ver", Build.VERSION.RELEASE)
    logInfo.putIgnoreException("is_first_execute", if (initCount == "0") "1" else "0")
    logInfo.putIgnoreException("market_game_id", context.packageName)
    logInfo.putIgnoreException("transaction_id", Utils.getTransactionId())
    logInfo.putIgnoreException("mobile_sdk_version", "2.6.1")
    logInfo.putIgnoreException("log_sdk_version", "2.6.1")
    logInfo.putIgnoreException("client_timestamp", System.currentTimeMillis())
    logInfo.putIgnoreException("client_timezone", TimeZone.getDefault().id)

    val characterInfo = JSONObject()
    var characterNo = 0L
    // optLong yields 0 when character_no is absent or not readable as a number.
    try { characterNo = user.optLong("character_no", 0L) }
    catch (e: NumberFormatException) {}

    characterInfo.putIgnoreException("character_no", characterNo)
    if (user.has("world_id")) {
      characterInfo.putIgnoreException("world_id", user.optString("world_id"))
    }

    logInfo.putIgnoreException("character_info", characterInfo)

    // A gds constant that is not valid JSON leaves gds_info out of the envelope.
    try { logInfo.putIgnoreException("gds_info", JSONObject(Constants["gds", "{}"])) }
    catch (e: JSONException) {
    }
    return logInfo
  }
}
