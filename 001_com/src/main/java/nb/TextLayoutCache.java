/*
 * Keeps static maps from ids, types, names, tags, titles, texts and keys to measured text sizes,
 * store items and StaticLayouts, so callers can share them. clearAll empties every map except
 * layoutsByText.
 */
package nb;

import android.text.StaticLayout;

import com.torbedor.iReader.nativeBookStore.model.CommonItemBean;

/**
 * 用于缓存文字尺寸、书城条目和文字布局
 */
public class TextLayoutCache {
    /**
     * Size entries hold width, height and the measured text; what each key refers to is set by the
     * code that fills the map.
     */
    public static java.util.HashMap<String, Size> sizesById = new java.util.HashMap<>();
    public static java.util.HashMap<String, Size> sizesByType = new java.util.HashMap<>();
    public static java.util.HashMap<String, Size> sizesByName = new java.util.HashMap<>();
    public static java.util.HashMap<String, Size> sizesByTag = new java.util.HashMap<>();
    public static java.util.HashMap<String, Size> sizesByTitle = new java.util.HashMap<>();
    public static java.util.HashMap<String, CommonItemBean> storeItemCache = new java.util.HashMap<>();
    public static java.util.HashMap<String, CommonItemBean> storeItemsByTag = new java.util.HashMap<>();
    /**
     * The only map keyed by Long rather than String.
     */
    public static java.util.HashMap<Long, StaticLayout> layoutsById = new java.util.HashMap<>();
    /**
     * clearAll does not touch this map, so its layouts remain after clearAll.
     */
    public static java.util.HashMap<String, StaticLayout> layoutsByText = new java.util.HashMap<>();
    public static java.util.HashMap<String, StaticLayout> layoutsByKey = new java.util.HashMap<>();
    
    public static void clearAll() {
        sizesById.clear();
        sizesByName.clear();
        sizesByTag.clear();
        sizesByTitle.clear();
        storeItemCache.clear();
        storeItemsByTag.clear();
        sizesByType.clear();
        layoutsById.clear();
        layoutsByKey.clear();
    }
    
    /**
     * Plain holder: width and height start at 0, and text starts as "" rather than null.
     */
    public static class Size {
        public float height;
        public float width;
        public String text = "";
    }
}
