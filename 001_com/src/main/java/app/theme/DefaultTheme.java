/*
 * Supplies a theme that reads colors straight from the app's resources and answers its bitmap and
 * drawable lookups with null or false. The constructor records the skin name and context and
 * creates the color table. initVersion and initThemeVersion each create the color table and
 * TypedValue on demand before using them, so either can run first.
 */
package app.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.theme.AbsTheme;

import java.io.File;

public final class DefaultTheme extends AbsTheme {
    public ThemeColors colors;

    public DefaultTheme(String skinName, Context context) {
        this.skinName = skinName;
        this.context = context;
        this.colors = new ThemeColors();
        hasSkinFile();
    }

    /**
     * Reports whether PATH gives a non-empty skin file path that exists on disk; a null or empty
     * path counts as no skin.
     */
    private boolean hasSkinFile() {
        String skinFileName = PATH.getSkinFilePath();
        if (skinFileName == null || skinFileName.equals("")) {
            return false;
        } else {
            File skinFile = new File(skinFileName);
            if (!skinFile.exists()) {
                return false;
            }
        }
        return true;
    }


    @Override
    public boolean initThemeVersion(String currThemeVersion) {
        if (this.colors == null) {
            colors = new ThemeColors();
        }
        if (this.colors == null) {
            colors = new ThemeColors();
        }
        if (this.typedValue == null) {
            typedValue = new TypedValue();
        }
        colors.load(currThemeVersion);
        // The result depends on the static AbsTheme.mCurrThemeVersion, not on the argument, and is
        // true only when that value is exactly "3".
        return "3".equals(AbsTheme.mCurrThemeVersion);
    }

    @Override
    public void initVersion(String currThemeFolder) {
        // The image loader is switched to the new skin folder before themeFolder is updated to the
        // same value.
        VolleyLoader.getInstance().switchSkinName(currThemeFolder);
        this.themeFolder = currThemeFolder;
        if (this.colors == null) {
            colors = new ThemeColors();
        }
        if (this.typedValue == null) {
            typedValue = new TypedValue();
        }
        colors.removeColor(this.themeFolder);
    }

    @Override
    public boolean isCurrDefaultSkin(String skinName) {
        // A theme with no skin name treats every name, null included, as its default skin.
        return this.skinName == null ? true : this.skinName.equals(skinName);
    }


    @Override
    public int loadColor(int colorResID) {
        // Ignores any skin and resolves the id from the app resources.
        return APP.getResources().getColor(colorResID);
    }

    @Override
    public void doSkin(String skinSelectedName) {

    }

    @Override
    public boolean loadThemeCheckXML(int resID) {
        return false;
    }

    @Override
    public Bitmap getBitmapByNoState(int resID) {
        return null;
    }

    @Override
    public Bitmap getBitmapByNoState160(int resID) {
        return null;
    }

    private Drawable loadDrawableByName(String drawableName, int resID) {
        return null;
    }

    @Override
    public boolean isNinePath(int resID) {
        // Both checks delegate to the inherited AbsTheme helpers.
        return is9PathDrawble(resID);
    }

    @Override
    public boolean isXMLDrawable(int resID) {
        return isXmlDrawble(resID);
    }

    @Override
    public Drawable loadDrawable(int segmentID) {

        return null;
    }

    @Override
    public Drawable theme(int segmentID) {
        return null;
    }
}
