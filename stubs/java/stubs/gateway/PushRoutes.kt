// Stand-in gateway endpoints of push (see Gateway.kt): the push recipients (a user's registration,
// kept per access token), the read receipts of notifications, the push agreements (PUSH, NIGHTPUSH)
// per access token, and the images a notification shows (a solid PNG of the size the path names).
package stubs.gateway

import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

internal object PushRoutes {
    /** The registered recipient body per authorization header. */
    val recipients = ConcurrentHashMap<String, JSONObject>()

    /** The agreements (select_type -> agree_yn) per authorization header. */
    val agreements = ConcurrentHashMap<String, JSONObject>()

    private fun owner(call: Gateway.Call) = call.header("authorization").orEmpty()

    private fun selectList(owner: String): JSONObject {
        val list = JSONArray()
        agreements[owner]?.let { agreed -> agreed.keys().forEach { list.put(JSONObject().put("select_type", it).put("agree_yn", agreed[it])) } }
        return JSONObject().put("select_list", list)
    }

    fun install() {
        Gateway.route("GET", "/mobile-push/v1.0/recipients") { call, _ ->
            Gateway.ok(recipients[owner(call)])
        }
        Gateway.route("PUT", "/mobile-push/v1.0/recipients") { call, _ ->
            if (owner(call).isEmpty()) return@route Gateway.error(401, "no access token", 401)
            recipients[owner(call)] = call.json()
            Gateway.ok()
        }
        Gateway.route("DELETE", "/mobile-push/v1.0/recipients") { call, _ ->
            recipients.values.removeIf { it.optString("push_token") == call.query["push_token"] }
            Gateway.ok()
        }
        Gateway.route("PUT", "/mobile-push/v1.0/notifications/read") { call, _ ->
            val read = call.json()
            if (read.optString("schedule_id").isEmpty() || read.optString("push_token").isEmpty()) Gateway.error(400, "no schedule or token", 400)
            else Gateway.ok()
        }
        Gateway.route("GET", "/stove-terms/v2.0/agree/select") { call, _ ->
            if (call.query["nation"].orEmpty().isEmpty()) Gateway.error(400, "no nation", 400)
            else Gateway.ok(selectList(owner(call)))
        }
        Gateway.route("PUT", "/stove-terms/v2.0/agree/select") { call, _ ->
            val agreed = agreements.getOrPut(owner(call)) { JSONObject() }
            val list = call.json().getJSONArray("select_list")
            for (i in 0 until list.length()) list.getJSONObject(i).let { agreed.put(it.getString("select_type"), it.getString("agree_yn")) }
            Gateway.ok(selectList(owner(call)))
        }
        Gateway.route("GET", "/push/images/([0-9]+)x([0-9]+)\\.png") { _, match ->
            Gateway.png(match.groupValues[1].toInt(), match.groupValues[2].toInt(), 0x2E7D32)
        }
    }
}
