/*
 * Base class for theme implementations. It holds the theme state that subclasses fill in (context,
 * skin and folder names, the theme list and a shared TypedValue) and leaves drawable, color and
 * bitmap loading to subclasses. Its helpers resolve a resource id to the file path recorded in the
 * app's resources and inspect that path. The bitmap and add/delete/update theme methods here do
 * nothing, or return null, unless a subclass overrides them. The resource helpers need typedValue
 * to be assigned first, and each call overwrites it.
 */
package com.torbedor.iReader.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.torbedor.iReader.app.APP;

import app.theme.ThemeDrawableLoader;
import app.theme.ThemeValue;

import java.util.ArrayList;

public abstract class AbsTheme implements ITheme
{
    public Context context;
    public String skinName;
    public String themeFolder;
    public String currentTheme;
    public ArrayList<ThemeValue> themes;
    public static String mCurrThemeVersion = "";

    public TypedValue typedValue;
    public ThemeDrawableLoader themeInfo;

    /**
     * Builds decode options that treat the source as 240 dpi and scale to the screen's dpi. For
     * example, density 2.0 gives a target of 320, so bitmaps come out 320/240, about 1.33 times
     * larger. Needs context to be set.
     */
    public BitmapFactory.Options getOption()
    {
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inDensity = 240;
        op.inTargetDensity = (int) (160 * context.getResources().getDisplayMetrics().density);
        op.inScaled = true;

        return op;
    }

    /**
     * Resolves the resource into typedValue and reports whether its file path ends in ".9.png". A
     * null or empty path gives false.
     */
    public boolean is9PathDrawble(int resid)
    {
        APP.getAppContext().getResources().getValue(resid, typedValue, true);
        if (!isNull(typedValue.string))
            return ((String) typedValue.string).endsWith(".9.png");
        return false;
    }

    public boolean isXmlDrawble(int resid)
    {
        APP.getAppContext().getResources().getValue(resid, typedValue, true);
        if (!isNull(typedValue.string))
            return ((String) typedValue.string).endsWith(".xml");
        return false;
    }

    /**
     * Returns the file name after the last "/", for example "res/drawable/a.png" gives "a.png". A
     * path without "/" is returned whole, since lastIndexOf gives -1. A missing path gives "".
     */
    public String resPath(int resid)
    {
        APP.getAppContext().getResources().getValue(resid, typedValue, true);
        if (!isNull(typedValue.string))
        {
            String string = (String) typedValue.string;
            return string.substring(string.lastIndexOf("/") + 1);
        }
        return "";
    }

    public Bitmap getBitmap(int resid)
    {

        return null;
    }

    public Bitmap getBitmap(String icon_path, int resid)
    {

        return null;
    }

    @Override
    public void addThemeByThemeName(String name)
    {
    }

    @Override
    public void deleteThemeByThemeName(String name)
    {
    }

    @Override
    public void updateThemeByThemeName(String name)
    {
    }

    /**
     * True for null or for a sequence equal to the empty String.
     */
    public static boolean isNull(CharSequence string)
    {
        return (string == null || string.equals(""));
    }

    public abstract void initVersion(String themeName);

    public abstract boolean initThemeVersion(String currVersion);

    public abstract Drawable theme(int id);

    public abstract boolean isXMLDrawable(int id);

    public abstract boolean isNinePath(int id);

    public abstract Drawable loadDrawable(int id);

    public abstract int loadColor(int id);

    public abstract Bitmap getBitmapByNoState(int id);

    public abstract Bitmap getBitmapByNoState160(int id);
}
