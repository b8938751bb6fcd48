package notebook;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.handwrite.BitmapDecoder;
import com.torbedor.iReader.handwrite.engine.NotePage;
import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files and reading settings of handwritten notebooks (.hwn): where a cloud notebook is stored,
 * clearing an old copy before a download, and the page-turn and display modes of the viewer.
 */
public class HwnFileHelper {
    public static final int FLAG_START = 1;
    public static final int FLAG_RESTART = 2;
    /** what of the message checkFile sends back; arg1 is the flag it was given */
    public static final int MSG_FILE_CHECKED = 110205;

    public static final int PAGE_TURN_HORIZONTAL = 0;
    public static final int PAGE_TURN_VERTICAL = 1;
    public static final int DISPLAY_MODE_FIT_WIDTH = 0;
    public static final int DISPLAY_MODE_FIT_PAGE = 1;

    private static final String KEY_PAGE_TURN = "notebook_page_turn_type";
    private static final String KEY_DISPLAY_MODE = "notebook_display_mode";

    public static String getNotebookPath(String notepadId, String name) {
        return PATH.getNoteBook() + notepadId + File.separator + name + ".hwn";
    }

    /**
     * Clears the folder an earlier copy of the notebook at path left behind, off the main thread,
     * then tells handler (MSG_FILE_CHECKED, arg1 = flag) that the download may go on.
     */
    public static void checkFile(final String path, final Handler handler, final int flag) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File parent = new File(path).getParentFile();
                if (parent != null && parent.exists()) {
                    FILE.deleteDirectory(parent);
                }
                if (handler != null) {
                    Message msg = handler.obtainMessage(MSG_FILE_CHECKED);
                    msg.arg1 = flag;
                    handler.sendMessage(msg);
                }
            }
        }, "HwnFileCheck").start();
    }

    /** deletes the notebook file at path and, with withDir, the folder of its pages */
    public static void deleteFiles(String path, boolean withDir) {
        if (path == null || path.length() == 0) {
            return;
        }
        File file = new File(path);
        FILE.deleteFileSafe(file);
        File parent = file.getParentFile();
        if (withDir && parent != null && parent.exists()) {
            FILE.deleteDirectorySafe(parent);
        }
    }

    public static void deleteFiles(String path) {
        deleteFiles(path, true);
    }

    public static void savePageTurnType(int type) {
        SPHelper.getInstance().setInt(KEY_PAGE_TURN, type);
    }

    public static int getPageTurnType() {
        return SPHelper.getInstance().getInt(KEY_PAGE_TURN, PAGE_TURN_HORIZONTAL);
    }

    public static int getDisplayMode() {
        return SPHelper.getInstance().getInt(KEY_DISPLAY_MODE, DISPLAY_MODE_FIT_WIDTH);
    }

    /** value as an int (a number, or text holding one); def when it is neither */
    public static int parseInt(Object value, int def) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** a page picture of a notebook (the pooled bitmap BitmapDecoder gives) */
    public static Bitmap decodeBitmap(String path) {
        return BitmapDecoder.loadBitmap(path);
    }

    /**
     * Sets matrix to draw pic.bitmap over a w x h page, turned from the picture's coordinate
     * orientation (pic.coordOri: 0 upright, 1 a quarter turn one way, 2 the other; as
     * NotePage.transformPicCoords) to orientation ori.
     */
    public static void setupMatrix(NotePage.PicInfo pic, int w, int h, int ori, Matrix matrix) {
        matrix.setRotate(oriAngle(pic.coordOri) - oriAngle(ori));
        RectF r = new RectF(0, 0, pic.bitmap.getWidth(), pic.bitmap.getHeight());
        matrix.mapRect(r);
        matrix.postTranslate(-r.left, -r.top);
        matrix.postScale(w / r.width(), h / r.height());
    }

    private static int oriAngle(int ori) {
        return ori == 1 ? 90 : ori == 2 ? -90 : 0;
    }

    public static String getPageCachePath(String bookId, String page) {
        return PATH.getCacheDirPath("notebook") + bookId + File.separator + page + ".png";
    }

    /** the rendered page saved by savePageCache, null when there is none */
    public static Bitmap readPageCache(String bookId, String page) {
        String path = getPageCachePath(bookId, page);
        return FILE.isExist(path) ? BitmapFactory.decodeFile(path) : null;
    }

    public static boolean savePageCache(Bitmap bitmap, String path) {
        FILE.createDirWithFile(path);
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            FILE.deleteFileSafe(new File(path));
            return false;
        }
    }
}
