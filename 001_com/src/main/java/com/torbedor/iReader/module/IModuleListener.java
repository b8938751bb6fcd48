package com.torbedor.iReader.module;

import com.torbedor.iReader.module.idriver.IBinder;

/** Told when a module's binder becomes available, or goes away (with a code and a reason). */
public interface IModuleListener<T extends IBinder> {
    void onBinded(T binder);

    void onUnbinded(int code, String reason);
}
