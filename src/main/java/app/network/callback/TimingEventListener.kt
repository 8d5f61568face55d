/*
 * Acts as both an OkHttp event listener and its own factory, so every call built with it shares
 * one instance and one timingListener. Each override first runs the base handler. Then, if a
 * listener is set, it passes the call, a fixed event name and the wall-clock time in milliseconds.
 * Durations come from subtracting two events of the same call. The Call argument tells calls
 * apart, since several may run at once.
 */
package app.network.callback

import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import okhttp3.Call
import okhttp3.Connection
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.HttpUrl
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response

// Reports every call event with its name and the current time to the timing listener.
internal class TimingEventListener : EventListener(), EventListener.Factory {
  /**
   * While this is null, events are dropped. Setting it affects every call that uses this instance,
   * including calls already running.
   */
  internal var timingListener: ((Call, String, Long) -> Unit)? = null

  /**
   * Returning this instead of a new listener is what makes the state shared across calls.
   */
  override fun create(call: Call): EventListener {
    return this
  }

  override fun proxySelectEnd(call: Call, url: HttpUrl, proxies: List<Proxy>) {
    super.proxySelectEnd(call, url, proxies)
    // Only the event name and time are passed on; the URL and the proxy list are not forwarded.
    timingListener?.invoke(call, "proxySelectEnd", System.currentTimeMillis())
  }

  override fun proxySelectStart(call: Call, url: HttpUrl) {
    super.proxySelectStart(call, url)
    timingListener?.invoke(call, "proxySelectStart", System.currentTimeMillis())
  }

  override fun requestFailed(call: Call, ioe: IOException) {
    super.requestFailed(call, ioe)
    // Failure events give the listener only their name, and the IOException goes only to the base
    // handler.
    timingListener?.invoke(call, "requestFailed", System.currentTimeMillis())
  }

  override fun callEnd(call: Call) {
    super.callEnd(call)
    // callEnd marks a call that finished; a call that ends with an error reports callFailed
    // instead.
    timingListener?.invoke(call, "callEnd", System.currentTimeMillis())
  }

  override fun responseBodyEnd(call: Call, byteCount: Long) {
    super.responseBodyEnd(call, byteCount)
    // byteCount is dropped, so the body size is not reported, only the moment reading ended.
    timingListener?.invoke(call, "responseBodyEnd", System.currentTimeMillis())
  }

  override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
    super.dnsEnd(call, domainName, inetAddressList)
    timingListener?.invoke(call, "dnsEnd", System.currentTimeMillis())
  }

  override fun dnsStart(call: Call, domainName: String) {
    super.dnsStart(call, domainName)
    // For example, dnsStart at 1000 and dnsEnd at 1045 give 45 ms of lookup for that call.
    timingListener?.invoke(call, "dnsStart", System.currentTimeMillis())
  }

  override fun responseBodyStart(call: Call) {
    super.responseBodyStart(call)
    timingListener?.invoke(call, "responseBodyStart", System.currentTimeMillis())
  }

  override fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?) {
    super.connectEnd(call, inetSocketAddress, proxy, protocol)
    timingListener?.invoke(call, "connectEnd", System.currentTimeMillis())
  }

  override fun callStart(call: Call) {
    super.callStart(call)
    timingListener?.invoke(call, "callStart", System.currentTimeMillis())
  }

  override fun responseHeadersEnd(call: Call, response: Response) {
    super.responseHeadersEnd(call, response)
    timingListener?.invoke(call, "responseHeadersEnd", System.currentTimeMillis())
  }

  override fun connectionAcquired(call: Call, connection: Connection) {
    super.connectionAcquired(call, connection)
    timingListener?.invoke(call, "connectionAcquired", System.currentTimeMillis())
  }

  override fun responseHeadersStart(call: Call) {
    super.responseHeadersStart(call)
    timingListener?.invoke(call, "responseHeadersStart", System.currentTimeMillis())
  }

  override fun responseFailed(call: Call, ioe: IOException) {
    super.responseFailed(call, ioe)
    timingListener?.invoke(call, "responseFailed", System.currentTimeMillis())
  }

  /**
   * The secure connect pair appears only for TLS connections, and the handshake is not forwarded.
   */
  override fun secureConnectEnd(call: Call, handshake: Handshake?) {
    super.secureConnectEnd(call, handshake)
    timingListener?.invoke(call, "secureConnectEnd", System.currentTimeMillis())
  }

  override fun connectionReleased(call: Call, connection: Connection) {
    super.connectionReleased(call, connection)
    // connectionAcquired and connectionReleased bracket the time a call holds a pooled connection.
    timingListener?.invoke(call, "connectionReleased", System.currentTimeMillis())
  }

  override fun secureConnectStart(call: Call) {
    super.secureConnectStart(call)
    timingListener?.invoke(call, "secureConnectStart", System.currentTimeMillis())
  }

  override fun requestBodyStart(call: Call) {
    super.requestBodyStart(call)
    timingListener?.invoke(call, "requestBodyStart", System.currentTimeMillis())
  }

  override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
    super.connectStart(call, inetSocketAddress, proxy)
    timingListener?.invoke(call, "connectStart", System.currentTimeMillis())
  }

  override fun requestHeadersEnd(call: Call, request: Request) {
    super.requestHeadersEnd(call, request)
    timingListener?.invoke(call, "requestHeadersEnd", System.currentTimeMillis())
  }

  override fun requestHeadersStart(call: Call) {
    super.requestHeadersStart(call)
    timingListener?.invoke(call, "requestHeadersStart", System.currentTimeMillis())
  }

  override fun connectFailed(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?, ioe: IOException) {
    super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe)
    // A failed connect may be followed by another connectStart when OkHttp tries a further route.
    timingListener?.invoke(call, "connectFailed", System.currentTimeMillis())
  }

  override fun requestBodyEnd(call: Call, byteCount: Long) {
    super.requestBodyEnd(call, byteCount)
    timingListener?.invoke(call, "requestBodyEnd", System.currentTimeMillis())
  }

  override fun callFailed(call: Call, ioe: IOException) {
    super.callFailed(call, ioe)
    // callFailed closes a call that ended with an error.
    timingListener?.invoke(call, "callFailed", System.currentTimeMillis())
  }
}
