// Stand-in gateway endpoints of the sign-in providers' own servers (see Gateway.kt): Twitter's OAuth
// 1.0a request and access tokens and Google's token endpoint, answered from the request. The code's
// hosts stay as they are: redirect() gives the network queue a URL rewriter that sends them here,
// as a name lookup pointed at this machine would.
package stubs.gateway

import android.content.Context
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.Volley
import com.fenvozo.auth.google.GoogleProvider
import com.fenvozo.auth.twitter.TwitterProvider
import com.fenvozo.base.network.Network
import org.json.JSONObject
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

internal object ProviderRoutes {
    /** Request tokens handed out, with the consumer key that asked for each. */
    private val requestTokens = ConcurrentHashMap<String, String>()

    /** The parameters of an OAuth authorization header: OAuth k="v", ... */
    private fun oauth(call: Gateway.Call): Map<String, String> =
        Regex("(\\w+)=\"([^\"]*)\"").findAll(call.header("Authorization").orEmpty())
            .associate { it.groupValues[1] to java.net.URLDecoder.decode(it.groupValues[2], "UTF-8") }

    private fun form(text: String) = Gateway.Reply(200, text.toByteArray(), "application/x-www-form-urlencoded")

    private fun unauthorized() = Gateway.Reply(401, "error=invalid_token".toByteArray(), "text/plain")

    fun install() {
        Gateway.route("POST", "/oauth/request_token") { call, _ ->
            val header = oauth(call)
            val key = header["oauth_consumer_key"].orEmpty()
            if (key.isEmpty() || header["oauth_signature"].isNullOrEmpty() || header["oauth_callback"].isNullOrEmpty()) {
                return@route unauthorized()
            }
            val token = "request-${UUID.randomUUID()}"
            requestTokens[token] = key
            form("oauth_token=$token&oauth_token_secret=secret-$token&oauth_callback_confirmed=true")
        }
        // the verifier the redirect carried stands for the user who authorized the app
        Gateway.route("POST", "/oauth/access_token") { call, _ ->
            val header = oauth(call)
            val key = requestTokens.remove(header["oauth_token"].orEmpty())
            val verifier = call.form()["oauth_verifier"].orEmpty()
            if (key == null || key != header["oauth_consumer_key"] || verifier.isEmpty()) return@route unauthorized()
            form("oauth_token=access-$verifier&oauth_token_secret=secret-$verifier&user_id=$verifier&screen_name=$verifier")
        }
        // the authorization code stands for the signed-in account's email; id_token is a JWT that carries it
        Gateway.route("POST", "/token") { call, _ ->
            val form = call.form()
            val code = form["code"].orEmpty()
            if (code.isEmpty() || form["client_secret"].isNullOrEmpty() || form["grant_type"] != "authorization_code") {
                return@route Gateway.json(JSONObject().put("error", "invalid_grant"), 400)
            }
            val encoder = Base64.getUrlEncoder().withoutPadding()
            fun part(json: JSONObject) = encoder.encodeToString(json.toString().toByteArray())
            val idToken = part(JSONObject().put("alg", "none")) + "." +
                part(JSONObject().put("email", code).put("sub", "google-$code")) + "."
            Gateway.json(JSONObject().put("access_token", "access-$code").put("id_token", idToken).put("token_type", "Bearer"))
        }
    }

    /** Sends the requests for Twitter's API and Google's token endpoint to the gateway. */
    fun redirect(context: Context) {
        val hosts = mapOf(TwitterProvider.TwitterServerUrl to "", GoogleProvider.GoogleServerUrl to "/token")
        Network.requestQueue = Volley.newRequestQueue(context, HurlStack { url ->
            hosts.entries.firstOrNull { url.startsWith(it.key) }
                ?.let { Gateway.url + it.value + url.removePrefix(it.key) } ?: url
        })
    }
}
