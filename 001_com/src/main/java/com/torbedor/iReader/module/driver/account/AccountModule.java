/*
 * Account module that ModuleManager loads reflectively under the derived name
 * "...driver.account.AccountModule". It declares no dependencies or entry names, its attach and
 * dettach do nothing, and each getBinder call returns a new AccountBinder.
 */
package com.torbedor.iReader.module.driver.account;

import com.torbedor.iReader.module.idriver.IModule;

import account.AccountBinder;

import java.util.ArrayList;

public class AccountModule implements IModule<AccountBinder> {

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
    public AccountBinder getBinder() {
        return new AccountBinder();
    }

    @Override
    public String getEnterName(String action) {
        return null;
    }
}
