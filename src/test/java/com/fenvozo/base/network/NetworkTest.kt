/*
 * Runs the Network module against the Gateway. It covers the two-argument performRequest callback,
 * the three-argument form that also reports timing markers, the blocking form that takes a
 * context, and cancellation. Before each test, boot resets the Gateway and adds a route that
 * answers GET /status/<code> with that status and the body named in the query, so status() can ask
 * for any reply. volley wraps the two-argument form in await, which blocks the test until the
 * callback fires.
 */
package com.fenvozo.base.network

import android.content.Context
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.result.Result
import com.fenvozo.base.sharedPrefrences.get
import com.fenvozo.base.util.Utils
import com.quaradex.wd.stove.google.AppBoot
import com.quaradex.wd.stove.google.await
import com.quaradex.wd.stove.google.waitUntil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.gateway.Gateway
import java.net.ServerSocket
import java.net.URLEncoder
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread
import java.util.zip.CRC32

@RunWith(RobolectricTestRunner::class)
class NetworkTest {
    private lateinit var app: Context

    @Before
    fun boot() {
        app = AppBoot.providers()
        Gateway.reset()
        // answers the status and body the request asks for
        Gateway.route("GET", "/status/(\\d+)") { call, m ->
            Gateway.Reply(m.groupValues[1].toInt(), call.query["body"].orEmpty().toByteArray())
        }
    }

    /**
     * The body is URL-encoded so JSON with quotes and braces survives as one query value;
     * status(404, "gone") asks for /status/404?body=gone.
     */
    private fun status(code: Int, body: String = "") = Request("${Gateway.url}/status/$code?body=${URLEncoder.encode(body, "UTF-8")}", HttpMethod.GET)

    private fun volley(request: Request) = await<Pair<Result, Response?>> { done -> Network.performRequest(request) { r, resp -> done(r to resp) } }

    @Test
    fun volleyRequestCarriesCallerHeaders() {
        Constants.constants.put("service_id", "g7")
        val body = "[{\"a\":1}]".toByteArray()
        val (result, response) = volley(
            Request("${Gateway.url}/multiline/std_stove", HttpMethod.POST, body, "application/json").setModule("Log").setVersion("2.6.1")
        )
        assertTrue(result.isSuccessful)
        assertEquals(200, response!!.statusCode)
        val call = Gateway.calls.last()
        assertArrayEquals(body, call.body)
        assertEquals(Utils.getTransactionId(), call.header("Transaction-ID"))
        // caller-ID joins a fixed prefix, the module and version set on the request, and the
        // service_id constant with dashes, giving STOVESDK-Log-2.6.1-g7 here.
        assertEquals("STOVESDK-Log-2.6.1-g7", call.header("caller-ID"))
        // each dash of the stored UUID becomes the next byte of its CRC32
        val uuid = app.getSharedPreferences(Network.Domain, Context.MODE_PRIVATE).get(app, "callerDetailUUID", null)!!
        // %08x pads the CRC32 to eight hex digits, so chunked(2) always yields four two-digit
        // pieces, one for each dash of the five-part UUID.
        val crc = "%08x".format(CRC32().apply { update(uuid.toByteArray()) }.value).chunked(2)
        val parts = uuid.split("-")
        assertEquals(parts[0] + crc[0] + parts[1] + crc[1] + parts[2] + crc[2] + parts[3] + crc[3] + parts[4], call.header("caller-detail"))
    }

    @Test
    fun volleyErrorsMapToResults() {
        val observed = AtomicInteger()
        val observer = { observed.incrementAndGet(); Unit }
        NetworkObserver.observe(observer)
        // A 401 whose body carries code and message becomes a server error with those values; it
        // is the only reply in this test that NetworkObserver observers hear.
        val expired = volley(status(401, "{\"code\":40103,\"message\":\"expired\"}")).first
        assertEquals(Result.makeServerErrorResult(40103, "expired"), expired)
        // Waiting before the other requests ties the single notification to the 401 call, and the
        // final count shows that none of the later errors added another.
        waitUntil { observed.get() == 1 }
        assertEquals(Result.makeServerErrorResult(40001, "bad"), volley(status(500, "{\"code\":40001,\"message\":\"bad\"}")).first)
        // A body that is not JSON gives errorCode -1 for a 403, while a 404 with plain text keeps
        // the status as the code and the text as the message in the Network domain.
        assertEquals(-1, volley(status(403, "not json")).first.errorCode)
        assertEquals(Result(Network.Domain, 404, "gone"), volley(status(404, "gone")).first)
        // Nothing answers port 1 on the local host, which maps to NoConnectionError; a socket that
        // is bound but never replies, with a one-second timeout, maps to TimeoutError.
        assertEquals(Network.NoConnectionError, volley(Request("http://127.0.0.1:1/", HttpMethod.GET)).first.errorCode)
        ServerSocket(0).use { silent ->
            val request = Request("http://127.0.0.1:${silent.localPort}/", HttpMethod.GET, timeoutSec = 1)
            assertEquals(Network.TimeoutError, volley(request).first.errorCode)
        }
        NetworkObserver.remove(observer)
        assertEquals(1, observed.get())
    }

    @Test
    fun okHttpRequestReportsTimingMarkers() {
        val (result, response, markers) = await<Triple<Result, Response?, Map<String, Long>>> { done ->
            Network.performRequest(status(200, "ok")) { r, resp, m -> done(Triple(r, resp, m)) }
        }
        assertTrue(result.isSuccessful)
        assertEquals("ok", String(response!!.body))
        assertTrue(markers.keys.containsAll(listOf("callStart", "requestHeadersStart", "responseBodyStart", "responseBodyEnd")))
        // Markers are times, so the call start can be no later than the end of the response body.
        assertTrue(markers["callStart"]!! <= markers["responseBodyEnd"]!!)
        val (error, errorResponse) = await<Pair<Result, Response?>> { done ->
            Network.performRequest(status(403, "{\"code\":40304,\"message\":\"blocked\"}")) { r, resp, _ -> done(r to resp) }
        }
        // The marker form maps an error body the same way as the two-argument form and still hands
        // back the response with its status.
        assertEquals(Result.makeServerErrorResult(40304, "blocked"), error)
        assertEquals(403, errorResponse!!.statusCode)
    }

    @Test
    fun blockingRequestGivesBodyOrNull() {
        // as the log's own thread calls it: off the main thread, which delivers Volley's answers
        val blocking = { request: Request -> await<Response?> { done -> thread { done(Network.performRequest(app, request)) } } }
        assertEquals("plain", String(blocking(status(200, "plain"))!!.body))
        // An error status gives null rather than a Response.
        assertNull(blocking(status(500, "x")))
    }

    @Test
    fun cancelledTasksDeliverNoResponse() {
        val delivered = AtomicInteger()
        // Cancelled at once, so this callback must never run; the count is checked only after a
        // later request has been answered.
        Network.performRequest(status(200)) { _, _ -> delivered.incrementAndGet() }.cancel()
        // The three-argument form still calls back when cancelled, with Network.UnknownError.
        val canceled = await<Result> { done -> Network.performRequest(status(200)) { r, _, _ -> done(r) }.cancel() }
        assertEquals(Network.UnknownError, canceled.errorCode)
        // a request sent after the cancelled one has been answered
        assertTrue(volley(status(200)).first.isSuccessful)
        assertEquals(0, delivered.get())
    }
}
