/*
 * Registers three provider routes with the shared Router singleton. Each path is bound twice: once
 * to the provider's class object and once to its fully qualified class name as a string.
 */
package com.torbedor.router.stub;

import com.torbedor.iReader.eva.selfProviderImpl.VivoProviderImpl;
import com.torbedor.iReader.eva.web.HttpProvider;
import com.torbedor.iReader.eva.web.WebProviderImpl;
import com.torbedor.router.api.IBinder;
import com.torbedor.router.api.Router;

public class TorbedorRouterMapping_vivo implements IBinder {

    @Override
    public void map() {
        Router.getInstance().addProvider("/main/vivo/provider/", VivoProviderImpl.class);
        // The string must name the same class that was registered on the line above; renaming or
        // moving a provider class without updating it leaves the two registrations for this path
        // out of step.
        Router.getInstance().addPath("/main/vivo/provider/", "com.torbedor.iReader.eva.selfProviderImpl.VivoProviderImpl");
        Router.getInstance().addProvider("/main/net/jalvovia", HttpProvider.class);
        Router.getInstance().addPath("/main/net/jalvovia", "com.torbedor.iReader.eva.web.HttpProvider");
        Router.getInstance().addProvider("/main/web/provider/", WebProviderImpl.class);
        Router.getInstance().addPath("/main/web/provider/", "com.torbedor.iReader.eva.web.WebProviderImpl");
    }
}
