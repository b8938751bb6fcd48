/*
 * Routes two kinds of bookstore links to plugin pages. match returns 1 for a shopping-cart link
 * that asks to be intercepted natively, 2 for a famous-person main page (书封人物主页), and 0 when the
 * host version code is below 730, the href is empty or nothing matches. getBundle and getEntryName
 * branch on that code. For code 2 they request a new activity and name CelebrityBookFragment; for
 * code 1 they keep the base bundle and name ShoppingCartFragment.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.config.PluginConfig;

public class BookStorePlugin4 extends Plugin {
    public static final String PLUGIN_BOOK_STORE4 = "pluginwebdiff_bookstore4";

    @Override
    public String getName() {
        return PLUGIN_BOOK_STORE4;
    }

    @Override
    public int match(String href, Uri uri, Bundle bundle) {
        if (PluginConfig.getVersionCode() >= 730 && !TextUtils.isEmpty(href)) {
            if (foundShoppingCart(href, uri)) {
                return 1;
            }
            if (href.contains("hybrid/famous/main")) {//书封人物主页
                return 2;
            }
        }
        return 0;
    }

    @Override
    public Bundle getBundle(String href, Uri uri, Bundle bundle, int code) {
        // Code 2 creates a bundle when the caller passed none, so the newActivity flag always has
        // a carrier; every other code returns whatever the base class builds.
        if (code == 2) {
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putBoolean("newActivity", true);
            return bundle;
        } else {
            return super.getBundle(href, uri, bundle, code);
        }
    }

    private boolean foundShoppingCart(String href, Uri uri) {
        // The cart path alone is not enough: the uri must be non-null and its isInterceptNative
        // parameter must be exactly "1". With isInterceptNative=0 this returns false, and match
        // goes on to test the famous-person path.
        if (href.contains("/zybook3/app/app.php?ca=Cart.Index") && uri != null && "1".equals(uri.getQueryParameter("isInterceptNative"))) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected String getEntryName(String href, Uri uri, int code) {
        // An unknown code still falls back to the cart fragment rather than null.
        switch (code) {
            case 1:
                return "ShoppingCartFragment";
            case 2:
                return "CelebrityBookFragment";
            default:
                return "ShoppingCartFragment";
        }
    }

    @Override
    protected String getExtra(String href, Uri uri, int code) {
        return null;
    }
}
