/*
 * Registers this build's routes by running the vivo mapping's map method.
 */
package com.torbedor.router.stub;

/***
 * @describe 路由存根初始化
 */
public final class TorbedorRouterInit {

    public static final void init () {

        new TorbedorRouterMapping_vivo().map();
    }
}
