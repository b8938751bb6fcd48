package preload;

import com.torbedor.iReader.JNI.reflect.TypefaceManager;

/** Work done ahead of the home screen: the reader's font list is read once. */
public class PreloadManager {
    public static final PreloadManager INSTANCE = new PreloadManager();
    public volatile boolean preloaded;

    public void preload() {
        TypefaceManager.getInstance().getFontList();
        preloaded = true;
    }
}
