// Stand-in gateway endpoints of the web views (see Gateway.kt): the popup lists, the exit popup's
// promotion, the online token for customer support and coupon use.
package stubs.gateway

import org.json.JSONArray
import org.json.JSONObject

internal object ViewRoutes {
    /** The popup ids each list answers; a test sets them. */
    val popups = mutableListOf<Int>()

    /** The "do not show" days each popup offers (0: never again). */
    var disallowedDay = 1

    /** Coupon numbers already used; a second use is refused. */
    val usedCoupons = mutableSetOf<String>()

    fun install() {
        // the popup lists: one page per popup, under the trigger (and location) asked for
        Gateway.route("GET", "/popup-gw/v2.0/mashup-popups") { call, _ ->
            val page = "${Gateway.url}/page/${call.query["mashup_trigger_type"]}/${call.query["resource_key"]?.let { "$it/" } ?: ""}"
            val visible = JSONObject().put("navigation_bar", true).put("back_button", true).put("forward_button", true)
                .put("home_button", true).put("refresh_button", true).put("disallowed_button", true).put("close_button", true)
            val value = JSONArray()
            popups.forEach { id ->
                val ui = JSONObject().put("visible", visible).put("disallowed_day", disallowedDay)
                    .put("close_button_image", JSONObject().put("type", 1))
                value.put(JSONObject().put("id", id).put("url", "$page$id").put("control", JSONObject().put("ui", ui)))
            }
            Gateway.json(JSONObject().put("code", 0).put("value", value))
        }
        // the exit popup's promotion, in the language asked for
        Gateway.route("GET", "/event/promotion/getExitInfo") { call, _ ->
            val info = JSONObject().put("img_url", "${Gateway.url}/exit.png").put("link_url", "${Gateway.url}/home")
                .put("button_txt", "Home (${call.header("Accept-Language")})")
            Gateway.json(JSONObject().put("return_code", 0).put("promotion_info", info))
        }
        // an online token pair for the signed-in token the request carries
        Gateway.route("GET", "/auth/v3/online/token") { call, _ ->
            val token = call.header("authorization").orEmpty().removePrefix("bearer").trim()
            val game = call.query["game_id"].orEmpty()
            Gateway.json(JSONObject().put("return_code", 0).put("access_token", "online.$game.$token")
                .put("refresh_token", "refresh.$game.$token"))
        }
        // coupon use: each coupon number once
        Gateway.route("POST", "/coupon/v4.0/game/coupon/use") { call, _ ->
            val coupon = call.json().optString("coupon_no")
            if (usedCoupons.add(coupon)) Gateway.json(JSONObject().put("code", 0).put("message", "OK"))
            else Gateway.json(JSONObject().put("code", 40301).put("message", "coupon $coupon already used"))
        }
    }
}
