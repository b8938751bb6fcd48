package com.torbedor.app.net.api

/** HTTP method of a request built through RequestBuilder. */
enum class Method {
    GET, POST, HEAD
}
