/*
 * Resolves the IWebProvider registered with the Router at "/main/web/provider/" and never returns
 * null.
 */
package web;

import com.torbedor.eva.web.api.IWebProvider;
import com.torbedor.router.api.Router;

import org.jetbrains.annotations.NotNull;

public final class WebProviderLocator {

    @NotNull
    public static final IWebProvider getWebProvider() {
        Object obj = Router.getInstance().getProvider("/main/web/provider/");
        IWebProvider provider;
        // A missing provider and an object of another type both end in a NullPointerException
        // whose message names the route.
        if (obj instanceof IWebProvider) {
            provider = (IWebProvider) obj;
        } else {
            provider = null;
        }
        if (provider == null) {
            throw new NullPointerException("通过路由【/main/web/provider/】获取IWebProvider失败");
        }
        return provider;
    }
}
