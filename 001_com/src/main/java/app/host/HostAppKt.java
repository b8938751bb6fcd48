/*
 * Static helpers that fetch the registered HostApp from the router on every call and read the host
 * Context or debug flag from it.
 */
package app.host;

import android.content.Context;

import com.torbedor.router.api.Router;

import org.jetbrains.annotations.NotNull;

public final class HostAppKt {

    @NotNull
    public static final HostApp getHostApp() {
        Object instance = Router.getInstance().getProvider(HostApp.ROUTE_PATH);
        // A missing registration and a provider of the wrong type both become null here, and both
        // end in the NullPointerException below.
        HostApp hostApp = instance instanceof HostApp ? (HostApp) instance : null;
        if (hostApp != null) {
            return hostApp;
        }
        throw new NullPointerException("通过路由【" + HostApp.ROUTE_PATH + "】获取IHostApp失败");
    }

    /*** 获取宿主（壳）的context ***/
    @NotNull
    public static final Context getHostContext() {
        return getHostApp().getContext();
    }

    public static final boolean isHostDebug() {
        return getHostApp().isDebug();
    }
}
