/*
 * Resources subclass that serves a fixed set of resource ids from a separately loaded skin package
 * and all other ids from the normal resources. ensureSkinLoaded loads the skin lazily into the
 * skinResources field through a reflective AssetManager.addAssetPath call. Each overridden getter
 * maps the app's id to the skin's id by resource name before reading it. When loading or mapping
 * fails, those getters fall back to the built-in resource.
 */
package app.plugin;

import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.ITheme;
import com.torbedor.iReader.tools.LOG;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashSet;

public class SkinResources extends Resources {
    /**
     * 需要从皮肤包中加载的资源id，其余资源使用默认资源。
     */
    public static HashSet<Integer> skinResourceIds = new HashSet<Integer>();

    static {
        // Drawables, colors and one dimension are listed here; any id absent from the set never
        // touches the skin.
        skinResourceIds.add(R.drawable.bookshelf__folder_item_view__background);
        skinResourceIds.add(R.drawable.bookshelf_header_logo);
        skinResourceIds.add(R.drawable.bookshelf_header_shadow);
        skinResourceIds.add(R.drawable.bookshelf_menu_open);
        skinResourceIds.add(R.drawable.bookshelf_sidebar_icon);
        skinResourceIds.add(R.drawable.cover_default_new);
        skinResourceIds.add(R.drawable.cover_net);
        skinResourceIds.add(R.dimen.bookshelf_dock_yoffset);
        skinResourceIds.add(R.color.bookshelf__header_view__text_color_normal);
        skinResourceIds.add(R.drawable.bookshelf_search_icon);
        skinResourceIds.add(R.drawable.bksh_head_recommend_default);
        skinResourceIds.add(R.drawable.recommend_adv_default_background);
        skinResourceIds.add(R.color.book_shelf_head_loading_color);
        skinResourceIds.add(R.drawable.bookshelf_book_shop_arrow);
        skinResourceIds.add(R.drawable.bookshelf_book_shop_arrow);
        skinResourceIds.add(R.drawable.bookshelf_sort_icon);
        skinResourceIds.add(R.drawable.sign_readcake_unsign);
    }

    /**
     * Null until ensureSkinLoaded builds it, then reused and kept in step by updateConfiguration.
     */
    public Resources skinResources = null;

    /**
     * Only stored and returned by getSkinName; loading uses the configured skin name instead.
     */
    public String skinName = null;

    public SkinResources(AssetManager am, DisplayMetrics dm, Configuration c, String skinName) {
        super(am, dm, c);
        this.skinName = skinName;
    }

    /**
     * Unlike the overridden getters, this passes the id straight to the skin resources without
     * name mapping. It returns null on id 0 or on any failure.
     */
    public Drawable getSkinDrawable(int id) throws NotFoundException {
        if (id == 0)
            return null;
        try {
            ensureSkinLoaded();
            return skinResources.getDrawable(id);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Looks up the full resource name in the app's own resources, swaps the running package name
     * for the package name the skin was built with, and resolves that name in the skin. E.g. a
     * drawable named cover_net keeps its type and entry and only changes package. skinResources
     * must already be loaded.
     */
    public final int getSkinResId(int id) throws NotFoundException {
        if (id == 0)
            throw new NotFoundException("resource id is 0");
        Resources r = IreaderApplication.getInstance().getApplicationContext().getResources();
        String resName = r.getResourceName(id);

        // 将当前包名替换为皮肤包使用的包名
        try {
            // If the replace throws, the unchanged name is used, which then usually fails to
            // resolve in the skin.
            resName = resName.replace(APP.getAppContext().getPackageName(), "com.vellelor.iReaderFree");
        } catch (Exception e) {

        }
        id = skinResources.getIdentifier(resName, null, null);
        if (id == 0)
            throw new NotFoundException("skin resource id is 0");
        return id;
    }

    /**
     * 获取皮肤zy.skin中的资源id
     */
    public int getSkinIdentifier(String name, String defType, String defPackage) {
        // Returns 0 when the skin cannot be loaded or does not define the name.
        try {
            ensureSkinLoaded();
            return skinResources.getIdentifier(name, defType, defPackage);
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
        return 0;
    }

    /**
     * 确保换肤资源已经被加载，如果还未加载会执行加载过程。
     *
     * @throws Exception
     */
    public final void ensureSkinLoaded() throws Exception {
        // If the configured skin file is missing, the configuration is first reset to the default
        // skin, so the path added below is the default skin's. A fresh AssetManager and its
        // addAssetPath are reached through reflection.
        if (skinResources == null) {
            AssetManager assetManager = AssetManager.class.newInstance();
            Class c = assetManager.getClass();
            Method method = c.getMethod("addAssetPath", String.class);
            File skinFile = new File(getSkinPath(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin));
            if (!skinFile.exists()) {
                ConfigMgr.getInstance().getGeneralConfig().setReaderSkin(ITheme.DEFAULT_SKIN_NAME);
            }

            method.invoke(assetManager, getSkinPath(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin));
            // The skin resources share this instance's display metrics and configuration.
            skinResources = new Resources(assetManager, getDisplayMetrics(), getConfiguration());
        }
    }

    /**
     * The getters below all follow one pattern: non-skin ids go straight to the default resources,
     * skin ids are mapped and read from the skin, and any exception, including a missing skin
     * entry, falls back to the default.
     */
    public int getColor(int id) throws NotFoundException {

        if (!skinResourceIds.contains(id))
            return super.getColor(id);

        try {
            ensureSkinLoaded();
            return skinResources.getColor(getSkinResId(id));
        } catch (Exception e) {
        }
        return super.getColor(id);
    }

    public ColorStateList getColorStateList(int id) throws NotFoundException {
        if (!skinResourceIds.contains(id))
            return super.getColorStateList(id);
        try {
            ensureSkinLoaded();
            return skinResources.getColorStateList(getSkinResId(id));
        } catch (Exception e) {
        }
        return super.getColorStateList(id);
    }

    public int getDimensionPixelOffset(int id) throws NotFoundException {
        if (!skinResourceIds.contains(id))
            return super.getDimensionPixelOffset(id);
        try {
            ensureSkinLoaded();
            return skinResources.getDimensionPixelOffset(getSkinResId(id));
        } catch (Exception e) {
        }
        return super.getDimensionPixelOffset(id);
    }

    /**
     * Unlike the other getters, this one logs the failure before falling back.
     */
    public Drawable getDrawable(int id) throws NotFoundException {
        if (!skinResourceIds.contains(id))
            return super.getDrawable(id);
        if (id == 0)
            return null;
        try {
            ensureSkinLoaded();
            return skinResources.getDrawable(getSkinResId(id));
        } catch (Exception e) {
            e.getMessage();
            LOG.E("log", e.getMessage());
        }
        return super.getDrawable(id);
    }

    public InputStream openRawResource(int id, TypedValue value) throws NotFoundException {
        if (!skinResourceIds.contains(id))
            return super.openRawResource(id, value);
        try {
            ensureSkinLoaded();
            return skinResources.openRawResource(getSkinResId(id), value);
        } catch (Exception e) {
        }
        return super.openRawResource(id, value);
    }

    /**
     * Once the skin is loaded, configuration changes are passed on to it. Before that,
     * ensureSkinLoaded picks up the current configuration when it builds the skin resources.
     */
    @Override
    public void updateConfiguration(Configuration config, DisplayMetrics metrics) {
        super.updateConfiguration(config, metrics);
        if (skinResources != null)
            skinResources.updateConfiguration(config, metrics);
    }

    /**
     * Each skin lives in its own folder under the skin directory as zy.skin; e.g. skin "night"
     * maps to the skin directory plus night/zy.skin.
     */
    public static String getSkinPath(String skinName) {
        return PATH.getSkinDir() + skinName + "/zy.skin";
    }

    public String getSkinName() {
        return skinName;
    }
}
