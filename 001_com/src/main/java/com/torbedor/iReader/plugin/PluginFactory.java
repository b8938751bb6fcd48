/*
 * Provides entry points for opening app screens and getting plugin objects. launchPlugin starts
 * the chat-story activity with the caller's arguments and, when a tapped view carries position
 * tags, the cover's start rectangle for its fly-in. The openSearch family builds one bundle and
 * starts the search activity from the current activity. createPlugin hands out AbsPlugin objects
 * and caches each by id in plugins. openPluginIntent uses createPlugin to load the web search
 * plugin, then installs and starts it once its loader attaches.
 */
package com.torbedor.iReader.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.ChatStory.ChatStoryMainActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.fragment.PluginIntent;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;
import com.torbedor.read.ui.activity.SearchFragmentActivity;

import java.util.HashMap;

import host.PluginHost;

import app.plugin.PluginInstaller2;
import app.plugin.PluginLifecycle;

import kf.SensorsStats;

public class PluginFactory {

    public static final int TYPE_PRIMARY = 1;
    public static final int TYPE_SECONDARY = 2;
    public static final int TYPE_DEFAULT = 11;

    // 用于缓存
    public static HashMap<String, AbsPlugin> plugins = new HashMap<String, AbsPlugin>();

    public static void launchPlugin(Context context, int from, Bundle args) {
        // With no view, no cover position is passed, and the fly animation is turned off unless
        // args already set "hasFlyAnimation".
        launchPlugin(context, from, args, null);
    }

    /**
     * Opens the chat-story screen: from 1 a story (args as ChatStoryHelper.buildStoryBundle makes
     * them), from 2 the writer's own page. A tapped cover (textView) gives the fly-in its start.
     */
    public static void launchPlugin(Context context, final int from, final Bundle args, final View textView) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ChatStoryMainActivity.class);
        if (args != null) {
            intent.putExtras(args);
        }
        intent.putExtra("from", from);
        // The view is used only when its left-offset tag is an Integer, and the other tags default
        // to 0. Example: screen location (100, 300) with left tag 12 and top tag 8 gives left 112
        // and top 308.
        if (textView != null && textView.getTag(R.id.book_detail_tag_offset_left) instanceof Integer) {
            int[] location = new int[2];
            textView.getLocationOnScreen(location);
            Object top = textView.getTag(R.id.book_detail_tag_offset_top);
            Object width = textView.getTag(R.id.book_detail_tag_width);
            Object height = textView.getTag(R.id.book_detail_tag_height);
            int left = location[0] + (Integer) textView.getTag(R.id.book_detail_tag_offset_left);
            int coverTop = location[1] + (top instanceof Integer ? (Integer) top : 0);
            float coverWidth = width instanceof Integer ? (Integer) width : 0f;
            float coverHeight = height instanceof Integer ? (Integer) height : 0f;
            // the cover flies from where it was tapped, drawn there at its size
            intent.putExtra("mCoverFromLeft", left);
            intent.putExtra("mCoverFromTop", coverTop);
            intent.putExtra("mCoverFromWidth", coverWidth);
            intent.putExtra("mCoverFromHeight", coverHeight);
            // The scale extras receive the same values as the unscaled ones.
            intent.putExtra("mCoverFromLeftScale", left);
            intent.putExtra("mCoverFromTopScale", coverTop);
            intent.putExtra("mCoverFromWidthScale", coverWidth);
            intent.putExtra("mCoverFromHeightScale", coverHeight);
        } else if (args == null || !args.containsKey("hasFlyAnimation")) {
            intent.putExtra("hasFlyAnimation", false);
        }
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Sent as "not_use_cache" in every search bundle. Because it is static and public, a change
     * affects all later searches.
     */
    public static boolean notUseCache = true;

    public static void openSearch(Context context) {
        // The empty source means no click event is tracked.
        openSearch(context, "");
    }

    /** Opens the search page; from: the entry (1 = bookshelf, 2 = library, 6 = plugin). */
    public static void launchSearchPlugin(Context context, int from) {
        openSearch(context, String.valueOf(from));
    }

    /** Opens the search page with the caller's arguments (e.g. "keyWord") added. */
    public static void launchSearchPlugin(Context context, Bundle args, int from) {
        openSearch(context, String.valueOf(from), args);
    }

    /** Opens the search page showing the hint the entry's search box showed. */
    public static void launchSearchPlugin(Context context, int from, String hint) {
        Bundle args = new Bundle();
        args.putString("search_hint", hint);
        openSearch(context, String.valueOf(from), args);
    }

    public static void openSearch(Context context, String from) {
        openSearch(context, from, null);
    }

    public static void openSearch(Context context, String from, Bundle args) {
        // With no current activity nothing happens: no screen opens and nothing is tracked.
        if (APP.getCurrActivity() != null) {
            Intent intent = new Intent(context, SearchFragmentActivity.class);
            Bundle bundle = new Bundle();
            // Caller args are added after these defaults, so a caller key such as "search_key"
            // replaces the default value.
            bundle.putString("search_key", "");
            bundle.putString("search_from", from);
            bundle.putBoolean("not_use_cache", notUseCache);
            if (args != null) {
                bundle.putAll(args);
            }
            intent.putExtras(bundle);
            // With a negative request code, as here, no result is delivered back to the activity.
            APP.getCurrActivity().startActivityForResult(intent, -1);

            Util.overridePendingTransition(APP.getCurrActivity());

            // Only a non-empty source is tracked, so openSearch(context) records nothing.
            if (!TextUtils.isEmpty(from)) {
                SensorsStats.INSTANCE.track("search_bar_click", new Object[] {"source", from});
            }
        }
    }

    /**
     * Unrecognized ids fall through to PluginInstaller2. Returns null only if construction throws, and a
     * failed id is not cached.
     */
    public static AbsPlugin createPlugin(String pluginId) {

        AbsPlugin plugin = null;
        try {
            // The cache is checked first, so each id is constructed at most once while it stays
            // cached. PluginOffice.uninstall removes its own entry.
            plugin = plugins.get(pluginId);
            if (plugin != null) {
                return plugin;
            }
            if ("plugin_pdf".equals(pluginId)) {
                plugin = new PluginPDF(pluginId);

            } else if ("plugin_tts".equals(pluginId)) {
                plugin = new PluginTTS(pluginId);

            } else if ("plugin_dict".equals(pluginId)) {
                plugin = new DictPlugin(pluginId);

            } else if ("plugin_office".equals(pluginId)) {
                plugin = new PluginOffice(pluginId);

            } else {
                plugin = new PluginInstaller2(pluginId);
            }
            plugins.put(pluginId, plugin);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return plugin;
    }

    public static void openPluginIntent(final Context context, final PluginIntent intent) {
        // The cast holds because "pluginweb_search" matches no named branch in createPlugin, so a
        // PluginInstaller2 is created.
        final PluginInstaller2 webPlugin = (PluginInstaller2) createPlugin("pluginweb_search");
        // Only onAttach acts: it installs the web search apk from PluginUtil.getAPKPath and then
        // starts it with the intent, in that order. The other callbacks are empty.
        final PluginLifecycle pluginListener = new PluginLifecycle() {

            @Override
            public void onAttach(Class<?> clazz) {
                PluginHost.getInstance(APP.getAppContext()).installPlugin(
                        "pluginweb_search",
                        PluginUtil.getAPKPath("pluginweb_search"));
                PluginHost.getInstance(APP.getAppContext())
                        .startPlugin(context, intent);
            }

            @Override
            public void onPrepare() {

            }

            @Override
            public void onDetach() {

            }

            @Override
            public void onLoad() {
            }

            @Override
            public void onDestroy() {

            }

            @Override
            public void onRelease() {

            }
        };
        webPlugin.startLoading(pluginListener);
    }
}
