/*
 * Manages the app's web plugins at runtime. It tracks which plugins are installed and with what
 * manifests, and installs bundled copies from assets when they are missing or newer. It loads
 * plugin APKs into a PluginClassLoader2 that is swapped in for the app's class loader, then
 * rebuilds the Resources so plugin assets become visible. init must run first, because it captures
 * the base context, class loader, package info and original asset paths that later loading,
 * unloading and resource rebuilding reuse or restore. Installed state lives in installedPlugins,
 * which is built lazily and written out by saveInstalledPluginList. Loaded state lives in
 * loadedDiffPlugins and loadedDiffPluginPathinfos. defaultPlugins holds the bundled versions that
 * decide whether the asset copy replaces an installed one.
 */
package com.torbedor.iReader.plugin;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.hotfix.Plug_Manifest;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import app.pdf.SlideConfigManager;
import app.plugin.DexCachePathBuilder;
import app.plugin.PluginClassLoader;
import app.plugin.PluginClassLoader2;
import app.plugin.PluginInstaller2;
import app.plugin.PluginResources;
import app.plugin.PluginSupport;
import app.plugin.WebViewResourceHelper;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import drawablecache.DrawableCaches;
import common.ChannelFragmentHolder;
import app.plugin.PluginManifestReader;

public class PluginManager {
    /**
     * Held by loadInstalledPlugins, loadDiffPlugin and unloadPlugin, so class-loader swaps and
     * resource rebuilds for loading and unloading never interleave.
     */
    public static final Object loadLock = new Object();
    /**
     * Held while entries are added to or removed from installedPlugins, and while that map is
     * serialised to the installed-list file.
     */
    public static final Object installedLock = new Object();
    public static final String TAG = "zy_plugin_PluginManager";
    /**
     * JSON key for the version of each entry built by getDefaultPluginJson.
     */
    public static final String PLUGIN_VERSION = "version";
    /**
     * JSON key for the plugin id of each entry built by getDefaultPluginJson.
     */
    public static final String PLUGIN_ID = "id";
    /**
     * Id to manifest for plugins currently placed in a plugin class loader; null until the first
     * putLoadedDiffPlugin call, so readers check for null before use.
     */
    public static HashMap<String, Plug_Manifest> loadedDiffPlugins = null;
    /**
     * Id to path info for loaded plugins; reloadInstalledPluginResources uses it to resolve the
     * exact APK path of each loaded plugin.
     */
    public static HashMap<String, String> loadedDiffPluginPathinfos = null;
    /**
     * Cache filled on the first getInstalledPlugin call; after that, changes go through
     * addInstalledPlugin and unInstalledPlugin rather than a rebuild.
     */
    public static ConcurrentHashMap<String, Plug_Manifest> installedPlugins = null;
    /**
     * Object read reflectively from the base context's mPackageInfo field in init; its
     * mClassLoader field is overwritten when plugins load or all unload, and below Android Q so is
     * its mResources field.
     */
    public static Object mPackageInfo;
    /**
     * Bundled version per plugin id, filled by the static block; an entry higher than the
     * installed version makes the asset copy overwrite the installed one.
     */
    public static HashMap<String, Double> defaultPlugins = new HashMap<String, Double>();
    /**
     * Asset paths the base AssetManager held at init; each rebuilt AssetManager gets these first,
     * and addWebViewAssetPaths excludes them when collecting extra paths.
     */
    public static ArrayList<String> orgAssetPaths = new ArrayList<String>();
    @SuppressLint("StaticFieldLeak") // 可以忽略这个警告
    public static Context mBaseContext;//Application .BaseContext
    /**
     * The class loader before any plugin loader is installed; unloadPlugin restores it when the
     * last plugin goes, and loadHotFixPlugin rewires its parent.
     */
    public static ClassLoader mBaseClassLoader;//原始PathClassLoader
    /**
     * Guards lazy creation and updates of the two loaded maps in putLoadedDiffPlugin.
     */
    public static Object loadedLock = new Object();

    /**
     * </p>
     * 功能：插件使用前的初始化工作，把context里面的classloader和resources作为原始值保存了起来。<br>
     * </p>
     *
     * @param app
     */
    public static void init(Application app) {
        //原始的classloader和resource，是需要尽早保存的。
        mBaseContext = app.getBaseContext();
        // Shared and base resources start as the untouched base Resources;
        // reloadInstalledPluginResources later replaces the shared one.
        IreaderApplication.getInstance().setSharedResources(mBaseContext.getResources());
        IreaderApplication.getInstance().baseResources = mBaseContext.getResources();
        mPackageInfo = Util.getField(app.getBaseContext(), "mPackageInfo");
        // Starting from the base loader means the first loadDiffPlugin call finds no
        // PluginClassLoader2 and wraps this loader in a new one.
        IreaderApplication.getInstance().pluginClassLoader = mBaseContext.getClassLoader();
        //原始的,不能随意改动mBaseClassLoader
        mBaseClassLoader = mBaseContext.getClassLoader();
        // Must happen before any resource reload, since reloadInstalledPluginResources re-adds
        // these paths to every AssetManager it builds.
        loadOrgAssetPaths(mBaseContext);
        // Installed web plugins are loaded eagerly only when plugin support is enabled; otherwise
        // loading waits for explicit loadDiffPlugin calls.
        if (PluginSupport.isEnabled()) {
            loadInstalledPlugins();
        }
    }

    /**
     * Empties a framework cache object by calling its no-argument clear method, found
     * reflectively, and then does the same for its mThemedEntries field. A null object, a missing
     * method or a failing call is ignored, so this never throws.
     */
    public static void clearCacheObject(Object object) {
        if (object == null) {
            return;
        }
        Method clearMethod = Util.getMethod(object.getClass(), "clear");
        if (clearMethod != null) {
            try {
                clearMethod.invoke(object);
            } catch (Exception ex) {
            }
        }
        Object mThemedEntries = Util.getField(object, "mThemedEntries");
        if (mThemedEntries != null) {
            clearMethod = Util.getMethod(mThemedEntries.getClass(), "clear");
            if (clearMethod != null) {
                try {
                    clearMethod.invoke(mThemedEntries);
                } catch (Exception ex) {

                }
            }
        }
    }


    /**
     * Empties the app drawable cache and ChannelFragmentHolder. It then clears the static sCache
     * list of the support library's TintContextWrapper, under its CACHE_LOCK monitor, so wrappers
     * built around old Resources are not reused after a class-loader or resource swap. Any
     * Throwable, such as the class being absent, is swallowed.
     */
    public static void clearTintCache() {
        DrawableCaches.cache.clear();
        ChannelFragmentHolder.clear();
        try {
            // Loaded through the application's current class loader, which after a swap may be the
            // plugin loader.
            Class<?> clazz = IreaderApplication.getInstance().getClassLoader().loadClass("android.support.v7.widget.TintContextWrapper");
            Field field = clazz.getDeclaredField("sCache");
            Field fieldLock = clazz.getDeclaredField("CACHE_LOCK");
            if (fieldLock != null) {
                fieldLock.setAccessible(true);

                // Synchronising on the same static lock object the support library uses keeps the
                // clear from racing its own cache updates.
                synchronized (fieldLock.get(null)) {
                    field.setAccessible(true);
                    ((List<Object>) field.get(null)).clear();
                }
            } else {
                field.setAccessible(true);
                ((List<Object>) field.get(null)).clear();
            }
        } catch (Throwable ex) {
        }

    }

    /**
     * Flushes the layout cache of a Resources-like object, then clears each named cache field
     * through clearCacheObject. Fields that do not exist come back null and are skipped there.
     */
    public static void clearResoucesDrawableCache(Object resources) {
        if (resources == null) {
            return;
        }
        Method flushMethod = Util.getMethod(resources.getClass(), "flushLayoutCache");
        try {
            if (flushMethod != null) {
                flushMethod.invoke(resources);
            }
        } catch (Throwable ex) {
            LOG.E("log", ex.getMessage());
        }

        // Each cache is looked up by field name, so a field absent on the running platform simply
        // contributes nothing.
        Object mDrawableCache = Util.getField(resources, "mDrawableCache");
        clearCacheObject(mDrawableCache);
        Object mColorDrawableCache = Util.getField(resources, "mColorDrawableCache");
        clearCacheObject(mColorDrawableCache);
        Object mColorStateListCache = Util.getField(resources, "mColorStateListCache");
        clearCacheObject(mColorStateListCache);
        Object mAnimatorCache = Util.getField(resources, "mAnimatorCache");
        clearCacheObject(mAnimatorCache);
        Object mStateListAnimatorCache = Util.getField(resources, "mStateListAnimatorCache");
        clearCacheObject(mStateListAnimatorCache);
        Object mTypedArrayPool = Util.getField(resources, "mTypedArrayPool");
        if (mTypedArrayPool != null) {
            Method acquireMethod = Util.getMethod(mTypedArrayPool.getClass(), "acquire");
            try {
                // Drains the TypedArray pool by acquiring until acquire returns null; nothing is
                // released back, so the pool is empty afterwards.
                while (acquireMethod.invoke(mTypedArrayPool) != null) {
                }
            } catch (IllegalAccessException ex) {
                LOG.E("log", ex.getMessage());
            } catch (InvocationTargetException ex) {
                LOG.E("log", ex.getMessage());
            }
        }
    }

    /**
     * Rebuilds orgAssetPaths from the AssetManager of ctx, reading one path per cookie through the
     * hidden getStringBlockCount and getCookieName methods. Cookies are taken from 1 to count
     * inclusive, so a count of 3 reads cookies 1, 2 and 3. Duplicate paths are kept once. A
     * failure is logged, leaving the list holding whatever was read before it, since it was
     * cleared first.
     */
    public static void loadOrgAssetPaths(Context ctx) {
        try {
            orgAssetPaths.clear();
            AssetManager assets = ctx.getAssets();
            Method getStringBlockCountMethod = Util.getMethod(assets.getClass(), "getStringBlockCount");
            Method getCookieNameMethod = Util.getMethod(assets.getClass(), "getCookieName", int.class);
            int count = (Integer) getStringBlockCountMethod.invoke(assets);
            for (int i = 1; i <= count; ++i) {
                String path = (String) getCookieNameMethod.invoke(assets, i);
                if (!orgAssetPaths.contains(path)) {
                    orgAssetPaths.add(path);
                }
            }

        } catch (Throwable ex) {
            LOG.e(ex);
        }
    }

    /**
     * Each of the three goes through installAssetPlugin, so an asset copy is written only when the
     * plugin is not installed or its bundled version is higher.
     */
    public static void installDefaultAssetPlugins() {

        installAssetPlugin("pluginwebdiff_common");
        installAssetPlugin("pluginwebdiff_config");
        installAssetPlugin("pluginwebdiff_bookstore");
    }

    /**
     * 把热修复插件挂到原始ClassLoader的父加载器上，并记入已加载列表
     *
     * @param pluginId
     */
    public static synchronized void loadHotFixPlugin(String pluginId) {
        // Only ids that PluginUtil classifies as hotfix are handled; anything else returns without
        // change.
        if (!PluginUtil.isHotFix(pluginId)) {
            return;
        }
        ConcurrentHashMap<String, Plug_Manifest> installedPlugins = getInstalledPlugin();

        // The hotfix loader sits above the base loader, in its parent slot, rather than replacing
        // it.
        ClassLoader parent = IreaderApplication.getInstance().getBaseContext().getClassLoader().getParent();
        // A PluginClassLoader already in the parent slot means an earlier hotfix was attached, so
        // this one's path is appended to it.
        if (parent instanceof PluginClassLoader) {
            ((PluginClassLoader) parent).addPluginPath(PluginUtil.getAPKPath(pluginId), PluginUtil.getLibFileInside(pluginId), PluginUtil.getPathInfo(pluginId));
        } else {
            // First hotfix: a new PluginClassLoader takes the base loader's former parent as its
            // own parent.
            ArrayList<String> pluginPathInfoList = new ArrayList<String>();
            pluginPathInfoList.add(PluginUtil.getPathInfo(pluginId));
            ClassLoader classLoader = new PluginClassLoader(PluginUtil.getAPKPath(pluginId), PluginUtil.getDexCacheParentDirectPath(pluginId), PluginUtil.getLibFileInside(pluginId), pluginPathInfoList, mBaseClassLoader.getParent());
            ((PluginClassLoader) classLoader).setBaseClassLoader(mBaseClassLoader);
            // Writing the base loader's parent field puts the new loader between the base loader
            // and its old parent; with parent-first delegation, its classes are found before the
            // app's own.
            Util.setField(mBaseClassLoader, "parent", classLoader);
        }
        // Recorded with the installed manifest, which is null when the id is missing from
        // installedPlugins.
        putLoadedDiffPlugin(pluginId, installedPlugins.get(pluginId), PluginUtil.getPathInfo(pluginId));
    }

    /**
     * Records a plugin as loaded under loadedLock, creating either map on first use; a repeat call
     * for the same id replaces its manifest and path info.
     */
    public static void putLoadedDiffPlugin(String installID, Plug_Manifest manifest, String pathInfo) {
        synchronized (loadedLock) {
            // A null manifest is logged as the literal null instead of a version.
            LOG.D(TAG, "putLoadedDiffPlugin : pluginId : " + installID + " ,version : " + (manifest != null ? manifest.version : manifest) + ",pathinfo" + pathInfo);

            if (loadedDiffPlugins == null) {
                loadedDiffPlugins = new HashMap<String, Plug_Manifest>();
            }
            if (loadedDiffPluginPathinfos == null) {
                loadedDiffPluginPathinfos = new HashMap<String, String>();
            }
            loadedDiffPlugins.put(installID, manifest);
            loadedDiffPluginPathinfos.put(installID, pathInfo);
        }
    }

    /**
     * Builds an object whose key "17" holds an array of {id, version} entries for every default
     * plugin except pluginwebdiff_config. With the static block's ten entries, the array holds
     * nine objects. The key is added only when at least one entry exists, so an empty object is
     * returned otherwise.
     */
    public static JSONObject getDefaultPluginJson() {
        JSONObject installPluginAll = null;
        HashMap<String, Double> defaultPlugin = getDefaultPlugin();
        if (defaultPlugin != null) {
            installPluginAll = new JSONObject();
            com.alibaba.fastjson.JSONArray installPluginArray = new com.alibaba.fastjson.JSONArray();
            for (String key : defaultPlugin.keySet()) {
                // The config plugin is always left out of this report.
                if ("pluginwebdiff_config".equals(key)) {
                    continue;
                }
                JSONObject installPluginObject = new JSONObject();
                try {
                    installPluginObject.put(PLUGIN_ID, key);
                    installPluginObject.put(PLUGIN_VERSION, defaultPlugin.get(key));
                } catch (JSONException e) {
                    LOG.E("log", e.getMessage());
                }
                installPluginArray.add(installPluginObject);
            }
            if (installPluginArray.size() > 0) {
                try {
                    installPluginAll.put(String.valueOf(17), installPluginArray);
                } catch (JSONException e) {
                    LOG.E("log", e.getMessage());
                }
            }
        }
        return installPluginAll;
    }

    /**
     * Builds the installed map once through buildInstalledPlugins, then returns the same map on
     * every later call.
     */
    public static ConcurrentHashMap<String, Plug_Manifest> getInstalledPlugin() {
        if (installedPlugins != null) {
            return installedPlugins;
        } else {
            installedPlugins = buildInstalledPlugins();
        }
        return installedPlugins;
    }

    /**
     * </p>
     * 功能：获取插件model.version<br>
     * 返回：Double<br>
     * 用法：传入ID即可<br>
     * </p>
     *
     * @param installId
     * @return
     */
    public static double getPluginVersion(String installId) {
        // Called for its side effect of filling installedPlugins before the field is read
        // directly.
        getInstalledPlugin();
        // An id that is not installed, or a manifest with no version, yields 0.0.
        double version = 0.0;
        Plug_Manifest plug_Manifest = installedPlugins.get(installId);
        if (plug_Manifest != null) {
            Double versionDb = installedPlugins.get(installId).getVersion();
            if (versionDb != null) {
                version = versionDb;
            }
        }
        return version;
    }

    /**
     * Returns a fresh map of installed plugins that pass validation. It starts from what
     * PluginManifestReader reports, but the installedPlugins field is not set here. For each entry
     * it creates an installer, which either loads the manifest itself when the stored one is null
     * or is handed the stored one. An exception anywhere in the scan ends it, returning only the
     * entries accepted before it.
     */
    public static ConcurrentHashMap<String, Plug_Manifest> buildInstalledPlugins() {

        ConcurrentHashMap<String, Plug_Manifest> installedPlugins = new ConcurrentHashMap<String, Plug_Manifest>();
        // Iterates over a copy, so the reader's map is never modified by the filtering.
        ConcurrentHashMap<String, Plug_Manifest> installedPluginsTmp = new ConcurrentHashMap<String, Plug_Manifest>(PluginManifestReader.read(IreaderApplication.getInstance()));
        try {
            for (Map.Entry<String, Plug_Manifest> en : installedPluginsTmp.entrySet()) {
                String installID = en.getKey();
                Plug_Manifest value = en.getValue();
                PluginInstaller2 plugin = (PluginInstaller2) PluginFactory.createPlugin(installID);
                if (en.getValue() == null) {
                    value = plugin.loadManifest();
                } else {
                    plugin.setManifest(en.getValue());
                }

                // An installed entry is kept only when all of these hold: the id is non-empty and
                // not pluginwebdiff_zxing; pluginweb_search is version 25 or higher;
                // pluginwebdiff_ad is not above 1500000; the installer reports it valid; it is not
                // older than the bundled default; and a pluginweb* plugin lists com.vellelor.iReader
                // among its package names. Entries that fail are dropped from the map, not
                // uninstalled.
                if (!TextUtils.isEmpty(installID)
                        && !installID.equals("pluginwebdiff_zxing")
                        && (!installID.equals("pluginweb_search") || !(value.getVersion() < 25))
                        && (!"pluginwebdiff_ad".equals(installID) || value == null || !(value.getVersion() > 1500000))
                        && plugin.verifyFiles(value, AbsPlugin.NO_CHECK_VERSION, false)

                        && (getDefaultPlugin().get(installID) == null || !(getDefaultPlugin().get(installID) > value.getVersion()))
                        && (!value.name.startsWith("pluginweb") || (value.getPackageNames() != null && !value.getPackageNames().isEmpty() && value.getPackageNames().contains("com.vellelor.iReader")))
                ) {
                    // Examples: pluginweb_search at version 24 fails the 25 floor;
                    // pluginwebdiff_bookstore at 300 fails because its bundled default of 374.61
                    // is higher; a pluginweb plugin whose package names lack the app's package
                    // fails the last test.
                    installedPlugins.put(installID, value);
                }
            }

        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
        return installedPlugins;
    }

    /**
     * 重建AssetManager，加入原始资源路径和已加载插件的APK路径，并替换应用的Resources
     *
     * @param isNewInstance
     */
    public static void reloadInstalledPluginResources(boolean isNewInstance) {
        // Builds the AssetManager the app will use and wraps it in a PluginResources that replaces
        // the app's Resources. With isNewInstance true, a fresh AssetManager is created, so paths
        // of plugins no longer loaded are dropped; unloadPlugin relies on this. With false, the
        // current AssetManager is reused and the paths are added to it.
        AssetManager assetManager;
        try {
            if (isNewInstance) {
                assetManager = AssetManager.class.newInstance();
            } else {
                assetManager = IreaderApplication.getInstance().getResources().getAssets();
                if (assetManager == null) {
                    assetManager = AssetManager.class.newInstance();
                }
            }

            Method addAssetPath = AssetManager.class.getMethod("addAssetPath", String.class);
            LOG.D(TAG, "reloadInstalledPluginResources : addAssetPath mOrgAssetPaths: " + orgAssetPaths);
            // The original paths go first; when init recorded none, the package's own resource APK
            // is added instead so app resources stay reachable.
            if (orgAssetPaths.size() != 0) {
                for (String orgPath : orgAssetPaths) {
                    addAssetPath.invoke(assetManager, orgPath);
                }
            } else {
                addAssetPath.invoke(assetManager, IreaderApplication.getInstance().getPackageResourcePath());
            }
            // WebView resources are copied from the current Resources before any plugin paths are
            // added.
            addWebViewAssetPaths(IreaderApplication.getInstance().getResources(), assetManager);
            if (loadedDiffPlugins != null && loadedDiffPlugins.size() != 0) {
                for (String pluginId : loadedDiffPlugins.keySet()) {
                    // The config plugin's APK is never added as an asset path, although it is
                    // recorded as loaded.
                    if (!pluginId.equalsIgnoreCase("pluginwebdiff_config")) {
                        // The APK path is resolved with the path info recorded at load time, so
                        // the exact copy that was loaded is used.
                        addAssetPath.invoke(assetManager, PluginUtil.getAPKPath(pluginId, loadedDiffPluginPathinfos.get(pluginId)));
                    }
                }
            }
            // Keeps the current display metrics and configuration, so only the asset source
            // changes.
            PluginResources pluginRes = new PluginResources(assetManager, IreaderApplication.getInstance().getResources().getDisplayMetrics(), IreaderApplication.getInstance().getResources().getConfiguration());

            // The base context's mResources is pointed at the new Resources.
            Util.setFieldAllClass(IreaderApplication.getInstance().getBaseContext(), "mResources", pluginRes);
            // On Android Q and later the loaded package's mResources field is left untouched; only
            // the context and the shared resources are replaced.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                Util.setField(mPackageInfo, "mResources", pluginRes);
            }
            IreaderApplication.getInstance().setSharedResources(pluginRes);
            // Clearing mTheme makes the context create a new theme on its next request, instead of
            // keeping one bound to the previous Resources.
            Util.setField(IreaderApplication.getInstance().getBaseContext(), "mTheme", null);
        } catch (Throwable t) {
            // Any failure while rebuilding is passed to CrashHandler.throwCustomCrash rather than
            // leaving partly updated resources unreported.
            CrashHandler.throwCustomCrash(t);
        }
        LOG.D(TAG, "reloadInstalledPluginResources cur classloader" + IreaderApplication.getInstance().getClassLoader());
        LOG.D(TAG, "reloadInstalledPluginResources cur mLoadedDiffPluginPathinfoList" + loadedDiffPluginPathinfos);
    }

    /**
     * Runs once per process; the flag is set under the class monitor before any work, so
     * concurrent callers after the first return at once.
     */
    public static void initHotFixPlugins() {
        synchronized (PluginManager.class) {
            if (hotFixInitialized) {
                return;
            }
            hotFixInitialized = true;
        }
        ConcurrentHashMap<String, Plug_Manifest> installedPlugins = getInstalledPlugin();
        HashMap<String, Double> defaultPlugin = getDefaultPlugin();

        for (String key : defaultPlugin.keySet()) {
            if (!PluginUtil.isHotFix(key)) {
                continue;
            }

            // -1.0 marks a plugin that is not installed, so any bundled version wins the
            // comparison below; for example, 93.61 > -1 triggers an install.
            Double version = -1.0;
            Double defaultVersion = defaultPlugin.get(key);
            if (installedPlugins.containsKey(key)) {
                version = installedPlugins.get(key).getVersion();
            }
            PluginInstaller2 plugin = (PluginInstaller2) PluginFactory.createPlugin(key);
            // defaultVersion comes from iterating the default map's keys, so it is non-null here.
            if (defaultVersion > version) {
                plugin.installFromAssets();
            }
        }
    }

    /**
     * For each bundled non-hotfix plugin, installs the asset copy when the default version is
     * higher and the plugin is already installed; pluginwebdiff_config is also installed when
     * absent. Example: bookstore installed at 300 with default 374.61 is reinstalled, while
     * bookstore not installed (-1) is skipped. Install errors inside the follow-up steps are
     * logged and do not stop the loop.
     */
    public static void installInitPlugins() {
        ConcurrentHashMap<String, Plug_Manifest> installedPlugins = getInstalledPlugin();
        HashMap<String, Double> defaultPlugin = getDefaultPlugin();

        for (String key : defaultPlugin.keySet()) {
            if (PluginUtil.isHotFix(key)) {
                continue;
            }
            Double version = -1.0;
            Double defaultVersion = defaultPlugin.get(key);
            if (installedPlugins.get(key) != null) {
                version = installedPlugins.get(key).getVersion();
            }
            PluginInstaller2 plugin = (PluginInstaller2) PluginFactory.createPlugin(key);
            if (plugin != null) {
                if ((defaultVersion > version)
                        && (version != -1 || "pluginwebdiff_config".equals(plugin.mPluginId))
                ) {
                    if (plugin.installFromAssets()) {
                        try {
                            if ("pluginwebdiff_bookdetail".equals(key)) {
                                // Constructing a DexClassLoader with the plugin's dex cache
                                // directory prepares the APK's dex output there; the loader itself
                                // is discarded.
                                new DexClassLoader(PluginUtil.getAPKPath(key), PluginUtil.getDexCacheParentDirectPath(key), null, IreaderApplication.getInstance().getClassLoader().getParent());
                            }
                            if ("pluginwebdiff_pdf".equals(key)) {
                                // Stores the freshly installed PDF plugin version before
                                // SlideConfigManager rechecks the PDF plugin.
                                SPHelperTemp.getInstance().seFloat("pdf_new_plug_version", (float) plugin.getCurrVersion());
                                SlideConfigManager.getInstance().checkPdfPlugin();
                            }
                        } catch (Throwable t) {
                            LOG.E("log", t.getMessage());
                        }
                    }

                }

            }
        }
    }

    /**
     * Set once by initHotFixPlugins.
     */
    public static boolean hotFixInitialized = false;

    /**
     * Installs, loads and preloads each bundled plugin, always in that order, because
     * loadDiffPlugin needs the APK on disk and preLoadDexFile needs the plugin inside the
     * PluginClassLoader2. A stored version code of 0 or less, which is also the default when none
     * is stored, marks the first run. On later runs the ad plugin is handled synchronously on the
     * caller's thread before the background work starts. The three tasks run their own steps in
     * order, but how the tasks overlap depends on the thread pool.
     */
    public static void installAssetPluginOnThread() {
        boolean isFirst = SPHelper.getInstance().getInt("iReader_version_code", 0) <= 0;
        if (!isFirst) {
            installAssetPlugin("pluginwebdiff_ad");
            loadDiffPlugin("pluginwebdiff_ad");
            preLoadDexFile("pluginwebdiff_ad");
        }
        // An effectively final copy so the anonymous Runnable can read it.
        final boolean firstRunCopy = isFirst;
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                if (firstRunCopy) {
                    installAssetPlugin("pluginwebdiff_ad");
                    loadDiffPlugin("pluginwebdiff_ad");
                    preLoadDexFile("pluginwebdiff_ad");
                }
                installAssetPlugin("pluginwebdiff_business");
                loadDiffPlugin("pluginwebdiff_business");
                preLoadDexFile("pluginwebdiff_business");
                installAssetPlugin("pluginwebdiff_video");
                loadDiffPlugin("pluginwebdiff_video");
                preLoadDexFile("pluginwebdiff_video");
            }
        });
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                installAssetPlugin("pluginwebdiff_bookstore");
                loadDiffPlugin("pluginwebdiff_bookstore");
                preLoadDexFile("pluginwebdiff_bookstore");
                try {
                    // Instantiating the bookstore fragment class right after loading its plugin
                    // loads that class through the current app class loader ahead of use; a
                    // failure is only logged.
                    IreaderApplication.getInstance().getClassLoader().loadClass("com.torbedor.bookstore.ui.fragment.BookStoreFragment").newInstance();
                } catch (Throwable ex) {
                    LOG.E("log", ex.getMessage());
                }
                installAssetPlugin("pluginwebdiff_bookdetail");
                loadDiffPlugin("pluginwebdiff_bookdetail");
                preLoadDexFile("pluginwebdiff_bookdetail");
                installAssetPlugin("pluginweb_search");
                loadDiffPlugin("pluginweb_search");
                preLoadDexFile("pluginweb_search");
            }
        });

        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                installAssetPlugin("pluginwebdiff_common");
                loadDiffPlugin("pluginwebdiff_common");
                preLoadDexFile("pluginwebdiff_common");
                installAssetPlugin("pluginweb_ralvolia");
                loadDiffPlugin("pluginweb_ralvolia");
                preLoadDexFile("pluginweb_ralvolia");
                installAssetPlugin("pluginwebdiff_mine");
                loadDiffPlugin("pluginwebdiff_mine");
                preLoadDexFile("pluginwebdiff_mine");
            }
        });

    }

    /**
     * Installs the bundled copy of pluginId when it is not installed, even if it has no default
     * version, or when the default is higher than the installed version. Example: ad installed at
     * 400 with default 446.61 is reinstalled; at 500 it is left alone. Ids for which the factory
     * returns null are ignored.
     */
    public static void installAssetPlugin(String pluginId) {

        LOG.D(TAG, "installAdPlugin ： " + pluginId);
        ConcurrentHashMap<String, Plug_Manifest> installedPlugins = getInstalledPlugin();
        Double version = -1.0;
        Double defaultVersion = getDefaultPlugin().get(pluginId);
        if (installedPlugins.get(pluginId) != null) {
            version = installedPlugins.get(pluginId).getVersion();
        }
        PluginInstaller2 plugin = (PluginInstaller2) PluginFactory.createPlugin(pluginId);
        if (plugin != null) {
            boolean install = false;
            // 无插件则直接安装，不管defaultVersion是否为空
            if (version == -1
                    // 插件已安装，默认插件版本更高，则直接覆盖安装
                    || (defaultVersion != null && defaultVersion > version)) {
                install = true;
            }
            if (install) {
                plugin.installFromAssets();
            }
        }
    }

    /**
     * 判断某个ID的插件是否安装
     *
     * @param id
     * @return
     */
    public static boolean isInstall(String id) {
        // Fills the installed cache first, so the null check below only matters if that build
        // failed to assign the field.
        getInstalledPlugin();
        if (installedPlugins == null) {
            return false;
        }
        if (installedPlugins.containsKey(id)) {
            return true;
        }

        return false;
    }

    /**
     * Checks presence only; any loaded version counts, unlike the overload that takes a version.
     */
    public static boolean isLoaded(String id) {
        if (loadedDiffPlugins != null && loadedDiffPlugins.containsKey(id)) {
            return true;
        }
        return false;
    }

    /**
     * Under loadLock, removes a loaded plugin from the loaded map; its path info entry stays. It
     * then clears tint caches and takes the plugin out of class loading. When no plugins remain,
     * the base loader is restored on the loaded package, the thread context and the app field.
     * Otherwise the id is removed from the current PluginClassLoader2, and if the app loader is
     * not one, the method returns before rebuilding resources. The final rebuild uses a new
     * AssetManager so the removed APK's path is not carried over.
     */
    public static void unloadPlugin(String installID) {
        synchronized (loadLock) {
            if (!isLoaded(installID)) {
                return;
            }
            if (loadedDiffPlugins == null) {
                return;
            }
            loadedDiffPlugins.remove(installID);
            clearTintCache();
            if (loadedDiffPlugins.size() == 0) {
                Util.setField(mPackageInfo, "mClassLoader", mBaseClassLoader);
                Thread.currentThread().setContextClassLoader(mBaseClassLoader);
                IreaderApplication.getInstance().pluginClassLoader = mBaseClassLoader;
                Thread.currentThread().setContextClassLoader(mBaseClassLoader);
            } else {
                ClassLoader cl = IreaderApplication.getInstance().pluginClassLoader;
                if (!(cl instanceof PluginClassLoader2)) {
                    return;
                }
                ((PluginClassLoader2) cl).removePlugin(installID);
            }
            reloadInstalledPluginResources(true);
        }
    }

    /**
     * Records the plugin under installedLock and rewrites the whole installed-list file; rootPath
     * is not used by this method.
     */
    public static boolean addInstalledPlugin(String installId, Plug_Manifest plugManifest, String rootPath) {
        if (getInstalledPlugin() == null) {
            return false;
        }
        synchronized (installedLock) {
            installedPlugins.put(installId, plugManifest);
        }
        saveInstalledPluginList();
        return true;
    }

    /**
     * Unloads first so the class loader and resources drop the plugin, then removes it from the
     * installed map and rewrites the list file.
     */
    public static boolean unInstalledPlugin(String installId) {
        unloadPlugin(installId);
        if (getInstalledPlugin() == null) {
            return false;
        }
        synchronized (installedLock) {
            installedPlugins.remove(installId);
        }
        saveInstalledPluginList();
        return true;
    }

    /**
     * Writes installedPlugins as a JSON array of {"id", "meta"} objects, where meta is the
     * manifest's toString, replacing the installed-list file's contents. It returns true when
     * there is no map to save or the write succeeds, and false when any step throws. The stream is
     * closed in finally whether or not writing worked.
     */
    public static boolean saveInstalledPluginList() {
        synchronized (installedLock) {
            if (installedPlugins == null) {
                return true;
            }
            FileOutputStream fos = null;
            try {
                com.alibaba.fastjson.JSONArray installedPluginList = new com.alibaba.fastjson.JSONArray();
                for (String installId : installedPlugins.keySet()) {
                    Plug_Manifest manifest = installedPlugins.get(installId);
                    com.alibaba.fastjson.JSONObject pluginJsonObject = new com.alibaba.fastjson.JSONObject();
                    pluginJsonObject.put("id", installId);
                    String meta = manifest.toString();
                    pluginJsonObject.put("meta", meta);
                    installedPluginList.add(pluginJsonObject);
                }
                String jsonStr = installedPluginList.toString();
                String installListPath = getInstalledListPath();
                File file = new File(installListPath);
                if (!file.exists()) {
                    file.createNewFile();
                }
                fos = new FileOutputStream(file);
                // String.getBytes() uses the platform default charset, which is UTF-8 on Android.
                fos.write(jsonStr.getBytes());
                return true;
            } catch (Exception e) {
                LOG.E("log", e.getMessage());
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        LOG.E("log", e.getMessage());
                    }
                }
            }
            return false;
        }


    }

    /**
     * Copies extra asset paths from res into newAsset so WebView resources stay reachable after a
     * Resources swap. Below Android P, it copies every path the live AssetManager holds beyond
     * those recorded at init, skipping plugin and hotfix APKs. From P on, it asks WebViewFactory
     * for its loaded package and adds that APK, falling back to a helper or to known system paths.
     * Each path is added as a shared library when that method exists, and as a plain asset path
     * otherwise. Errors are logged, not thrown.
     */
    public static void addWebViewAssetPaths(Resources res, AssetManager newAsset) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P){
            try {
                ArrayList<String> curOrgAssetPathList = new ArrayList();
                AssetManager assetManager = res.getAssets();
                Method getStringBlockCountMethod = Util.getMethod(assetManager.getClass(), "getStringBlockCount");
                Method getCookieNameMethod = Util.getMethod(assetManager.getClass(), "getCookieName", int.class);
                Method addAssetPathAsSharedLibrary = Util.getMethod(assetManager.getClass(), "addAssetPathAsSharedLibrary", String.class);
                int count = (Integer) getStringBlockCountMethod.invoke(assetManager);

                for (int i = 1; i <= count; ++i) {
                    String fileName = (String) getCookieNameMethod.invoke(assetManager, i);
                    // Example: with original paths [base.apk] and live cookies base.apk, a plugin
                    // APK path containing pluginweb and one other APK, only that other APK is
                    // kept.
                    if (!TextUtils.isEmpty(fileName) && !orgAssetPaths.contains(fileName) && !fileName.contains("pluginweb") && !fileName.contains("hotfix")) {
                        curOrgAssetPathList.add(fileName);
                    }
                }

                // When nothing extra is found, newAsset is left unchanged.
                if (curOrgAssetPathList.size() <= 0) {
                    return;
                }

                if (addAssetPathAsSharedLibrary != null) {
                    Iterator iterator = curOrgAssetPathList.iterator();
                    while (iterator.hasNext()) {
                        String orgPath = (String) iterator.next();
                        addAssetPathAsSharedLibrary.invoke(newAsset, orgPath);
                    }
                } else {
                    Method addAssetPath = Util.getMethod(assetManager.getClass(), "addAssetPath", String.class);
                    Iterator iterator = curOrgAssetPathList.iterator();
                    while (iterator.hasNext()) {
                        String orgPath = (String) iterator.next();
                        addAssetPath.invoke(newAsset, orgPath);
                    }
                }
            } catch (Throwable t) {
                LOG.e(t);
            }
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                String path = null;

                // Android 9.0 使用新方法获取 WebView 信息
                Class<?> pfc = mBaseClassLoader.loadClass("android.webkit.WebViewFactory");
                Method getLoadedPackageInfo = pfc.getDeclaredMethod("getLoadedPackageInfo");
                // getLoadedPackageInfo is static, so it is invoked with a null receiver.
                PackageInfo pi = (PackageInfo) getLoadedPackageInfo.invoke(null);
                if (pi != null && pi.applicationInfo != null) {
                    path = pi.applicationInfo.sourceDir;
                    AssetManager assetManager = res.getAssets();
                    Method addAssetPathAsSharedLibrary = Util.getMethod(assetManager.getClass(), "addAssetPathAsSharedLibrary", String.class);
                    if (addAssetPathAsSharedLibrary != null) {
                        addAssetPathAsSharedLibrary.invoke(newAsset, path);
                    } else {
                        Method addAssetPath = Util.getMethod(assetManager.getClass(), "addAssetPath", String.class);
                        addAssetPath.invoke(newAsset, path);
                    }
                } else {
                    // With no package info available, WebViewResourceHelper adds the WebView
                    // assets itself.
                    WebViewResourceHelper.addWebViewAssets(mBaseContext, newAsset);
                }

            } catch (Throwable t) {
                // 兼容 Android 9.0 拿不到 PackageInfo 的情况
                try {
                    AssetManager assetManager = res.getAssets();
                    Method addAssetPathAsSharedLibrary = Util.getMethod(assetManager.getClass(), "addAssetPathAsSharedLibrary", String.class);

                    // Fallback when the WebViewFactory lookup throws: package names assigned in
                    // the live AssetManager are matched against two system WebView packages and
                    // their fixed APK paths.
                    Method getAssignedPackageIdentifiers = Util.getMethod(assetManager.getClass(), "getAssignedPackageIdentifiers");
                    if (getAssignedPackageIdentifiers != null) {
                        SparseArray<String> pkgIdentifiers = (SparseArray<String>) getAssignedPackageIdentifiers.invoke(assetManager);
                        if (pkgIdentifiers != null) {
                            String path = null;
                            Map<String, String> webviewPkgPaths = new HashMap<>();
                            webviewPkgPaths.put("com.google.android.webview", "/system/app/WebViewGoogle/WebViewGoogle.apk");
                            webviewPkgPaths.put("com.android.webview", "/system/app/webview/webview.apk");
                            if (webviewPkgPaths.size() > 0) {
                                for (int i = 0; i < pkgIdentifiers.size(); i++) {
                                    if (webviewPkgPaths.containsKey(pkgIdentifiers.valueAt(i))) {
                                        path = webviewPkgPaths.get(pkgIdentifiers.valueAt(i));
                                        // A mapped APK is added only when that file exists on this
                                        // device.
                                        if (FILE.isExist(path)) {
                                            if (addAssetPathAsSharedLibrary != null) {
                                                addAssetPathAsSharedLibrary.invoke(newAsset, path);
                                            } else {
                                                Method addAssetPath = Util.getMethod(assetManager.getClass(), "addAssetPath", String.class);
                                                addAssetPath.invoke(newAsset, path);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Throwable tt) {
                    LOG.e(tt);
                }
            }
        }

    }


    /**
     * When the hotfix_class plugin is installed, a crash within two minutes of the previously
     * recorded one uninstalls it; otherwise the current crash time is recorded. Example: last
     * 1,000,000 ms and now 1,090,000 ms gives 90,000, under 120,000, so the hotfix is removed. On
     * that path the stored time is not updated. Stored text that is not a number throws
     * NumberFormatException out of this method.
     */
    public static void onCrash(Context ctx) {
        if (getInstalledPlugin().get("hotfix_class") != null) {
            long crashTime = System.currentTimeMillis();
            String lastCrashTimes = Util.readString(PluginUtil.getCrashTimeFilePath(ctx));
            if (!TextUtils.isEmpty(lastCrashTimes)) {
                long lastCrashTime = Long.valueOf(lastCrashTimes);
                long time = crashTime - lastCrashTime;
                // A non-positive difference, meaning the clock went backwards, counts as not
                // recent, so the time is just re-recorded.
                if (time > 0 && time < 2 * 60 * 1000) {
                    PluginFactory.createPlugin("hotfix_class").uninstall();
                } else {
                    Util.writeString(PluginUtil.getCrashTimeFilePath(ctx), String.valueOf(crashTime));
                }
            } else {
                Util.writeString(PluginUtil.getCrashTimeFilePath(ctx), String.valueOf(crashTime));
            }
        }
    }


    /**
     * True only after loadInstalledPlugins found at least one web plugin; an empty result leaves
     * it false, so a later call tries again.
     */
    public static boolean installedPluginsLoaded = false;

    /**
     * Under loadLock, puts every installed web plugin into one new PluginClassLoader2 built over
     * the base context's loader, and records each as loaded. That loader is then installed on the
     * loaded package, the thread context and the app field. Resources are rebuilt by reusing the
     * current AssetManager. Non-web ids are skipped, and with no web plugin the method returns
     * after clearing tint caches, without marking itself done.
     */
    public static void loadInstalledPlugins() {
        synchronized (loadLock) {
            if (installedPluginsLoaded) {
                return;
            }
            ConcurrentHashMap<String, Plug_Manifest> installedPlugins = getInstalledPlugin();
            if (installedPlugins.isEmpty()) {
                return;
            }
            ClassLoader baseLoader = IreaderApplication.getInstance().getBaseContext().getClassLoader();
            PluginClassLoader2 pluginClassLoader = null;
            boolean hasWebPlug = false;
            for (String pluginID : installedPlugins.keySet()) {
                if (PluginUtil.isWebPlugin(pluginID)) {
                    if (pluginClassLoader == null) {
                        pluginClassLoader = new PluginClassLoader2(baseLoader);
                    }
                    String pathInfo = PluginUtil.getPathInfo(pluginID);
                    String libInside=PluginUtil.getLibFileInside(pluginID,pathInfo);
                    pluginClassLoader.addPlugin(pluginID, PluginUtil.getAPKPath(pluginID),libInside , pathInfo);
                    putLoadedDiffPlugin(pluginID, installedPlugins.get(pluginID), pathInfo);
                    hasWebPlug = true;
                }
            }
            clearTintCache();
            if (hasWebPlug == false) {
                return;
            }
            if (pluginClassLoader != null) {
                Util.setField(mPackageInfo, "mClassLoader", pluginClassLoader);
                Thread.currentThread().setContextClassLoader(pluginClassLoader);
                IreaderApplication.getInstance().pluginClassLoader = pluginClassLoader;
            }
            reloadInstalledPluginResources(false);
            installedPluginsLoaded = true;
        }
    }

    /**
     * </p>
     * 功能：加载插件(兼容升级 将之前老版本的Resource和classloader 放入新的classloder中)<br>
     * </p>
     *
     * @return
     */

    public static boolean loadLastVersionDiffPlugin(String installID) {
        // Works out the version to require as the larger of the on-disk manifest version (-1 when
        // there is none) and the bundled default, then delegates to loadDiffPlugin. Example: disk
        // 300 and default 374.61 require 374.61, so loadDiffPlugin installs the bundled copy
        // first.
        PluginInstaller2 plugin = (PluginInstaller2) PluginFactory.createPlugin(installID);
        Plug_Manifest excitedPlugin = plugin.loadManifest();
        double version = -1;
        if (excitedPlugin != null) {
            version = excitedPlugin.getVersion();
        }
        Double defaultVersion = getDefaultPlugin().get(installID);
        if (defaultVersion != null) {
            version = Math.max(version, defaultVersion);
        }
        return loadDiffPlugin(installID, version);
    }

    public static boolean loadDiffPlugin(String installID) {
        // Requires version 0, so a copy that is already loaded counts as satisfied.
        return loadDiffPlugin(installID, 0);
    }

    /**
     * True when the id is loaded at the given version or higher.
     */
    public static boolean isLoaded(String installID, Double version) {
        if (loadedDiffPlugins != null && loadedDiffPlugins.get(installID) != null && loadedDiffPlugins.get(installID).getVersion() >= version) {
            return true;
        }
        return false;
    }

    /**
     * Loads installID at no less than version, returning true when it is in the class loader
     * afterwards. The unlocked check is a fast path, and the same check is repeated under loadLock
     * so two threads cannot load the same plugin twice. The order of steps matters: ensure the APK
     * exists, refresh the asset copy if the default is newer, re-read the path info, validate,
     * update the class loader, clear tint caches, record the plugin as loaded, then rebuild
     * resources.
     */
    public static boolean loadDiffPlugin(String installID, double version) {

        LOG.D(TAG, "loadDiffPlugin : pluginId = " + installID + ",  version = " + version);
        if (getLoadedDiffPlugin() != null
                && getLoadedDiffPlugin().containsKey(installID)
                && getLoadedDiffPlugin().get(installID).getVersion() >= version) {
            return true;
        }
        synchronized (loadLock) {
            if (getLoadedDiffPlugin() != null
                    && getLoadedDiffPlugin().containsKey(installID)
                    && getLoadedDiffPlugin().get(installID).getVersion() >= version) {
                return true;
            }

            PluginInstaller2 plugin = (PluginInstaller2) PluginFactory.createPlugin(installID);
            String apkPath = PluginUtil.getAPKPath(installID);
            // 无插件APK
            if (!FILE.isExist(apkPath)) {
                // Only pluginwebdiff_config is installed from assets on demand when its APK is
                // missing; any other missing plugin fails at once.
                if ("pluginwebdiff_config".equals(installID)) {
                    boolean copyResult = plugin.installFromAssets();
                    if (!copyResult) {
                        return false;
                    }
                    apkPath = PluginUtil.getAPKPath(installID);
                }else{
                    return false;
                }

            }

            Plug_Manifest excitedPlugin = plugin.loadManifest();
            // Reinstalls when there is no manifest, or when the bundled default beats the on-disk
            // version and also meets the request. Example: disk 300, default 374.61, request 0
            // reinstalls; request 400 does not, and the check below then fails with 300 < 400.
            if (excitedPlugin == null ||
                    ((getDefaultPlugin().get(installID) != null
                            && getDefaultPlugin().get(installID) > excitedPlugin.getVersion())
                            && getDefaultPlugin().get(installID) >= version)) {
                plugin.installFromAssets();
                excitedPlugin = plugin.loadManifest();
            }
            // Path info, APK path and library path are read after the possible reinstall, so they
            // describe the copy now on disk.
            String pluginPathInfo = PluginUtil.getPathInfo(installID);
            apkPath = PluginUtil.getAPKPath(installID, pluginPathInfo);
            String libFileInside = PluginUtil.getLibFileInside(installID, pluginPathInfo);
            // 没有满足版本要求的插件
            if (excitedPlugin == null
                    || excitedPlugin.getVersion() < version) {
                return false;
            }
            // web插件未声明本应用包名
            if (excitedPlugin.name.startsWith("pluginweb")
                    && (excitedPlugin.getPackageNames() == null || excitedPlugin.getPackageNames().isEmpty() || !excitedPlugin.getPackageNames().contains("com.vellelor.iReader"))) {
                return false;
            }
            ClassLoader classLoader = IreaderApplication.getInstance().pluginClassLoader;
            // When the plugin is already loaded at a lower version, it is removed and added again
            // in the existing PluginClassLoader2; if the app loader is not one, the loader is left
            // as it is.
            if (getLoadedDiffPlugin() != null && getLoadedDiffPlugin().containsKey(installID)) {
                //先预卸载原有插件
                if (classLoader instanceof PluginClassLoader2) {
                    PluginClassLoader2 pcl = (PluginClassLoader2) classLoader;
                    pcl.removePlugin(installID);
                    pcl.addPlugin(installID, apkPath, libFileInside, pluginPathInfo);
                }
            } else {
                if (classLoader instanceof PluginClassLoader2) {
                    PluginClassLoader2 pcl = (PluginClassLoader2) classLoader;
                    pcl.addPlugin(installID, apkPath, libFileInside, pluginPathInfo);
                } else {
                    // The first load wraps the current app loader in a new PluginClassLoader2 and
                    // installs it in the same three places that unloadPlugin restores.
                    PluginClassLoader2 pcl = new PluginClassLoader2(classLoader);
                    pcl.addPlugin(installID, apkPath, PluginUtil.getLibFileInside(installID), PluginUtil.getPathInfo(installID));
                    Util.setField(mPackageInfo, "mClassLoader", pcl);
                    Thread.currentThread().setContextClassLoader(pcl);
                    IreaderApplication.getInstance().pluginClassLoader = pcl;
                }
            }

            clearTintCache();

            // 将插件信息放入插件Loaded列表。

            putLoadedDiffPlugin(installID, excitedPlugin, pluginPathInfo);
            // The current AssetManager is reused, so the new APK path is added alongside the
            // existing ones.
            reloadInstalledPluginResources(false);
            return true;
        }
    }

    /**
     * Sets APP.isNeedKillProcess when nothing is installed, or when an installed web plugin's
     * version is higher than the version loaded in this process. Example: installed 380 against
     * loaded 374.61 sets the flag. The method returns at the first such case, and leaves the flag
     * untouched otherwise.
     */
    public static void onAppExit() {
        ConcurrentHashMap<String, Plug_Manifest> installedPlugins = getInstalledPlugin();
        if (installedPlugins.isEmpty()) {
            APP.isNeedKillProcess = true;
            return;
        }
        for (String pluginID : installedPlugins.keySet()) {
            if (!PluginUtil.isWebPlugin(pluginID)) {
                continue;
            }
            Plug_Manifest excitedPlugin = installedPlugins.get(pluginID);
            if (getLoadedDiffPlugin() != null && getLoadedDiffPlugin().containsKey(pluginID)) {
                Plug_Manifest loadedPlugin = getLoadedDiffPlugin().get(pluginID);
                if (excitedPlugin != null && loadedPlugin != null && excitedPlugin.getVersion() > loadedPlugin.getVersion()) {
                    APP.isNeedKillProcess = true;
                    return;
                }
            }
        }
    }

    /**
     * Preloads the dex of one plugin held by the current PluginClassLoader2, if any. It scans from
     * the last index down and stops at the first matching id. Indices at or beyond the array
     * length are skipped; for example, a count of 5 with an array of 4 skips index 4.
     */
    public static void preLoadDexFile(String pluginID) {
        if (IreaderApplication.getInstance().pluginClassLoader != null && IreaderApplication.getInstance().pluginClassLoader instanceof PluginClassLoader2) {
            PluginClassLoader2 pcl = (PluginClassLoader2) IreaderApplication.getInstance().pluginClassLoader;
            DexCachePathBuilder[] plugins = pcl.getPlugins();
            if (plugins != null) {
                int pluginCount = pcl.getPluginCount();
                for (int i = pluginCount - 1; i >= 0; i--) {
                    if(i>= plugins.length){
                        continue ;
                    }
                    DexCachePathBuilder dexCachePathBuilder = plugins[i];
                    if (dexCachePathBuilder != null) {
                        if (pluginID.equals(plugins[i].getPluginId())) {
                            plugins[i].preloadDex();
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Same scan as the single-id version, but preloads every non-null entry from the last index
     * down to the first.
     */
    public static void preLoadDexFile() {
        if (IreaderApplication.getInstance().pluginClassLoader != null && IreaderApplication.getInstance().pluginClassLoader instanceof PluginClassLoader2) {
            PluginClassLoader2 pcl = (PluginClassLoader2) IreaderApplication.getInstance().pluginClassLoader;
            DexCachePathBuilder[] plugins = pcl.getPlugins();
            if (plugins != null) {
                int pluginCount = pcl.getPluginCount();
                for (int i = pluginCount - 1; i >= 0; i--) {
                    if(i>= plugins.length){
                        continue ;
                    }
                    DexCachePathBuilder dexCachePathBuilder = plugins[i];
                    if (dexCachePathBuilder != null) {
                        plugins[i].preloadDex();
                    }
                }
            }
        }
    }

    /**
     * Preloads only the bookstore, common and config plugins, scanning in ascending order. Unlike
     * the two methods above, this loop indexes up to getPluginCount without checking the array
     * length, so the count must not exceed plugins.length.
     */
    public static void preLoadNecessaryDexFile() {
        List<String> preLoadPluginIds = Arrays.asList("pluginwebdiff_bookstore", "pluginwebdiff_common", "pluginwebdiff_config");
        if (IreaderApplication.getInstance().pluginClassLoader != null && IreaderApplication.getInstance().pluginClassLoader instanceof PluginClassLoader2) {
            PluginClassLoader2 pcl = (PluginClassLoader2) IreaderApplication.getInstance().pluginClassLoader;
            DexCachePathBuilder[] plugins = pcl.getPlugins();
            if (plugins != null) {
                int pluginCount = pcl.getPluginCount();
                for (int i = 0; i < pluginCount; i++) {
                    DexCachePathBuilder dexCachePathBuilder = plugins[i];
                    if (dexCachePathBuilder != null) {
                        if(preLoadPluginIds.contains(plugins[i].getPluginId())){
                            plugins[i].preloadDex();
                        }
                    }
                }
            }
        }
    }

    /**
     * Location of the file that saveInstalledPluginList overwrites.
     */
    public static String getInstalledListPath() {
        return PATH.getInsidePluginPath() + "installedlist.plugin";
    }

    /**
     * Bundled default version, or null when there is no entry.
     */
    public static Double getAdVersion() {
        return defaultPlugins.get("pluginwebdiff_ad");
    }

    // 书城全站点
    public static Double getBookStoreVersion() {
        // Bundled default version of the bookstore plugin, or null when there is no entry.
        return defaultPlugins.get("pluginwebdiff_bookstore");
    }

    /**
     * Returns the live map, not a copy, so changes made through it affect every later version
     * comparison.
     */
    public static HashMap<String, Double> getDefaultPlugin() {
        return defaultPlugins;
    }

    /**
     * May be null until the first plugin is recorded as loaded, which is why callers test for null
     * first.
     */
    public static HashMap<String, Plug_Manifest> getLoadedDiffPlugin() {
        return loadedDiffPlugins;
    }

    /**
     * Returns null when nothing has been loaded yet or the id was never recorded.
     */
    public static String getLoadedDiffPluginPathinfo(String installID) {
        return loadedDiffPluginPathinfos == null ? null : loadedDiffPluginPathinfos.get(installID);
    }

    static {
        // 初始化默认版本
        defaultPlugins.put("pluginwebdiff_config", 93.61d);
        // These bundled versions are compared against installed manifests by the install, filter
        // and load methods above; raising one makes the asset copy replace any lower installed
        // version.
        defaultPlugins.put("pluginwebdiff_bookstore", 374.61d);
        defaultPlugins.put("pluginwebdiff_mine", 804.61d);
        defaultPlugins.put("pluginwebdiff_bookdetail", 153.61d);
        defaultPlugins.put("pluginweb_search", 155.61d);
        defaultPlugins.put("pluginwebdiff_common", 78.61d);
        defaultPlugins.put("pluginweb_ralvolia", 29.61d);
        defaultPlugins.put("pluginwebdiff_video", 24.61d);
        defaultPlugins.put("pluginwebdiff_business", 17.61d);
        defaultPlugins.put("pluginwebdiff_ad", 446.61d);
    }

}
