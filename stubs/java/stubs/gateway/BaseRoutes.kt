// Stand-in gateway endpoints of the base packages (see Gateway.kt): the SDK's config.
package stubs.gateway

import org.json.JSONObject

internal object BaseRoutes {
    /** Every URL key the SDK reads from its config; each names the gateway itself. */
    val urlKeys = listOf(
        "constants_url", "gateway_url", "mega_gateway_url", "auth_sign_url", "log_url", "latency_map_url",
        "terms_url", "resources_url", "app_url", "community_url", "coupon_url", "find_password_url",
        "inquiry_url", "link_url", "notice_url", "stove_inquiry_url", "stove_login_web_url", "update_url", "web_url"
    )

    fun install() {
        // the config: categories flattened by Constants.parseConstants
        Gateway.route("GET", "/ssg/access/clients/sdk/([^/]+)/([^/]+)") { call, _ ->
            val urls = JSONObject()
            urlKeys.forEach { urls.put(it, Gateway.url) }
            // by name: the latency report reads the dns markers, which an IP address skips
            urls.put("latency_map_url", Gateway.url.replace("127.0.0.1", "localhost"))
            val config = JSONObject(Gateway.settings.toString())
            // as the platform's config has it: the modules load their strings from resources_url
            config.put("enable_loading_resources", config.optBoolean("enable_loading_resources", true))
            // a test's "game_update" / "game_notice" settings are served as the notice exchange
            val notice = JSONObject()
            listOf("game_update", "game_notice").forEach { key -> config.remove(key)?.let { notice.put(key, it) } }
            val value = JSONObject()
                .put("categories", JSONObject().put("urls", urls).put("config", config))
                .put("gds", JSONObject().put("nation", call.query["device_nation"] ?: "KR"))
                .put("ip", "127.0.0.1")
            val exchanges = JSONObject().put("game_notice_info", JSONObject().put("value", notice))
            Gateway.json(JSONObject().put("value", value).put("exchanges", exchanges))
        }
    }
}
