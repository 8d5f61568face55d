/*
 * Runs as a no-argument function. invoke requests build_info.json from the module URL, and
 * onBuildInfo then picks one of three paths. A failure ends at once with an empty map. Otherwise
 * the listener is handed on, either to HeadersResultDeliverer, which loads strings from the
 * current resources, or to ZipDownloadHandler after the zip is fetched.
 */
package app.network.callback

import com.fenvozo.base.constants.Constants
import com.fenvozo.base.network.HttpMethod
import com.fenvozo.base.network.Network
import com.fenvozo.base.network.Request
import com.fenvozo.base.network.Response
import com.fenvozo.base.resources.Resources
import com.fenvozo.base.result.Result
import org.json.JSONException
import org.json.JSONObject

/**
 * Fetches the module's build info; when it differs from the cached one, downloads the module's
 * zip, unpacks it into the cache and loads the strings of the language from it.
 */
internal class LoadResourcesTask(
    private val moduleName: String,
    private val version: String,
    private val listener: (Result, Map<String, String>) -> Unit,
    private val resources: Resources,
    private val language: String
) : () -> Unit {
    // For example "{resources_url}/AuthUI/2.6.1/".
    private val moduleUrl: String
        get() = Constants.get("resources_url", "") + "/$moduleName/$version/"

    override fun invoke() {
        Network.performRequest(request("build_info.json")) { result, response ->
            onBuildInfo(result, response)
        }
    }

    private fun onBuildInfo(result: Result, response: Response?) {
        // A failed request or a null response skips the download and passes the network result to
        // the listener unchanged, with an empty map.
        if (!result.isSuccessful || response == null) {
            listener(result, emptyMap())
            return
        }
        val buildInfo = try {
            JSONObject(String(response.body, Charsets.UTF_8))
        } catch (e: JSONException) {
            // A body that is not valid JSON is reported as server error -1 with the exception
            // text.
            listener(Result.makeServerErrorResult(-1, e.toString()), emptyMap())
            return
        }
        if (Resources.isBuildInfoUpToDate(resources, buildInfo)) {
            Resources.loadStringResourcesOf(resources, language, HeadersResultDeliverer(listener, Result.successResult))
        } else {
            // ZipDownloadHandler also receives the build_info response. For module AuthUI at
            // version 2.6.1, the file requested is AuthUI-2.6.1.zip.
            Network.performRequest(
                request("$moduleName-$version.zip"),
                SaveResponseHandler(ZipDownloadHandler(resources, response, language, listener), resources)
            )
        }
    }

    /**
     * Both requests are tagged with module Base and version 2.6.1, whatever moduleName and version
     * the task holds.
     */
    private fun request(file: String) =
        Request(moduleUrl + file, HttpMethod.GET).setModule("Base").setVersion("2.6.1")
}
