/*
 * Main module that ModuleManager finds for the name "main" as "...driver.main.MainModule". It has
 * no dependencies or entry names, attach and dettach are empty, and every getBinder call
 * constructs a new MainBinderImpl.
 */
package com.torbedor.iReader.module.driver.main;

import com.torbedor.iReader.module.idriver.IModule;

import app.binder.MainBinderImpl;

import java.util.ArrayList;

public class MainModule implements IModule<MainBinderImpl> {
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
    public MainBinderImpl getBinder() {
        return new MainBinderImpl();
    }

    @Override
    public String getEnterName(String action) {
        return null;
    }
}
