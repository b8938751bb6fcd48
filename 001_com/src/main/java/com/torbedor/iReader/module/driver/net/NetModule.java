/*
 * Net module that ModuleManager resolves from the name "net" to "...driver.net.NetModule". It
 * lists no dependencies or entry names, leaves attach and dettach empty, and creates a new
 * HttpNetBinder on each getBinder call.
 */
package com.torbedor.iReader.module.driver.net;

import com.torbedor.iReader.module.idriver.IModule;

import java.util.ArrayList;

import app.net.HttpNetBinder;

public class NetModule implements IModule<HttpNetBinder> {

    @Override
    public ArrayList<String> dependency() {
        return null;
    }

    @Override
    public void attach() {

    }

    @Override
    public void dettach() {

    }

    @Override
    public HttpNetBinder getBinder() {
        return new HttpNetBinder();
    }

    @Override
    public String getEnterName(String action) {
        return null;
    }
}
