package com.torbedor.iReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.ui.fragment.LoadPluginFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import app.navigation.PageRouter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The audio player page as the program opens it from its home screen, with the route plugin
 * (pluginwebdiff_config) its start loaded: page://main/ClubPlayerActivity starts the player, whose page is the store plugin's
 * ClubPlayerFragment; that plugin is not installed, so the player shows the plugin loader, which
 * asks for the plugin and offers a retry when none comes.
 */
@RunWith(RobolectricTestRunner.class)
public class ClubPlayerActivityTest {
    @Test
    public void playerOpensOnTheStorePluginsPlayerPage() throws Exception {
        Activity from = FromLauncher.home();
        Bundle bundle = new Bundle();
        bundle.putInt("reqType", 26);
        bundle.putInt("albumId", 1204);
        bundle.putBoolean("isPlay", false);
        assertTrue(PageRouter.open(from, "page://main/ClubPlayerActivity", bundle));
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(ClubPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1204, next.getIntExtra("albumId", 0));

        ClubPlayerActivity player = Robolectric.buildActivity(ClubPlayerActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isFinishing());
        BaseFragment page = player.getCoverFragmentManager().getTopFragment();
        assertTrue(String.valueOf(page), page instanceof LoadPluginFragment);
        assertEquals("pluginwebdiff_bookstore", page.getArguments().getString("pluginId"));
        assertTrue(page.getArguments().getString("url").startsWith("plugin://pluginwebdiff_bookstore/ClubPlayerFragment"));
        assertEquals(1204, page.getArguments().getInt("albumId"));

        // No store plugin is offered here: the loader stops its spinner and offers a retry.
        LoadPluginFragment loader = (LoadPluginFragment) page;
        for (int i = 0; i < 400 && loader.loadingBar.getVisibility() != View.GONE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(View.GONE, loader.loadingBar.getVisibility());
        assertEquals(View.VISIBLE, loader.errorView.getVisibility());
    }
}
