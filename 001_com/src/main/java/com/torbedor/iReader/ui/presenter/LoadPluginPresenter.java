/*
 * Shows a waiting screen for one plugin and opens the plugin's page once the plugin is available.
 * onActivityCreated registers a receiver for plugin download, install and info broadcasts, reads
 * url, pluginId and pluginVersion from the fragment arguments, and closes the screen when pluginId
 * is empty. The first onResume either installs a copy of the plugin bundled in the app assets on
 * the thread pool, or asks PluginConfig to load it. Broadcasts for this plugin then update the
 * progress text, fall back to a web page or a retry state on failure, or call openPlugin on
 * install. The handled flag lets openPlugin go through only once.
 */
package com.torbedor.iReader.ui.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.os.Bundle;

import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.idea.ActionObservable;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.LoadPluginActivity;
import com.torbedor.iReader.ui.fragment.LoadPluginFragment;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;

import java.io.IOException;

import app.navigation.LaunchTarget;
import app.navigation.PageRouter;
import app.navigation.PluginConfig;
import app.plugin.PluginInstaller2;
import app.util2.StringUtil;

public class LoadPluginPresenter extends FragmentPresenter<LoadPluginFragment> {

    /**
     * Equals 1048576 bytes. Download progress text appears only when totalSize is larger than
     * this.
     */
    public static final int MB_SIZE = 1024 * 1024;

    public static final String URL_KEY = "url";
    public static final String PLUGIN_ID_KEY = "pluginId";
    public static final String PLUGIN_VERSION_KEY = "pluginVersion";
    public static final String ACTION_SUCCESS_KEY = "actionSuccess";

    /**
     * Set after openPlugin has started another page. Once it is set, later install broadcasts no
     * longer call openPlugin.
     */
    public boolean launched;
    /**
     * Makes loadPlugin do its work only once per presenter, even though onResume calls it on every
     * resume.
     */
    public boolean loadStarted;
    /**
     * Set by openPlugin, which runs on the main thread: the asset install posts it back from the
     * thread pool, and the broadcast handler posts it too.
     */
    public volatile boolean handled;

    public String url;
    public String pluginId;
    public double pluginVersion;

    public LoadPluginPresenter(LoadPluginFragment fragment) {
        super(fragment);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_plugin_download");
        filter.addAction("action_plugin_install");
        filter.addAction("action_plugin_info");
        // Registered before the arguments are read; onDestroy performs the matching unregister.
        ActionManager.registerBroadcastReceiver(actionReceiver, filter);
        if (mView.getArguments() != null) {
            url = mView.getArguments().getString(URL_KEY);
            pluginId = mView.getArguments().getString(PLUGIN_ID_KEY);
            pluginVersion = mView.getArguments().getDouble(PLUGIN_VERSION_KEY);
        }
        // Without a plugin id there is nothing to load, so the host closes. A LoadPluginActivity
        // is finished, and otherwise the fragment is finished through its cover manager if it has
        // one.
        if (StringUtil.isEmpty(pluginId)) {
            if (mView.getActivity() instanceof LoadPluginActivity) {
                mView.getActivity().finish();
            } else if (mView.getCoverFragmentManager() != null) {
                mView.getCoverFragmentManager().finishFragment(mView);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActionManager.unregisterBroadcastReceiver(actionReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadPlugin();
    }

    /**
     * Restarts the config load only for the info or download action, compared ignoring case. Any
     * other action, including install, does nothing.
     */
    public void requestDownload(String action) {
        if ("action_plugin_info".equalsIgnoreCase(action) || "action_plugin_download".equalsIgnoreCase(action)) {
            PluginConfig.getInstance().load(pluginId, pluginVersion, false);
        }
    }

    /**
     * Checks only the top level of the app assets, comparing each name exactly against the trimmed
     * argument. A missing view or activity, a null listing, or an IOException all give false.
     */
    public final boolean hasAsset(String asset) {
        if (getView() == null || getView().getActivity() == null) {
            return false;
        }
        final AssetManager assets = getView().getActivity().getAssets();
        try {
            final String[] assetsList = assets.list("");
            if (assetsList == null) {
                return false;
            }
            for (int i = 0; i < assetsList.length; i++) {
                if (assetsList[i].equals(asset.trim())) {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            return false;
        }
    }

    public final void loadPlugin() {
        if (loadStarted) return;
        loadStarted = true;
        // A bundled asset named pluginId followed by .apk takes the local install path. Otherwise
        // the config load runs unless the arguments set isload to false; it defaults to true.
        if (hasAsset(pluginId + ".apk")) {
            ThreadPool.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // The install runs on the thread pool; a plugin that is already installing
                    // from assets is skipped, and openPlugin is posted to the main thread only
                    // when the install reports success.
                    PluginInstaller2 plugin = (PluginInstaller2) PluginFactory.createPlugin(pluginId);
                    if (plugin != null
                            && (!plugin.assetInstalling)
                            && plugin.installFromAssets()) {
                        LOG.D("xxxx", "reloadPluginFragment");
                        // mView is read once into a local variable, so the null check and the post
                        // both use the same reference.
                        final LoadPluginFragment view = mView;
                        if (view == null) {
                            return;
                        }
                        view.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                openPlugin();
                            }
                        });
                    }
                }
            });
        } else {
            if (mView.getArguments().getBoolean("isload", true)) {
                PluginConfig.getInstance().load(pluginId, pluginVersion, false);
            }
        }
    }

    public ActionObservable.ActionReceiver actionReceiver = new ActionObservable.ActionReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // Broadcasts without extras, or for a different plugin id, are dropped before anything
            // is posted.
            if (null == intent.getExtras()) return;
            String pid = intent.getExtras().getString(PLUGIN_ID_KEY);

            if (!pid.equalsIgnoreCase(pluginId)) return;
            // Posted at the front of the handler queue, so the reaction runs on the handler's
            // thread ahead of messages already waiting.
            mView.getHandler().postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    if (mView == null) {
                        return;
                    }
                    // A missing actionSuccess extra counts as success. Only an explicit false goes
                    // to handleAction, whatever the action is.
                    if (!intent.getBooleanExtra(ACTION_SUCCESS_KEY, true)) {
                        handleAction(intent);
                        return;
                    }
                    if ("action_plugin_download".equalsIgnoreCase(intent.getAction())) {
                        if (intent.getExtras() != null) {
                            double val = intent.getExtras().getDouble("downloadProgress");
                            int totalSize = intent.getExtras().getInt("totalSize");
                            // For example, a 5 MB download at 42.5 shows "42.5%". A download of 1
                            // MB or less, or progress of 1 or below, leaves the text unchanged.
                            if (totalSize > MB_SIZE && val > 1)
                                mView.setProgressText(val + "%");
                        }
                    } else if ("action_plugin_install".equalsIgnoreCase(intent.getAction())) {
                        if (launched)
                            return;
                        openPlugin();
                    }
                }
            });
        }
    };

    /**
     * For an info broadcast flagged noPlugin, or an install action, a non-empty url serves as the
     * fallback. Inside LoadPluginActivity it opens ActivityOnline with that url, with no
     * transition animation, and finishes the activity. Inside a cover manager, a url starting with
     * http (ignoring case) replaces this fragment with a WebFragment built from the same
     * arguments. Every other case, including a failed download, shows the retry view for the
     * action.
     */
    public final void handleAction(final Intent intent) {
        String action = intent.getAction();
        if (("action_plugin_info".equalsIgnoreCase(action) && intent.getBooleanExtra("noPlugin", false))
                || "action_plugin_install".equalsIgnoreCase(action)) {
            if (!StringUtil.isEmpty(url)) {
                if (mView.getActivity() instanceof LoadPluginActivity) {
                    Intent settingData = new Intent(mView.getActivity(), ActivityOnline.class);
                    settingData.putExtra(URL_KEY, url);
                    mView.startActivity(settingData);
                    Util.overridePendingTransition(mView.getActivity(), 0, 0);
                    mView.getActivity().finish();
                    return;
                } else if (mView.getCoverFragmentManager() != null && url.toLowerCase().startsWith("http")) {
                    CoverFragmentManager coverFragmentManager = mView.getCoverFragmentManager();
                    coverFragmentManager.replaceFragment(mView, WebFragment.newInstance(mView.getArguments()));
                    return;
                }
            }
        }
        mView.showRetry(action);
    }

    /**
     * Synchronized and guarded by handled, so only the first caller that finds the view attached
     * proceeds. handled is set before the target is resolved, so a null target or an unknown
     * launch type also blocks any later attempt.
     */
    public final synchronized void openPlugin() {
        if (handled || !isViewAttached()) {
            return;
        }
        handled = true;
        final LaunchTarget target = PageRouter.resolvePluginPage(url, mView.getArguments());
        if (target == null || mView == null) {
            return;
        }

        switch (target.launchType) {
            // 以 Activity 打开
            case 1: {
                // Launch type 1 starts the target activity unless the target is LoadPluginActivity
                // itself. It then closes this host 400 ms later, finishing either the activity or
                // the fragment without animation.
                if (target.pageClass != LoadPluginActivity.class) {
                    mView.startActivity(target.createIntent(mView.getActivity()));
                    mView.getActivity().overridePendingTransition(0, 0);
                    mView.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mView == null) {
                                return;
                            }
                            if (mView.getActivity() instanceof LoadPluginActivity) {
                                mView.getActivity().finish();
                            } else {
                                mView.finishWithoutAnimation();
                            }
                        }
                    }, 400);
                    launched = true;
                }
                break;
            }

            // 以 Fragment 打开
            case 2: {
                // Launch type 2 replaces this fragment with the target fragment in the cover
                // manager and passes on this fragment's request code. A LoadPluginFragment target
                // is skipped, and launched stays false in that case.
                if (target.pageClass != LoadPluginFragment.class) {
                    BaseFragment child = target.createFragment();
                    child.setRequestCode(mView.getRequestCode());
                    mView.getCoverFragmentManager().replaceFragment(mView, child);
                    launched = true;
                }
                break;
            }
        }

    }

}
