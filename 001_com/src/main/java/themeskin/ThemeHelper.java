package themeskin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;

import com.torbedor.iReader.app.APP;

import java.util.HashSet;

/**
 * Resolves the app's resource ids against the loaded skin package: a resource the skin holds under
 * the same type and name is taken from the skin, anything else from the app. In colour mode the ids
 * given to setThemeColorId answer the chosen theme colour.
 */
public class ThemeHelper {
    /** The package name skin packages are built under. */
    public static final String SKIN_PACKAGE = "com.vellelor.iReaderFree";

    public Context context;
    public Resources resources;
    public boolean defaultTheme = true;
    public boolean defaultSkin = true;
    public int themeColor;
    public HashSet<Integer> themeColorIds = new HashSet<>();
    /** App id to skin id; 0 when the skin lacks the resource. */
    public SparseIntArray skinIds = new SparseIntArray();

    public ThemeHelper(Context context) {
        this.context = context;
    }

    /** The id in the skin of the app resource appResId, or 0 when the skin lacks it. */
    public static int getSkinResourceId(Resources skin, Resources app, int appResId) {
        if (skin == null || appResId == 0) {
            return 0;
        }
        try {
            return skin.getIdentifier(app.getResourceEntryName(appResId), app.getResourceTypeName(appResId), SKIN_PACKAGE);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }

    public static int getSkinResourceId(Resources skin, int appResId) {
        return getSkinResourceId(skin, APP.getAppContext().getResources(), appResId);
    }

    public Resources appRes() {
        return context.getResources();
    }

    /** The skin id for id, or 0 when no skin is loaded or the skin lacks it. */
    public int skinId(int id) {
        if (defaultSkin || resources == null || id == 0) {
            return 0;
        }
        int index = skinIds.indexOfKey(id);
        if (index >= 0) {
            return skinIds.valueAt(index);
        }
        int skinId = getSkinResourceId(resources, appRes(), id);
        skinIds.put(id, skinId);
        return skinId;
    }

    public boolean isThemeColor(int id) {
        return !defaultTheme && themeColor != 0 && themeColorIds.contains(id);
    }

    public int getColor(int id) {
        if (isThemeColor(id)) {
            return themeColor;
        }
        int skinId = skinId(id);
        return skinId != 0 ? resources.getColor(skinId) : appRes().getColor(id);
    }

    public ColorStateList getColorStateList(int id) {
        if (isThemeColor(id)) {
            return ColorStateList.valueOf(themeColor);
        }
        int skinId = skinId(id);
        return skinId != 0 ? resources.getColorStateList(skinId) : appRes().getColorStateList(id);
    }

    public Drawable getDrawable(int id, boolean makeCopy) {
        if (isThemeColor(id)) {
            return new ColorDrawable(themeColor);
        }
        int skinId = skinId(id);
        Drawable drawable = skinId != 0 ? resources.getDrawable(skinId) : appRes().getDrawable(id);
        return makeCopy && drawable != null ? drawable.mutate() : drawable;
    }

    public int getInteger(int id) {
        int skinId = skinId(id);
        return skinId != 0 ? resources.getInteger(skinId) : appRes().getInteger(id);
    }

    public int getDimensionPixelSize(int id) {
        int skinId = skinId(id);
        return skinId != 0 ? resources.getDimensionPixelSize(skinId) : appRes().getDimensionPixelSize(id);
    }

    public boolean getBoolean(int id) {
        int skinId = skinId(id);
        return skinId != 0 ? resources.getBoolean(skinId) : appRes().getBoolean(id);
    }

    public String getString(int id) {
        int skinId = skinId(id);
        return skinId != 0 ? resources.getString(skinId) : appRes().getString(id);
    }

    /** The app's id of a resource by name and type. */
    public int getIdentifier(String name, String defType) {
        return appRes().getIdentifier(name, defType, context.getPackageName());
    }

    public void setDefaultTheme(boolean defaultTheme) {
        this.defaultTheme = defaultTheme;
    }

    public void setDefaultSkin(boolean defaultSkin) {
        this.defaultSkin = defaultSkin;
    }

    public boolean isDefaultSkin() {
        return defaultSkin;
    }

    public void setResources(Resources resources) {
        this.resources = resources;
    }

    /** Forgets the id lookups of the previous skin. */
    public void reset() {
        skinIds.clear();
    }

    public void setThemeColorId(int... ids) {
        themeColorIds.clear();
        for (int id : ids) {
            themeColorIds.add(id);
        }
    }

    public void setThemeColor(int color) {
        themeColor = color;
    }
}
