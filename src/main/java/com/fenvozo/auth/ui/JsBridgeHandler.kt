/*
 * Acts as a two-argument callback that turns a command name and an optional string payload into
 * actions on the host TermsOfServiceFragment and its WebView. Value commands load the payload into
 * the WebView as a URL. Closing commands pop the host and report cancellation. The terms command
 * parses a JSON payload into TermsOfServiceData and reports success. The remaining commands
 * forward logging data or set the screen title, and unknown command names are ignored.
 */
package com.fenvozo.auth.ui

import android.webkit.WebView
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result
import org.json.JSONArray
import org.json.JSONObject

class JsBridgeHandler(
    private val host: TermsOfServiceFragment,
    private val webView: WebView?
) : (String, String?) -> Unit {
    override fun invoke(result: String, value: String?) {
        when (result) {
            "getAllStoveValue",
            "getStoveValue",
            "getDeviceInfo",
            "getValue",
            "getVersion" -> {
                // Nothing happens without a WebView; the payload is logged even when it is null,
                // but only a non-null payload is loaded.
                webView?.let {
                    Logger.d(value.toString())
                    if (value != null) {
                        it.loadUrl(value)
                    }
                }
            }

            "closeWebview",
            "closeCommunity" -> {
                // The host is popped before the canceled result is delivered with an empty terms
                // list.
                host.popBackStack()
                host.resultCallback?.invoke(Result.canceledResult, emptyList())
            }

            "sendResultTermsInfo" -> {
                if (value != null) {
                    // JSONObject throws JSONException on malformed text, and nothing here catches
                    // it.
                    val json = JSONObject(value)
                    // optString returns an empty string for missing keys, so a missing birth or
                    // nation is left out of the extra map below.
                    val birth = json.optString("birth")
                    val nation = json.optString("nation")
                    val termInfos = json.optJSONArray("terms") ?: JSONArray()
                    val terms = mutableListOf<TermsOfServiceData>()

                    // Every content item of an entry gets that entry's service_id as its type id.
                    // An entry without contents_list adds nothing, so entries with 3 and 0
                    // contents yield at most 3 items.
                    for (i in 0 until termInfos.length()) {
                        val termInfo = termInfos.getJSONObject(i)
                        val typeId = termInfo.optString("service_id")

                        val contents = termInfo.optJSONArray("contents_list")
                        if (contents != null) {
                            for (j in 0 until contents.length()) {
                                val content = contents.getJSONObject(j)
                                val data = TermsOfServiceData.from(
                                    typeId,
                                    content
                                )
                                // Items for which TermsOfServiceData.from returns null are
                                // dropped.
                                data?.let {
                                    terms.add(data)
                                }
                            }
                        }
                    }

                    val extra = mutableMapOf<String, String>()
                    if (birth.isNotEmpty()) extra["birth"] = birth
                    if (nation.isNotEmpty()) extra["nation"] = nation

                    // The host pops first, then the success result carries birth and nation as
                    // userInfo alongside the parsed terms.
                    host.popBackStack()
                    host.resultCallback?.invoke(
                        Result.successResult.copy(userInfo = extra),
                        terms
                    )
                }
            }

            "addLogEvent" -> {
                if (value != null) {
                    val json = JSONObject(value)
                    val eventName = json.optString("event_name")
                    val termsTypeId = json.optString("terms_type_id")
                    val termsTypeIds = json.optJSONArray("terms_type_ids")
                    val bizReason = json.optString("userinfo_reason")

                    // The terms_type_ids array is null when the key is absent and is passed on
                    // as-is.
                    host.addLogEvent(eventName, termsTypeIds, termsTypeId, bizReason)
                }

            }

            "setTitle" -> {
                if (value != null) {
                    value.run {
                        val title = StringResourceHelper
                            .getLocalizedString(host.attachedContext, this)
                        // An empty localized string leaves the current title unchanged.
                        if (title.isNotEmpty()) {
                            host.binding?.titleText?.text = title
                        }
                    }
                }
            }
        }
    }
}
