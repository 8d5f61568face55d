/*
 * Wraps a base Request as a Volley request whose listener receives only the raw body bytes. The
 * method, URL, body, content type and headers come from the wrapped request. parseNetworkResponse
 * runs before delivery and records the network time in responseTime, which other code can read
 * once the response has arrived.
 */
package app.network.callback

import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.fenvozo.base.network.Request

internal class SimpleByteRequest(
  private val request: Request,
  private val listener: Response.Listener<ByteArray>,
  errorListener: Response.ErrorListener) : com.android.volley.Request<ByteArray>(request.method.ordinal, request.url, errorListener) {
  private var headers: Map<String, String> = emptyMap()
  internal var responseTime: Long = 0

  override fun deliverResponse(response: ByteArray) {
    listener.onResponse(response)
  }

  override fun parseNetworkResponse(response: NetworkResponse): Response<ByteArray> {
    val body = response.data ?: ByteArray(0)
    responseTime = response.networkTimeMs
    headers = response.headers ?: emptyMap()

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
    // When at least one custom header is given, the custom headers replace Volley's defaults
    // entirely.
    return if (request.headers.isEmpty()) {
      super.getHeaders()
    } else {
      request.headers
    }
  }
}
