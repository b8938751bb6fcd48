package app.navigation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.batch.ui.SelectionsFragment;
import com.torbedor.iReader.bookshelf.ui.PriceRemindFragment;
import com.torbedor.iReader.cloud3.ui.ActivityMyCloudNoteList;
import com.torbedor.iReader.cloud3.ui.BookNoteListFragment;
import com.torbedor.iReader.cloud3.ui.CloudFragment;
import com.torbedor.iReader.hotfix.Plug_Manifest;
import com.torbedor.iReader.local.filelocal.LocalBookFragment;
import com.torbedor.iReader.module.ModuleManager;
import com.torbedor.iReader.module.idriver.IModule;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.online.ui.booklist.detail.BookListDetailFragment;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.dync.PluginHolder;
import com.torbedor.iReader.setting.ui.BookUpdateManagerFragment;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.activity.ClubPlayerActivity;
import com.torbedor.iReader.ui.fragment.LoadPluginFragment;
import com.torbedor.iReader.ui.fragment.MessageFragment;
import com.torbedor.iReader.ui.fragment.MessageListFragment;
import com.torbedor.iReader.ui.fragment.SwitchFreeModeAnimFragment;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.fragment.WifiSendlistFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.lang.reflect.Method;
import java.net.URI;

import app.plugin.PluginInstaller2;

import app.util2.StringUtil;

import app.privacy.PrivacyPolicyHelper;

import mine.MineUrls;

public final class PageRouter {

    /**
     * Bundle keys exported for callers; nothing in this class reads them.
     */
    public static final String SKIP_START_ACTIVITY_KEY = "BUNDLE_KEY_SKIP_START_ACTIVITY";
    public static final String NOT_FULLSCREEN_KEY = "BUNDLE_KEY_NOT_FULLSCREEN";
    public static final String NOT_FULLSCREEN_TITLE_KEY = "BUNDLE_KEY_NOT_FULLSCREEN_TITLE";

    /**
     * isRouteScheme matches these two exactly, while resolveTarget compares SCHEME_PAGE,
     * SCHEME_HTTP and SCHEME_HTTPS ignoring case.
     */
    public static final String SCHEME_PLUGIN = "plugin";
    public static final String SCHEME_PAGE = "page";
    public static final String SCHEME_HTTP = "http";
    public static final String SCHEME_HTTPS = "https";

    public static ArrayMap<String, String> fragmentRegistry = new ArrayMap<String, String>();

    static {
        //主工程中Fragment注册表
        fragmentRegistry.put("BookListDetailFragment", BookListDetailFragment.class.getName());
        // A second key for the same class, so both route names open it.
        fragmentRegistry.put("bookListFragment", BookListDetailFragment.class.getName());
        fragmentRegistry.put("ActivityMyCloudNoteList", ActivityMyCloudNoteList.class.getName());
        fragmentRegistry.put("CloudFragment", CloudFragment.class.getName());
        fragmentRegistry.put("MessageFragment", MessageFragment.class.getName());
        fragmentRegistry.put("MessageListFragment", MessageListFragment.class.getName());
        fragmentRegistry.put("ClubPlayerActivity", ClubPlayerActivity.class.getName());
        fragmentRegistry.put("SelectionsFragment", SelectionsFragment.class.getName());
        fragmentRegistry.put("SwitchFreeModeAnimFragment", SwitchFreeModeAnimFragment.class.getName());
        fragmentRegistry.put("BookNoteListFragment", BookNoteListFragment.class.getName());
        fragmentRegistry.put("ActivityFee", ActivityFee.class.getName());
        fragmentRegistry.put("LocalBookFragment", LocalBookFragment.class.getName());
        fragmentRegistry.put("WifiSendlistFragment", WifiSendlistFragment.class.getName());
        fragmentRegistry.put("PriceRemindFragment", PriceRemindFragment.class.getName());
        fragmentRegistry.put("BookUpdateManagerFragment", BookUpdateManagerFragment.class.getName());

    }

    /**
     * 创建Fragment
     *
     * @param url Fragment地址
     * @return Fragment
     */
    public static BaseFragment createFragment(String url, Bundle params) {
        // A null params is replaced so that "url" can always be stored; an existing "url" entry is
        // kept.
        if (params == null) {
            params = new Bundle();
        }
        if (!params.containsKey("url")) {
            params.putString("url", url);
        }
        LaunchTarget target = resolveTarget(url, params);
        // Null when no plugin route, registry entry or web fallback matches.
        return target != null ? target.createFragment() : null;
    }

    /**
     * 解析插件路由目标
     */
    public static LaunchTarget resolvePluginPage(String url, Bundle params) {
        LaunchTarget target = null;
        // A null holder means the URL is not a plugin route, and resolveTarget moves on to its
        // other matches.
        PluginHolder holder = queryPluginHolder(url, params);
        if (holder == null) {
            return null;
        }
        // 主工程Fragment
        if ("main".equals(holder.mPluginId)) {
            // "main" entries resolve straight to a class in the app, using the holder's own bundle
            // rather than params.
            return createTargetForClass(holder.mPageName, holder.bundle);
        }
        if (params != null && !TextUtils.isEmpty(holder.mExtra)) {
            params.putString("extra", holder.mExtra);
        }

        // A "plugin_version" in params overrides the version the holder asked for.
        if (params != null && params.containsKey("plugin_version")) {
            holder.mPluginVersion = params.getInt("plugin_version");
        }
        if (holder.mPluginVersion == PluginConfig.SPECIAL_VERSION) {
            holder.mIsInstalled = PluginManager.isInstall(holder.mPluginId) && PluginConfig.getInstance().isVersionInstalled(holder.mPluginId, holder.mPluginVersion);
        } else {
            // Otherwise the plugin counts as installed when its installed version is at least the
            // requested one: a request for 3 with 5 installed passes, and a request for 6 fails.
            holder.mIsInstalled = PluginManager.isInstall(holder.mPluginId) && holder.mPluginVersion <= PluginManager.getPluginVersion(holder.mPluginId);
            if (!holder.mIsInstalled) {
                //如果是webdiff，再尝试进行内置插件的安装一遍
                if ("pluginwebdiff_config".equals(holder.mPluginId)) {
                    // The config plugin gets a second chance by installing from assets, and that
                    // result decides mIsInstalled.
                    holder.mIsInstalled = ((PluginInstaller2) PluginFactory.createPlugin(holder.mPluginId)).installFromAssets();
                }
            }
        }
        if (!holder.mIsInstalled) {
            // A missing plugin opens LoadPluginFragment with the url, the pluginId and the version
            // stored as a double.
            target = new LaunchTarget();
            target.pageClass = LoadPluginFragment.class;
            target.launchType = 2;
            target.arguments = holder.bundle;
            if (target.arguments == null) {
                target.arguments = new Bundle();
            }
            if (!target.arguments.containsKey("url")) {
                target.arguments.putString("url", url);
            }
            target.arguments.putString("pluginId", holder.mPluginId);
            target.arguments.putDouble("pluginVersion", holder.mPluginVersion);
        } else {
            // An installed plugin gives a target only if its factory object is a PluginInstaller2
            // and loadDiffPlugin succeeds. The entry class comes from the module when one is
            // registered, otherwise from the loaded manifest. Any miss leaves target null, so
            // resolveTarget tries its other routes.
            if (PluginFactory.createPlugin(holder.mPluginId) instanceof PluginInstaller2) {
                if (PluginManager.loadDiffPlugin(holder.mPluginId)) {
                    if (ModuleManager.instance().isModule(holder.mPluginId)) {
                        IModule module = ModuleManager.instance().getModule(holder.mPluginId);
                        if (module != null) {
                            target = createTargetForClass(module.getEnterName(holder.mPageName), holder.bundle);
                        } else {
                            Plug_Manifest manifest = PluginManager.getLoadedDiffPlugin().get(holder.mPluginId);
                            if (manifest != null) {
                                target = createTargetForClass(manifest.getEnterClassName(holder.mPageName), holder.bundle);
                            }
                        }
                    } else {
                        Plug_Manifest manifest = PluginManager.getLoadedDiffPlugin().get(holder.mPluginId);
                        if (manifest != null) {
                            target = createTargetForClass(manifest.getEnterClassName(holder.mPageName), holder.bundle);
                        }
                    }
                }
            }
        }
        if (target != null) {
            // Set only on found targets, to record which plugin the page belongs to.
            target.pluginId = holder.mPluginId;
        }
        return target;
    }

    /**
     * 创建插件Fragment
     *
     * @param url    插件地址
     * @param params 参数
     * @return Fragment
     */
    public static BaseFragment createPluginFragment(String url, Bundle params) {
        // Unlike createFragment, this tries only plugin routes, with no registry or web fallback.
        LaunchTarget target;
        if (params == null) {
            params = new Bundle();
        }
        if (!params.containsKey("url")) {
            params.putString("url", url);
        }
        target = resolvePluginPage(url, params);
        return target != null ? target.createFragment() : null;
    }

    // 是否为子类
    public static boolean isSubclassOf(Class subclass, Class parentClass) {
        if (subclass == parentClass) {
            return true;
        }
        if (subclass == Object.class) {
            return !subclass.isPrimitive();
        }

        if (subclass.isArray()) {
            if (!subclass.isArray()) {
                return false;
            }
            return isSubclassOf(subclass.getComponentType(), parentClass.getComponentType());
        }

        // Only the superclass chain is walked, and interfaces a class implements are not checked,
        // so parentClass needs to be a class such as Fragment or Activity.
        if (!subclass.isInterface()) {
            Class<?> aclass = subclass.getSuperclass();
            while (aclass != null) {
                if (aclass == parentClass) {
                    return true;
                }
                aclass = aclass.getSuperclass();
            }
        }
        return false;
    }

    public static boolean isRouteScheme(String scheme) {
        // Case-sensitive: "PAGE" gives false, as do null and empty strings.
        if (!TextUtils.isEmpty(scheme)) {
            return SCHEME_PLUGIN.equals(scheme) || SCHEME_PAGE.equals(scheme);
        }
        return false;
    }

    public static LaunchTarget createTargetForClass(String className, Bundle params) {
        LaunchTarget target = null;
        try {
            target = new LaunchTarget();
            // Loaded through the application's class loader; a missing class or a null name
            // throws, is logged and gives null.
            target.pageClass = IreaderApplication.getInstance().getClassLoader()
                    .loadClass(className);
            // A class that is neither a Fragment nor an Activity keeps the default launchType.
            if (isSubclassOf(target.pageClass, Fragment.class)) {
                target.launchType = 2;
            } else if (isSubclassOf(target.pageClass, Activity.class)) {
                target.launchType = 1;
            }

            target.arguments = params;
            return target;
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
        return null;
    }

    public static boolean openExternalUrl(Activity activity, String url) {
        try {
            Uri uri = Uri.parse(url);
            // With a null activity nothing starts, but true is still returned; a parse or start
            // failure, such as no app handling the intent, is logged and gives false.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (activity != null) {
                activity.startActivity(intent);
            }
            return true;
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
            return false;
        }
    }

    public static boolean navigate(boolean startImmediately, Activity activity, String url,
                                   Bundle params, int requestCode, boolean newActivity) {
        // An http or https link whose text contains launch=outside in any letter case, such as
        // LAUNCH=Outside, goes to an outside app instead of the in-app web view.
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))
                && url.toLowerCase().contains("launch=outside")) {
            return openExternalUrl(activity, url);
        }
        // Schemes that URL.isWhiteListScheme accepts are handed to an outside app the same way.
        if (URL.isWhiteListScheme(url)) {
            return openExternalUrl(activity, url);
        }

        // Until the privacy policy is accepted, the listed pages show the privacy dialog instead,
        // and true is returned as if the route had been handled.
        if (!PrivacyPolicyHelper.hasAcceptedPrivacy() && !TextUtils.isEmpty(url) &&
                (url.contains(MineUrls.RECHARGE_URL)
                        || url.contains("page://main/ActivityFee")
                        || "page://main/com.torbedor.iReader.account.Login.ui.LoginActivity".equals(url)
                        || (url.contains("/zytc/public/index.php?") && url.contains("ca=Recharge.Index")) //充值中心
                        || url.contains("zybook3/app/app.php?ca=User_SecureCenter.Index")      //账号与安全
                        || url.contains("zybook3/app/app.php?ca=User_Booklist.list") //书单
                        || url.contains("public/index.php?ca=GoldCoin.Index")
                        || "plugin://pluginwebdiff_bookdetail/BookCommentFragmentNew".equals(url)
                        || "page://main/CloudFragment".equals(url)
                        || "plugin://pluginwebdiff_mine/FeedBackGroupFragment".equals(url)
                )) {
            PrivacyPolicyHelper.showPrivacyDialog();
            return true;
        }

        if (params == null) {
            params = new Bundle();
        }

        if (url != null && !params.containsKey("url")) {
            // Spaces are removed from the stored url as well as from the one resolved below, so
            // the two match.
            params.putString("url", url.replace(" ", ""));
        }

        // A "newActivity" value already in params wins over the argument.
        if (!params.containsKey("newActivity")) {
            params.putBoolean("newActivity", newActivity);
        }
        LaunchTarget target = resolveTarget(url.replace(" ", ""), params);
        // startWebFragment defaults to true; when a caller sets it to false, a route that would
        // open WebFragment returns false instead of launching.
        if (params.getBoolean("startWebFragment", true)) {
            return target != null && target.launch(startImmediately, activity, requestCode);
        } else {
            return target != null && target.pageClass != WebFragment.class && target.launch(startImmediately, activity, requestCode);
        }
    }

    public static LaunchTarget resolveTarget(String url, Bundle params) {
        LaunchTarget target = null;

        if (StringUtil.isEmpty(url)) {
            return target;
        }
        try {
            // Spaces are stripped again because this method is also called directly, for example
            // from createFragment.
            url = url.replace(" ", "");
            URI uri = URI.create(url);
            String scheme = uri.getScheme();
            // Plugin routes take priority: a URL the plugin config matches never reaches the
            // registry or web checks.
            target = resolvePluginPage(url, params);
            // 查找注册表中是否存在
            if (target == null && SCHEME_PAGE.equalsIgnoreCase(scheme)) {
                String host = uri.getAuthority();
                String path = uri.getPath();
                if (!StringUtil.isEmpty(path)) {
                    path = path.substring(1, path.length());
                }
                if ("main".equalsIgnoreCase(host) && fragmentRegistry.containsKey(path)) {
                    target = createTargetForClass(fragmentRegistry.get(path), params);
                }
            }
            // 跳转到webview
            if (target == null && (SCHEME_HTTP.equalsIgnoreCase(scheme) || SCHEME_HTTPS.equalsIgnoreCase(scheme))) {
                target = new LaunchTarget();
                target.arguments = params;
                target.launchType = 2;
                target.pageClass = WebFragment.class;
            }
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
            // If parsing or plugin lookup throws, for example on a character URI.create rejects, a
            // URL starting with "http" still goes to WebFragment, and any other URL resolves to
            // null.
            if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                target = new LaunchTarget();
                target.arguments = params;
                target.launchType = 2;
                target.pageClass = WebFragment.class;
            }
        }
        return target;
    }

    public static PluginHolder queryPluginHolder(String url, Bundle params) {
        PluginHolder holder = null;
        try {
            // The lookup runs only when the config plugin loads; if loadDiffPlugin returns false,
            // the holder stays null and no plugin route matches.
            if (PluginManager.loadDiffPlugin("pluginwebdiff_config")) {
                Class pluginConfig = IreaderApplication.getInstance().getClassLoader()
                        .loadClass("com.torbedor.iReader.plugin.config.PluginConfig");
                Method method = pluginConfig.getDeclaredMethod("queryPluginFromUrl",
                        String.class, Bundle.class);
                // Calls the static queryPluginFromUrl(String, Bundle) of the loaded class by
                // reflection; any failure falls back to the built-in PluginConfig method of the
                // same name.
                holder = (PluginHolder) method.invoke(null, url, params);
            }
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
            // 改为本地匹配路由列表
            holder = com.torbedor.iReader.plugin.config.PluginConfig.queryPluginFromUrl(url, params);
        }
        return holder;
    }

    public static String buildPageUrl(String fragmentTag) {
        return SCHEME_PAGE + "://main/" + fragmentTag;
    }

    public static String buildPluginUrl(String albumId) {
        return SCHEME_PLUGIN + "://" + albumId;
    }

    public static boolean open(Activity activity, String url, Bundle params) {
        // Starts at once with request code -1 and newActivity false.
        return openForResult(activity, url, params, -1);
    }

    public static boolean openWithWebFlag(Activity activity, String url, Bundle params, boolean startWebFragment) {
        return navigateWithWebFlag(true, activity, url, params, startWebFragment);
    }

    public static boolean openForResult(Activity activity, String url, Bundle params, int requestCode) {
        return navigate(true, activity, url, params, requestCode, false);
    }


    public static boolean openWithNewActivity(Activity activity, String url, Bundle params, int requestCode, boolean newActivity) {
        return navigate(true, activity, url, params, requestCode, newActivity);
    }

    public static boolean navigateWithWebFlag(boolean startImmediately, Activity activity, String url, Bundle params, boolean startWebFragment) {
        if (params == null) {
            params = new Bundle();
        }
        // Written into the caller's params, so the flag stays in that Bundle after the call.
        params.putBoolean("startWebFragment", startWebFragment);
        return navigateForResult(startImmediately, activity, url, params, -1);
    }

    public static boolean navigateForResult(boolean startImmediately, Activity activity, String url, Bundle params, int requestCode) {
        return navigate(startImmediately, activity, url, params, requestCode, false);
    }
}
