package com.torbedor.iReader.plugin.config;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.config.plugin.AdPlugin;
import com.torbedor.iReader.plugin.config.plugin.RalvoLiaPlugin;
import com.torbedor.iReader.plugin.config.plugin.BookDetailPlugin;
import com.torbedor.iReader.plugin.config.plugin.BookShelfCardPlugin;
import com.torbedor.iReader.plugin.config.plugin.BookStorePlugin;
import com.torbedor.iReader.plugin.config.plugin.BookStorePlugin2;
import com.torbedor.iReader.plugin.config.plugin.BookStorePlugin3;
import com.torbedor.iReader.plugin.config.plugin.BookStorePlugin4;
import com.torbedor.iReader.plugin.config.plugin.BusinessPlugin;
import com.torbedor.iReader.plugin.config.plugin.CommonPlugin;
import com.torbedor.iReader.plugin.config.plugin.ConfigPlugin;
import com.torbedor.iReader.plugin.config.plugin.GamePlugin;
import com.torbedor.iReader.plugin.config.plugin.GroupPlugin;
import com.torbedor.iReader.plugin.config.plugin.LivePlugin;
import com.torbedor.iReader.plugin.config.plugin.Main;
import com.torbedor.iReader.plugin.config.plugin.MinePlugin;
import com.torbedor.iReader.plugin.config.plugin.PersonalPlugin;
import com.torbedor.iReader.plugin.config.plugin.Plugin;
import com.torbedor.iReader.plugin.config.plugin.SearchPlugin;
import com.torbedor.iReader.plugin.config.plugin.SocialPlugin;
import com.torbedor.iReader.plugin.config.plugin.VideoPlugin;
import com.torbedor.iReader.plugin.config.util.SPHelper;
import com.torbedor.iReader.plugin.dync.PluginHolder;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

public final class PluginConfig {

    @Deprecated
    public static final int  VERSION_LOCAL_INSTALL               = 0;
    /**
     * 使用本地已安装的最新版本
     */
    public static final int  VERSION_NEWEST                      = Integer.MAX_VALUE;
    /**
     * 是否启用 减少H5化插件动态加载
     */
    public static final String REDUCE_PLUGINS_H5                 = "MSG_TASK_ID_THRIDPLATFORM_reducePluginsH5";
    /**
     * page://main + /com.torbedor.iReader.ui.fragment.WebFragment
     * 内置webFragment
     */
    public static final String  INTERNAL_WEBFRAGMENT             = "page://main/com.torbedor.iReader.ui.fragment.WebFragment";
    /**
     * 插件匹配对象集合
     */
    private static final ArrayList<Plugin> PLUGINS               = new ArrayList<Plugin>();

    static {
        // Registration order is lookup priority: both rule loops stop at the first plugin whose
        // match is positive, so reordering can change which plugin claims a URL that several rules
        // accept. Each plugin is one shared instance, so state a plugin keeps between match and
        // building its result is shared by every lookup.
        PLUGINS.add(new BookShelfCardPlugin());
        PLUGINS.add(new PersonalPlugin());
        PLUGINS.add(new BookDetailPlugin());
        PLUGINS.add(new GroupPlugin());
        PLUGINS.add(new BookStorePlugin());
        PLUGINS.add(new BookStorePlugin2());
        PLUGINS.add(new SearchPlugin());
        PLUGINS.add(new ConfigPlugin());
        PLUGINS.add(new BookStorePlugin3());
        PLUGINS.add(new BookStorePlugin4());
        PLUGINS.add(new MinePlugin());
        PLUGINS.add(new CommonPlugin());
        PLUGINS.add(new AdPlugin());
        PLUGINS.add(new GamePlugin());
        PLUGINS.add(new VideoPlugin());
        PLUGINS.add(new BusinessPlugin());
        PLUGINS.add(new Main());
        PLUGINS.add(new RalvoLiaPlugin());
        PLUGINS.add(new SocialPlugin());
        PLUGINS.add(new LivePlugin());
    }

    private static final String SCHEME_HTTPS  = "https";
    private static final String SCHEME_PLUGIN = "plugin";

    public static String[] queryPluginFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String[] splits = null;
        Uri uri = null;
        String sheme = null;
        try {
            uri = Uri.parse(url);
            sheme = uri.getScheme();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (SCHEME_HTTP.equalsIgnoreCase(sheme) || SCHEME_HTTPS.equalsIgnoreCase(sheme)) {
            // http scheme
            splits = queryHttpSchme(url, uri);
        } else if (SCHEME_PLUGIN.equalsIgnoreCase(sheme)) {
            // plugin scheme
            splits = queryPluginSchme(url, uri);
        } else if (SCHEME_PAGE.equalsIgnoreCase(sheme)) {
            // page scheme
            splits = queryPageSchme(url, uri);
        }
        return splits;
    }

    private static String[] queryHttpSchme(String url, Uri uri) {
        // The switch is read on every call, so changing it affects the next lookup; while it is
        // on, this path gives no plugin for web URLs.
        boolean reducePluginsH5 = SPHelper.getInstance().getBoolean(PluginConfig.REDUCE_PLUGINS_H5, false);
        if (reducePluginsH5) {
            return null;
        }
        for (Plugin p : PLUGINS) {
            int type = p.match(url, uri, null);
            if (type > 0) {
                return p.getPlugin(url, uri, type);
            }
        }
        return null;
    }

    private static final String SCHEME_PAGE   = "page";

    /**
     * 先按插件规则匹配，未匹配且为 plugin:// 时按插件地址解析
     *
     * @param extraBundle 场景bundle
     */
    public static PluginHolder queryPluginFromUrl(String url,Bundle extraBundle) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = null;
        String sheme = null;
        PluginHolder pluginHolder = null;
        try {
            uri = Uri.parse(url);
            sheme = uri.getScheme();
            pluginHolder = queryHttpSchme(url, uri,extraBundle);
            if(pluginHolder == null && SCHEME_PLUGIN.equalsIgnoreCase(sheme)){
                pluginHolder = queryPluginSchme(url, uri, extraBundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pluginHolder;
    }

    /**
     * 按已注册插件的匹配规则查找
     *
     * @param bundle 场景bundle
     */
    private static PluginHolder queryHttpSchme(String url, Uri uri,Bundle bundle) {
        if (TextUtils.isEmpty(url) || uri == null) {
            return null;
        }
        boolean reducePluginsH5 = SPHelper.getInstance().getBoolean(PluginConfig.REDUCE_PLUGINS_H5, false);
        String scheme = null;
        try {
            uri = Uri.parse(url);//执行规则之前转换一下
            scheme = uri.getScheme();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        boolean isHttpScheme = SCHEME_HTTP.equalsIgnoreCase(scheme) || SCHEME_HTTPS.equalsIgnoreCase(scheme);
        boolean isH5ToReduceFire = isHttpScheme || INTERNAL_WEBFRAGMENT.equals(url);
        if(isH5ToReduceFire && reducePluginsH5){//是H5并且已经开启 减少H5化插件标记
            return null;
        }
        PluginHolder pluginHolder = null;
        // The plugin that claims the URL builds the holder from the same type it returned,
        // together with the scene bundle.
        for (Plugin p : PLUGINS) {
            int type = p.match(url, uri, bundle);
            if (type > 0) {
                pluginHolder = p.getHolder(url, uri, bundle, type);
                break;
            }
        }
        return pluginHolder;
    }

    /**
     * 处理相应 plugin://
     */
    private static PluginHolder queryPluginSchme(String url, Uri uri,Bundle extraBundle) {
        String name = null;
        String version = null;
        String pageName = "";
        String key = null;
        try {
            name = uri.getAuthority();
            int port = uri.getPort();
            pageName = uri.getPath();
            StringBuilder sb = new StringBuilder();
            if (pageName.length() > 0) {
                sb.append(pageName.substring(1, pageName.length()));
            }
            pageName = sb.toString();
            key = uri.getQueryParameter("key");
            Plugin p = null;
            // Exact name lookup, used only for a default version and to spot the bookstore plugin;
            // an unknown id still yields a holder, with version 0.
            for (Plugin plugin : PLUGINS) {
                if (plugin.getName().equals(name)) {
                    p = plugin;
                    break;
                }
            }
            // Version precedence is explicit port, then the plugin's own version, then "0".
            // parseDouble then needs a numeric string; a non-numeric one throws and the method
            // returns null.
            if (port > 0) {
                version = String.valueOf(port);
            } else {
                if (p != null) {
                    version = p.getVersion();
                } else {
                    version = String.valueOf(0);
                }
            }
            double pluginVersion = Double.parseDouble(version);
            // With host version 660 or later, key=ch_readClub_detail forces ClubDetailFragment
            // whatever the path is.
            if(getVersionCode() >= 660 && "ch_readClub_detail".equals(key)){// 圈子详情
                PluginHolder pHolder = new PluginHolder();
                pHolder.mPluginId = name;
                pHolder.mPluginVersion = pluginVersion;
                pHolder.mPageName = "ClubDetailFragment";
                pHolder.bundle = extraBundle;
                return pHolder;
            }else if(p != null && p.getName().equals("pluginwebdiff_bookstore") && "BookStoreFragment".equals(pageName)) {
                // The bookstore page goes back through the plugin's own rule, so its match type
                // decides the holder instead of the raw path.
                return p.getHolder(url,uri,extraBundle, p.match(url, uri, extraBundle));//书城插件需要匹配一下
            }else {
                PluginHolder pluginHolder = new PluginHolder();
                pluginHolder.mPluginId = name;
                pluginHolder.mPluginVersion = pluginVersion;
                pluginHolder.mPageName = pageName;
                pluginHolder.bundle = extraBundle;
                return pluginHolder;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same decoding and precedence as the Bundle version, returning {id, version, page, extra}: ""
     * as extra for club detail, null otherwise. The version string is not parsed here.
     */
    private static String[] queryPluginSchme(String url, Uri uri) {
        String name = null;
        String version = null;
        String pageName = "";
        String key = null;
        try {
            name = uri.getAuthority();
            int port = uri.getPort();
            pageName = uri.getPath();
            StringBuilder sb = new StringBuilder();
            if (pageName.length() > 0) {
                sb.append(pageName.substring(1, pageName.length()));
            }
            pageName = sb.toString();
            key = uri.getQueryParameter("key");

            Plugin p = null;
            for (Plugin plugin : PLUGINS) {
                if (plugin.getName().equals(name)) {
                    p = plugin;
                    break;
                }
            }
            if (port > 0) {
                version = String.valueOf(port);
            } else {
                if (p != null) {
                    version = p.getVersion();
                } else {
                    version = String.valueOf(0);
                }
            }
            if(getVersionCode() >= 660 && "ch_readClub_detail".equals(key)){	// 圈子详情
                return new String[] { name, version, "ClubDetailFragment", "" };
            }else if (p != null && p.getName().equals("pluginwebdiff_bookstore") && "BookStoreFragment".equals(pageName)) {
                return p.getPlugin(url, uri, p.match(url, uri, null));//书城插件需要匹配一下
            }else {
                return new String[] { name, version, pageName, null };
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String[] queryPageSchme(String url, Uri uri) {

        String pageName = uri.getPath();
        StringBuilder sb = new StringBuilder();
        if (pageName.length() > 0) {
            sb.append(pageName.substring(1, pageName.length()));
        }
        pageName = sb.toString();

        return null;
    }

    /**
     * 应用version code
     *
     * @return 版本号
     */
    public static int getVersionCode() {
        if (mVersionCode <= 0) {
            Method m = getMethod(PluginRely.class, "getAPIVersion");
            if (m != null) {
                try {
                    mVersionCode = (Integer) m.invoke(null);
                    return mVersionCode;
                } catch (Throwable e) {
                }
            }
            if (mVersionCode <= 0) {
                Context ctx = PluginRely.getAppContext();
                try {
                    mVersionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
                } catch (Exception e) {
                }
            }
            // Only the package fallback is clamped, for example 7290000 becomes 730, so through
            // that path this method never exceeds 1000.
            if (mVersionCode > 1000) {
                mVersionCode = 730;
            }
        }
        return mVersionCode;
    }

    private static int mVersionCode = 0;


    /**
     * 需要强制更新的插件。所有插件之中带有autoDownload标志的插件
     */
    public static ArrayList<String> getForceUpdatePlugins() {
        // A fresh list on each call, holding the names of plugins whose autoDownload is true, in
        // registration order.
        ArrayList<String> list = new ArrayList<String>();
        for (Plugin p : PLUGINS) {
            if (p.autoDownload()) {
                list.add(p.getName());
            }
        }
        return list;
    }


    /**
     * Walks from c up through its superclasses until one declares name with exactly these
     * parameter types, so inherited private methods are found and made accessible.
     * getDeclaredMethod throws when a class lacks the method, and the empty catch turns that into
     * a step up. It returns null once the chain ends.
     */
    public static Method getMethod(Class c, String name, Class... params) {
        Method m = null;
        while (m == null && c != null) {
            try {
                m = c.getDeclaredMethod(name, params);
                if (m != null) {
                    m.setAccessible(true);//可在反射中取消掉Java的权限检查
                }
            } catch (Exception e) {
            }
            if (m == null) {
                c = c.getSuperclass();
            }
        }
        return m;
    }

    // ------------------------------ Macro 常量 ----------------------------//
    private static final String SCHEME_HTTP = "http";
}
