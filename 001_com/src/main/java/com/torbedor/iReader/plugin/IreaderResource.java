/*
 * Redirects a fixed set of app resources (the ids in skinResourceIds) to a skin package that is
 * loaded lazily from a file on disk, while every other id resolves through the ordinary base
 * resources. Each overridden getter first checks set membership, then calls ensureSkinLoaded to
 * build skinResources on first use, then maps the app id to the skin's id by resource name through
 * getSkinResourceId. On any exception it falls back to the base value. skinResources is shared
 * state built once per instance, and updateConfiguration keeps it in step with the base resources
 * once it exists. getResourceDrawable and getResourceIdentifier go straight to the skin package,
 * with no set check and no base fallback.
 */
package com.torbedor.iReader.plugin;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.read.R;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashSet;

public class IreaderResource extends Resources {

    /**
     * Only ids in this set are looked up in the skin package. The set is static and public, so
     * every instance shares it. R.drawable.cover is added twice, and the set keeps one entry.
     */
    public static HashSet<Integer> skinResourceIds = new HashSet<Integer>();

    static {
        skinResourceIds.add(R.drawable.cover);
        skinResourceIds.add(R.drawable.shape_bg_shelf_folder);

        skinResourceIds.add(R.drawable.bookshelf_bg);
        skinResourceIds.add(R.drawable.bookshelf_dock);
        skinResourceIds.add(R.drawable.bookshelf_header_logo);
        skinResourceIds.add(R.drawable.bookshelf_header_shadow);
        skinResourceIds.add(R.drawable.bookshelf_layer_center);
        skinResourceIds.add(R.drawable.bookshelf_menu_open);
        skinResourceIds.add(R.drawable.bookshelf_sidebar_icon);
        skinResourceIds.add(R.drawable.cover);
        skinResourceIds.add(R.drawable.cover_default_new);
        skinResourceIds.add(R.drawable.ic_cover_plus);
        skinResourceIds.add(R.dimen.bookshelf_dock_yoffset);

        skinResourceIds.add(R.color.bookshelf__header_view__text_color_normal);
        skinResourceIds.add(R.drawable.bookshelf_search_icon);
        skinResourceIds.add(R.color.book_shelf_head_bookname_color);
        skinResourceIds.add(R.color.book_shelf_head_bookcontent_color);
        skinResourceIds.add(R.drawable.bksh_head_recommend_default);
        skinResourceIds.add(R.drawable.recommend_adv_default_background);
        skinResourceIds.add(R.color.book_shelf_head_loading_color);
        skinResourceIds.add(R.drawable.bookshelf_sort_icon);
        skinResourceIds.add(R.drawable.cover_net);
        skinResourceIds.add(R.drawable.bookshelf_book_shop_arrow);
        skinResourceIds.add(R.drawable.sign_readcake_unsign);
    }

    /**
     * Stored from the constructor and returned by getSkinName. The skin that is actually loaded
     * comes from the reader config in ensureSkinLoaded, not from this field.
     */
    public String skinName = null;
    /**
     * Null until ensureSkinLoaded first succeeds; after that every skin lookup goes through this
     * object.
     */
    public Resources skinResources = null;

    public IreaderResource(AssetManager manager, DisplayMetrics metrics, Configuration configuration, String skinName) {
        super(manager, metrics, configuration);
        this.skinName = skinName;
    }

    /* resId 是R文件自带当前app的resources id 需要转换成皮肤包中该资源的id */
    private int getSkinResourceId(int resId) throws NotFoundException {
        // The lookup goes by full name: getResourceName gives "package:type/entry", the app's
        // package is swapped for the fixed package name the skin uses, and getIdentifier with null
        // type and package parses that full name in the skin. An entry must therefore keep the
        // same type and entry name in the skin. Id 0 and a name missing from the skin both throw,
        // and the callers turn that into a fallback.
        if (resId == 0)
            throw new NotFoundException("resource id is 0");

        Context baseContext1 = IreaderApplication.getInstance().getApplicationContext();
        Resources resources = baseContext1.getResources();
        String rName = resources.getResourceName(resId);

        // If the swap throws, the unchanged name is looked up instead.
        try {
            rName = rName.replace(APP.getAppContext().getPackageName(), "com.vellelor.iReaderFree");
        } catch (Exception e) {
        }

        int skinResourceId = skinResources.getIdentifier(rName, null, null);

        if (skinResourceId == 0) {
            throw new NotFoundException("skin resource id is 0");
        }
        return skinResourceId;
    }

    public static String getSkinApkPath(String skinFileName) {// 拿到皮肤的路径
        // Example: skin file name "wood" gives the skin directory string followed by
        // "wood/zy.skin". The directory string is used as returned, with no separator added
        // between it and the name.
        return PATH.getSkinDir() + skinFileName + "/zy.skin";
    }

    @Override
    public int getColor(int id) throws NotFoundException {
        // Ids outside the set skip the skin entirely and never trigger loading it.
        if (!skinResourceIds.contains(id))
            return super.getColor(id);

        // Any failure here, including a missing skin file or entry, is swallowed so the base color
        // below is returned.
        try {
            ensureSkinLoaded();
            return skinResources.getColor(getSkinResourceId(id));
        } catch (Exception e) {
        }

        return super.getColor(id);
    }

    @Override
    public ColorStateList getColorStateList(int id) throws NotFoundException {
        if (!skinResourceIds.contains(id))
            return super.getColorStateList(id);

        try {
            ensureSkinLoaded();
            return skinResources.getColorStateList(getSkinResourceId(id));
        } catch (Exception e) {
        }
        return super.getColorStateList(id);
    }

    @Override
    public int getDimensionPixelOffset(int id) throws NotFoundException {

        if (!skinResourceIds.contains(id))
            return super.getDimensionPixelOffset(id);
        try {
            ensureSkinLoaded();
            return skinResources.getDimensionPixelOffset(getSkinResourceId(id));
        } catch (Exception e) {
        }
        return super.getDimensionPixelOffset(id);
    }

    @Override
    public Drawable getDrawable(int id) throws NotFoundException {

        if (!skinResourceIds.contains(id))
            return super.getDrawable(id);

        if (id == 0)
            return null;

        try {
            ensureSkinLoaded();
            return skinResources.getDrawable(getSkinResourceId(id));
        } catch (Exception e) {
            // Unlike the other getters, this one prints the failure before falling back to the
            // base drawable.
            e.getMessage();
            e.printStackTrace();
        }
        return super.getDrawable(id);
    }

    /**
     * 只获取皮肤图片资源
     */
    public Drawable getResourceDrawable(int id) throws NotFoundException
    {
        // The id is passed to the skin unchanged, so it must already be a skin id, such as one
        // returned by getResourceIdentifier. A failure gives null rather than a base drawable.
        if (id == 0) {
            return null;
        }
        Drawable drawable = null;
        try {
            ensureSkinLoaded();
            drawable = skinResources.getDrawable(id);
        } catch (Exception e) {
            return null;
        }
        return drawable;
    }

    public int getResourceIdentifier(String name, String defType, String defPackage)
    {
        // Returns 0 when loading the skin fails or the skin has no such name, which matches
        // getIdentifier's own not-found value.
        int identifier = 0;
        try {
            ensureSkinLoaded();
            identifier = skinResources.getIdentifier(name, defType, defPackage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return identifier;
    }

    public String getSkinName() {
        return skinName;
    }

    @Override
    public InputStream openRawResource(int id, TypedValue value) throws NotFoundException {
        // Same pattern as getColor: set members are opened from the skin, and any other id or any
        // failure opens the base stream.
        if (!skinResourceIds.contains(id))
            return super.openRawResource(id, value);
        try {
            ensureSkinLoaded();
            return skinResources.openRawResource(getSkinResourceId(id), value);
        } catch (Exception e) {
        }
        return super.openRawResource(id, value);
    }

    @Override
    public void updateConfiguration(Configuration config, DisplayMetrics metrics) {
        super.updateConfiguration(config, metrics);

        // Before the first skin load the field is null, so only the base resources are updated. A
        // later load picks up the current configuration through getConfiguration.
        if (skinResources != null)
            skinResources.updateConfiguration(config, metrics);
    }

    private void ensureSkinLoaded() throws Exception {
        // The body runs only while skinResources is null. An exception thrown part way leaves it
        // null, so the next skin lookup tries again.
        if (skinResources == null) {
            // AssetManager is created and given the skin file's path through addAssetPath, which
            // is called by reflection.
            AssetManager mAssetManager = AssetManager.class.newInstance();
            Method am;
            am = mAssetManager.getClass().getMethod("addAssetPath", String.class);
            File f = new File(getSkinApkPath(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin));

            // When the configured skin file is missing, the reader skin setting is reset to the
            // default skin name and the application's skinResource is cleared. The path is then
            // rebuilt from the new setting, so the default skin's file is the one added.
            if (!f.exists())
            {// 不存在我重置成经典木纹
                ConfigMgr.getInstance().getGeneralConfig()
                        .setReaderSkin("经典木纹");
                IreaderApplication.getInstance().skinResource = null;
            }
            am.invoke(mAssetManager, getSkinApkPath(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin));
            // The skin Resources share this object's display metrics and configuration.
            skinResources = new Resources(mAssetManager, getDisplayMetrics(),
                    getConfiguration());
        }
    }
}
