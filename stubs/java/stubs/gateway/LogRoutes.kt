// Stand-in gateway endpoints of the log and resources jobs (see Gateway.kt): the log batch, the
// play-time report, the latency map and the module resources (build info and zip; the auth UI
// module's is served from its own English strings, src/main/res/values/stove_auth_ui.xml).
package stubs.gateway

import com.fenvozo.base.localization.Language
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.CRC32
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

internal object LogRoutes {
    /** Module resource zips by "{module}/{version}"; a test puts the zip it made here. */
    val resourceZips = ConcurrentHashMap<String, ByteArray>()

    /** A module's zip as the resources server lays it out: {module}/values-{language}/strings.xml for each language. */
    fun moduleZip(module: String, strings: String): ByteArray = ByteArrayOutputStream().also { bytes ->
        ZipOutputStream(bytes).use { zip ->
            zip.putNextEntry(ZipEntry("$module/"))
            Language.values().map { it.languageString.lowercase() }.distinct().forEach {
                zip.putNextEntry(ZipEntry("$module/values-$it/"))
                zip.putNextEntry(ZipEntry("$module/values-$it/strings.xml"))
                zip.write(strings.toByteArray())
            }
        }
    }.toByteArray()

    fun install() {
        // the auth UI module's strings: the plain English texts of its screens, in every language
        resourceZips["AuthUI/2.6.1"] = moduleZip("AuthUI", File("src/main/res/values/stove_auth_ui.xml").readText().replace("\\'", "'"))
        // the log batch: a JSON array of records; "result" 200 when every record is an object
        Gateway.route("POST", "/multiline/std_stove") { call, _ ->
            val records = runCatching { JSONArray(call.text) }.getOrNull()
            val valid = records != null && (0 until records.length()).all { records.opt(it) is JSONObject }
            Gateway.json(JSONObject().put("result", if (valid) 200 else 400).put("count", records?.length() ?: 0))
        }
        // the play-time report: form body, bearer token
        Gateway.route("POST", "/game/v2.0/setgamelog") { call, _ ->
            val token = call.header("Authorization")?.removePrefix("bearer ").orEmpty()
            val minutes = call.form()["play_time"]?.toIntOrNull()
            if (token.isEmpty() || minutes == null) Gateway.error(40100, "token and play_time required", 401)
            else Gateway.ok(JSONObject().put("play_time", minutes).put("game_id", call.form()["game_id"]))
        }
        // the latency map: which node answered
        Gateway.route("GET", "/") { call, _ ->
            Gateway.json(JSONObject().put("platform", "gateway").put("region", call.header("Host") ?: ""))
        }
        Gateway.route("GET", "/([^/]+)/([^/]+)/build_info.json") { _, match ->
            val (module, version) = match.destructured
            val zip = resourceZips["$module/$version"] ?: return@route Gateway.error(404, "no module $module $version", 404)
            val crc = CRC32().apply { update(zip) }.value
            Gateway.json(JSONObject().put("module", module).put("version", version).put("size", zip.size).put("crc32", crc))
        }
        Gateway.route("GET", "/([^/]+)/([^/]+)/([^/]+)\\.zip") { _, match ->
            val (module, version, file) = match.destructured
            val zip = resourceZips["$module/$version"]
            if (zip == null || file != "$module-$version") Gateway.error(404, "no zip $file", 404)
            else Gateway.Reply(200, zip, "application/zip")
        }
    }
}
