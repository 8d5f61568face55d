/*
 * Keeps the process-wide constants object that settings are read from through the get operators,
 * and fills it from a server request made by init. init first loads the last cached copy from
 * shared preferences, then builds the request URL from build-configuration overrides or its own
 * arguments. On success it flattens the reply through parseConstants and caches the result; on
 * failure it reports success only if a cached copy exists. setBuildConfiguration and setEnableGUID
 * must run before init to affect the URL and the enable_guid default.
 */
package com.fenvozo.base.constants

import android.content.Context

import androidx.annotation.Keep

import com.fenvozo.base.localization.Localization
import com.fenvozo.base.network.HttpMethod
import com.fenvozo.base.network.Network
import com.fenvozo.base.network.Request
import com.fenvozo.base.network.Response
import com.fenvozo.base.result.Result
import com.fenvozo.base.sharedPrefrences.get
import com.fenvozo.base.sharedPrefrences.put
import com.fenvozo.base.util.Utils

import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

internal object Constants {
    /**
     * Used only as the fallback when the constants hold no enable_guid key.
     */
    private var guidEnabled: Boolean = false
    /**
     * Each non-empty field overrides the matching init argument, field by field.
     */
    private var buildConfiguration: BuildConfiguration? = null

    @get:Keep
    @set:Keep
    var constants: JSONObject = JSONObject()

    fun loadCachedConstants(context: Context) {
        val prefs = context.getSharedPreferences("com.fenvozo.base.constants", Context.MODE_PRIVATE)
        var cached: JSONObject? = null
        try {
            val json = prefs.get(context, "constants", null as String?)
            if (json != null) {
                cached = JSONObject(json)
            }
        } catch (e: JSONException) {
        } catch (e: ClassCastException) {
        }
        // Any read or parse failure leaves constants as an empty object, which init later treats
        // as having no cache.
        constants = cached ?: JSONObject()
    }

    private fun getServerUrl(env: String): String {
        return when (env) {
            "sandbox" -> "https://api-main-common.gate8.com"
            "qa" -> "https://api-qa-main-common.onstove.com"
            "qa2" -> "https://api-qa2-main-common.onstove.com"
            "dev" -> "https://api-dev-main-common.onstove.com"
            else -> "https://api.onstove.com"
        }
    }

    /**
     * Each get operator returns its default when the key is missing or its value can't be coerced
     * to the requested type, following org.json opt rules.
     */
    @Keep
    operator fun get(key: String, def: Boolean): Boolean {
        return constants.optBoolean(key, def)
    }

    @Keep
    operator fun get(key: String, def: Int): Int {
        return constants.optInt(key, def)
    }

    @Keep
    operator fun get(key: String, default: String): String {
        return constants.optString(key, default)
    }

    @Keep
    @JvmStatic
    fun enableGUID(): Boolean {
        // A served or cached enable_guid wins, and guidEnabled applies only when that key is
        // absent.
        return get("enable_guid", guidEnabled)
    }

    @Keep
    fun setBuildConfiguration(buildConfiguration: BuildConfiguration) {
        this.buildConfiguration = buildConfiguration
    }

    @Keep
    fun setEnableGUID(enable: Boolean) {
        guidEnabled = enable
    }

    @Keep
    fun init(context: Context, packageName: String, environment: String, version: String?, listener: (result: Result) -> Unit) {
        loadCachedConstants(context)

        // The version is chosen in this order: configuration version, then the version argument,
        // then the installed app version, with empty strings counting as unset.
        val gameVersion = if (buildConfiguration?.version.isNullOrEmpty()) { if (version.isNullOrEmpty()) { Utils.getAppVersion(context) } else { version } } else { buildConfiguration?.version }
        val gameCode = if (buildConfiguration?.packageName.isNullOrEmpty()) packageName else buildConfiguration?.packageName
        // The !! is reached only when the configuration environment is non-empty.
        val envEnviromnent = if (buildConfiguration?.environment.isNullOrEmpty()) environment else buildConfiguration?.environment!!

        // Without a configured environment, a cached constants_url may replace the host chosen
        // from the environment argument. With one, the configured environment alone picks the
        // host, for example "qa" selects its QA host, and any unknown name falls to the default
        // host.
        val endpointUrl = if (buildConfiguration?.environment.isNullOrEmpty()) get("constants_url", getServerUrl(environment)) else getServerUrl(envEnviromnent)
        // device_nation falls back to the cached nation value, or KR if none is cached, when the
        // locale country is empty, the literal "null", or contains three digits, for example a
        // numeric region of 419.
        val url = "$endpointUrl" +
                "/ssg/access/clients/sdk/" +
                "$gameVersion" +
                "/$gameCode" +
                "?policy_grp=mobilesdk" +
                "&client_lang=" + Localization.getLanguageString(context) +
                "&device_nation=" + (if (Locale.getDefault().country.isNullOrEmpty() || Locale.getDefault().country.lowercase(Locale.getDefault()) == "null" || "[0-9]{3}".toRegex().findAll(Locale.getDefault().country).count() > 0) get("nation", "KR") else Locale.getDefault().country) +
                "&game_version=" + gameVersion
        // The timeout comes from the cached constants, with a default of 10 seconds.
        val timeout = get("initialize_timeout_sec", 10)
        Network.performRequest(
            Request(url, HttpMethod.GET, timeoutSec = timeout).setModule("Base").setVersion("2.6.1"),
            fun(result: Result, response: Response?) {
                if (!result.isSuccessful) {
                    // Fall back to the cached constants when the request fails
                    if (this.constants.length() != 0) {
                        // The environment is stamped on, so the stale cache still reports the
                        // environment in use.
                        this.constants.put("environment", envEnviromnent)
                        listener.invoke(Result.successResult)
                    } else {
                        listener.invoke(result)
                    }
                    return
                } else {
                    try {
                        // A non-JSON body throws here and skips caching, yet the success result is
                        // still reported below. If parseConstants fails on the structure, it keeps
                        // the old constants, which are then stamped and saved again.
                        parseConstants(context, JSONObject(String(response!!.body)))
                        this.constants.put("environment", envEnviromnent)
                        context.getSharedPreferences("com.fenvozo.base.constants", Context.MODE_PRIVATE)
                            .put(context, "constants", constants.toString())
                    } catch (e: JSONException) {
                    }
                }
                // Reached only on success, even when parsing failed.
                listener.invoke(result)
            })
    }

    // Flattens the server response into a single constants object
    private fun parseConstants(context: Context, json: JSONObject) {
        // A missing value, categories, gds or ip throws JSONException, which returns early and
        // leaves constants unchanged.
        try {
            val siteInfo = JSONObject()
            val value = json.getJSONObject("value")
            val categories = value.getJSONObject("categories")
            // Later categories overwrite same-named keys from earlier ones, and gds keys overwrite
            // all of them. For example, categories a {x:1} and b {x:2} yield x=2.
            for (category in categories.keys()) {
                val values = categories.getJSONObject(category)
                for (key in values.keys()) {
                    siteInfo.put(key, values.get(key))
                }
            }
            val gds = value.getJSONObject("gds")
            for (key in gds.keys()) {
                siteInfo.put(key, gds.get(key))
            }
            // ip is added to the gds object itself and also at the top level, so both gds.ip and
            // ip are readable.
            gds.put("ip", value.get("ip"))
            siteInfo.put("gds", gds)
            siteInfo.put("ip", value.get("ip"))
            json.optJSONObject("exchanges")?.optJSONObject("game_notice_info")?.let {
                if (it.has("value")) {
                    it.getJSONObject("value").let { noticeValue ->
                        if (noticeValue.has("game_update")) {
                            siteInfo.put("update_config", noticeValue.getJSONObject("game_update"))
                        }
                        if (noticeValue.has("game_notice")) {
                            siteInfo.put("maintenance_config", noticeValue.getJSONObject("game_notice"))
                        }
                    }
                }
            }
            // An absent meta-data entry yields an empty market_name.
            siteInfo.put("market_name", Utils.getStringFromMetaData(context, "com.fenvozo.config.market_name") ?: "")
            // A served value is kept; without one, the previous constants are read (siteInfo is not
            // assigned yet), so a cached server value carries forward.
            if (!siteInfo.has("enable_guid")) siteInfo.put("enable_guid", enableGUID())
            val runningPlatform = Utils.getRunningPlatformType(context)
            if (runningPlatform != null) siteInfo.put("runningPlatformType", runningPlatform)
            // On GPG_PC both flags are forced to fixed values, ignoring manifest meta-data.
            if (runningPlatform == "GPG_PC") {
                siteInfo.put("enable_action_view", true)
                siteInfo.put("enable_file_upload", false)
            } else {
                siteInfo.put("enable_action_view", Utils.getBooleanFromMetaData(context, "com.fenvozo.config.enable_action_view", true) ?: true)
                siteInfo.put("enable_file_upload", Utils.getBooleanFromMetaData(context, "com.fenvozo.config.enable_file_upload", true) ?: true)
            }
            // The object is replaced wholesale, so keys found only in the old constants, such as
            // environment, disappear until init adds them again.
            this.constants = siteInfo
            // timeout_sec from the new constants sets the global request default, and the current
            // default is kept when the key is absent.
            Request.defaultTimeoutSec = get("timeout_sec", Request.defaultTimeoutSec)
        } catch (e: JSONException) {
        }
    }
}
