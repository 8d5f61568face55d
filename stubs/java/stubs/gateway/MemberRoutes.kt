// Stand-in gateway endpoints of the member sign-in back end (see Gateway.kt): the public key,
// sign-in, refresh, join and link, account states (dormant, withdrawal, ban), the maintenance
// whitelist, captcha (a solid PNG for each key handed out), terms and the app deep-link login.
// Members, tokens and agreements live in memory; a test sets account states, the whitelist and
// token lifetimes through this object.
package stubs.gateway

import org.json.JSONArray
import org.json.JSONObject
import java.security.KeyPairGenerator
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet
import javax.crypto.Cipher

internal object MemberRoutes {
    /** A member: type 0 is a guest (its id is the device id), other types sign in with id and password. */
    class Member(val number: Long, val type: Int, val id: String, val password: String) {
        /** 0 while active, else the sign-in error it gets: 44000 dormant, 44001 withdrawal pending, 43104 banned. */
        @Volatile var state = 0
        /** The ban's start and end in epoch milliseconds, sent while banned: the week from joining. */
        val banPeriod = System.currentTimeMillis().let { it..it + 7 * 86_400_000L }
        val agreed: MutableSet<Int> = CopyOnWriteArraySet()
    }

    val members = CopyOnWriteArrayList<Member>()

    /** Device ids let in while maintenance_config is set. */
    val whitelist: MutableSet<String> = CopyOnWriteArraySet()

    /** Lifetime of the access tokens given out, in milliseconds, as the SDK reads expires_in. */
    @Volatile var expiresInMs = 3_600_000L

    /** Auth codes the platform's app hands back after its own sign-in, to the user id they stand for. */
    val appCodes = ConcurrentHashMap<String, String>()

    private class Token(val member: Member, val expiresAt: Long)

    private val accessTokens = ConcurrentHashMap<String, Token>()
    internal val refreshTokens = ConcurrentHashMap<String, Member>()
    private val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
    private val termServices = CopyOnWriteArrayList<String>()
    private val captchaKeys: MutableSet<String> = CopyOnWriteArraySet()

    fun member(id: String) = members.firstOrNull { it.id == id }

    /** The member an access token was given to, while it lasts. */
    fun memberOf(token: String?) = accessTokens[token]?.takeIf { it.expiresAt > System.currentTimeMillis() }?.member

    @Synchronized
    internal fun join(type: Int, id: String, password: String) =
        member(id) ?: Member(1000L + members.size, type, id, password).also { members.add(it) }

    internal fun decrypt(text: String): String {
        if (text.isEmpty()) return ""
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.DECRYPT_MODE, keys.private)
        return String(cipher.doFinal(Base64.getDecoder().decode(text)))
    }

    /** The member whose access token the call carries, while it lasts. */
    internal fun bearer(call: Gateway.Call) = call.header("Authorization")?.substringAfter(' ')?.let { memberOf(it) }

    internal val expired get() = Gateway.error(40103, "access token expired or unknown", 401)

    internal fun issue(member: Member): Pair<String, String> {
        val access = "at-${member.number}-${UUID.randomUUID()}"
        val refresh = "rt-${member.number}-${UUID.randomUUID()}"
        accessTokens[access] = Token(member, System.currentTimeMillis() + expiresInMs)
        refreshTokens[refresh] = member
        return access to refresh
    }

    private fun returnCode(code: Int, message: String = "OK") =
        JSONObject().put("return_code", code).put("return_message", message)

    /** The sign-in and refresh answer: the token and the member, or the member's state as the error. */
    internal fun signIn(member: Member?): Gateway.Reply {
        member ?: return Gateway.error(40103, "unknown member or refresh token", 401)
        val (access, refresh) = issue(member)
        val now = System.currentTimeMillis().toString()
        val (code, value) = when (member.state) {
            0 -> 0 to JSONObject()
                .put("access_token", access).put("expires_in", expiresInMs).put("refresh_token", refresh)
                .put("user", JSONObject().put("user_id", member.number))
                .put("member", JSONObject().put("member_no", member.number).put("account_type", member.type).put("person_verify_yn", "N")
                    .put("country_cd", "KR").put("provider_user_id", member.id)
                    .put("email", member.id).put("email_verify_yn", "Y"))
            44000 -> 44000 to JSONObject().put("member_no", member.number).put("access_token", access)
            44001 -> 44001 to JSONObject().put("access_token", access).put("withdraw_dt", now).put("withdraw_request_dt", now)
            else -> member.state to JSONObject().put("RESTRICT", JSONObject().put("banCd", "ban-${member.number}")
                .put("banStartDt", member.banPeriod.first).put("banEndDt", member.banPeriod.last))
        }
        return Gateway.json(JSONObject().put("code", code).put("message", if (code == 0) "OK" else "account state $code").put("value", value))
    }

    /** The join and link answer, read flat (link) or from account_info (join). */
    private fun accountReply(member: Member): Gateway.Reply {
        val (access, refresh) = issue(member)
        val info = JSONObject().put("refresh_token", refresh).put("member_no", member.number)
            .put("account_type", member.type).put("person_verify_yn", "N").put("country_cd", "KR")
            .put("member_id", member.id).put("email_verify_yn", "Y")
        return Gateway.json(returnCode(0).put("access_token", access).put("expires_in", expiresInMs)
            .put("refresh_token", refresh).put("member_no", member.number).put("account_info", info))
    }

    private fun terms(service: String): List<JSONObject> {
        termServices.addIfAbsent(service)
        val base = (termServices.indexOf(service) + 1) * 10
        return listOf(base + 1 to "MUST", base + 2 to "OPTION").map { (no, agree) ->
            JSONObject().put("title", "terms $no").put("url", "${Gateway.url}/terms/$no").put("terms_type_id", "T$no")
                .put("terms_type_no", no).put("agree_type", agree).put("sub_category", if (agree == "MUST") "" else "PUSH")
                .put("text", "terms $no of $service").put("check_yn", "N")
        }
    }

    fun install() {
        Gateway.route("POST", "/game/v2.0/mo/whitelist_user") { call, _ ->
            Gateway.json(if (call.json().optString("device_id") in whitelist) returnCode(0) else returnCode(1, "not whitelisted"))
        }
        Gateway.route("POST", "/auth/v4/init") { _, _ ->
            Gateway.json(returnCode(0).put("client_key", Base64.getEncoder().encodeToString(keys.public.encoded)))
        }
        Gateway.route("POST", "/sign/v2.0/mobile/signin") { call, _ ->
            val body = call.json()
            val data = body.getJSONObject("provider_data")
            val userId = decrypt(data.optString("user_id"))
            if (body.optString("provider_cd") == "SG") {
                // a guest signs in by its device, by its member number once it has one, or by the
                // uuid the auth API's guest provider sends
                val device = decrypt(body.getJSONObject("device_info").optString("client_did"))
                signIn(if (userId.isEmpty()) join(0, device, "") else members.firstOrNull { "${it.number}" == userId }
                    ?: userId.takeIf { it.toLongOrNull() == null }?.let { join(0, it, "") })
            } else {
                // a member joins through the sign-up (/mauth/v5/member); an id never registered is refused
                val member = userId.takeIf { it.isNotEmpty() }?.let { member(it) }
                    ?: return@route Gateway.json(JSONObject().put("code", 41007).put("message", "unregistered member"))
                if (member.password != decrypt(data.optString("password"))) Gateway.json(JSONObject().put("code", 40100).put("message", "wrong password"))
                else signIn(member)
            }
        }
        Gateway.route("POST", "/sign/v2.0/mobile/refresh") { call, _ ->
            signIn(refreshTokens[call.json().optString("refresh_token")])
        }
        Gateway.route("GET", "/auth/v4/restrict") { call, _ ->
            val message = JSONObject().put("message", "restricted: ${call.query["ban_cd"]}")
            Gateway.json(returnCode(0).put("return_value", JSONObject().put("message", message)))
        }
        Gateway.route("POST", "/mauth/v5/member") { call, _ ->
            val body = call.json()
            val id = decrypt(body.optString("member_id")).ifEmpty { decrypt(body.optString("client_did")) }
            if (member(id) != null) return@route Gateway.json(returnCode(10124, "already registered"))
            val member = join(body.getInt("join_type"), id, decrypt(body.optString("password")))
            val agreements = body.optJSONArray("terms_agree") ?: JSONArray()
            for (i in 0 until agreements.length()) {
                val nos = agreements.getJSONObject(i).getJSONArray("terms_nos")
                for (j in 0 until nos.length()) member.agreed.add(nos.getInt(j))
            }
            accountReply(member)
        }
        Gateway.route("POST", "/member/(v4|v5)/link_account") { call, _ ->
            bearer(call) ?: return@route expired
            val linked = memberOf(call.json().optString("access_token"))
            if (linked == null) Gateway.json(returnCode(40103, "unknown account")) else accountReply(linked)
        }
        Gateway.route("POST", "/auth/v2/wakeup") { call, _ ->
            val member = bearer(call) ?: return@route expired
            if (member.number != call.json().optLong("member_no") || member.state != 44000) {
                return@route Gateway.json(returnCode(44002, "not dormant"))
            }
            member.state = 0
            Gateway.json(returnCode(0))
        }
        Gateway.route("POST", "/member/v2/platform/withdrawal") { call, _ ->
            (bearer(call) ?: return@route expired).state = 44001
            Gateway.json(returnCode(0))
        }
        Gateway.route("POST", "/member/v2/unregister/cancel") { call, _ ->
            val member = bearer(call) ?: return@route expired
            if (member.state != 44001) return@route Gateway.json(returnCode(44003, "no withdrawal to cancel"))
            member.state = 0
            Gateway.json(returnCode(0))
        }
        Gateway.route("POST", "/blockchecker/v1.0/captcha/(keys|reload)") { _, _ ->
            val key = UUID.randomUUID().toString().also { captchaKeys.add(it) }
            Gateway.ok(JSONObject().put("captcha_key", key).put("image_url", "${Gateway.url}/captcha/$key.png"))
        }
        Gateway.route("GET", "/captcha/([^/]+)\\.png") { _, match ->
            if (match.groupValues[1] !in captchaKeys) return@route Gateway.error(404, "unknown captcha key", 404)
            Gateway.png(160, 60, 0x455A64)
        }
        Gateway.route("GET", "/tos/v2.0/contents") { call, _ ->
            val infos = JSONArray()
            call.query["service_id"].orEmpty().split(",").forEach { service ->
                infos.put(JSONObject().put("service_id", service).put("contents_list", JSONArray(terms(service))))
            }
            Gateway.ok(JSONObject().put("service_infos", infos))
        }
        Gateway.route("GET", "/stove-terms/v2.0/agree") { call, _ ->
            val member = bearer(call) ?: return@route expired
            val value = JSONArray()
            call.query["service_id"].orEmpty().split(",").forEach { service ->
                val open = terms(service).map { it.getInt("terms_type_no") }.filter { it !in member.agreed }
                value.put(JSONObject().put("service_id", service).put("disagree_terms_nos", JSONArray(open)))
            }
            Gateway.ok(value)
        }
        Gateway.route("POST", "/stove-terms/v2.0/agree") { call, _ ->
            val member = bearer(call) ?: return@route expired
            val infos = call.json().getJSONArray("service_infos")
            for (i in 0 until infos.length()) {
                // saving agrees to the service's required terms; the optional ones as selected
                val info = infos.getJSONObject(i)
                val selected = info.optJSONArray("select_list") ?: JSONArray()
                terms(info.getString("service_id")).forEach { term ->
                    val no = term.getInt("terms_type_no")
                    val choice = (0 until selected.length()).map { selected.getJSONObject(it) }
                        .firstOrNull { it.getString("select_type") == term.getString("sub_category") }
                    if (term.getString("agree_type") == "MUST" || choice?.getString("agree_yn") == "Y") member.agreed.add(no)
                    else if (choice != null) member.agreed.remove(no)
                }
            }
            Gateway.ok()
        }
        Gateway.route("POST", "/auth/v4/tempcode") { _, _ ->
            val tempcode = UUID.randomUUID().toString()
            Gateway.json(returnCode(0).put("tempcode", tempcode).put("app_url", "mstove://slogin?tempcode=$tempcode"))
        }
        Gateway.route("POST", "/auth/v3/valid_authcode") { call, _ ->
            val id = appCodes.remove(call.json().optString("authcode"))
                ?: return@route Gateway.json(returnCode(40104, "unknown auth code"))
            Gateway.json(returnCode(0).put("refresh_token", issue(join(1, id, "")).second))
        }
    }
}
