/*
 * Marks an error returned by the server as an ErrorVolley subtype, built empty or from a
 * RequestError.
 */
package com.torbedor.iReader.cache.base;

import net.RequestError;

/**
 * 服务器返回错误
 *
 */
public class ErrorServer extends ErrorVolley {

    public ErrorServer(RequestError error) {
        super(error);
    }

    public ErrorServer() {
    }

}
