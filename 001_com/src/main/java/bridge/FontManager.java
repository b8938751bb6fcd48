/*
 * Keeps, per language group, a map from font display name to file path, fills those maps by
 * scanning the font directory, and turns names into Typeface objects. The maps live in fontMaps
 * keyed by the values in fontTypes, and the constructor creates them empty; TYPE_OTHER gets no
 * map. getTypeface calls loadTypeface for each group in fontTypes order, and a lookup made while
 * every map is empty first runs scanFontFiles. The static toSystemType and fromSystemType convert
 * between these group values and a second set of integer codes.
 */
package bridge;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.SparseArray;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.LOG;

import app.font.FontNameReader;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FontManager {
    /**
     * Shared instance, created by the first getInstance call and returned unchanged by every later
     * one.
     */
    public static FontManager instance;
    /**
     * One parser reused for every file in a scan; the scan calls getFontName on a file first and
     * then reads getFaceIndex and hasFaceIndex from the same parser.
     */
    public FontNameReader fontParser = new FontNameReader();
    // 各种型号的字体列表
    public SparseArray<HashMap<String, String>> fontMaps;

    public static FontNameReader getFontParser(FontManager manager) {
        return manager.fontParser;
    }

    /**
     * Returns the stored map itself, not a copy, so changes made through it show up in later
     * lookups; a type outside fontTypes, TYPE_OTHER included, yields null.
     */
    public HashMap<String, String> getFontMap(int type) {
        return (HashMap) this.fontMaps.get(type);
    }

    public static FontManager getInstance() {
        if (instance == null) {
            instance = new FontManager();
        }

        return instance;
    }

    public static SparseArray getFontMaps(FontManager manager) {
        return manager.fontMaps;
    }

    /**
     * Returns null for an empty name, for a name absent from this group's map, for a name mapped
     * to a null path, and when loading throws. A path starting with fonts/ is read from the app's
     * assets and any other path from the file system, so fonts/a.ttf loads from assets while
     * dir/f.ttf loads from disk.
     */
    private Typeface loadTypeface(String fontName, int type) {
        Typeface typeface;
        Typeface result;
        if (TextUtils.isEmpty(fontName)) {
            result = null;
        } else {
            // Font maps are filled lazily on first lookup
            if (this.isAllEmpty()) {
                // After one scan the default map holds at least the fixed entry added at the end
                // of scanFontFiles, so later lookups skip the rescan while that entry stays.
                this.scanFontFiles();
            }

            String path = this.getFontMap(type).get(fontName);
            typeface = null;
            result = typeface;
            if (path == null) {
                return result;
            } else {
                try {
                    if (path.startsWith("fonts/")) {
                        typeface = Typeface.createFromAsset(APP.getAppContext().getAssets(), path);
                    } else {
                        typeface = Typeface.createFromFile(path);
                    }
                } catch (Exception e) {
                    // A load error is printed and treated as a missing font, so getTypeface moves
                    // on to the next group.
                    e.printStackTrace();
                }

                result = typeface;
            }
        }

        return result;
    }

    /**
     * True only when every map listed in fontTypes has no entries; each of those keys needs a map,
     * as the constructor sets up.
     */
    private boolean isAllEmpty() {
        int count = fontTypes.length;

        for (int i = 0; i < count; ++i) {
            int type = fontTypes[i];
            if (((HashMap) this.fontMaps.get(type)).size() > 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * Rebuilds the maps from the font directory: each group's map is cleared first, each regular
     * file is parsed for its font name, and the name and path go into one group's map. When the
     * directory does not exist, only the fixed entry added at the end remains.
     */
    public void scanFontFiles() {
        int[] types = fontTypes;
        int length = types.length;

        int index;
        HashMap<String, String> fontMap;
        for (index = 0; index < length; ++index) {
            int type = types[index];
            fontMap = this.fontMaps.get(type);
            if (fontMap != null) {
                fontMap.clear();
            }
        }

        final String fontDir = PATH.getFontDir();
        File filePath = new File(fontDir);
        if (filePath.exists()) {
            // The filter is used only for its side effects: the array returned by list is ignored,
            // and accept fills the maps as each name is offered.
            filePath.list(new FilenameFilter() {
                // Hold the current file's parsed name and full path; both are overwritten for each
                // file offered.
                public String fontName = null;
                public String filePath = null;

                @Override
                public boolean accept(File dir, final String name) {
                    File file = new File(dir, name);
                    if (file.isFile()) {
                        this.filePath = dir + "/" + name;
                        if (name.endsWith(".ttf.ttf")) {
                            return false;
                        }

                        try {
                            // Parsing happens before the prefix check, so a file whose font name
                            // comes back null is left out even when it carries a language prefix.
                            fontName = getFontParser(FontManager.this).getFontName(this.filePath);
                            LOG.E("default_typeface", "ttf " + this.filePath + " fontName: " + this.fontName);
                            if (this.fontName == null) {
                                return true;
                            }

                            // Read from the same parser right after getFontName; the value is
                            // compared with SIZE_LIMIT only for files without a language prefix.
                            long filesize = getFontParser(FontManager.this).getFaceIndex();
                            // The file name prefix selects the language group of the font
                            if (name.startsWith("ru_")) {
                                ((HashMap) getFontMaps(FontManager.this).get(TYPE_RUSSIAN)).put(this.fontName, this.filePath);
                                return false;
                            } else if (name.startsWith("ko_")) {
                                ((HashMap) getFontMaps(FontManager.this).get(TYPE_KOREAN)).put(this.fontName, this.filePath);
                                return false;
                            } else if (name.startsWith("th_")) {
                                ((HashMap) getFontMaps(FontManager.this).get(TYPE_THAI)).put(this.fontName, this.filePath);
                                return false;
                            } else if (name.startsWith("vi_")) {
                                ((HashMap) getFontMaps(FontManager.this).get(TYPE_VIETNAMESE)).put(this.fontName, this.filePath);
                                return false;
                            } else if (name.startsWith("es_")) {
                                ((HashMap) getFontMaps(FontManager.this).get(TYPE_SPANISH)).put(this.fontName, this.filePath);
                                return false;
                            }

                            // Files without a prefix go to TYPE_CHINESE only when the parser
                            // reports a face index and the value read above is below SIZE_LIMIT,
                            // otherwise to TYPE_DEFAULT. A name already in the chosen map is
                            // overwritten by the later file, and File.list gives no fixed order.
                            if (getFontParser(FontManager.this).hasFaceIndex() && filesize < (long) SIZE_LIMIT) {
                                ((HashMap) getFontMaps(FontManager.this).get(TYPE_CHINESE)).put(this.fontName, this.filePath);
                            } else {
                                ((HashMap) getFontMaps(FontManager.this).get(TYPE_DEFAULT)).put(this.fontName, this.filePath);
                            }
                        } catch (Exception e) {
                        }
                    }

                    return false;
                }
            });
        }

        // The fixed entry maps to a null path, so containsFont and getAllFontNames report it while
        // loadTypeface returns null for it.
        fontMap = this.fontMaps.get(TYPE_DEFAULT);
        if (fontMap != null) {
            fontMap.put("系统默认", null);
        }
    }

    /**
     * Concatenates the key sets in fontTypes order; a name present in two groups appears twice,
     * and after a scan the fixed default entry is included.
     */
    public List<String> getAllFontNames() {
        ArrayList names = new ArrayList();
        int count = fontTypes.length;

        for (int i = 0; i < count; ++i) {
            int type = fontTypes[i];
            names.addAll(((HashMap) this.fontMaps.get(type)).keySet());
        }

        return names;
    }

    /**
     * Groups are tried in fontTypes order, so TYPE_DEFAULT wins when a name exists in several;
     * null means no group produced a Typeface.
     */
    public Typeface getTypeface(String fontName) {
        int[] types = fontTypes;
        int count = types.length;

        for (int i = 0; i < count; ++i) {
            int type = types[i];
            Typeface typeface = this.loadTypeface(fontName, type);
            if (typeface != null) {
                return typeface;
            }
        }

        return null;
    }

    /**
     * A shallow copy the caller can change without touching the stored map; null stands for both a
     * missing and an empty map.
     */
    public HashMap<String, String> getFontMapCopy(int type) {
        HashMap map = this.getFontMap(type);
        return map != null && !map.isEmpty() ? new HashMap(map) : null;
    }

    /**
     * The type must be one of fontTypes, since getFontMap returns null for any other value.
     */
    public void putFont(String fontName, String path, int type) {
        this.getFontMap(type).put(fontName, path);
    }

    public boolean containsFont(String fontName) {
        if (TextUtils.isEmpty(fontName)) {
            return false;
        } else {
            int[] types = fontTypes;
            int count = types.length;

            for (int i = 0; i < count; ++i) {
                int type = types[i];
                if (((HashMap) this.fontMaps.get(type)).containsKey(fontName)) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Maps group values to the second code set: 0 to 1, 3 to 8, 4 to 9, 5 to 10, 6 to 12, 7 to 13,
     * and every other value, TYPE_CHINESE and TYPE_OTHER included, to 7.
     */
    public static int toSystemType(int type) {
        if (type == 0) {
            return 1;
        } else if (type == 3) {
            return 8;
        } else if (type == 4) {
            return 9;
        } else if (type == 5) {
            return 10;
        } else if (type == 6) {
            return 12;
        } else {
            return type == 7 ? 13 : 7;
        }
    }

    /**
     * Reverses toSystemType for the codes it produces; unknown codes give TYPE_OTHER. A round trip
     * of TYPE_OTHER gives TYPE_CHINESE, since toSystemType(2) is 7 and fromSystemType(7) is 1.
     */
    public static int fromSystemType(int systemType) {
        int type = TYPE_OTHER;

        switch (systemType) {
            case 1:
                type = TYPE_DEFAULT;
                break;
            case 7:
                type = TYPE_CHINESE;
                break;
            case 8:
                type = TYPE_RUSSIAN;
                break;
            case 9:
                type = TYPE_KOREAN;
                break;
            case 10:
                type = TYPE_THAI;
                break;
            case 12:
                type = TYPE_VIETNAMESE;
                break;
            case 13:
                type = TYPE_SPANISH;
        }

        return type;
    }

    public FontManager() {
        this.fontMaps = new SparseArray(fontTypes.length);
        int[] types = fontTypes;
        int count = types.length;

        for (int i = 0; i < count; ++i) {
            int type = types[i];
            HashMap map = new HashMap();
            this.fontMaps.put(type, map);
        }

    }

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_CHINESE = 1;
    public static final int TYPE_OTHER = 2;
    public static final int TYPE_RUSSIAN = 3;
    public static final int TYPE_KOREAN = 4;
    public static final int TYPE_THAI = 5;
    public static final int TYPE_VIETNAMESE = 6;
    public static final int TYPE_SPANISH = 7;
    /**
     * Order sets lookup priority in getTypeface; 2 (TYPE_OTHER) is left out, so it never gets a
     * map.
     */
    public static final int[] fontTypes = new int[]{0, 1, 3, 4, 5, 6, 7};
    /**
     * Threshold compared with the parser's face index value when sorting files without a prefix.
     */
    public static final int SIZE_LIMIT = 6763;

}
