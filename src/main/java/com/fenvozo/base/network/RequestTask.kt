package com.fenvozo.base.network

import androidx.annotation.Keep

@Keep
class RequestTask(private val request: Request) {
    @Keep
    fun cancel() {
        val network = Network
        // Keyed by identity hash, so only this exact Request instance finds its call.
        val call = network.callMap[request.hashCode()]

        // No call in flight yet: drop the request from the queue
        if (call == null) {
            network.requestQueue?.cancelAll(request)
        } else {
            call.cancel()
            network.callMap.remove(request.hashCode())
        }
    }
}
