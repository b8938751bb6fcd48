/*
 * Classifies the current screen and sizes views from the result, keeping every outcome in static
 * fields that the rest of the app reads. Three detectors take width and height from different
 * sources: the measured decor view, Configuration dp values, or default display metrics. They
 * combine these with the configuration size class and the ro.build.characteristics property, which
 * is read by reflection. isTablet, which every detector writes, gates both margin helpers, so a
 * detector has to run before them. tags is an independent shared list of strings.
 */
package app.util5;

import app.util2.StringUtil;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 此类用于判断是否为平板、长宽比例是否相近，以及布局是否可用平板布局
 */
public class TabletDisplay
{
    /**
     * True when the configuration size class is large or above, or when the characteristics
     * property equals "tablet". The margin helpers do nothing while it is false.
     */
    public static boolean isTablet = false;
    public static List<String> tags = new ArrayList<String>();
    public static boolean isSquare = false;
    /**
     * 分辨率是否在平板模式
     */
    public static boolean isWideScreen = false;
    /** 长宽比例是否相近 */
    public static boolean isSquareLayout;
    /**
     * Holds isSquare or isTablet and is returned by isTabletLayout. Only checkActivityScreen and
     * checkConfiguration write it.
     */
    public static boolean tabletLayout = false;

    /**
     * Stays 0 until checkActivityScreen or checkConfiguration runs; detectScreenType does not
     * write it.
     */
    public static int widthPx = 0;// 宽度，单位是px
    public static int heightPx = 0;// 高度，单位是px

    public static boolean isLandscape() {
        DisplayMetrics dm = IreaderApplication.getInstance().getResources().getDisplayMetrics();
        return dm.widthPixels > dm.heightPixels;
    }

    /**
     * Reads the decor view's measured size, so it only gives a real answer after layout. Before
     * that both sizes are 0, the ratio is NaN and isSquare ends up false.
     */
    public static boolean checkActivityScreen(Activity activity) {
        String character = "default";
        try
        {
            // SystemProperties is not in the public SDK, so it is reached by reflection. If a
            // caught exception occurs, character keeps "default" and only the size class decides
            // isTablet.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = Util.getMethod(c, "get", String.class, String.class);
            character = (String) (get.invoke(null, "ro.build.characteristics", "default"));
        } catch (ClassNotFoundException e1)
        {
            LOG.e(e1);
        } catch (IllegalAccessException e1)
        {
            LOG.e(e1);
        } catch (InvocationTargetException e1)
        {
            LOG.e(e1);
        }
        DisplayMetrics dm = IreaderApplication.getInstance().getResources().getDisplayMetrics();
        widthPx = activity.getWindow().getDecorView().getMeasuredWidth();// 屏幕宽度
        heightPx = activity.getWindow().getDecorView().getMeasuredHeight();
        // 单位：英寸
        double screenInches = Math.sqrt(Math.pow((double) widthPx / dm.xdpi, 2) + Math.pow((double) heightPx / dm.ydpi, 2));

        // 大屏或tablet属性视为平板
        if (isLargeScreen(activity))
            isTablet = true;
        else
        {
            if (!StringUtil.isEmpty(character) && character.equals(DisplayConstants.TABLET_TYPE))
                isTablet = true;
            else
                isTablet = false;
        }

        // 根据长宽比例判断
        double widthHeightRatio = (float) widthPx / heightPx;
        // Square means width/height between 0.75 and 1.33 inclusive. For example, 1536x2048 gives
        // 0.75 and counts, while 1080x1920 gives 0.5625 and does not.
        isSquare = widthHeightRatio <= 1.33 && widthHeightRatio >= 0.75;
        isSquareLayout = isSquare;
        tabletLayout = (isSquare || isTablet);
        return tabletLayout;
    }

    /**
     * Same classification as checkActivityScreen but sized from Configuration dp values. A null
     * newConfig falls back to the application's current configuration.
     */
    public static boolean checkConfiguration(Configuration newConfig) {
        String character = "default";
        try
        {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = Util.getMethod(c, "get", String.class, String.class);
            character = (String) (get.invoke(null, "ro.build.characteristics", "default"));
        } catch (ClassNotFoundException e1)
        {
            LOG.e(e1);
        } catch (IllegalAccessException e1)
        {
            LOG.e(e1);
        } catch (InvocationTargetException e1)
        {
            LOG.e(e1);
        }
        DisplayMetrics dm = IreaderApplication.getInstance().getResources().getDisplayMetrics();
        if (newConfig == null)
        {
            newConfig = APP.getAppContext().getResources().getConfiguration();
        }
        // A dp size of 0 means undefined. The flags then keep their previous values, and the
        // earlier tabletLayout is returned.
        if (newConfig.screenWidthDp > 0 && newConfig.screenHeightDp > 0)
        {
            widthPx = Util.dipToPixel2(newConfig.screenWidthDp);// 屏幕宽度
            heightPx = Util.dipToPixel2(newConfig.screenHeightDp);
            // 单位：英寸
            double screenInches = Math.sqrt(Math.pow((double) widthPx / dm.xdpi, 2) + Math.pow((double) heightPx / dm.ydpi, 2));
            // 大屏或tablet属性视为平板
            if (isLargeScreen(PluginRely.getCurrActivity()))
                isTablet = true;
            else
            {
                if (!StringUtil.isEmpty(character) && character.equals(DisplayConstants.TABLET_TYPE))
                    isTablet = true;
                else
                    isTablet = false;
            }

            // 根据长宽比例判断
            double widthHeightRatio = (float) widthPx / heightPx;
            isSquare = widthHeightRatio <= 1.33 && widthHeightRatio >= 0.75;
            isSquareLayout = isSquare;
            tabletLayout = (isSquare || isTablet);
        }
        return tabletLayout;
    }

    public static void clearTags()
    {
        if (null != tags)
            tags.clear();
    }

    /**
     * Skips duplicates and null or empty tags, so each tag is stored at most once.
     */
    public static void addTag(String tag)
    {
        if (!tags.contains(tag) && !TextUtils.isEmpty(tag))
            tags.add(tag);
    }

    public static void removeTag(String tag)
    {
        if (tags.contains(tag))
            tags.remove(tag);
    }

    /** 获取分辨率宽,单位px */
    public static int getWidthPx() {
        return widthPx;
    }

    /** 布局是否可用平板布局 */
    public static boolean isTabletLayout() {
        return tabletLayout;
    }

    /**
     * Masks the size bits of screenLayout, so the result is true for large and xlarge and false
     * for small, normal or a null context.
     */
    public static boolean isLargeScreen(Context context) {
        if (null == context)
            return false;

        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }


    /** 左右边距：横屏为高的1/3，竖屏为宽的1/4 **/
    public static void applyRatioMargins(View mListContainer) {
        if (!isTablet || mListContainer == null)
            return;

        ViewGroup.LayoutParams layoutp = mListContainer.getLayoutParams();
        layoutp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The view's params must be MarginLayoutParams or the cast fails. They are the same object
        // layoutp points to, so the MATCH_PARENT width goes out with mp.
        ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) mListContainer.getLayoutParams();
        float ratio ;
        float dot;
        if(isLandscape()){
            ratio =  0.33333334f;
            dot = DeviceInfor.DisplayHeight();
        } else {
            ratio =  0.25f;
            dot = DeviceInfor.DisplayWidth();
        }
        // Portrait with a 1600 px display width gives 1600 * 0.25 = 400 px on each side. Landscape
        // with a 1200 px height gives 1200 * 0.33333334 = 400 px.
        mp.leftMargin = mp.rightMargin = (int) (dot * ratio);
        mListContainer.setLayoutParams(mp);
    }

    /** 左右边距：横屏为高的1/3，竖屏为宽的1/4；同时设置底部间距 **/
    public static void applyPadMargins(View mListContainer) {
        if (!isTablet || mListContainer == null)
            return;

        ViewGroup.LayoutParams layoutp = mListContainer.getLayoutParams();
        layoutp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) mListContainer.getLayoutParams();
        int leftMargin ;
        if(isLandscape()){
            leftMargin = (int) (DeviceInfor.DisplayHeight() * 0.33333334f);
            // On top of the side margins, landscape adds a 32dp bottom margin and portrait adds
            // 64dp, converted to pixels.
            mp.bottomMargin = Util.dipToPixel2(32);
        } else {
            leftMargin = (int) (DeviceInfor.DisplayWidth() * 0.25f);
            mp.bottomMargin = Util.dipToPixel2(64);
        }
        mp.leftMargin = leftMargin;
        mp.rightMargin = leftMargin;
        mListContainer.setLayoutParams(mp);
    }


    /**
     * Uses the default display's metrics and always rewrites isTablet. It changes isWideScreen and
     * the square flags only when the characteristics property is "nosdcard", and never updates
     * tabletLayout.
     */
    public static void detectScreenType(Context context)
    {
        String character = "default";
        try
        {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = Util.getMethod(c, "get", String.class, String.class);
            character = (String) (get.invoke(null, "ro.build.characteristics", "default"));
        } catch (ClassNotFoundException e1)
        {
            LOG.e(e1);
        } catch (IllegalAccessException e1)
        {
            LOG.e(e1);
        } catch (InvocationTargetException e1)
        {
            LOG.e(e1);
        }
        // 获取屏幕的长和宽
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        // 单位：英寸
        double screenInches = Math.sqrt(x + y);

        // 大屏或tablet属性视为平板
        if (isLargeScreen(PluginRely.getCurrActivity()))
            isTablet = true;
        else
        {
            if (!StringUtil.isEmpty(character) && character.equals(DisplayConstants.TABLET_TYPE))
                isTablet = true;
            else
                isTablet = false;
        }

        // 根据长宽比例判断
        double widthHeightRatio = (float) dm.widthPixels / dm.heightPixels;
        // Example: 720x1600 gives 0.45, which is below 0.5, so isWideScreen is set. 1080x1920
        // (0.5625) at under 7 inches hits the return instead. isWideScreen is only ever set true
        // here, never reset.
        if (!StringUtil.isEmpty(character) && character.equals(DisplayConstants.NO_SDCARD_TYPE))
        {
            // 不少于7英寸且长宽相近，或比例很窄时才更新
            if (screenInches >= DisplayConstants.TABLET_MIN_INCHES && widthHeightRatio >= 0.75 && widthHeightRatio <= 1.33)
                isWideScreen = true;
            else if (widthHeightRatio < 0.5 && widthHeightRatio > 0)
            {
                isWideScreen = true;
            } else
                return;
            isSquare = widthHeightRatio <= 1.33 && widthHeightRatio >= 0.75;
            isSquareLayout = isSquare;
        }
    }

}
