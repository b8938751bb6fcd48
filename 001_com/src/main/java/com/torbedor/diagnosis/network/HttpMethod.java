package com.torbedor.diagnosis.network;

/** The request methods app.http.HttpRequest2 sends. */
public enum HttpMethod {
    GET,
    POST
}
