/*
 * Empties a given cache folder and the internal cache directory on a dedicated thread.
 * startCleaning starts the thread; run() posts a hint, fires a BEvent, clears both directories and
 * then sends message 900 to the caller's handler. cancel() sets a flag on the shared FileUtil2,
 * but run() resets that flag to false before clearing, so a cancel that arrives earlier has no
 * effect.
 */
package app.setting;

import android.os.Handler;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;

import app.filebrowser.FileUtil2;

public class CacheCleaner implements Runnable {
    public Handler handler;
    public Thread thread;
    public String cacheFolder;
    public FileUtil2 fileManager;

    public CacheCleaner(Handler handler, String cacheFolder) {
        this.handler = handler;
        this.cacheFolder = cacheFolder;
        this.fileManager = new FileUtil2();
        // The thread is created once here, and a Thread can be started only once, so startCleaning
        // works a single time per instance.
        this.thread = new Thread(this);
    }

    public synchronized void cancel() {
        if (fileManager != null) {
            fileManager.setCancelled(true);
        }
    }

    @Override
    public void run() {
        if (handler != null) {
            APP.sendMessage(3, APP.getString(R.string.tip_hint_cache_clean));
        }
        BEvent.event("mu0506");
        fileManager.setCancelled(false);
        fileManager.clearDirectory(cacheFolder, false);
        fileManager.clearDirectory(PATH.getCacheDirInternal(), false);
        if (handler != null) {
            handler.sendEmptyMessage(900);
        }
    }

    public void startCleaning() {
        thread.start();
    }
}
