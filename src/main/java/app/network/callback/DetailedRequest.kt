/*
 * Wraps a base Request as a Volley request that returns raw body bytes and gives the listener the
 * status code, headers, body and network time. Volley runs parseNetworkResponse before
 * deliverResponse, so the fields it fills are ready by the time deliverResponse reads them.
 */
package app.network.callback

import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.fenvozo.base.network.Request

internal class DetailedRequest(
  private val request: Request,
  private val listener: ((Int, Map<String, String>, ByteArray, Long) -> Unit),
  errorListener: Response.ErrorListener) : com.android.volley.Request<ByteArray>(request.method.ordinal, request.url, errorListener) {
  private var headers: Map<String, String>
  private var statusCode: Int = 0
  private var responseTime: Long = 0

  init {
    // The timeout in seconds becomes milliseconds, so 15 gives 15000. Zero retries and zero
    // backoff mean a single attempt.
    this.setRetryPolicy(
      DefaultRetryPolicy(
        request.timeoutSec * 1000,
        0, 0f
      )
    )

    this.headers = emptyMap()
  }

  override fun deliverResponse(response: ByteArray) {
    listener(statusCode, headers, response, responseTime)
  }

  override fun parseNetworkResponse(response: NetworkResponse): Response<ByteArray> {
    // Null data becomes an empty array, so the listener always gets a non-null body.
    val body = response.data ?: ByteArray(0)
    responseTime = response.networkTimeMs
    headers = response.headers ?: emptyMap()

    statusCode = response.statusCode

    return Response.success(
      body,
      HttpHeaderParser.parseCacheHeaders(response)
    )
  }

  override fun getBody(): ByteArray {
    return request.body
  }

  override fun getBodyContentType(): String {
    return request.contentType + "; charset=" + paramsEncoding
  }

  override fun getHeaders(): Map<String, String> {
    return if (request.headers.isEmpty()) {
      super.getHeaders()
    } else {
      request.headers
    }
  }
}
