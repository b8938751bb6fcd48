/*
 * Keeps one cached proxy per proxy class in a static ConcurrentHashMap created on first use.
 * createProxy reuses a cached proxy only while its binder is bound; otherwise it constructs a
 * fresh one, whose constructor registers it with ModuleManager. getProxy only reads the cache, and
 * releaseProxy drops an entry.
 */
package com.torbedor.iReader.module.proxy;

import com.torbedor.iReader.tools.LOG;

import java.util.concurrent.ConcurrentHashMap;

public class ProxyFactory {

    private static ConcurrentHashMap<Class<?>, Proxy> sCacheClzProxy;

    /**
     * Returns the cached proxy if it is already bound, otherwise creates and caches a new one.
     */
    public static <T extends Proxy> T createProxy(Class<T> cls) {
        if (sCacheClzProxy == null) {
            sCacheClzProxy = new ConcurrentHashMap<>();
        }

        T t = getProxy(cls);
        if (t != null && t.getBinder() != null) {
            return t;
        }
        try {
            // Requires a public no-argument constructor, and the new proxy replaces any unbound
            // one cached for the class. If construction throws, the message is logged and null is
            // returned.
            Proxy proxy = cls.getConstructor().newInstance();
            sCacheClzProxy.put(cls, proxy);
            return (T) proxy;
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
        return null;

    }

    public static <T extends Proxy> T getProxy(Class<T> cls) {
        if (sCacheClzProxy == null) {
            return null;
        }
        T proxy = (T) sCacheClzProxy.get(cls);
        return proxy != null ? proxy : null;
    }

    public static <T extends Proxy> void releaseProxy(Class<T> cls) {
        if (sCacheClzProxy == null) {
            return;
        }
        Proxy proxy = sCacheClzProxy.get(cls);
        // Only the cache entry is removed; the proxy's binder field is left as it is.
        if (proxy!= null){
            sCacheClzProxy.remove(cls);
        }
    }

}
