package notebook;

import android.os.Handler;
import android.os.Message;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import java.io.File;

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
}
