package task;

import com.torbedor.iReader.JNI.runtime.cartcore;

import loader.CartoonData;
import w8.CartoonBookUtil;

/**
 * Opens downloaded comic chapter files.
 */
public class DownloadTaskManager {
    private static final DownloadTaskManager INSTANCE = new DownloadTaskManager();

    public static DownloadTaskManager getInstance() {
        return INSTANCE;
    }

    /** Opens the comic of the chapter file at path, at the chapter its head names. */
    public void start(String path) {
        CartoonData data = new CartoonData();
        data.head = CartoonBookUtil.parseHeader(cartcore.getEpubHeader(path));
        CartoonBookUtil.openCartoonData(data);
    }
}
