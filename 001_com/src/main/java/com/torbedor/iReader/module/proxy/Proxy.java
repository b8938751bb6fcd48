/*
 * Base for the module proxies. The constructor registers a listener with ModuleManager under
 * getModuleId(); onBinded stores the binder in mBinder and onUnbinded clears it. Subclasses and
 * the transact methods read mBinder and fall back when it is null.
 */
package com.torbedor.iReader.module.proxy;

import android.os.Bundle;

import com.torbedor.iReader.module.IModuleListener;
import com.torbedor.iReader.module.ModuleManager;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.IBinder;

public abstract class Proxy<T extends IBinder> implements IBinder {

    protected T mBinder;

    /**
     * getModuleId is called here, inside the base constructor, before subclass fields are
     * initialized, so implementations must return a value that needs none of them.
     */
    public Proxy() {
        ModuleManager.instance().bindModule(getModuleId(), new IModuleListener<T>(){

            @Override
            public void onBinded(T t) {
                mBinder = t;
            }

            @Override
            public void onUnbinded(int i, String s) {
                mBinder = null;
            }
        });
    }

    public abstract String getModuleId();

    /**
     * Returns null until the module binds and again after it unbinds; ProxyFactory uses this to
     * decide whether a cached proxy can be reused.
     */
    public T getBinder() {
        return mBinder;
    }

    @Override
    public Bundle transact(Bundle args, Callback callback) {
        return mBinder != null ? mBinder.transact(args, callback) : null;
    }

    @Override
    public Object transactObject(int args, Object params, Callback callback) {
        return mBinder != null ? mBinder.transactObject(args, params, callback) : null;
    }
}
