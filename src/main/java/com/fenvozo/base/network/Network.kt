/*
 * Sends HTTP requests through two transports: a Volley queue for the blocking call and for one
 * asynchronous call, and an OkHttp client for the asynchronous call that also records event
 * timings. Each request first passes through withCallerHeaders, which adds tracking headers built
 * from the module, version, service id and the per-install UUID that init stores. Failures from
 * either transport become a Result plus an optional Response, and a few JSON error codes from the
 * server also trigger NetworkObserver. init must run before the Volley paths, because
 * getRequestQueue and getOkHttpClient use !! on fields that stay null until init or applyTimeout
 * sets them. Listeners are passed to ThreadHelper.runOnDefaultThread rather than called on the
 * transport's own thread.
 */
package com.fenvozo.base.network

import android.content.Context
import android.util.Log
import androidx.annotation.Keep
import com.android.volley.AuthFailureError
import com.android.volley.ClientError
import com.android.volley.RequestQueue
import com.android.volley.ServerError
import com.android.volley.VolleyError
import com.android.volley.toolbox.RequestFuture
import com.android.volley.toolbox.Volley
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result
import com.fenvozo.base.sharedPrefrences.get
import com.fenvozo.base.sharedPrefrences.put
import com.fenvozo.base.util.Utils
import app.network.callback.DetailedRequest
import app.network.callback.SimpleByteRequest
import app.network.callback.TimingEventListener
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.zip.CRC32
import javax.net.ssl.SSLHandshakeException

/**
Handles network communication.
 */
object Network {
    //Error code
    @Keep
    const val NoConnectionError = 10001
    @Keep
    const val TimeoutError = 10002
    @Keep
    const val UnknownError = 10003
    /**
     * Used both as the domain of every Result built here and as the SharedPreferences file name
     * that holds the caller UUID.
     */
    @Keep
    const val Domain = "com.fenvozo.base.network"
    /**
     * Maps the request's hashCode to its in-flight OkHttp call; it is a concurrent map because
     * OkHttp callback threads remove entries while callers add them. Two requests with equal hash
     * codes share one key, so the later call replaces the earlier one.
     */
    internal val callMap: MutableMap<Int, Call> = ConcurrentHashMap()
    /**
     * Holds one event-name-to-time map per OkHttp call, from just before enqueue until the
     * callback finishes.
     */
    private val timingMaps = ConcurrentHashMap<Call, MutableMap<String, Long>>()
    /**
     * Per-install UUID string that init loads and withCallerHeaders reads.
     */
    private var callerDetail: String = ""
    // The listener factory is shared by every call, so each event is recorded in the map of the
    // call it belongs to.
    private val eventListenerFactory = TimingEventListener().apply {
        // Events for a call with no registered map, such as one already cleaned up, are dropped by
        // the safe call.
        timingListener = { eventCall: Call, eventName: String, timeMillis: Long ->
            timingMaps[eventCall]?.put(eventName, timeMillis)
        }
    }
    /**
     * Stays null until applyTimeout first runs, and is replaced whenever a different timeout is
     * requested.
     */
    private var okHttpClient: OkHttpClient? = null
    /**
     * Created once by init and reused by every later call to init.
     */
    internal var requestQueue: RequestQueue? = null

    /**
     * Convert an OkHttp failure or error response to a Pair.
     *
     * @param e1 the exception to convert, or null when the server answered.
     * @param d1 the server response, used when [e1] is null.
     * @return a corresponding Pair<result, nullable response>
     */
    private fun toResultPair(e1: IOException?, d1: okhttp3.Response?): Pair<Result, Response?> {
        // The first branch handles an HTTP error status, where d1 must be non-null; the other
        // branches classify the transport exception.
        return when {
            e1 == null -> {
                //The server answered with an error status
                val response = d1!!
                when (response.code) {
                    // Only these statuses are parsed as a JSON error object with "code" and
                    // "message"; any other status carries its raw body text as the message.
                    401, 403, 500 -> {
                        // bytes() reads and consumes the body, so it is read exactly once in each
                        // branch.
                        val body = response.body?.bytes()
                        // Round-trip time in ms taken from the response's own timestamps, for
                        // example 1250 - 1000 = 250.
                        val deltaMills =
                            response.receivedResponseAtMillis - response.sentRequestAtMillis
                        if (body == null) {
                            Pair(
                                Result(
                                    Domain,
                                    response.code,
                                    String(ByteArray(0), Charsets.UTF_8)
                                ),
                                Response(
                                    response.code,
                                    deltaMills,
                                    response.headers.toMap(),
                                    ByteArray(0)
                                )
                            )
                        } else {
                            // If the body is not JSON or lacks "code" or "message", the
                            // JSONException branch returns code -1 and drops the Response
                            // entirely.
                            try {
                                val serverMsg = JSONObject(String(body, Charsets.UTF_8))
                                val code = serverMsg.getInt("code")
                                //These server codes are reported to the app through the observer.
                                if (code == 40103 || code == 40104 ||
                                    code == 40303 || code == 40304
                                ) {
                                    NetworkObserver.notifyObservers()
                                }
                                // getString throws if "message" is missing, so a body with only
                                // "code" still falls through to the -1 result, even though the
                                // observer may already have fired.
                                val message = serverMsg.getString("message")
                                val resp = Response(
                                    response.code,
                                    deltaMills,
                                    response.headers.toMap(),
                                    body
                                )
                                Pair(Result.makeServerErrorResult(code, message), resp)
                            } catch (e: JSONException) {
                                // The response is discarded here, so the listener receives a null
                                // Response for a malformed error body.
                                Pair(Result.makeServerErrorResult(-1, e.toString()), null)
                            }
                        }
                    }
                    else -> {
                        // A missing body becomes an empty array, so the message is an empty string
                        // rather than null.
                        val body = response.body?.bytes() ?: ByteArray(0)
                        val deltaMills =
                            response.receivedResponseAtMillis - response.sentRequestAtMillis
                        Pair(
                            Result(Domain, response.code, String(body, Charsets.UTF_8)),
                            Response(
                                response.code,
                                deltaMills,
                                response.headers.toMap(),
                                body
                            )
                        )
                    }
                }
            }
            (e1 is UnknownHostException || e1 is SSLHandshakeException) -> Pair(Result(Domain, NoConnectionError, "NoConnectionError"), null)
            // Unknown-host and TLS handshake failures above count as no connection, a socket
            // timeout counts as a timeout, and any other IOException becomes UnknownError with its
            // message or an empty string.
            e1 is SocketTimeoutException -> Pair(Result(Domain, TimeoutError, "TimeoutError"), null)
            else ->
                Pair(Result(Domain, UnknownError, e1.localizedMessage ?: ""), null)
        }
    }

    /**
     * Generate headers for tracking API calls
     */
    fun Request.withCallerHeaders() : Request {
        // Works on a copy of the headers, so the receiver request is not changed; the method
        // returns a new Request.
        val mutHeaders = headers.toMutableMap()
        // A Transaction-ID the caller already set is kept, so retries can reuse one id.
        if (!mutHeaders.containsKey("Transaction-ID")) {
            mutHeaders["Transaction-ID"] = Utils.getTransactionId()
        }

        // Caller headers are added only when both module and version are present; otherwise only
        // the Transaction-ID is ensured.
        if (!module.isNullOrEmpty() && !version.isNullOrEmpty()) {
            var callerID = "STOVESDK-${module}-${version}"
            // For example module "auth", version "1.2" and service id "77" give
            // "STOVESDK-auth-1.2-77"; with no service id the suffix is omitted.
            val serviceID = Constants.get("service_id", "")
            if (serviceID.isNotEmpty()) {
                callerID += "-$serviceID"
            }
            // Assemble callerDetail: dashes of the stored UUID are replaced with
            // bytes of the UUID's CRC32 checksum.
            var callerDetail = callerDetail
            // The local copy shadows the field, so the stored UUID itself is never altered.
            val crc = CRC32()
            crc.reset()
            crc.update(callerDetail.toByteArray())
            // The CRC value is formatted as exactly eight lowercase hex digits, zero-padded, which
            // yields four two-character pieces.
            val checksum = String.format("%08x", crc.value)
            // i takes 0, 2, 4 and 6, and each piece replaces the next remaining dash, matching the
            // four dashes of a UUID string. For a checksum "0a1b2c3d",
            // "aaaaaaaa-bbbb-cccc-dddd-eeeeeeeeeeee" becomes
            // "aaaaaaaa0abbbb1bcccc2cdddd3deeeeeeeeeeee".
            for (i in checksum.indices step 2) {
                val byteString = checksum.substring(i, i + 2)
                callerDetail = callerDetail.replaceFirst("-", byteString)
            }

            val headers: Map<String, String> = mapOf(
                Pair("caller-ID", callerID),
                Pair("caller-detail", callerDetail)
            )
            mutHeaders.putAll(headers)
        }
        // Module and version are set again on the copy, since copy may not carry them over.
        return this.copy(headers = mutHeaders).setModule(module).setVersion(version)
    }

    /**
     * Rebuilds the shared OkHttp client only when the requested timeout differs from the current
     * one.
     */
    fun applyTimeout(timeoutSec: Int) {
        // Compares in milliseconds: a timeoutSec of 30 matches a client whose callTimeoutMillis is
        // 30000. When the client is null, the comparison is false and a client is built.
        if (okHttpClient?.callTimeoutMillis == timeoutSec * 1000)
            return
        // The new client disables automatic retry on connection failure and shares the one timing
        // listener factory, so timings keep working across rebuilds.
        okHttpClient = OkHttpClient.Builder().run {
            this.retryOnConnectionFailure(false)
            this.callTimeout(timeoutSec.toLong(), TimeUnit.SECONDS)
            this.eventListenerFactory(eventListenerFactory)
            build()
        }
    }

    /**
     * Creates queue for network requests.
     */
    fun init(context: Context) {
        // Only the first call creates the queue; later calls keep the same queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context)
            Logger.d("Network queue init ($requestQueue)")
        }
        // Resets the OkHttp client to the default timeout, which rebuilds it if a request had
        // changed the timeout.
        applyTimeout(Request.defaultTimeoutSec)

        val preferences =
            context.getSharedPreferences(Domain, Context.MODE_PRIVATE)
        // The UUID is generated once and persisted, so caller-detail stays the same across
        // launches until the preferences are cleared.
        var storedUUID =
            preferences.get(
                context,
                "callerDetailUUID",
                null
            )
        if (storedUUID.isNullOrEmpty()) {
            storedUUID = UUID.randomUUID().toString()
            preferences.put(context, "callerDetailUUID", storedUUID)
        }
        callerDetail = storedUUID
    }

    @Keep
    fun getCallMap(): Map<Int, Call> {
        return callMap
    }

    @Keep
    fun getOkHttpClient(): OkHttpClient {
        // Throws NullPointerException if neither init nor applyTimeout has run yet.
        return okHttpClient!!
    }

    @Keep
    fun getRequestQueue(): RequestQueue {
        // Throws NullPointerException if init has not run yet.
        return requestQueue!!
    }

    /**
     * Perform SYNC http request.
     */
    @Keep
    fun performRequest(context: Context, request: Request): Response? {
        // Runs init on every call, so the sync path works without prior setup, though it also
        // resets the client timeout and rereads preferences each time.
        init(context)
        val hRequest = request.withCallerHeaders()
        try {
            if (Logger.isLoggable(Log.VERBOSE)) {
                Logger.v("${hRequest.hashCode()} $hRequest")
            }
            // The future serves as both the success and the error listener of the Volley request,
            // so get either returns the bytes or throws ExecutionException.
            val future = RequestFuture.newFuture<ByteArray>()
            val volleyRequest = SimpleByteRequest(hRequest, future, future)
            getRequestQueue().add(volleyRequest)
            //This could be interrupt or timeout or executionException
            val result = future.get(hRequest.timeoutSec.toLong(), TimeUnit.SECONDS)
            // Success is always reported as status 200 with empty headers, because only the body
            // bytes come through the future.
            val response =
                Response(
                    200,
                    volleyRequest.responseTime,
                    emptyMap(),
                    result
                )
            if (Logger.isLoggable(Log.VERBOSE)) {
                Logger.v("${hRequest.hashCode()}  $response")
            }
            return response
        } catch (e1: InterruptedException) {
            if (Logger.isLoggable(Log.VERBOSE)) {
                Logger.v("${hRequest.hashCode()}  null")
            }
            return null
        } catch (e1: TimeoutException) {
            if (Logger.isLoggable(Log.VERBOSE)) {
                Logger.v("${hRequest.hashCode()}  null")
            }
            return null
        } catch (e1: ExecutionException) {
            if (Logger.isLoggable(Log.VERBOSE)) {
                Logger.v("${hRequest.hashCode()}  null")
            }
            return null
        }
    }

    /**
     * Perform ASYNC http byte API call.
     */
    @Keep
    fun performRequest(
        request: Request,
        listener: (Result, Response?, Map<String, Long>) -> Unit
    ): RequestTask {
        // Unlike the sync path, this one does not call init; buildOkHttpRequest creates the client
        // through applyTimeout if needed.
        val hRequest = request.withCallerHeaders()
        val call = buildOkHttpRequest(hRequest)
        var map = mutableMapOf<String, Long>()
        // The map is registered before enqueue so the timing listener can record events from the
        // very start of the call.
        timingMaps[call] = map
        callMap[hRequest.hashCode()] = call
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                val r = toResultPair(e, null)
                val result = r.first
                val response = r.second
                if (Logger.isLoggable(Log.VERBOSE)) {
                    Logger.v("${hRequest.hashCode()} $response")
                }
                ThreadHelper.runOnDefaultThread {
                    // Listeners get a copy of the timing map, so the later removal from timingMaps
                    // cannot affect what they see.
                    listener(result, response, map.toMap())
                }
                // Cleanup runs after the listener is only scheduled, so the call may already be
                // gone from callMap when the listener executes.
                if (callMap[hRequest.hashCode()] != null) callMap.remove(hRequest.hashCode())
                timingMaps.remove(call)
            }

            override fun onResponse(call: Call, response: okhttp3.Response) {
                if (response.isSuccessful) {
                    val deltaMills = response.receivedResponseAtMillis - response.sentRequestAtMillis
                    // Inside the success branch this always gives 0, so a successful Response
                    // carries status 0 rather than the HTTP code.
                    val statusCode = if (response.isSuccessful) 0 else response.code
                    val allHeaderFields = response.headers.toMap()
                    val byteArray = response.body?.bytes() ?: ByteArray(0)
                    val resp = Response(statusCode, deltaMills, allHeaderFields, byteArray)
                    if (Logger.isLoggable(Log.VERBOSE)) {
                        Logger.v("${hRequest.hashCode()}  $response")
                    }
                    ThreadHelper.runOnDefaultThread {
                        listener(
                            Result.successResult,
                            resp,
                            map.toMap()
                        )
                    }
                } else {
                    // Non-2xx responses reach onResponse, not onFailure, so they are converted
                    // here with a null exception.
                    val r = toResultPair(null, response)
                    val result = r.first
                    val errorResponse = r.second
                    if (Logger.isLoggable(Log.VERBOSE)) {
                        Logger.v("${hRequest.hashCode()}  $response $errorResponse")
                    }
                    ThreadHelper.runOnDefaultThread {
                        listener(result, errorResponse, map.toMap())
                    }
                }
                if (callMap[hRequest.hashCode()] != null) callMap.remove(hRequest.hashCode())
                timingMaps.remove(call)
            }
        })
        return RequestTask(hRequest)
    }

    /**
     * Perform ASYNC http byte request.
     */
    @Keep
    fun performRequest(
        request: Request,
        listener: (Result, Response?) -> Unit
    ): RequestTask {
        val hRequest = request.withCallerHeaders()
        // DetailedRequest calls this with the status, headers, body and elapsed time, and it is
        // always reported as success.
        val onResponse: (Int, Map<String, String>, ByteArray, Long) -> Unit =
            { statusCode: Int, allHeaderFields: Map<String, String>, byteArray: ByteArray, time: Long ->
                val response = Response(statusCode, time, allHeaderFields, byteArray)
                if (Logger.isLoggable(Log.VERBOSE)) {
                    Logger.v("${hRequest.hashCode()}  $response")
                }
                ThreadHelper.runOnDefaultThread {
                    listener(
                        Result.successResult,
                        response
                    )
                }
            }
        // All Volley failures are routed to handleVolleyError, which classifies them and calls the
        // listener.
        val onError = com.android.volley.Response.ErrorListener { error: VolleyError ->
            handleVolleyError(
                hRequest,
                listener,
                error
            )
        }
        if (Logger.isLoggable(Log.VERBOSE)) {
            Logger.v("${hRequest.hashCode()} $hRequest")
        }
        val volleyRequest = DetailedRequest(hRequest, onResponse, onError)
        // The tag is the request itself, so the queue's cancelAll(tag) can find this Volley
        // request.
        volleyRequest.setTag(hRequest)
        getRequestQueue().add(volleyRequest)
        return RequestTask(hRequest)
    }

    private fun buildOkHttpRequest(request: Request): Call {
        if (Logger.isLoggable(Log.VERBOSE)) {
            Logger.v("${request.hashCode()} $request")
        }
        // May rebuild the shared client before newCall, so the new call uses this request's
        // timeout.
        applyTimeout(request.timeoutSec)
        val heads = Headers.Builder().apply {
            request.headers.forEach {
                this.add(it.key, it.value)
            }
        }.build()
        // GET requests get no body; every other method sends the body with the request's content
        // type.
        val req =
            okhttp3.Request.Builder()
                .url(request.url)
                .headers(heads)
                .method(
                    request.method.name,
                    if (request.method == HttpMethod.GET) null else (request.body.toRequestBody(
                        request.contentType.toMediaType()
                    ))
                )
                .build()
        return getOkHttpClient().newCall(req)
    }

    /**
     * Called on http error
     */
    private fun handleVolleyError(
        request: Request,
        listener: (Result, Response?) -> Unit,
        error: VolleyError
    ) {
        // Classifies the Volley error in the same way as toResultPair does for OkHttp, so both
        // async paths report the same Result codes.
        val (result, response) = when {
            error is com.android.volley.NoConnectionError -> Pair(Result(Domain, NoConnectionError, "NoConnectionError"), null)
            error is com.android.volley.TimeoutError -> Pair(Result(Domain, TimeoutError, "TimeoutError"), null)
            error is ClientError || error is ServerError || error is AuthFailureError -> {
                // These three error types carry the server's networkResponse, which the branch
                // reads without a null check.
                val response = error.networkResponse
                // An empty body skips JSON parsing and uses the else branch, so for example a 401
                // with no data gets an empty message.
                if ((response.statusCode == 401 || response.statusCode == 403 || response.statusCode == 500) && response.data.isNotEmpty()) {
                    try {
                        val serverMsg = JSONObject(String(response.data, Charsets.UTF_8))
                        val code = serverMsg.getInt("code")
                        //These server codes are reported to the app through the observer.
                        if (code == 40103 || code == 40104 ||
                            code == 40303 || code == 40304
                        ) {
                            NetworkObserver.notifyObservers()
                        }
                        val message = serverMsg.getString("message")
                        val volleyResponse = Response(
                            response.statusCode,
                            response.networkTimeMs,
                            response.headers ?: emptyMap(),
                            response.data
                        )
                        Pair(Result.makeServerErrorResult(code, message), volleyResponse)
                    } catch (e: JSONException) {
                        // A malformed JSON body gives code -1 and a null Response, as in the
                        // OkHttp path.
                        Pair(Result.makeServerErrorResult(-1, e.toString()), null)
                    }
                } else {
                    // Other statuses, for example 404, keep the raw body as the message and return
                    // the full response.
                    Pair(
                        Result(
                            Domain,
                            response.statusCode,
                            String(response.data, Charsets.UTF_8)
                        ),
                        Response(
                            response.statusCode,
                            response.networkTimeMs,
                            response.headers ?: emptyMap(),
                            response.data
                        )
                    )
                }
            }
            else -> Pair(Result(Domain, UnknownError, error.localizedMessage ?: ""), null)
        }
        if (Logger.isLoggable(Log.VERBOSE)) {
            Logger.v("${request.hashCode()}  $error $response")
        }
        // The listener is scheduled on the default thread rather than called on Volley's delivery
        // thread.
        ThreadHelper.runOnDefaultThread {
            listener(result, response)
        }
    }
}
