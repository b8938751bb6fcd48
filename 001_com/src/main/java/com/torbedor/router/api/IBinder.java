package com.torbedor.router.api;

/**
 * A route mapping (TorbedorRouterMapping_&lt;module&gt;): map() registers its paths with the Router.
 */
public interface IBinder {

    void map();
}
