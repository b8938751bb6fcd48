/*
 * Maps font names to Android Typefaces. refreshFonts walks a directory tree and registers each
 * font file under the name FontNameReader reads from it. It then adds the system font files that
 * exist under their ZY aliases, and mapZYFonts points each ZY alias at a found real font.
 * getTypeFace looks the name up in mFontFileMap and loads the file through a cache of up to
 * TYPEFACE_MAX_CACHE entries. Otherwise it falls back to built-in families or the configured EPUB
 * font family. All keys in the maps are stored lower case.
 */
package com.torbedor.iReader.JNI.reflect;

import android.graphics.Typeface;
import android.os.Environment;

import com.torbedor.iReader.JNI.graphics.ITypefaceManager;
import com.torbedor.iReader.read.Config.ConfigMgr;

import app.font.FontNameReader;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TypefaceManager implements ITypefaceManager {
    /**
     * Pairs of alias and real font name; the real names are matched, lower-cased, against names
     * read from font files. ZY-SERIF appears twice, and since mapFont keeps the first mapping of
     * an alias, "palatino" wins over "roboto".
     */
    public static final String[][] FONT_NAME_MAP = {
            {"ZY-HEITI", "\u7fbf\u521b\u65d7\u9ed1" }, 
            {"ZY-FANGSONG", "\u7fbf\u521b\u4eff\u5b8b" }, 
            {"ZY-XIHEITI", "\u7fbf\u521b\u4e2d\u9ed1" }, 
            {"ZY-KAITI", "\u7fbf\u521b\u6977\u4f53" }, 
            {"ZY-SONGTI", "\u7fbf\u521b\u4e66\u5b8b\u4e8c" },
            {"ZY-XIAOBIAOSONG", "\u7fbf\u521b\u4e2d\u5b8b" }, 
            {"ZY-CODE", "Inconsolata" }, 
            {"ZY-SERIF", "Palatino" }, 
            {"ZY-SYMBOL", "Symbol" }, 
            {"ZY-ZW-SONGTI", "\u7fbf\u521b\u4e66\u5b8b\u4e8c" }, 
            {"ZY-ZW-HEITI", "\u7fbf\u521b\u65d7\u9ed1" }, 
            {"ZY-LIBIAN", "\u7fbf\u521b\u5c0f\u96b6\u4e66" }, 
            {"ZY-SERIF", "Roboto"},
            {"ZY-HANDWRITTEN", "Niconne"},
            {"ZY-SANSSERIF-B", "VarelaRound-Regular"},
            {"ZY-SANSSERIF", "Heebo-Regular"},
    };

    public static final String[][] SYSTEM_FONT_NAME_MAP = {
            { "ZY-SYSTEM", "/system/fonts/DroidSansFallback.ttf" }, 
            { "ZY-CODE", "/system/fonts/DroidSans.ttf" },
            { "ZY-SERIF", "/system/fonts/DroidSans.ttf" }, 
            { "ZY-SYMBOL", "/system/fonts/DroidSans.ttf" } 
    };

    /**
     * Lower-case alias to lower-case real name; neither refreshFonts nor releaseFonts clears it,
     * so mappings persist across refreshes.
     */
    public HashMap<String, String> mFontNameMap;
    public HashMap<String, File> mFontFileMap;
    public ArrayList<String> mFontList;
    public FontNameReader mCurFont;
    /**
     * Loaded typefaces, oldest first, never more than TYPEFACE_MAX_CACHE items.
     */
    public ArrayList<TypefaceItem> mTypefaceBuff;
    public static final int TYPEFACE_MAX_CACHE = 10;
    public static final TypefaceManager mInstance = new TypefaceManager();

    public static TypefaceManager getInstance() {
        return mInstance;
    }

    public TypefaceManager() {
        mFontNameMap = new HashMap<String, String>();
        mFontFileMap = new HashMap<String, File>();
        mFontList = new ArrayList<String>();
        mTypefaceBuff = new ArrayList<TypefaceItem>();
        mCurFont = new FontNameReader();
    }

    /**
     * The alias keeps its first real name. The real font's file is copied onto the alias only when
     * that font is registered and is the alias's recorded target. Example: mapFont("ZY-CODE",
     * "Inconsolata") records zy-code as inconsolata. If a file was found under "inconsolata",
     * zy-code is mapped to that file, replacing any system path stored under zy-code.
     */
    private void mapFont(String iconName, String realName) {
        realName = realName.toLowerCase();
        iconName = iconName.toLowerCase();
        if (!mFontNameMap.containsKey(iconName)) {
            mFontNameMap.put(iconName, realName);
        }
        File file = mFontFileMap.get(realName);
        if (file != null && realName.equals(mFontNameMap.get(iconName))) {
            mFontFileMap.put(iconName, file);
        }
    }

    private void mapZYFonts() {
        for (int i = 0; i < FONT_NAME_MAP.length; i++) {
            mapFont(FONT_NAME_MAP[i][0], FONT_NAME_MAP[i][1]);
        }
    }

    /**
     * Registers one font file under its internal name and re-runs the alias mapping, so an alias
     * waiting on that font gets the file. Unreadable names are ignored, exceptions are only
     * printed, and adding the same font twice lists it twice.
     */
    public void addNewFont(String file) {
        try {
            String fontName = mCurFont.getFontName(file);
            if (fontName == null) {
                return;
            }
            fontName = fontName.toLowerCase();
            mFontFileMap.put(fontName, new File(file));
            mFontList.add(fontName);
            mapZYFonts();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rewrites each entry in place from alias to real name, ignoring case, so "ZY-CODE" becomes
     * "inconsolata". Unknown names become the empty string and null entries stay null. Before any
     * mapping has run the alias map is empty, so every non-null entry becomes empty.
     */
    public void fixZYFontName(String[] fontname) {
        if (fontname == null) {
            return;
        }
        String tmpFontname;
        for (int i = 0; i < fontname.length; i++) {
            if (fontname[i] != null) {
                tmpFontname = fontname[i].toLowerCase();
                if (mFontNameMap.containsKey(tmpFontname)) {
                    fontname[i] = mFontNameMap.get(tmpFontname);
                } else {
                    fontname[i] = "";
                }
            }
        }
    }

    /**
     * Returns the internal list itself, so a later refresh or release changes what the caller
     * holds.
     */
    public List<String> getFontList() {
        return mFontList;
    }

    /**
     * Stored keys are lower case, so fontname must already be lower case to find a file, while the
     * built-in alias checks below ignore case. initStyle only affects the default-typeface
     * fallbacks.
     */
    @Override
    public Typeface getTypeFace(String fontname, int initStyle) {
        if(fontname == null) {
            return Typeface.defaultFromStyle(initStyle);
        }
        
        Typeface tf = null;
        File file = mFontFileMap.get(fontname);
        if (file != null) {
            // cache
            for (int i = 0; i < mTypefaceBuff.size(); i++) {
                // Matches by File identity, and refreshFonts creates new File objects. Entries
                // cached before a refresh therefore no longer match, and the font is loaded again.
                if (mTypefaceBuff.get(i) != null && mTypefaceBuff.get(i).file == file) {
                    return mTypefaceBuff.get(i).tf;
                }
            }
            // Font not existed
            tf = addFont(fontname, file);
        }

        if (tf == null) {
            if (fontname.compareToIgnoreCase("ZY-CODE") == 0) {
                tf = Typeface.MONOSPACE;
            } else if (fontname.compareToIgnoreCase("ZY-SERIF") == 0) {
                tf = Typeface.SERIF;
            } else if (fontname.compareToIgnoreCase("ZY-SYMBOL") == 0) {
                tf = Typeface.SANS_SERIF;
            } else {
                // With EPUB font change enabled, any other name is drawn in the configured family
                // through the same lookup and cache. If that fails too, the default for initStyle
                // is used.
                if (ConfigMgr.getInstance().getReadConfig().mEnableEpubChangeFont) {// epub，强制使用字体
                    String family = ConfigMgr.getInstance().getReadConfig().mFontFamily;
                    file = mFontFileMap.get(family);
                    if (file != null) {
                        // cache
                        for (int i = 0; i < mTypefaceBuff.size(); i++) {
                            if (mTypefaceBuff.get(i) != null && mTypefaceBuff.get(i).file == file) {
                                return mTypefaceBuff.get(i).tf;
                            }
                        }
                        // Font not existed
                        tf = addFont(fontname, file);
                    }
                    if(tf == null){
                        tf = Typeface.defaultFromStyle(initStyle);
                    }
                }else{
                    tf = Typeface.defaultFromStyle(initStyle);
                }
            }
        }

        return tf;
    }

    /**
     * When the cache is full, the item at index 0 is taken out, refilled and appended, so the
     * eleventh font pushes out the first one loaded. A RuntimeException from loading is printed
     * and null is returned without touching the cache.
     */
    private Typeface addFont(String filename, File file) {
        Typeface tf = null;
        try {
            tf = Typeface.createFromFile(file);
            if (mTypefaceBuff.size() < TYPEFACE_MAX_CACHE) {
                TypefaceItem font = new TypefaceItem();
                font.file = file;
                font.tf = tf;
                mTypefaceBuff.add(font);
            } else {
                TypefaceItem font = mTypefaceBuff.remove(0);
                if (font != null) {
                    font.file = file;
                    font.tf = tf;
                }
                mTypefaceBuff.add(font);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        return tf;
    }

    @Override
    public String getHyFontPath(String fontname) {
        return null;
    }

    @Override
    public boolean isSystemFontSupport(String fontname) {
        return true;
    }

    public boolean isSupportFont(String fontname) {
        if (mFontFileMap.containsKey(fontname)
                || fontname.compareToIgnoreCase("ZY-CODE") == 0
                || fontname.compareToIgnoreCase("ZY-SERIF") == 0
                || fontname.compareToIgnoreCase("ZY-SYMBOL") == 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isHyFontSupport(String fontname) {
        return false;
    }

    /**
     * The map and list are cleared first. If external storage is not mounted, the manager ends
     * with no fonts at all, not even system ones. If reading the storage state throws, the scan
     * still runs.
     */
    public void refreshFonts(final File dir) {
        mFontFileMap.clear();
        mFontList.clear();
        try {
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return;// sdcard is not ready
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (dir.exists()) {
            // The filter is used only for its side effects: it recurses into subdirectories by
            // calling itself, and its return values are discarded.
            dir.list(new FilenameFilter() {
                public String ttf = null;
                public String fontName = null;
                public File fontFile = null;

                @Override
                public boolean accept(File parent, String filename) {
                    File file = new File(parent, filename);
                    if (file.isFile()) {
                        ttf = parent + "/" + filename;
                        try {
                            fontName = mCurFont.getFontName(ttf);
                            if (fontName == null) {
                                return true;
                            }
                            fontName = fontName.toLowerCase();
                            fontFile = new File(ttf);
                            mFontFileMap.put(fontName, fontFile);
                            mFontList.add(fontName);
                        } catch (Exception e) {
                        }
                        return false;
                    } else {
                        file.list(this);
                        return false;
                    }
                }
            });
        }

        // System aliases are added after the scan, so a scanned font whose internal name is an
        // alias such as zy-code is overwritten by the system path. mapZYFonts may then replace
        // that path with a real font's file.
        for (int i = 0; i < SYSTEM_FONT_NAME_MAP.length; i++) {
            File file = new File(SYSTEM_FONT_NAME_MAP[i][1]);
            if (file.exists()) {
                mFontFileMap.put(SYSTEM_FONT_NAME_MAP[i][0].toLowerCase(), file);
                mFontList.add(SYSTEM_FONT_NAME_MAP[i][0].toLowerCase());
            }
        }
        mapZYFonts();
    }

    public void releaseFonts() {
        mFontFileMap.clear();
        mFontList.clear();
    }

    /**
     * Each name is lower-cased before the lookup, and entries are only ever set to true, so the
     * caller must pre-fill supportSet with false. nameNumber must not exceed either array's
     * length.
     */
    public void isSupportFont(String[] fontname, int nameNumber, boolean[] supportSet) {
        String newFontName = null;
        for (int i = 0; i < nameNumber; i++) {
            newFontName = fontname[i].toLowerCase();
            if (mFontFileMap.containsKey(newFontName)
                    || newFontName.compareToIgnoreCase("ZY-CODE") == 0
                    || newFontName.compareToIgnoreCase("ZY-SERIF") == 0
                    || newFontName.compareToIgnoreCase("ZY-SYMBOL") == 0) {
                System.out.println("support font:" + newFontName);
                supportSet[i] = true;
            }
        }
    }

}
