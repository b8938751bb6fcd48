/*
 * Maps route path strings to Activity, Fragment and IProvider classes, and builds Postcard objects
 * or new instances for them through one shared singleton. Route tables are filled by init, which
 * calls TorbedorRouterInit.init(), and by the add methods. When a lookup misses, initPlugin(path)
 * tries to load a per-plugin mapping class through the class loader that RouterPluginCallBack
 * supplies, calls its map(), and the lookup is then retried. init must run before any toast is
 * shown, because it sets the Application and the main-thread Handler.
 */
package com.torbedor.router.api;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.torbedor.router.stub.TorbedorRouterInit;

import java.util.HashMap;
import java.util.Map;

public class Router {

    public static final String PLUGIN = "plugin";

    public static final String MAIN = "main";

    /**
     * Reset to empty by each build call, and set to the plugin name by initPlugin(String) when no
     * mapping class loads but an init callback exists; build passes it into the Postcard.
     */
    private static String pluginId;

    private static final String ROUTE_CLASS_PACKAGE = "com.torbedor.router.stub";

    private static final String TAG = "ARouter";

    private static final Router instance = new Router();

    private static Application mContext;

    private static Handler mHandler;

    private Map<String, Class<? extends Activity>> routeMap = new HashMap<>();

    private Map<String, Class<? extends Fragment>> routeFragmentMap = new HashMap<>();

    private Map<String, Class<? extends IProvider>> providerMap = new HashMap<>();

    /**
     * Path to class name; navigation treats a path as bound only when its entry here is non-empty.
     */
    private Map<String, String> pathMap = new HashMap<>();

    private RouterPluginCallBack routerPluginCallBack;

    /**
     * When null, a plugin path whose mapping class cannot be loaded makes initPlugin(String)
     * return without recording pluginId.
     */
    private RouterInitCallback routerInitCallback;

    /**
     * 是否加载数据
     */
    private boolean loaded;

    /**
     * Stored by initPlugin(ClassLoader, RouterInitCallback); initPlugin(String) gets its loader
     * from routerPluginCallBack instead.
     */
    private ClassLoader classLoader;

    /**
     * Runs directly on the main thread and otherwise posts to mHandler, so off-main-thread calls
     * need init to have run first.
     */
    private void runInMainThread(Runnable runnable){
        if(Looper.getMainLooper().getThread() != Thread.currentThread()){
            mHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * 通过path导航
     *
     * @param path
     * @return
     */
    public <T> T navigation(final Class<? extends T> provider, final String path) throws NoRouteFoundException {
        // A miss triggers one plugin load and a recheck; if the path is still unbound, a toast is
        // shown and null is returned.
        if (TextUtils.isEmpty(pathMap.get(path))) {
            initPlugin(path);
            if (TextUtils.isEmpty(pathMap.get(path))) {
                runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, "Class not bind router \n ClassName = [" + provider.getSimpleName() + "]", Toast.LENGTH_LONG).show();
                    }
                });
                return null;
            }
        }
        // getProvider may call initPlugin again if providerMap lacks the path even though pathMap
        // has it.
        Object obj = getProvider(path);
        if (obj == null) {
            runInMainThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "There's no route matched!\n Path = [" + path + "]", Toast.LENGTH_LONG).show();
                }
            });
        }
        if (obj != null) {
            // The cast to T is unchecked, so a type mismatch only surfaces as a ClassCastException
            // where the caller assigns the result.
            return (T) obj;
        } else {
            return null;
        }
    }

    /**
     * 添加path和activity class映射
     * @param path
     * @param clz
     */
    public void add(String path, Class<? extends Activity> clz) {
        // A later add for the same path replaces the earlier class.
        routeMap.put(path, clz);
        StringBuilder tmp = new StringBuilder().append("add: routeMap=").append(routeMap);
    }

    /**
     * 添加path和fragment class映射
     * @param path
     * @param clz
     */
    public void addFragment(String path, Class<? extends Fragment> clz) {
        routeFragmentMap.put(path, clz);
        StringBuilder tmp = new StringBuilder().append("add: routeMap=").append(routeMap);
    }

    /**
     * 添加路由表
     * @param map
     */
    public void add(Map<String, Class<? extends Activity>> map) {
        if (map != null) {
            // A null map is ignored; entries for existing paths are overwritten.
            routeMap.putAll(map);
        }
    }

    /**
     * 添加路径对应类名
     * @param path
     * @param value
     */
    public void addPath(String path, String value) {
        pathMap.put(path, value);
        if (null != routerPluginCallBack) {
            // The callback receives the class name first and the path second, the reverse of this
            // method's arguments.
            routerPluginCallBack.onSavePluginPage(value, path);
        }
    }

    /**
     * 添加path和provider class映射
     * @param path
     * @param clz
     */
    public void addProvider(String path, Class<? extends IProvider> clz) {
        providerMap.put(path, clz);
        StringBuilder tmp = new StringBuilder().append("add: routeMap=").append(routeMap);
    }


    /**
     * 通过path导航
     *
     * @param path
     * @return
     */
    public Postcard build(String path) {
        return build(path, null);
    }

    /**
     * 获取Fragment
     *
     * @param path
     * @return
     */
    public Fragment getFragment(String path) {
        Fragment fragment = null;

        // On a miss, the plugin is loaded once and the map is read again; newInstance needs an
        // accessible no-arg constructor, and its failures are only printed, leaving null.
        Class<? extends Fragment> clazz = routeFragmentMap.get(path);
        if (clazz == null) {
            initPlugin(path);
            clazz = routeFragmentMap.get(path);
        }
        if (clazz != null) {
            try {
                fragment = clazz.newInstance();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }

        }

        return fragment;
    }
    
    public String getPathByClassName(String className){
        Log.e("PatchFragmentFactory","pathMap size:"+pathMap.size());
        // Linear scan in HashMap order, so if several paths map to the same class name, which one
        // is returned is unspecified.
        for(Map.Entry<String, String> entry : pathMap.entrySet()){
            Log.e("PatchFragmentFactory","val:"+entry.getValue()+" key:"+entry.getKey());
            if(entry.getValue().equals(className)){
                return entry.getKey();
            }
        }
        return null;
    }


    /**
     * 获取provider
     *
     * @param path
     * @return
     */
    public Object getProvider(String path) {
        // A null or empty path returns null without touching the maps or loading a plugin.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Object object = null;

        Class<? extends IProvider> clazz = Router.getInstance().getProviderMap().get(path);
        if (clazz == null) {
            initPlugin(path);
            clazz = Router.getInstance().getProviderMap().get(path);
        }
        if (clazz != null) {
            try {
                object = (clazz).newInstance();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }

        }

        return object;
    }

    private Router() {
    }

    /**
     * 初始化
     */
    public void init(Application context) {
        // Repeat calls are ignored, so the first Application passed is kept.
        if (loaded) {
            return;
        }
        mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
        TorbedorRouterInit.init();
        loaded = true;
    }

    /**
     * 初始化
     */
    public void init(Application application, RouterPluginCallBack pluginCallBack) {
        init(application);
        // Set after init returns, so it replaces any earlier callback even when init itself was
        // skipped.
        this.routerPluginCallBack = pluginCallBack;
    }

    /**
     * 初始化
     */
    public void initPlugin(ClassLoader classloader, RouterInitCallback routerInitCallback) {
        this.classLoader = classloader;
        this.routerInitCallback = routerInitCallback;

    }

    /**
     * 加载插件路径对应的路由映射
     *
     * @param path
     */
    private void initPlugin(String path) {

        try {
            // Paths are expected as "/type/name/...": the first character is dropped, so
            // "/plugin/book/detail" splits into type "plugin" and pluginName "book". A path with
            // no second segment throws here and is caught below, so nothing is loaded.
            String suffix = path.substring(1);
            String[] split = suffix.split("/");

            String type = split[0];
            final String pluginName = split[1];
            // Only the "plugin" type loads anything; for example "/main/home" leaves every map
            // unchanged.
            if (TextUtils.equals(type, PLUGIN)) {
                Class<?> clazz = null;
                try {
                    if (routerPluginCallBack != null) {
                        ClassLoader classLoader = routerPluginCallBack.fetchClassLoaderByName(pluginName);
                        if (classLoader != null) {
                            // For pluginName "book" this loads
                            // com.torbedor.router.stub.TorbedorRouterMapping_book.
                            String className = ROUTE_CLASS_PACKAGE + ".TorbedorRouterMapping_" + pluginName;
                            clazz = classLoader.loadClass(className);
                        }
                    }
                } catch (ClassNotFoundException e) {
                }
                // With no mapping class, pluginId is recorded only when an init callback exists,
                // so build can hand it to the Postcard.
                if (null == clazz) {
                    if (routerInitCallback == null) {
                        return;
                    }
                    pluginId = pluginName;
                }
                // A ClassCastException from this cast is not among the caught types and propagates
                // to the caller.
                if (clazz != null) {
                    ((IBinder) clazz.newInstance()).map();
                }
            }

        } catch (IllegalAccessException | InstantiationException | IndexOutOfBoundsException ignored) {

        }

    }



    public static Application getApplication() {
        return mContext;
    }

    public static Router getInstance() {
        return instance;
    }

    public Map<String, Class<? extends Activity>> getMap() {
        return routeMap;
    }

    public Map<String, Class<? extends IProvider>> getProviderMap() {
        return providerMap;
    }

    /**
     * 获取原始的Postcard
     *
     * @param path
     * @param routerCallback
     * @return
     */
    public Postcard build(String path, RouterCallback routerCallback) {
        // 查找缓存映射表

        RouterInitCallback initCallback = routerInitCallback;

        String className = "";
        // Cleared on every build so that only initPlugin, running inside this call, can set the
        // value passed on.
        pluginId = "";
        // The plugin is loaded only when neither the activity map nor the fragment map has the
        // path.
        if (routeMap.get(path) == null && routeFragmentMap.get(path) == null) {
            initPlugin(path);
        }

        // 1 marks an activity route and 2 a fragment route; when both maps hold the path, the
        // activity wins.
        int postType = 0;
        if (routeMap.get(path) != null) {
            className = routeMap.get(path).getName();
            postType = 1;
        } else if (routeFragmentMap.get(path) != null) {
            className = routeFragmentMap.get(path).getName();
            postType = 2;
        }

        // For example, "/plugin/book/detail" with no loaded mapping and an init callback yields a
        // Postcard with a null class name and pluginId "book".
        if (TextUtils.isEmpty(className)) {
            return new Postcard(Uri.parse(path), null, routerCallback, initCallback,pluginId);
        } else {
            return new Postcard(Uri.parse(path), className, routerCallback, postType);
        }
    }
}
