package com.torbedor.iReader.plugin.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Bundle;

import com.torbedor.iReader.hotfix.Plug_Manifest;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.config.util.SPHelper;
import com.torbedor.iReader.plugin.dync.PluginHolder;
import com.torbedor.iReader.ui.fragment.LoadPluginFragment;
import com.torbedor.iReader.ui.fragment.WebFragment;

import java.util.HashMap;

import app.navigation.LaunchTarget;
import app.navigation.PageRouter;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The route table as the host reads it once the route plugin (pluginwebdiff_config) is loaded:
 * a book detail link goes to the detail plugin's page (its loader, while the plugin is not
 * installed), and the reduce-H5 switch turns web-link matching off, back to the web page.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginConfigRouteTest {
    HashMap<String, Plug_Manifest> loaded = PluginManager.loadedDiffPlugins;

    @After
    public void unloadRoutes() {
        PluginManager.loadedDiffPlugins = loaded;
        SPHelper.getInstance().setBoolean(PluginConfig.REDUCE_PLUGINS_H5, false);
    }

    @Test
    public void bookDetailLinkRoutesToItsPluginUntilReduceH5IsOn() {
        String detail = "https://books.example/u/p/book.php?pk=CLIENT_BOOK_DETAIL&key=17B11223";
        Plug_Manifest routes = new Plug_Manifest();
        routes.version = "1";
        PluginManager.putLoadedDiffPlugin("pluginwebdiff_config", routes, null);

        PluginHolder holder = PageRouter.queryPluginHolder(detail, new Bundle());
        assertEquals("pluginwebdiff_bookdetail", holder.mPluginId);
        assertEquals("BookDetailFragment", holder.mPageName);
        LaunchTarget target = PageRouter.resolveTarget(detail, new Bundle());
        assertSame(LoadPluginFragment.class, target.pageClass);
        assertEquals("pluginwebdiff_bookdetail", target.arguments.getString("pluginId"));
        assertEquals(detail, target.arguments.getString("url"));
        // A key with no book after 17B is no book detail.
        PluginHolder none = PageRouter.queryPluginHolder("https://books.example/u/p/book.php?key=17BNULL", new Bundle());
        assertNotEquals("pluginwebdiff_bookdetail", none == null ? null : none.mPluginId);

        SPHelper.getInstance().setBoolean(PluginConfig.REDUCE_PLUGINS_H5, true);
        assertNull(PageRouter.queryPluginHolder(detail, new Bundle()));
        assertSame(WebFragment.class, PageRouter.resolveTarget(detail, new Bundle()).pageClass);
    }
}
