/*
 * Process-wide holder of the active theme: it keeps the mode, the Resources that themeHelper reads
 * from and a weak list of OnThemeChangedListener objects. getInstance creates it on first use, and
 * construction restores the saved mode and skin path from SPHelperTemp. setThemeMode either
 * switches back to the app's own resources or calls loadSkin, which builds a Resources for a skin
 * package on a background thread and swaps it into themeHelper afterwards. A successful switch
 * notifies the listeners and saves the mode and path; the resource getters all delegate to
 * themeHelper.
 */
package com.torbedor.iReader.theme.loader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.ITheme;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import app.listener.TaskCallback;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import themeskin.ThemeHelper;

public class ThemeManager
{
    @SuppressLint("StaticFieldLeak")
    public static ThemeManager instance;
    public static Object LOCK = new Object();

    /**
     * Both helpers use the application context, so the singleton holds no activity.
     */
    public Context appContext = IreaderApplication.getInstance();
    /**
     * Stays null until a mode switch sets it, and is null again after a failed skin load.
     */
    public Resources resources;
    public ThemeHelper themeHelper = new ThemeHelper(IreaderApplication.getInstance());
    /**
     * Starts at 0, which equals THEME_DEFAULT, so a new manager counts as default until a load
     * finishes.
     */
    public int themeMode;

    /**
     * 默认
     */
    public static final int THEME_DEFAULT = 0;

    /**
     * 单色
     */
    public static final int THEME_COLOR = 1;

    /**
     * 夜间
     */
    public static final int THEME_NIGHT = 2;

    /**
     * 皮肤
     */
    public static final int THEME_SKIN = 4;

    /**
     * Keys for the values stored through SPHelperTemp.
     */
    public static final String SP_THEME_MODE = "themeMode";
    public static final String SP_THEME_COLOR = "themeColor";
    public static final String SP_THEME_PATH = "themePath";

    public String themePath;// 当前皮肤路径
    /**
     * Weak references let registered listeners be garbage-collected without a detach. The list is
     * null until the first attach.
     */
    public List<WeakReference<OnThemeChangedListener>> listeners;

    public ThemeManager()
    {
        // Restores the saved mode. A saved path outside the skin directory or bundled assets is
        // cleared and the reader falls back to the default skin.
        int mode = SPHelperTemp.getInstance().getInt(SP_THEME_MODE, THEME_DEFAULT);
        // Any non-default saved mode runs setThemeMode while instance is still unassigned.
        // listeners is null at that point, so no notification is sent from inside the constructor.
        if (mode != THEME_DEFAULT)
        {
            String path = SPHelperTemp.getInstance().getString(SP_THEME_PATH, null);
            if (!TextUtils.isEmpty(path) && !path.startsWith(PATH.getSkinDir()) && !path.startsWith("asset://"))
            {
                SPHelperTemp.getInstance().setString(SP_THEME_PATH, null);
                ConfigMgr.getInstance().getGeneralConfig().setReaderSkin(ITheme.DEFAULT_SKIN_NAME);
            } else
            {
                // For colour and night modes themeMode is still 0, so loadSkin runs. Its onStart
                // fires at once on this thread; onSuccess or onFailed come later.
                setThemeMode(mode, path, new TaskCallback()
                {
                    @Override
                    public void onStart()
                    {
                    }

                    @Override
                    public void onSuccess()
                    {
                    }

                    @Override
                    public void onFailed()
                    {
                        // By the time this runs, onPostExecute has set themeMode to the failed
                        // mode. This call therefore sees a different mode, restores the app's own
                        // resources and saves THEME_DEFAULT.
                        ThemeManager.getInstance().setThemeMode(THEME_DEFAULT, null, null);
                        ConfigMgr.getInstance().getGeneralConfig().setReaderSkin(ITheme.DEFAULT_SKIN_NAME);
                    }
                });
            }
        }
    }

    public static ThemeManager getInstance()
    {
        // The outer check skips LOCK once the manager exists. The inner check stops two threads
        // that both saw null from each building a manager.
        if (instance == null)
            synchronized (LOCK)
            {
                if (instance == null)
                {
                    instance = new ThemeManager();
                }
            }

        return instance;
    }

    public int getColor(int id)
    {
        return themeHelper.getColor(id);
    }

    public Drawable getDrawable(int id)
    {
        return getDrawable(id, false);
    }

    public Drawable getDrawable(int id, boolean makeCopy)
    {
        return themeHelper.getDrawable(id, makeCopy);
    }

    public int getInteger(int id)
    {
        return themeHelper.getInteger(id);
    }

    public int getDimensionPixelSize(int id)
    {
        return themeHelper.getDimensionPixelSize(id);
    }

    public int getIdentifier(String name, String defType)
    {
        return themeHelper.getIdentifier(name, defType);
    }

    public ColorStateList getColorStateList(int id)
    {
        return themeHelper.getColorStateList(id);
    }

    /**
     * Returns the Resources last swapped in, which is null before any switch and after a failed
     * load.
     */
    public Resources getResources()
    {
        return resources;
    }

    public boolean getBoolean(int id)
    {
        return themeHelper.getBoolean(id);
    }

    public String getString(int id)
    {
        return themeHelper.getString(id);
    }

    /**
     * 设置主题模式
     */
    public void setThemeMode(int mode, String skinPath, TaskCallback callback)
    {
        // Trace from themeMode 4 with setThemeMode(0, null, cb): cb.onSuccess runs, the break
        // falls into the block below, and since 0 != 4 the app resources are restored. themeMode
        // becomes 0, listeners are notified and 0 is saved. Unknown modes also reach that block,
        // without any callback.
        switch (mode)
        {
            case THEME_DEFAULT:
                if (callback != null)  callback.onSuccess();
                break;
            case ThemeManager.THEME_COLOR:
            case ThemeManager.THEME_NIGHT:
            {
                // Colour and night reload only when the mode changes; repeating the current mode
                // just reports success.
                if (mode != themeMode)
                    loadSkin(skinPath, mode, callback);
                else if (callback != null)
                    callback.onSuccess();
                return;
            }
            case ThemeManager.THEME_SKIN:
                // Skin mode reloads even when already active, so a new skinPath takes effect.
                loadSkin(skinPath, mode, callback);
                return;
            default:
                break;
        }
        {
            // Restores the app's own resources; themePath and the saved path are left as they are.
            if (mode != themeMode)
            {
                themeHelper.setDefaultTheme(true);
                themeHelper.setDefaultSkin(true);
                resources = appContext.getResources();
                themeHelper.setResources(resources);
                themeHelper.reset();
                themeMode = mode;
                notifySkinUpdate(true);
                SPHelperTemp.getInstance().setInt(SP_THEME_MODE, themeMode);
            }
        }

    }

    /**
     * 异步加载皮肤资源
     */
    public final void loadSkin(final String skinPath, final int mode, final TaskCallback callback)
    {
        // doInBackground runs on a background thread, and onPostExecute runs on the main thread,
        // where themeHelper is switched.
        new AsyncTask<String, Void, Resources>()
        {
            @Override
            public void onPreExecute()
            {
                if (callback != null)
                    callback.onStart();
            }

            @Override
            public Resources doInBackground(String... params)
            {
                try {
                    // params holds the single skinPath passed to execute; any other count falls
                    // through to null and so to onFailed.
                    if (params.length == 1)
                    {
                        String skinPkgPath = params[0];
                        String skinDir = PATH.getSkinDir();
                        if (skinPkgPath.startsWith("asset://"))
                        {// 找asset
                            String skinName = skinPath.substring(8);
                            Util.copy(appContext, skinName, skinDir, skinName);
                            skinPkgPath = skinDir + skinName;
                        }
                        // Set before the file check, so it keeps the requested path even when
                        // loading fails; it is saved to preferences only on success.
                        themePath = skinPath;

                        if (!new File(skinPkgPath).exists())
                            return null;
                        // The AssetManager constructor and addAssetPath are hidden platform API
                        // and are reached by reflection. addAssetPath adds the skin package as a
                        // source of resources.
                        AssetManager assetManager = AssetManager.class.newInstance();
                        Method method = assetManager.getClass()
                            .getMethod("addAssetPath", String.class);
                        method.invoke(assetManager, skinPkgPath);
                        // Reusing the app's display metrics and configuration makes density and
                        // locale qualifiers in the skin resolve as they do for the app.
                        Resources superRes = appContext.getResources();
                        // 创建皮肤包的Resources
                        Resources skinResource = new Resources(assetManager, superRes.getDisplayMetrics(),
                                superRes.getConfiguration());
                        // 皮肤包中须含有theme_color资源
                        if (ThemeHelper.getSkinResourceId(skinResource, R.color.theme_color) <= 0)
                        {
                            // A package without a theme_color resource is rejected: its
                            // AssetManager is closed and null leads to onFailed.
                            assetManager.close();
                            return null;
                        }
                        return skinResource;
                    }
                } catch (Exception e) {
                    // Copy, reflection and I/O errors are logged and treated like a missing
                    // package.
                    LOG.e(e);
                }
                return null;
            }

            @Override
            public void onPostExecute(Resources result)
            {
                // themeHelper is switched and themeMode is set even when result is null, so after
                // a failure the caller's onFailed decides how to recover.
                resources = result;
                themeHelper.setDefaultTheme(false);
                themeHelper.setDefaultSkin(false);
                themeHelper.setResources(resources);
                themeHelper.reset();
                themeMode = mode;
                if (resources != null)
                {
                    // onSuccess runs before listeners are notified. Colour mode re-applies the
                    // saved colour (0 if none) through setThemeColor, which notifies with
                    // refreshUI false; the other modes notify with true.
                    if (callback != null) callback.onSuccess();
                    if (themeMode == THEME_COLOR)
                    {
                        int color = SPHelperTemp.getInstance().getInt(SP_THEME_COLOR, 0);
                        setThemeColor(color);
                    } else
                    {
                        notifySkinUpdate(true);
                    }
                    // Mode and the requested skinPath are saved only after a successful load, so
                    // the constructor restores the last package that loaded.
                    SPHelperTemp.getInstance().setInt(SP_THEME_MODE, themeMode);
                    SPHelperTemp.getInstance().setString(SP_THEME_PATH, themePath);
                } else
                {
                    if (callback != null) callback.onFailed();
                }
            }
        }.execute(skinPath);
    }

    /**
     * 注销
     */
    public void detach(OnThemeChangedListener changedListener)
    {
        // Removes only when the listener is present; removeListener then also drops references
        // whose target was collected.
        if (listeners == null) return;
        if (hasListener(changedListener))
            removeListener(changedListener);
    }

    /**
     * 注册
     */
    public void attach(OnThemeChangedListener changedListener)
    {
        // hasListener compares targets by identity, so attaching the same object twice keeps a
        // single entry.
        if (listeners == null) listeners = new ArrayList<>();
        if (!hasListener(changedListener))
            listeners.add(new WeakReference<>(changedListener));
    }

    /**
     * 是否存在某个listener
     */
    public final boolean hasListener(OnThemeChangedListener changedListener)
    {
        // Requires listeners to be non-null; attach and detach check this before calling.
        Iterator<WeakReference<OnThemeChangedListener>> iterator = listeners.iterator();
        while (iterator.hasNext())
        {
            WeakReference<OnThemeChangedListener> dest = iterator.next();
            if (dest != null && dest.get() == changedListener)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * 移除指定的listener及已回收的listener
     */
    public final void removeListener(OnThemeChangedListener changedListener)
    {
        // Walks backwards so that removing index i does not shift entries not yet visited.
        for (int i = listeners.size() - 1; i >= 0; i--)
        {
            WeakReference<OnThemeChangedListener> dest = listeners.get(i);
            if (dest == null || dest.get() == null || dest.get() == changedListener)
            {
                listeners.remove(i);
            }
        }
    }

    /**
     * 通知换肤
     */
    public void notifySkinUpdate(boolean refreshUI)
    {
        if (listeners == null) return;

        for (WeakReference<OnThemeChangedListener> on : listeners)
        {
            // Cleared references are skipped here but stay in the list until a removeListener
            // call.
            if (on != null && on.get() != null)
            {
                OnThemeChangedListener listener = on.get();
                listener.onThemeChanged(refreshUI);
            }
        }
    }

    public void setThemeColorId(int... id)
    {
        themeHelper.setThemeColorId(id);
    }

    /**
     * Notifies without a full UI refresh and saves the colour under SP_THEME_COLOR, which loadSkin
     * reads back in colour mode.
     */
    public void setThemeColor(int color)
    {
        themeHelper.setThemeColor(color);
        notifySkinUpdate(false);
        SPHelperTemp.getInstance().setInt(SP_THEME_COLOR, color);
    }

    public String getThemePath()
    {
        return themePath;
    }

    @Deprecated
    public boolean isDarkTheme()
    {
        return themeMode == THEME_DEFAULT || themeMode == THEME_NIGHT;
    }

    public boolean isDefaultSkin()
    {
        return themeHelper.isDefaultSkin();
    }

    public int getThemeMode()
    {
        return themeMode;
    }

    public boolean isDefaultTheme()
    {
        // Checks only the mode; isDefaultSkin asks themeHelper instead.
        return themeMode == THEME_DEFAULT;
    }

}
