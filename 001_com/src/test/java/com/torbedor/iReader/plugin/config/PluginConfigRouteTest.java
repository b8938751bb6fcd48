package com.torbedor.iReader.plugin.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;

import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.config.util.SPHelper;
import com.torbedor.iReader.plugin.dync.PluginHolder;
import com.torbedor.iReader.ui.fragment.LoadPluginFragment;
import com.torbedor.iReader.ui.fragment.MessageFragment;
import com.torbedor.iReader.ui.fragment.WebFragment;

import app.navigation.LaunchTarget;
import app.navigation.PageRouter;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The route plugin (pluginwebdiff_config) as the program's start ships and loads it from its assets:
 * a page route of its table opens the page, a book detail link reaches the detail plugin's entry (its
 * loader, while that plugin is absent), an unknown route opens nothing, an image link with no image
 * list still reaches the image page, and the reduce-H5 switch turns web-link matching off, back to the
 * web page.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginConfigRouteTest {

    @After
    public void reduceH5Off() {
        SPHelper.getInstance().setBoolean(PluginConfig.REDUCE_PLUGINS_H5, false);
    }

    @Test
    public void routesOfTheShippedPluginOpenTheirPages() throws Exception {
        ActivityBookShelf shelf = FromLauncher.home();

        assertTrue(PageRouter.open(shelf, "page://main/MessageFragment", new Bundle()));
        FromLauncher.idle(0);
        assertTrue(PluginManager.isLoaded("pluginwebdiff_config"));
        assertTrue(String.valueOf(shelf.getCoverFragmentManager().getTopFragment()),
                shelf.getCoverFragmentManager().getTopFragment() instanceof MessageFragment);

        String detail = "https://books.example/u/p/book.php?pk=CLIENT_BOOK_DETAIL&key=17B11223";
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

        assertFalse(PageRouter.open(shelf, "page://main/NoSuchFragment", new Bundle()));
        // An image link whose params carry no imageInfo list still reaches the image page.
        PluginHolder image = PageRouter.queryPluginHolder("plugin://pluginwebdiff_bookstore3/ImageDetailFragment?params="
                + Uri.encode("{\"picUrl\":\"cover.jpg\"}"), new Bundle());
        assertEquals("ImageDetailFragment", image == null ? null : image.mPageName);

        SPHelper.getInstance().setBoolean(PluginConfig.REDUCE_PLUGINS_H5, true);
        assertNull(PageRouter.queryPluginHolder(detail, new Bundle()));
        assertSame(WebFragment.class, PageRouter.resolveTarget(detail, new Bundle()).pageClass);
    }
}
