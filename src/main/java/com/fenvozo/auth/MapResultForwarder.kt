package com.fenvozo.auth

import com.fenvozo.base.result.Result

/**
 * Forwards the login result (possibly with an empty map) to the caller's listener.
 */
internal class MapResultForwarder(
    private val callback: (Result, Map<String, String>) -> Unit,
) : (Result, Map<String, String>) -> Unit {
    /**
     * No thread switch or state change; the listener runs on whatever thread invokes this.
     */
    override fun invoke(result: Result, map: Map<String, String>) = callback(result, map)
}
