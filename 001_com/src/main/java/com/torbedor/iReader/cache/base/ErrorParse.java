/*
 * Marks a data-parsing failure as its own ErrorVolley subtype, built empty, from a Throwable or
 * from a RequestError.
 */
package com.torbedor.iReader.cache.base;

import net.RequestError;

/**
 * 数据解析错误
 *
 */
public class ErrorParse extends ErrorVolley {

    public ErrorParse() {
    }

    public ErrorParse(Throwable t) {
        super(t);
    }

    public ErrorParse(RequestError error) {
        super(error);
    }
}
