/*
 * Sealed base for HTTP errors that carry a numeric code and the stage where they arose. The stage
 * is mapped from the concrete subclass to one of the STAGE constants 1 to 4.
 */
package com.torbedor.app.net.api

sealed class HttpException @JvmOverloads constructor(
    val code: Int,
    message: String? = null,
    cause: Throwable? = null
) : Exception(message, cause) {

    /**
     * The when must cover every sealed subclass, so a new subclass needs its own branch here.
     */
    val stage: Int = when (this) {
        is HttpBuildException -> STAGE_BUILD
        is HttpRequestException -> STAGE_REQUEST
        is HttpResponseException -> STAGE_RESPONSE
        is HttpParseException -> STAGE_PARSE
    }

    companion object {
        const val STAGE_BUILD = 1
        const val STAGE_REQUEST = 2
        const val STAGE_RESPONSE = 3
        const val STAGE_PARSE = 4
    }

}
