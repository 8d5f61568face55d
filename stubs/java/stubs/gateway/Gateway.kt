// Stand-in for the platform's servers (config, sign-in, member, terms, captcha, billing gateway, push,
// log, popups, coupons) and the patch CDN: one plain HTTP server on 127.0.0.1 that answers each
// endpoint a job calls with JSON made from the request. Each area's endpoints are in a *Routes file
// beside this one. Tests and the start point the SDK at it with pointSdkAt, through the cached
// constant constants_url; the config it serves names every other URL key at itself.
package stubs.gateway

import android.content.Context
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.sharedPrefrences.put
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList
import javax.imageio.ImageIO

object Gateway {
    /** One request as the gateway received it. */
    class Call(
        val method: String,
        val path: String,
        val query: Map<String, String>,
        val headers: Map<String, String>,
        val body: ByteArray
    ) {
        val text: String get() = String(body, Charsets.UTF_8)
        fun json(): JSONObject = JSONObject(text.ifEmpty { "{}" })
        fun form(): Map<String, String> = parseQuery(text)
        fun header(name: String): String? = headers.entries.firstOrNull { it.key.equals(name, true) }?.value
    }

    class Reply(
        val status: Int,
        val body: ByteArray,
        val contentType: String = "application/json",
        val headers: Map<String, String> = emptyMap()
    )

    fun interface Route {
        fun answer(call: Call, match: MatchResult): Reply
    }

    private class Entry(val method: String, val path: Regex, val route: Route)

    private val routes = CopyOnWriteArrayList<Entry>()
    private var server: HttpServer? = null

    /** Every request received, oldest first. */
    val calls = CopyOnWriteArrayList<Call>()

    /** Constants the config endpoint serves besides the URL keys; a test may add or change them. */
    val settings = JSONObject()

    val url: String
        get() = "http://127.0.0.1:${start().address.port}"

    @Synchronized
    fun start(): HttpServer {
        server?.let { return it }
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        http.createContext("/") { exchange -> serve(exchange) }
        http.executor = java.util.concurrent.Executors.newCachedThreadPool()
        http.start()
        server = http
        BaseRoutes.install()
        ViewRoutes.install()
        IapRoutes.install()
        AuthUiRoutes.install()
        ProviderRoutes.install()
        PatchRoutes.install()
        LogRoutes.install()
        PushRoutes.install()
        MemberRoutes.install()
        AuthRoutes.install()
        return http
    }

    /** Adds an endpoint; a later one for the same path comes first. */
    fun route(method: String, path: String, route: Route) {
        routes.add(0, Entry(method, Regex(path), route))
    }

    /** Points the SDK at the gateway: the cached constants get constants_url, as a setting would. */
    fun pointSdkAt(context: Context) {
        val constants = JSONObject().put("constants_url", url)
        context.getSharedPreferences("com.fenvozo.base.constants", Context.MODE_PRIVATE)
            .put(context, "constants", constants.toString())
        Constants.loadCachedConstants(context)
    }

    /** Forgets the calls and the test's settings. */
    fun reset() {
        calls.clear()
        settings.keys().asSequence().toList().forEach { settings.remove(it) }
    }

    fun json(body: JSONObject, status: Int = 200) = Reply(status, body.toString().toByteArray())

    /** The platform's usual envelope: {"code": 0, "message": "OK", "value": ...}. */
    fun ok(value: Any? = null) = json(JSONObject().put("code", 0).put("message", "OK").put("value", value ?: JSONObject()))

    /** A server error as the platform sends it: {"code", "message"} with the HTTP status. */
    fun error(code: Int, message: String, status: Int = 500) =
        json(JSONObject().put("code", code).put("message", message), status)

    /** A solid PNG of [width] x [height] in [rgb], as the image endpoints serve one. */
    fun png(width: Int, height: Int, rgb: Int): Reply {
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        image.graphics.apply { color = java.awt.Color(rgb); fillRect(0, 0, width, height) }
        return Reply(200, ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray(), "image/png")
    }

    private fun serve(exchange: HttpExchange) {
        val call = Call(
            exchange.requestMethod,
            exchange.requestURI.rawPath,
            parseQuery(exchange.requestURI.rawQuery ?: ""),
            exchange.requestHeaders.mapValues { it.value.joinToString(",") },
            exchange.requestBody.readBytes()
        )
        calls.add(call)
        val reply = routes.firstNotNullOfOrNull { entry ->
            if (entry.method != call.method) null
            else entry.path.matchEntire(call.path)?.let { entry.route.answer(call, it) }
        } ?: error(404, "no stand-in for ${call.method} ${call.path}", 404)
        exchange.responseHeaders.add("Content-Type", reply.contentType)
        reply.headers.forEach { (k, v) -> exchange.responseHeaders.add(k, v) }
        exchange.sendResponseHeaders(reply.status, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
        exchange.responseBody.use { it.write(reply.body) }
    }

    private fun parseQuery(query: String): Map<String, String> =
        query.split("&").filter { it.isNotEmpty() }.associate {
            val parts = it.split("=", limit = 2)
            URLDecoder.decode(parts[0], "UTF-8") to URLDecoder.decode(parts.getOrElse(1) { "" }, "UTF-8")
        }
}
