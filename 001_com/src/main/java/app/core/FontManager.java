/*
 * Keeps two name-to-path font maps, systemFonts and userFonts, filled by scanning the font
 * directory, and builds Typefaces from them. scanFontDir reads each file's name and face index
 * through FontNameReader. A face index below minFontVersion sends the file to the user map and
 * anything else to the system map, with some .ftf.ttf files renamed or deleted along the way. The
 * system map then gets a default entry with a null path. loadTypeface scans lazily when both maps
 * are empty, then reads an asset for paths starting with "fonts/" and a file otherwise;
 * getTypeface tries the system map before the user map.
 */
package app.core;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import app.font.FontNameReader;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FontManager {
    public static FontManager instance;

    public static final int typeSystem = 0;
    public static final int typeUser = 1;
    /**
     * getFontMap has no map for this; it falls to systemFonts.
     */
    public static final int typeReserved = 2;

    public static final int minFontVersion = 6763;
    /**
     * 2 MiB; .ftf.ttf files that land in the system branch and are no larger than this are deleted
     * by scanFontDir.
     */
    public static final int maxFontFileSize = 1024 * 1024 * 2;

    /**
     * scanFontDir reads getFaceIndex and hasFaceIndex right after getFontName without a path, so
     * they describe the last decoded file.
     */
    public FontNameReader decoder;
    public HashMap<String, String> systemFonts;
    public HashMap<String, String> userFonts;

    public FontManager() {
        decoder = new FontNameReader();
        systemFonts = new HashMap<>();
        userFonts = new HashMap<>();
    }

    public static FontManager getInstance() {
        if (instance == null) {
            instance = new FontManager();
        }
        return instance;
    }

    /**
     * 获取指定类型的字体映射表
     * @param type 字体类型
     * @return 字体映射表
     */
    public final HashMap<String, String> getFontMap(int type) {
        // Any type other than typeUser, including typeReserved or unknown values, yields
        // systemFonts.
        HashMap<String, String> fontMap = systemFonts;
        if (type == typeUser) {
            fontMap = userFonts;
        }
        return fontMap;
    }

    /**
     * 解码字体文件名称
     * @param fontPath 字体文件路径
     * @return 解码后的字体名称
     */
    public String decodeFontName(String fontPath) {
        // Returned as the empty string for an empty path or a failed decode; a null from the
        // decoder is passed through.
        String result = "";
        if (!TextUtils.isEmpty(fontPath)) {
            try {
                result = decoder.getFontName(fontPath);
            } catch (Throwable throwable) {
                LOG.e(throwable);
            }
        }
        return result;
    }

    /**
     * 获取所有已注册的字体名称
     * @return 字体名称列表
     */
    public List<String> getAllFontNames() {
        // System names first; a name in both maps appears twice.
        List<String> names = new ArrayList<>();
        names.addAll(systemFonts.keySet());
        names.addAll(userFonts.keySet());
        return names;
    }

    /**
     * 复制指定类型的字体映射表
     * @param type 字体类型
     * @return 字体映射表副本
     */
    public HashMap<String, String> copyFontMap(int type) {
        HashMap<String, String> map = getFontMap(type);
        // An empty map gives null, not an empty copy.
        if (map == null || map.isEmpty()) {
            return null;
        }
        return new HashMap<>(map);
    }

    /**
     * 获取字体Typeface对象
     * @param name 字体名称
     * @return 字体Typeface对象
     */
    public Typeface getTypeface(String name) {
        // The system map is tried first, so it wins when both maps hold the name.
        Typeface typeface = loadTypeface(name, typeSystem);
        if (typeface == null) {
            typeface = loadTypeface(name, typeUser);
        }
        return typeface;
    }

    /**
     * 从指定字体库中加载字体Typeface对象
     * @param name 字体名称
     * @param type 字体类型
     * @return 字体Typeface对象
     */
    public Typeface loadTypeface(String name, int type) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // 如果字体库为空，扫描字体库
        if (systemFonts.size() < 1 && userFonts.size() < 1) {
            // The scan always adds the default entry to systemFonts, so this condition is false
            // afterwards and later misses do not rescan.
            scanFontDir();
        }
        // 指定字体库是否包含字体
        HashMap<String, String> fontMap = getFontMap(type);
        String fontPath = fontMap.get(name);
        // Also taken for the default entry, whose path is null.
        if (fontPath == null) {
            return null;
        }
        // 加载字体文件，创建字体对象
        Typeface typeface = null;
        try {
            boolean systemFont = fontPath.startsWith("fonts/");
            if (systemFont) {
                typeface = Typeface.createFromAsset(APP.getAppContext().getAssets(), fontPath);
            } else {
                typeface = Typeface.createFromFile(fontPath);
            }
        } catch (Exception exception) {
            LOG.e(exception);
        }
        // 返回字体对象
        return typeface;
    }

    /**
     * 向指定字体库中放入字体映射
     * @param name 字体名称
     * @param path 字体文件路径
     * @param type 字体类型
     */
    public void putFont(String name, String path, int type) {
        HashMap<String, String> fontMap = getFontMap(type);
        // Overwrites any existing path for the name.
        fontMap.put(name, path);
    }

    /**
     * 向系统字体库中放入字体映射
     * @param name 字体名称
     * @param path 字体文件路径
     */
    public void addFont(String name, String path) {
        putFont(name, path, typeSystem);
    }

    /**
     * 根据字体名称判断是否有对应的字体
     * @param name 字体名称
     * @return 是否有对应的字体
     */
    public boolean hasFont(String name) {
        boolean result = false;
        if (!TextUtils.isEmpty(name)) {
            result = systemFonts.containsKey(name) || userFonts.containsKey(name);
        }
        return result;
    }

    /**
     * 扫描字体文件目录
     */
    public void scanFontDir() {
        // Clearing first makes a rescan drop entries added through putFont and addFont.
        if (userFonts != null) {
            userFonts.clear();
        }
        if (systemFonts != null) {
            systemFonts.clear();
        }
        String dir = PATH.getFontDir();
        File dirFile = new File(dir);
        if (dirFile.exists()) {
            // list serves only to iterate; all work happens in accept, and the returned array is
            // discarded.
            dirFile.list(new FilenameFilter() {
                File fontFile;
                String fontPath;
                String fontName;
                @Override
                public boolean accept(File dir, String name) {
                    fontFile = new File(dir, name);
                    if (fontFile.isFile()) {
                        fontPath = dir + "/" + name;
                        // Exceptions are swallowed per file, so one bad file does not stop the
                        // scan.
                        try {
                            fontName = decoder.getFontName(fontPath);
                            if (fontName == null) {
                                // Files with no readable name are not registered.
                                return true;
                            }
                            long faceIndex = decoder.getFaceIndex();
                            boolean hasFaceIndex = decoder.hasFaceIndex();
                            // Files without a face index go to the system branch.
                            if (hasFaceIndex && faceIndex < minFontVersion) {
                                // Example: dir/a.ftf.ttf is renamed to dir/a.ftf and that path is
                                // registered.
                                if (fontPath.endsWith(".ftf.ttf")) {
                                    // Only the trailing ".ttf" suffix is removed.
                                    String reservedPath = fontPath.substring(0, fontPath.length() - ".ttf".length());
                                    FILE.rename(fontPath, reservedPath);
                                    fontPath = reservedPath;
                                }
                                userFonts.put(fontName, fontPath);
                            } else {
                                // Larger .ftf.ttf files are kept and registered as system fonts.
                                if (fontPath.endsWith(".ftf.ttf") && fontFile.length() <= maxFontFileSize) {
                                    fontFile.delete();
                                } else {
                                    systemFonts.put(fontName, fontPath);
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    return false;
                }
            });
        }
        if (systemFonts != null) {
            // Added even if the directory is missing; its null path makes loadTypeface return null
            // for it.
            systemFonts.put("系统默认", null);
        }
    }
}
