/*
 * Keeps the comic reader's shared state as static fields and static methods. That state is loading
 * and download flags, the head result, collected download results, and two read-mode bit sets held
 * in the read config: one for READ_MODE_ON (mComicReadMode) and one for any other value
 * (mCartoonReadMode). Each read-mode value packs a portrait flip mode in bits 0x3, a landscape
 * scroll mode in bits 0xc, and PORTRAIT_FLAG in 0x10, which means not portrait when set.
 * isPortrait, and getReadMode through it, first call initReadConfig, which writes defaults into
 * unset modes. Guide and sort choices are SPHelper booleans that default to false.
 */
package com.torbedor.iReader.cartoon;

import android.content.SharedPreferences;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cartoon.download.BraviLioResult;
import com.torbedor.iReader.cartoon.download.CartoonHeadResult;
import com.torbedor.iReader.read.Config.ConfigMgr;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * 漫画辅助类
 */
public class CartoonHelper {
    public static final int MAX_DOWNLOAD_COUNT = 1000;
    public static final int MAX_RETRY_COUNT = 5;
    /**
     * FLIP_MODE_MASK selects the portrait mode bits and SCROLL_MODE_MASK the landscape ones;
     * setReadModeBits and getReadMode pick one mask by orientation.
     */
    public static final int FLIP_MODE_MASK = 0x3;
    public static final int SCROLL_MODE_MASK = 0xc;
    /**
     * When set, this bit means landscape: isPortrait reports portrait only when it is clear.
     */
    public static final int PORTRAIT_FLAG = 0x10;
    public static final int MODE_LEFT_TO_RIGHT = 0x1;
    public static final int MODE_RIGHT_TO_LEFT = 0x2;
    public static final int MODE_FIT_WIDTH = 0x4;
    public static final int MODE_SCROLL_FLAG = 0x8;
    public static final int READ_MODE_OFF = 0x0;
    public static final int READ_MODE_ON = 0x1;
    public static final int PAGE_MODE_ORIGIN = 0;
    public static final int PAGE_MODE_NORMAL = 1;
    /**
     * 0xB is every mode bit except MODE_FIT_WIDTH; MASK_ALL adds that bit, giving 0xF.
     */
    public static final int MASK_SINGLE_PAGE_SCROLL = MODE_LEFT_TO_RIGHT | MODE_RIGHT_TO_LEFT | MODE_SCROLL_FLAG;
    public static final int MASK_ALL = MASK_SINGLE_PAGE_SCROLL | MODE_FIT_WIDTH;

    /**
     * These are plain static fields shared by every caller in the process, with no locking; the
     * setters below only assign them.
     */
    public static boolean isHeadLoading;
    public static boolean isCartoonLoading;
    public static boolean isDownloadRunning;
    public static CartoonHeadResult headResult;
    /**
     * Starts empty; addDownloadResult and clearDownloadResults recreate the list if it has been
     * set to null.
     */
    public static List<BraviLioResult> downloadResults = new ArrayList<BraviLioResult>();

    final public static void setPortraitFlag(int readMode, boolean isPortrait) {
        // Only the low four mode bits are kept, which drops any old PORTRAIT_FLAG, and the flag is
        // then set for landscape. Example: a stored 0x16 with isPortrait true becomes 0x06; with
        // isPortrait false it stays 0x16.
        int flag = PORTRAIT_FLAG * (isPortrait ? 0 : 1);
        if (readMode == READ_MODE_ON) {
            int old = ConfigMgr.getInstance().getReadConfig().mComicReadMode & 0x0F;
            ConfigMgr.getInstance().getReadConfig().setComicReadMode(old | flag);
        } else {
            int old = ConfigMgr.getInstance().getReadConfig().mCartoonReadMode & 0x0F;
            ConfigMgr.getInstance().getReadConfig().setCartoonReadMode(old | flag);
        }
    }

    /**
     * Appends without checking for duplicates; a null result is ignored.
     */
    final public static void addDownloadResult(BraviLioResult downloadResult) {
        if (downloadResult == null)
            return;
        if (downloadResults == null)
            downloadResults = new ArrayList<BraviLioResult>();
        downloadResults.add(downloadResult);

    }

    /**
     * Replaces only the mode bits of the given orientation: the stored value is masked to clear
     * those bits and ORed into flags, which are not masked themselves. Example: stored 0x19,
     * portrait, flags 0x2 gives (0x19 & ~0x3) | 0x2 = 0x1A.
     */
    final public static void setReadModeBits(boolean isPortrait, int readMode, int flags) {
        int bits = isPortrait ? FLIP_MODE_MASK : SCROLL_MODE_MASK;
        // 先取消掉指定的位
        if (readMode == READ_MODE_ON) {
            flags |= ConfigMgr.getInstance().getReadConfig().mComicReadMode & ~bits;
            ConfigMgr.getInstance().getReadConfig().setComicReadMode(flags);
        } else {
            flags |= ConfigMgr.getInstance().getReadConfig().mCartoonReadMode & ~bits;
            ConfigMgr.getInstance().getReadConfig().setCartoonReadMode(flags);
        }
    }

    final public static void clearDownloadResults() {
        if (downloadResults == null)
            downloadResults = new ArrayList<BraviLioResult>();
        downloadResults.clear();
    }

    /**
     * Collects the full paths of entries in the DRM directory whose names contain, at any
     * position, the name start built for cartoonId. A missing path, or one that is not a
     * directory, yields an empty list.
     */
    final public static ArrayList<String> getDrmCartoonFiles(final int cartoonId) {
        final ArrayList<String> files = new ArrayList<String>();
        String drmDir = PATH.getDRMDir();
        File fileDir = new File(drmDir);
        if (!fileDir.exists() || !fileDir.isDirectory()) {
            return files;
        }
        // The filter is used only to visit each name: accept adds matches to files and returns
        // false, so the array that listFiles returns is empty and is ignored.
        fileDir.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                if (filename.indexOf(PATH.getCartoonDirNameStart(String.valueOf(cartoonId))) >= 0) {
                    String fullPath = dir.getAbsolutePath() + File.separator + filename;
                    files.add(fullPath);
                }
                return false;
            }
        });
        return files;
    }

    /**
     * Same search as getDrmCartoonFiles, run over the cartoon cache directory instead.
     */
    final public static ArrayList<String> getCartoonCacheFiles(final int cartoonId) {
        final ArrayList<String> files = new ArrayList<String>();
        String drmDir = PATH.getCartoonCacheDir();
        File fileDir = new File(drmDir);
        if (!fileDir.exists() || !fileDir.isDirectory()) {
            return files;
        }
        fileDir.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                if (filename.indexOf(PATH.getCartoonDirNameStart(String.valueOf(cartoonId))) >= 0) {
                    String fullPath = dir.getAbsolutePath() + File.separator + filename;
                    files.add(fullPath);
                }
                return false;

            }
        });
        return files;
    }

    /**
     * Writes defaults lazily. It runs on every isPortrait call, so orientation checks never see an
     * unset mode.
     */
    public static void initReadConfig() {
        // 未设置时使用默认模式
        if (ConfigMgr.getInstance().getReadConfig().mComicReadMode == 0) {
            // 22 is 0x16, which includes PORTRAIT_FLAG, so an unset comic mode is then reported as
            // not portrait by isPortrait.
            ConfigMgr.getInstance().getReadConfig().setComicReadMode(22);
        }

        // Runs only when neither landscape scroll bit is set. It adds MODE_SCROLL_FLAG, plus
        // MODE_LEFT_TO_RIGHT when the whole value was 0, and keeps any existing bits. Example: 0
        // becomes 0x9 when ScreenPortrait is true and 0x19 when it is false.
        if ((ConfigMgr.getInstance().getReadConfig().mCartoonReadMode & SCROLL_MODE_MASK) == 0) {
            int defaultCartoonMode = ConfigMgr.getInstance().getReadConfig().mCartoonReadMode;
            if (defaultCartoonMode == 0) {
                defaultCartoonMode = MODE_SCROLL_FLAG | MODE_LEFT_TO_RIGHT;
            } else {
                defaultCartoonMode = defaultCartoonMode | MODE_SCROLL_FLAG;
            }

            SharedPreferences spf = APP.getAppContext().getSharedPreferences("ReadSetting", APP.getPreferenceMode());
            // The preference can only add PORTRAIT_FLAG here; an existing flag is never cleared.
            if (!spf.getBoolean("ScreenPortrait", true)) {
                defaultCartoonMode = defaultCartoonMode | PORTRAIT_FLAG;
            }
            ConfigMgr.getInstance().getReadConfig().setCartoonReadMode(defaultCartoonMode);
        }

    }

    final public static boolean isPortrait(int readMode) {
        initReadConfig();
        if (readMode == READ_MODE_ON) {
            return (ConfigMgr.getInstance().getReadConfig().mComicReadMode & PORTRAIT_FLAG) == 0;
        } else {
            return (ConfigMgr.getInstance().getReadConfig().mCartoonReadMode & PORTRAIT_FLAG) == 0;
        }
    }

    /**
     * Returns true until setMenuGuideFlag stores true under the same orientation key.
     */
    final public static boolean shouldShowMenuGuide(boolean isComic) {
        boolean value = isComic ? SPHelper.getInstance().getBoolean("MenuGuide_p", false)
                : SPHelper.getInstance().getBoolean("MenuGuide_l", false);
        return !value;
    }

    final public static void setCartoonLoading(boolean isTrue) {
        isCartoonLoading = isTrue;
    }

    final public static void setHeadLoading(boolean isTrue) {
        isHeadLoading = isTrue;
    }

    final public static void setHeadResult(CartoonHeadResult headResult) {
        CartoonHelper.headResult = headResult;
    }

    final public static void setNetworkAlertEnabled(boolean isTrue) {
        ConfigMgr.getInstance().getReadConfig().enableCartoonNetworkAlert(isTrue);
    }

    final public static void setSensorEnabled(boolean isTrue) {
        ConfigMgr.getInstance().getReadConfig().enableCartoonSensorEnable(isTrue);
    }

    final public static void setDownloadRunning(boolean isTrue) {
        isDownloadRunning = isTrue;
    }

    /**
     * Stored per cartoon id under "chapter_sort_" plus the id; false when never set.
     */
    final public static boolean isChapterSorted(String cartoonId) {
        return SPHelper.getInstance().getBoolean("chapter_sort_" + cartoonId, false);
    }

    final public static void setChapterSorted(String cartoonId, boolean ascending) {
        SPHelper.getInstance().setBoolean("chapter_sort_" + cartoonId, ascending);
    }


    final public static CartoonHeadResult getHeadResult() {
        return headResult;
    }

    /**
     * Returns the live list, so callers see later additions and can change its contents.
     */
    final public static List<BraviLioResult> getDownloadResults() {
        return downloadResults;
    }

    /**
     * 根据交错模式、翻页模式等，计算当前的阅读模式
     *
     * @param docMode     文档交错模式
     * @param scrollMode  滚屏模式
     * @param isPortriant 横版|竖版
     * @return 当前阅读模式
     */
    final public static int computeReadMode(int docMode, int scrollMode, boolean isPortriant) {
        // Worked cases: portrait gives 1 for scrollMode 0 and 2 otherwise. Landscape gives 8 when
        // docMode is 0, 4 when docMode is non-zero and scrollMode is 0, and 8 otherwise.
        if (isPortriant) {
            return scrollMode == 0 ? MODE_LEFT_TO_RIGHT : MODE_RIGHT_TO_LEFT;
        } else {
            if (docMode == 0) {
                return MODE_SCROLL_FLAG;
            } else {
                if (scrollMode == 0) {
                    return MODE_FIT_WIDTH;
                } else {
                    return MODE_SCROLL_FLAG;
                }
            }
        }
    }

    public static boolean isDoublePageMode(int docPageMode, int scrollMode, boolean isPortriant) {
        // Landscape with scrollMode 0 is never double-page; every other case is double-page only
        // when docPageMode is 0.
        if (scrollMode == 0 && !isPortriant) {
            return false;
        } else if (docPageMode == 0) {
            return true;
        } else {
            return false;
        }
    }

    // 判断当前阅读模式是否包含指定flags
    public static boolean hasReadModeFlags(int docPageMode, int flags) {
        // Example: MODE_FIT_WIDTH (0x4) fails for PAGE_MODE_ORIGIN because 0x4 & 0xB is 0, but it
        // passes for PAGE_MODE_NORMAL.
        if (docPageMode == PAGE_MODE_ORIGIN) {
            return (flags & MASK_SINGLE_PAGE_SCROLL) != 0;
        } else if (docPageMode == PAGE_MODE_NORMAL) {
            return (flags & MASK_ALL) != 0;
        }
        // Any other page mode accepts every flag value, including 0.
        return true;
    }

    final public static boolean isSensorEnable() {
        return ConfigMgr.getInstance().getReadConfig().mCartoonSensorEnable;
    }

    final public static boolean isDoubleClickZoomable() {
        return ConfigMgr.getInstance().getReadConfig().mCartoonDoubleClickZoomable;
    }

    final public static boolean isCartoonLoading() {
        return isCartoonLoading;
    }

    final public static boolean isHeadLoading() {
        return isHeadLoading;
    }

    final public static boolean isNetworkAlertEnabled() {
        return ConfigMgr.getInstance().getReadConfig().mCartoonNetAlertEnable;
    }

    final public static boolean isDownloadRunning() {
        return isDownloadRunning;
    }

    /**
     * Like the other guide checks, this returns true until the matching setter stores true.
     */
    public static final boolean shouldShowChapterDownloadGuide() {
        boolean value = SPHelper.getInstance().getBoolean("CartoonGuideChapterDownload", false);
        return !value;
    }

    public static final boolean shouldShowFunctionGuide() {
        boolean value = SPHelper.getInstance().getBoolean("MenuGuideFunction", false);
        return !value;
    }

    public static final void setChapterDownloadGuideShown(boolean isTrue) {
        SPHelper.getInstance().setBoolean("CartoonGuideChapterDownload", isTrue);
    }


    public static final void setDoubleClickZoomEnabled(boolean isEnabled) {
        ConfigMgr.getInstance().getReadConfig().enableCartoonDoubleClickZoom(isEnabled);
    }

    public static final void setMenuGuideFlag(boolean isComic, boolean disable) {
        if (isComic) {
            SPHelper.getInstance().setBoolean("MenuGuide_p", disable);
        } else {
            SPHelper.getInstance().setBoolean("MenuGuide_l", disable);
        }
    }


    public static final void setFunctionGuideShown(boolean isTrue) {
        SPHelper.getInstance().setBoolean("MenuGuideFunction", isTrue);
    }

    /** A book row was added by the last open of a comic (not there before). */
    public static boolean addedNewBook;

    public static void setAddedNewBook(boolean added) {
        addedNewBook = added;
    }

    public static boolean isAddedNewBook() {
        return addedNewBook;
    }

    /** The comic being opened is free for a limited time (its FeeUnit is 10). */
    public static boolean isTimedFee;

    public static void setTimedFee(boolean timedFee) {
        isTimedFee = timedFee;
    }

    /** The comic is opened again from the store, not received for the first time. */
    public static boolean isReadAgain;

    public static void setReadAgain(boolean readAgain) {
        isReadAgain = readAgain;
    }

    /**
     * The stored mode of the current orientation: portrait 1 (pages) or 2 (scroll), landscape 4
     * (pages) or 8 (scroll).
     */
    public static int getReadMode(int readMode) {
        int stored = readMode == READ_MODE_ON ? ConfigMgr.getInstance().getReadConfig().mComicReadMode
                : ConfigMgr.getInstance().getReadConfig().mCartoonReadMode;
        // Only the two bits of the current orientation's mask survive, so the result lies in 0 to
        // 3 in portrait and is one of 0, 4, 8 or 12 in landscape.
        return stored & (isPortrait(readMode) ? FLIP_MODE_MASK : SCROLL_MODE_MASK);
    }

    /** Pages turn sideways (pager) rather than scroll (list). */
    public static boolean isHorizontalMode(int readMode) {
        int mode = getReadMode(readMode);
        // True for 1 and 4, the values computeReadMode returns for portrait with scrollMode 0 and
        // for landscape fit-width.
        return mode == MODE_LEFT_TO_RIGHT || mode == MODE_FIT_WIDTH;
    }

    public static boolean isShowInfoBar() {
        return ConfigMgr.getInstance().getReadConfig().mCartoonBottomInfoEnable;
    }

    public static void setBottomInfoEnabled(boolean enable) {
        ConfigMgr.getInstance().getReadConfig().enableCartoonBottomInfo(enable);
    }
}
