package com.torbedor.iReader.module.idriver;

import java.util.ArrayList;

/** A module loaded by ModuleManager (ads, business, net, main, account): its binder and its page entries. */
public interface IModule<T extends IBinder> {
    /** Names of the modules this one needs loaded first; null when none. */
    ArrayList<String> dependency();

    void attach();

    void dettach();

    T getBinder();

    /** The class name of the page the module opens for action; null when it has none. */
    String getEnterName(String action);
}
