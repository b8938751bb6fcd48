/*
 * Groups files by how recently they were modified, and formats dates and storage paths for a local
 * file browser. getDayBoundaries yields the cut-offs that getDateCategory compares against, and
 * getCategoryLabel turns the resulting code into a section title. getStoragePaths lists readable
 * storage roots and falls back to the app storage directory; the path helpers derive parent or
 * relative directories. Most errors are logged and replaced with a default result rather than
 * thrown.
 */
package app.localbook;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.text.format.Time;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import app.util5.StorageUtils;

public class FileBrowseUtils {
    public static final char CATEGORY_TODAY = 1;
    public static final char CATEGORY_WEEK = 2;
    public static final char CATEGORY_MONTH = 3;
    public static final char CATEGORY_OLDER = 4;
    public static boolean initialized = false;
    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Expects the array from getDayBoundaries, newest cut-off first. For example, a file changed
     * three days ago is before boundaries[0] but at or after boundaries[1], so it gets
     * CATEGORY_WEEK. With a null or too short array the error is logged and the category reached
     * so far is returned.
     */
    public static char getDateCategory(long[] boundaries, long modifyTime) {
        char category = CATEGORY_OLDER;
        try {
            if (!initialized) {
                initialized = true;
            }
            if (modifyTime >= boundaries[0]) {
                category = CATEGORY_TODAY;
            } else if (modifyTime >= boundaries[1]) {
                category = CATEGORY_WEEK;
            } else if (modifyTime >= boundaries[2]) {
                category = CATEGORY_MONTH;
            }
        } catch (Exception e) {
            LOG.e(e);
        }
        return category;
    }

    public static String formatDate(long time) {
        String dateStr = "";
        try {
            // Uses the shared yyyy-MM-dd pattern; on failure the empty string is returned.
            dateStr = DATE_FORMAT.format(time);
        } catch (Exception e) {
            LOG.e(e);
        }
        return dateStr;
    }

    public static String getCategoryLabel(char code) {
        // Codes outside 1 to 4 keep this default between_day label.
        String label = APP.getString(R.string.between_day);
        switch (code) {
            case CATEGORY_TODAY:
                label = APP.getString(R.string.between_day);
                break;
            case CATEGORY_WEEK:
                label = APP.getString(R.string.between_week);
                break;
            case CATEGORY_MONTH:
                label = APP.getString(R.string.between_month);
                break;
            case CATEGORY_OLDER:
                label = APP.getString(R.string.after_month);
                break;
            default:
                break;
        }
        return label;
    }

    public static long[] getDayBoundaries() {
        long[] boundaries = new long[3];
        Time now = new Time();
        now.setToNow();
        // Clearing the clock fields moves now to local midnight, so boundaries[0] is the start of
        // today.
        now.hour = 0;
        now.minute = 0;
        now.second = 0;
        boundaries[0] = now.toMillis(false);
        // The L suffix keeps the products in long; 30 days is 2,592,000,000 ms, which would
        // overflow an int.
        final long WEEK = 7L * 24 * 60 * 60 * 1000; // 1周的毫秒数
        final long MONTH = 30L * 24 * 60 * 60 * 1000; // 1个月的毫秒数
        // Week and month are fixed spans of 7 and 30 days back from midnight, not calendar units.
        boundaries[1] = boundaries[0] - WEEK;
        boundaries[2] = boundaries[0] - MONTH;
        return boundaries;
    }

    public static String getRelativeDir(String root, String dirPath) {
        if (!TextUtils.isEmpty(root) && !TextUtils.isEmpty(dirPath)) {
            try {
                File mFile = new File(root);

                // Cuts off the parent of root, so the root folder's own name stays. For root
                // /storage/emulated/0 and dirPath /storage/emulated/0/Books the parent is 17
                // characters long and the result is /0/Books/. If root has no parent or dirPath is
                // shorter, dirPath is returned unchanged.
                String mRelativeDir = dirPath.substring(mFile.getParentFile()
                        .getAbsolutePath().length());
                if (!mRelativeDir.endsWith("/")) {
                    mRelativeDir += "/";
                }

                return mRelativeDir;
            } catch (Throwable t) {
                LOG.e(t);
                return dirPath;
            }

        } else {
            return "";
        }
    }

    public static String[] getParentDirs(String[] paths) {
        String[] parentDirs = null;
        // Null or empty input returns null; if one path fails, the array is returned with that and
        // later entries left null.
        if (paths != null && paths.length != 0) {
            try {
                parentDirs = new String[paths.length];
                for (int i = 0; i < paths.length; i++) {
                    File mFile = new File(paths[i]);
                    File mParent = mFile.getParentFile();
                    parentDirs[i] = mParent.getAbsolutePath();
                }
            } catch (Exception e) {
                LOG.e(e);
            }

        }
        return parentDirs;

    }

    public static String[] getStoragePaths() {

        String[] paths = null;

        try {
            StorageManager sm = (StorageManager) APP.getAppContext()
                    .getSystemService(Context.STORAGE_SERVICE);
            // getVolumePaths is looked up by reflection, so a missing method ends in a logged
            // exception and the fallback below.
            Method getVolumePaths = sm.getClass().getMethod("getVolumePaths");
            paths = (String[]) getVolumePaths.invoke(sm);

        } catch (IllegalArgumentException e) {
            LOG.e(e);
        } catch (IllegalAccessException e) {
            LOG.e(e);
        } catch (InvocationTargetException e) {
            LOG.e(e);

        } catch (NoSuchMethodException e) {
            LOG.e(e);
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            // This block runs after every outcome, so the app storage directory is used whenever
            // no volume paths were obtained.
            if (paths == null || paths.length == 0) {
                paths = new String[]{StorageUtils.getAppStorageDir()};
            }
            ArrayList<String> pathList = new ArrayList<String>();

            for (int i = 0; i < paths.length; i++) {
                LOG.E("devTest", "paths:" + paths[i]);
                File mFile = new File(paths[i]);
                if (mFile.canRead()) { //判定这个目录是否可读，可读的才添加进来。
                    pathList.add(paths[i]);
                }
            }
            // Returns null when no candidate is readable, so callers must handle null as well as a
            // non-empty array.
            if (pathList.size() == 0) {
                return null;
            }
            paths = new String[pathList.size()];
            for (int i = 0; i < pathList.size(); i++) {
                paths[i] = pathList.get(i);
            }
        }

        return paths;
    }

    //当前目录是否可以访问
    public static boolean isReadableDir(String root) {
        try {
            if (TextUtils.isEmpty(root) || root.equals("/")) {
                //路径为空或是根目录时，默认不可以访问
                return false;
            }
            File mFile = new File(root);
            if (!mFile.exists() || !mFile.canRead()) {        // 读权限、存在性校验
                return false;
            }
        } catch (Exception e) {
            LOG.e(e);
        }

        // Reached both when the checks pass and after a logged exception.
        return true;
    }


}
