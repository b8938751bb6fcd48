package com.torbedor.iReader.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.module.proxy.AccountProxy;
import com.torbedor.iReader.module.proxy.NetProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.read.R;

import app.theme.DefaultTheme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's own modules, bound by name, answer the proxies the start and the plugins use. */
@RunWith(RobolectricTestRunner.class)
public class ModuleBindingTest {

    @Test
    public void proxiesReachTheAccountAndNetModules() {
        AccountProxy account = ProxyFactory.createProxy(AccountProxy.class);
        assertNotNull("the account module is found by its name", account.getBinder());
        Account.getInstance().updateFullUserInfo("", "u2044", "phone", "Reader", "", "13900000000", "");
        assertEquals("u2044", account.getUserName());
        assertEquals("13900000000", account.getUserPhone());
        Account.getInstance().logout();
        Account.getInstance().accountInfo.clear();

        NetProxy net = ProxyFactory.createProxy(NetProxy.class);
        assertNotNull(net.getBinder());
        // without the module the proxy answers "", with it the app's server
        assertEquals(URL.URL_BASE_PHP, net.getPhpBaseUrl());
    }

    @Test
    public void theStartMakesTheDefaultTheme() {
        assertTrue(APP.mITheme instanceof DefaultTheme);
        int color = RuntimeEnvironment.getApplication().getResources().getColor(R.color.md_text_color);
        assertEquals(color, APP.mITheme.loadColor(R.color.md_text_color));
    }
}
