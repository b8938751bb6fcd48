/*
 * Picks a Typeface for ad text from the device ROM version and its system font setup. getTypeface
 * first asks getRomVersion. On ROM 14 or later it returns a typeface obtained by reflection, or
 * Typeface.DEFAULT. On older ROMs it may scale the width by the system font size, and
 * getWeightTypeface then turns the two numbers into a font variation settings string. loadTypeface
 * builds the font from a file path and caches it by path plus settings. getVivoTypeface caches its
 * reflective results by name plus width.
 */
package com.vivo.adsdk.common.adview.support;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.provider.Settings;
import android.system.Os;

import com.vivo.adsdk.common.util.VADLog;
import com.vivo.adsdk.common.util.VAdContext;
import com.vivo.adsdk.common.util.VOpenLog;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class FontLoader {
    private static final String TAG = "b";
    public static int defaultFontSize;
    public static String fallbackFontName = "DroidSansFallbackBBK";
    public static String fontPath = "/data/fonts/VivoFont.ttf";
    private static final ConcurrentHashMap<String, Typeface> typefaceCache = new ConcurrentHashMap<>();
    private static final boolean overseas;

    private static float fontScale;
    private static HashMap<String, Typeface> vivoTypefaces;

    static {
        overseas = "yes".equals(SystemPropertiesHelper.getString("ro.vivo.product.overseas", "no"));
        defaultFontSize = SystemPropertiesHelper.getInt("persist.vivo.defaultsize", 550);
        fontScale = 0.0f;
        vivoTypefaces = new HashMap<>();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            fontPath = "/data/vfonts/VivoFont.ttf";
        } else {
            fontPath = "/data/fonts/VivoFont.ttf";
        }
    }

    public static int getRomVersion() {
        try {
            Class clazz = Class.forName("android.os.FtBuild");
            Method getMethod = clazz.getDeclaredMethod("getRomVersion");
            if (getMethod != null) {
                getMethod.setAccessible(true);
                // getRomVersion is invoked as a static method, so the receiver is ignored. Any
                // failure, or a result that is not an Integer, gives 0.
                Object object = getMethod.invoke(clazz);
                if (object instanceof Integer) {
                    int version = (int) object;
                    return version;
                }
            }
        } catch (Exception e) {
            VADLog.e(TAG, "getRomVersion :" + e.getMessage());
        }
        return 0;
    }

    public static boolean verifyDefaultFont() {
        boolean isVivo = false;
        if (overseas) {
            return false;
        }
        try {
            // Returns true only when the font path is a symbolic link whose target contains
            // fallbackFontName. A missing file, a regular file or any other error gives false.
            String linkPath = Os.readlink(fontPath);
            VADLog.d(TAG, "Font Path: " + linkPath);
            isVivo = linkPath.contains(fallbackFontName);
        } catch (Throwable throwable) {
            VOpenLog.w(TAG, "verifyDefaultFont " + throwable.getMessage());
        }
        return isVivo;
    }

    public static Typeface getTypeface(int width, int height, boolean onlyVivo, boolean useVivoSize) {
        // The int ROM version is compared as a float, so ROM 14 and above take this branch.
        if (getRomVersion() >= 14.0f) {
            if (verifyDefaultFont()) {
                return getVivoTypeface(width, "default");
            }
            Context context = VAdContext.getGAppContext();
            // Without an application context the global setting is not read and the default
            // typeface is returned.
            if (context != null && Settings.Global.getInt(context.getContentResolver(), "cur_old_def_font_type", 0) == 1) {
                return getVivoTypeface(width, "vivoqihei");
            } else {
                return Typeface.DEFAULT;
            }
        }
        if (onlyVivo) {
            if (!verifyDefaultFont()) {
                return Typeface.DEFAULT;
            }
            if (useVivoSize) {
                // Guards the division below, where a zero default would make fontScale infinite.
                if (defaultFontSize == 0) {
                    defaultFontSize = 550;
                }
                int fontSize = SystemPropertiesHelper.getInt("persist.system.vivo.fontsize", defaultFontSize);
                // Example: a system size of 600 over the default 550 gives about 1.09, so a width
                // of 50 becomes 54.
                fontScale = fontSize * 1.0f / defaultFontSize;
                width = (int) (fontScale * width);
            }
            // The first argument is passed as the weight and the second as the width axis value.
            return getWeightTypeface(width, height);
        }
        return getWeightTypeface(width, height);
    }

    public static Typeface getVivoTypeface(int width, String typefaceName) {
        String cacheKey;
        // The key is the name followed by the width; for example, "default" and 50 give
        // "default50".
        cacheKey = typefaceName + width;
        if (vivoTypefaces.containsKey(cacheKey)) {
            VADLog.i(TAG, "mVivoTypefaces containsKey key:" + cacheKey + ", mVivoTypefaces size:" + vivoTypefaces.size());
            return vivoTypefaces.get(cacheKey);
        } else {
            try {
                Class clazz = Class.forName("android.graphics.Typeface");
                Method getMethod = clazz.getDeclaredMethod("getVivoTypeface", int.class);
                if (getMethod != null) {
                    getMethod.setAccessible(true);
                    Object object = getMethod.invoke(clazz, width);
                    if (object instanceof Typeface) {
                        Typeface typeface = (Typeface) object;
                        vivoTypefaces.put(cacheKey, typeface);
                        return typeface;
                    }
                }
            } catch (Exception e) {
                VADLog.e(TAG, "getVivoTypeface error :" + e.getMessage());
            }
            // Failures are not cached, so the reflective lookup runs again on the next call.
            return Typeface.DEFAULT;
        }
    }

    public static Typeface getWeightTypeface(int fontWeight, int fontWidth) {
        // Weight is multiplied by 10 for the 'wght' axis and width by 100 for 'wdth', and a zero
        // leaves that axis out. Example: weight 50 with width 0 gives "'wght' 500".
        if (fontWeight == 0 && fontWidth == 0) {
            return getFontByVariation("");
        } else if (fontWidth == 0) {
            return getFontByVariation("'wght' " + (fontWeight * 10));
        } else if (fontWeight == 0) {
            return getFontByVariation("'wdth' " + (fontWidth * 100));
        } else {
            return getFontByVariation("'wght' " + (fontWeight * 10) + ",'wdth' " + (fontWidth * 100));
        }
    }

    public static Typeface getFontByVariation(String fontVariation) {
        // An empty setting loads a different font file, with no variation, from the one used for
        // any non-empty setting.
        if (fontVariation.isEmpty()) {
            return loadTypeface("system/fonts/HYLiLiangHeiJ.ttf", "");
        } else {
            return loadTypeface("system/fonts/DroidSansFallbackMonster.ttf", fontVariation);
        }
    }

    public static Typeface loadTypeface(String fontPath, String variationSettings) {
        String cacheKey = fontPath + variationSettings;
        if (typefaceCache.containsKey(cacheKey)) {
            return typefaceCache.get(cacheKey);
        }

        Typeface typeface = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!variationSettings.isEmpty()) {
                    typeface = new Typeface.Builder(fontPath).setFontVariationSettings(variationSettings).build();
                } else {
                    typeface = new Typeface.Builder(fontPath).build();
                }
            } else {
                typeface = Typeface.createFromFile(fontPath);
            }
            // ConcurrentHashMap rejects null values, so a null typeface would throw here. The
            // catch then returns null and nothing is cached.
            typefaceCache.put(cacheKey, typeface);
        } catch (Exception e) {
            VADLog.d(TAG, "getTypeface exception: " + e.getMessage());
            return null;
        }
        return typeface;
    }
}
