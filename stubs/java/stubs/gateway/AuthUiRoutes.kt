// Stand-in gateway endpoints of the sign-in UI's email account calls (see Gateway.kt): password
// check, change and reset, the certified e-mail, the e-mail change and the sign-out. Members and
// tokens are MemberRoutes'; a changed password, a certified e-mail and the reset and verify mails
// sent are kept here, in memory, where a test reads them.
package stubs.gateway

import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

internal object AuthUiRoutes {
    /** Passwords changed through the UI, by member number; they replace the one the member joined with. */
    val passwords = ConcurrentHashMap<Long, String>()

    /** Certified e-mail addresses, by member number. */
    val certified = ConcurrentHashMap<Long, String>()

    /** Where a password reset or a verification mail went. */
    val mails = CopyOnWriteArrayList<String>()

    private fun password(member: MemberRoutes.Member) = passwords[member.number] ?: member.password

    private fun sign(code: Int, message: String = "OK") =
        Gateway.json(JSONObject().put("code", code).put("message", message).put("value", JSONObject()))

    private fun gateway(code: Int, message: String = "OK") =
        JSONObject().put("return_code", code).put("return_message", message)

    fun install() {
        // the current and the new password come encrypted with the key of /auth/v4/init
        Gateway.route("PUT", "/mmember/v2.0/password") { call, _ ->
            val member = MemberRoutes.bearer(call) ?: return@route MemberRoutes.expired
            val body = call.json()
            val current = MemberRoutes.decrypt(body.optString("current_password"))
            val next = MemberRoutes.decrypt(body.optString("password"))
            when {
                current != password(member) -> sign(10101, "wrong password")
                next == current -> sign(10171, "password did not change")
                else -> sign(0).also { passwords[member.number] = next }
            }
        }
        Gateway.route("PUT", "/member/v2/password") { call, _ ->
            val member = MemberRoutes.bearer(call) ?: return@route MemberRoutes.expired
            passwords[member.number] = call.json().optString("password")
            Gateway.json(gateway(0))
        }
        Gateway.route("POST", "/member/v2/check_password") { call, _ ->
            val member = MemberRoutes.bearer(call) ?: return@route MemberRoutes.expired
            val ok = call.json().optString("password") == password(member)
            Gateway.json(if (ok) gateway(0) else gateway(10101, "wrong password"))
        }
        // a signed-in caller resets its own password; otherwise the body names the e-mail
        Gateway.route("POST", "/mmember/v3/password/reset") { call, _ ->
            val email = MemberRoutes.bearer(call)?.id ?: call.json().optString("email")
            if (MemberRoutes.member(email) == null) sign(10102, "unregistered email")
            else sign(0).also { mails.add("reset:$email") }
        }
        Gateway.route("GET", "/auth/v3/certified_email/member_no/([0-9]+)") { call, match ->
            MemberRoutes.bearer(call) ?: return@route MemberRoutes.expired
            val member = MemberRoutes.members.firstOrNull { "${it.number}" == match.groupValues[1] }
                ?: return@route Gateway.json(gateway(10102, "unknown member"))
            val email = certified[member.number]
            Gateway.json(gateway(0).put("certified_email", email != null).put("email", email ?: member.id))
        }
        Gateway.route("POST", "/auth/v2/member/([0-9]+)/email") { call, match ->
            val member = MemberRoutes.bearer(call) ?: return@route MemberRoutes.expired
            if ("${member.number}" != match.groupValues[1]) return@route Gateway.json(gateway(40103, "not your account"))
            val email = call.json().optString("email").ifEmpty { member.id }
            if (MemberRoutes.members.any { it !== member && (it.id == email || certified[it.number] == email) }) {
                return@route Gateway.json(gateway(10140, "email already verified by another account"))
            }
            certified[member.number] = email
            mails.add("verify:$email")
            Gateway.json(gateway(0))
        }
        Gateway.route("POST", "/sign/v1.0/user/signout") { call, _ ->
            MemberRoutes.bearer(call) ?: return@route MemberRoutes.expired
            sign(0)
        }
    }
}
