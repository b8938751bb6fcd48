package com.torbedor.app.net.api

/** The request could not be built (no url, no fetcher). */
class HttpBuildException(message: String) : HttpException(-1, message)

/** The request failed on its way: connection, timeout, cancel. */
class HttpRequestException(cause: Throwable) : HttpException(-1, cause.message, cause)

/** The server answered with an error status; code is that status. */
class HttpResponseException(code: Int) : HttpException(code, "http status $code")

/** The reply could not be turned into the expected result; code is the reply's own code. */
class HttpParseException @JvmOverloads constructor(code: Int, message: String?, cause: Throwable? = null) :
    HttpException(code, message, cause)
