package com.fenvozo.base.network

import androidx.annotation.Keep

/**
 * The ordinal is Volley's method number and the name is the HTTP verb that OkHttp sends.
 */
@Keep
enum class HttpMethod {
    GET,
    POST,
    PUT,
    DELETE
}
