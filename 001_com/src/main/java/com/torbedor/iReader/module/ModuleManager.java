/*
 * Turns a module name into a live IModule. getModule derives a class name, loads the diff plugin
 * first for names starting with "pluginweb", then loads the class through the application class
 * loader and instantiates it reflectively. The result is cached per name. bindModule builds on
 * getModule by attaching the module and handing its binder to a callback. The download and
 * integration queries all test bits of getIntegrateMode. That method returns UN_INTEGRATE for
 * every name, so each download query answers false and isIntegrate answers false.
 */
package com.torbedor.iReader.module;

import android.text.TextUtils;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.module.idriver.IBinder;
import com.torbedor.iReader.module.idriver.IModule;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.tools.LOG;

import java.util.concurrent.ConcurrentHashMap;

public class ModuleManager {
    /**
     * Holds only successful loads keyed by the exact name passed in. A failed load leaves no
     * entry, so the next call tries again.
     */
    private ConcurrentHashMap<String, IModule> mModules = new ConcurrentHashMap<>();
    private ModuleManager() {
    }


    private static final String PKG_NAME = "com.torbedor.iReader.module.driver.";

    /**
     * For example, "pluginwebdiff_business" becomes
     * "com.torbedor.iReader.module.driver.business.BusinessModule", and "main" becomes
     * "...driver.main.MainModule".
     */
    private String getModuleClzName(String module) {
        if (TextUtils.isEmpty(module)) {
            return null;
        }
        // Several parts are capitalised and joined, so "foo_bar" gives "FooBar" and the class
        // "...driver.foobar.FooBarModule". A leading or doubled underscore yields an empty
        // segment, for which substring(0, 1) throws.
        String simpleName = module.replace("pluginwebdiff_", "");
        String[] splitArray = simpleName.split("_");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < splitArray.length; i++) {
            builder.append(splitArray[i].substring(0, 1).toUpperCase());
            builder.append(splitArray[i].substring(1));
        }
        simpleName = builder.toString();
        return PKG_NAME + simpleName.toLowerCase() + "." + simpleName + "Module";
    }

    /**
     * 单例初始化
     */
    private static volatile ModuleManager sInstance = null;

    /**
     * Double-checked locking. The volatile field makes the fully constructed instance visible to
     * threads that skip the synchronized block.
     */
    public static ModuleManager instance() {
        // 单例初始化
        if (sInstance == null) {
            synchronized (ModuleManager.class) {
                if (sInstance == null) {
                    sInstance = new ModuleManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * attach runs on every bind, including for cached modules. The callback is skipped when the
     * module cannot be loaded. The cast to T is erased at runtime, so a mismatched binder type
     * surfaces only where the callback uses it.
     */
    public <T extends IBinder> void bindModule(String moduleName, IModuleListener<T> callback) {
        IModule module = getModule(moduleName);
        if(module!=null){
            module.attach();
        }
        if (null != callback) {
            if (module != null) {
                callback.onBinded((T)module.getBinder());
            }
        }
    }

    /***
     * 在插件还未加载前，通过此方法获取对应的实例
     * @param moduleName
     * @return 可能为null
     */
    public IModule getModule(String moduleName) {
        if (TextUtils.isEmpty(moduleName)) {
            return null;
        }
        IModule module = mModules.get(moduleName);
        if(module == null) {
            // Computed outside the try block, so an exception from name parsing reaches the caller
            // rather than being logged.
            String clzName = getModuleClzName(moduleName);
            try {
                if (moduleName.startsWith("pluginweb")) {
                    // Only the business plugin is installed from the app's assets before the diff
                    // load; other pluginweb names rely on loadDiffPlugin alone.
                    if ("pluginwebdiff_business".equals(moduleName)) {
                        PluginManager.installAssetPlugin(moduleName);
                    }
                    PluginManager.loadDiffPlugin(moduleName);
                }
                LOG.V("Chw", "getModule "+clzName);
                Class clz = IreaderApplication.getInstance().getClassLoader().loadClass(clzName);
                module = (IModule) clz.newInstance();
            } catch (Exception e) {
                // Any load, cast or instantiation failure is logged and leaves module null. The
                // method then returns null.
                LOG.e(e);
            }
            if(module != null) {
                mModules.put(moduleName, module);
            }
        }
        return module;
    }
    /**
     * True for exactly three names, independent of whether getModule could load them.
     */
    public boolean isModule(String moduleName) {
        return "pluginwebdiff_ad".equals(moduleName) || "net".equals(moduleName) || "main".equals(moduleName);
    }

    /***
     * 模块是否整合在宿主中
     */
    public static final int UN_INTEGRATE = 0x0001;

    /***
     * 模块是否支持动态下载
     */
    public static final int ENABLE_DYNC_DOWNLOAD = 0x0002;

    /***
     * 静默下载，不给上界面提示
     */
    public static final int DOWNLOAD_SILENT      = 0x0004;

    /***
     * loading模式下载，界面需要有loading
     */
    public static final int DOWNLOAD_LOADING     = 0x0008;

    /***
     * 分页模式下载，界面需要有真实的down paging
     */
    public static final int DOWNLOAD_PAGING      = 0x0010;

    public boolean enableDyncDownload(String module){
        return (getIntegrateMode(module) & ENABLE_DYNC_DOWNLOAD) == ENABLE_DYNC_DOWNLOAD;
    }

    /**
     * Constant for every name. With only the UN_INTEGRATE bit set, enableDyncDownload and the
     * three isDownload checks compare a cleared bit and return false.
     */
    public int getIntegrateMode(String module) {
        return UN_INTEGRATE;
    }

    public boolean isDownloadLoading(String module) {
        return (getIntegrateMode(module) & DOWNLOAD_LOADING) == DOWNLOAD_LOADING;
    }

    public boolean isDownloadPaging(String module) {
        return (getIntegrateMode(module) & DOWNLOAD_PAGING) == DOWNLOAD_PAGING;
    }

    public boolean isDownloadSilent(String module) {
        return (getIntegrateMode(module) & DOWNLOAD_SILENT)== DOWNLOAD_SILENT;
    }
    public boolean isIntegrate(String module) {
        // Since UN_INTEGRATE is always set, this returns false for every module.
        return (getIntegrateMode(module) &  UN_INTEGRATE) ==0;
    }
}
