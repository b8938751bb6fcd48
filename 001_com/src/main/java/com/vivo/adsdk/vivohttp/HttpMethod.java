package com.vivo.adsdk.vivohttp;

/**
 * How a request is sent: GET puts the params in the query string, POST sends them as a form body.
 */
public enum HttpMethod {
    GET, POST
}
