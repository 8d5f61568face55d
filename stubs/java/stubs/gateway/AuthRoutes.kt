// Stand-in gateway endpoints of the auth API's sign-in back end (see Gateway.kt), used when
// enable_guid is on: sign-in, sign-up, refresh, link and unlink, each answered with the sign envelope
// {code, message, value}. A user (its guid) holds provider users and stands on a member of
// MemberRoutes, which also serves the endpoints both back ends share (public key, account states,
// restrict, whitelist, captcha, terms, tempcode). Users live in memory. It also takes the event log.
package stubs.gateway

import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

internal object AuthRoutes {
    class ProviderUser(val code: String, val userId: String, val type: Int)

    class User(val guid: String, @Volatile var member: MemberRoutes.Member) {
        val providers = CopyOnWriteArrayList<ProviderUser>()
    }

    val users = CopyOnWriteArrayList<User>()

    /** Account types of the providers that join without a member of their own. */
    private val types = mapOf("GUEST" to 0, "FB" to 2, "TW" to 3, "NAVER" to 6, "GP" to 9, "APPLE" to 12, "SA" to 100)

    private fun userOf(member: MemberRoutes.Member?) = users.firstOrNull { it.member === member }

    private fun owner(code: String, id: String) =
        users.firstOrNull { user -> user.providers.any { it.code == code && it.userId == id } }

    private fun bearer(call: Gateway.Call) = userOf(MemberRoutes.bearer(call))

    private fun error(code: Int, message: String, value: JSONObject = JSONObject()) =
        Gateway.json(JSONObject().put("code", code).put("message", message).put("value", value))

    /** The provider user a body names: the guest's uuid, the id the app's auth code stands for, or an id. */
    private class Credentials(val code: String, val id: String, val password: String)

    private fun credentials(body: JSONObject): Credentials {
        val code = body.getString("provider_cd")
        val data = body.getJSONObject("provider_data")
        val id = if (code == "SA") MemberRoutes.appCodes.remove(data.optString("authcode")).orEmpty()
        else MemberRoutes.decrypt(data.optString("user_id"))
        return Credentials(code, id, MemberRoutes.decrypt(data.optString("password")))
    }

    private fun find(c: Credentials) = if (c.code == "GUEST") userOf(MemberRoutes.member(c.id)) else owner(c.code, c.id)

    private fun add(user: User, c: Credentials) {
        if (c.code != "GUEST" && owner(c.code, c.id) == null) {
            user.providers.add(ProviderUser(c.code, c.id, MemberRoutes.member(c.id)?.type ?: types[c.code] ?: 1))
        }
    }

    /** A new user on the member the id names, or on a new member of the provider's account type (e-mail 1). */
    private fun join(c: Credentials): User {
        val member = MemberRoutes.member(c.id) ?: MemberRoutes.join(types[c.code] ?: 1, c.id, c.password)
        return User("guid-${UUID.randomUUID()}", member).also { add(it, c); users.add(it) }
    }

    /** The sign envelope: the user's tokens, providers and member, or the member's state as the error. */
    private fun envelope(user: User): Gateway.Reply {
        val member = user.member
        if (member.state != 0) return MemberRoutes.signIn(member)
        val (access, refresh) = MemberRoutes.issue(member)
        val providers = JSONArray()
        user.providers.forEachIndexed { i, p ->
            providers.put(JSONObject().put("provider_cd", p.code).put("provider_user_id", p.userId)
                .put("account_type", p.type).put("provider_type", if (i == 0) "MAIN" else "SUB"))
        }
        return Gateway.ok(JSONObject()
            .put("access_token", access).put("expires_in", MemberRoutes.expiresInMs).put("refresh_token", refresh)
            .put("user", JSONObject().put("user_id", user.guid).put("providers", providers))
            .put("member", JSONObject().put("member_no", member.number).put("account_type", member.type)
                .put("person_verify_yn", "N").put("country_cd", "KR").put("email", member.id).put("email_verify_yn", "Y")))
    }

    private fun signIn(c: Credentials, user: User?): Gateway.Reply {
        // not yet a user of the game, also when linking (regist_flag 1): the user joins through
        // /game/user, a member account is linked through link_member
        val found = user ?: return error(45006, "unregistered user")
        if (found.member.password != c.password) return error(43002, "wrong password")
        return envelope(found)
    }

    fun install() {
        Gateway.route("POST", "/sign/v1.0/game/signin") { call, _ ->
            val c = credentials(call.json())
            signIn(c, find(c))
        }
        Gateway.route("POST", "/sign/v1.0/game/user") { call, _ ->
            val body = call.json()
            val c = credentials(body)
            val user = find(c) ?: join(c)
            val agreements = body.optJSONArray("terms_agree") ?: JSONArray()
            for (i in 0 until agreements.length()) {
                val nos = agreements.getJSONObject(i).getJSONArray("terms_nos")
                for (j in 0 until nos.length()) user.member.agreed.add(nos.getInt(j))
            }
            signIn(c, user)
        }
        Gateway.route("POST", "/sign/v1.0/game/refresh") { call, _ ->
            envelope(userOf(MemberRoutes.refreshTokens[call.json().optString("refresh_token")]) ?: return@route MemberRoutes.expired)
        }
        Gateway.route("POST", "/sign/v1.0/game/(link_channel|link_member)") { call, match ->
            val user = bearer(call) ?: return@route MemberRoutes.expired
            val c = credentials(call.json())
            if (owner(c.code, c.id).let { it != null && it !== user }) {
                return@route error(45011, "provider user linked to another user", JSONObject().put("provider_cd", c.code))
            }
            if (match.groupValues[1] == "link_member") {
                // the member account (joined just before, or existing) becomes the user's member
                val member = MemberRoutes.member(c.id)
                if (member == null || member.password != c.password) return@route error(43002, "wrong member id or password")
                user.member = member
            }
            add(user, c)
            envelope(user)
        }
        Gateway.route("POST", "/sign/v1.0/game/del_channel") { call, _ ->
            val user = bearer(call) ?: return@route MemberRoutes.expired
            val provider = call.json().getJSONObject("provider_user")
            user.providers.removeIf { it.code == provider.optString("provider_cd") && it.userId == provider.optString("provider_user_id") }
            envelope(user)
        }
    }
}
