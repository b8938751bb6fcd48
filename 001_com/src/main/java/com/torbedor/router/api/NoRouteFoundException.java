package com.torbedor.router.api;

/**
 * No route is bound to a path.
 */
public class NoRouteFoundException extends Exception {

    public NoRouteFoundException(String message) {
        super(message);
    }
}
