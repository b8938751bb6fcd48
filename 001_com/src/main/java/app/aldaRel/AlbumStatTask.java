/*
 * Runs on its own thread to add every selected album that is not yet on the shelf, through
 * VoiceDataCache.addAlbumToShelf inside one DBAdapter transaction. The listener hears event 0
 * before work starts and 2 after the transaction ends; if cancel() is seen between albums it hears
 * 1 instead, and 2 is never sent.
 */
package app.aldaRel;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.cloud3.ui.CloudFragment;
import com.torbedor.iReader.cloud3.vo.Album;

import java.util.HashMap;
import java.util.List;

import voice.cache.VoiceDataCache;

/**
 * 将选中的有声专辑加入书架
 */
public class AlbumStatTask extends Thread {

    public List<Album> albums;
    public boolean     cancelled;
    public CloudFragment.BookShelfAddListener listener;

    public AlbumStatTask(CloudFragment.BookShelfAddListener listener, List<Album> albums) {
        this.listener = listener;
        this.albums = albums;
        cancelled = false;
    }

    @Override
    public void run() {
        super.run();
        if (listener != null)
            listener.onShelfEvent(0);
        try {
            DBAdapter.getInstance().beginTransaction();
            // A null list is treated as empty, so the listener still gets 0 and then 2.
            int size = albums == null ? 0 : albums.size();
            for (int i = 0; i < size; i++) {
                // Checked before each album, so a cancel takes effect between albums; returning
                // here still runs the finally, which ends the transaction without
                // setTransactionSuccessful having been called.
                if (cancelled) {
                    if (listener != null)
                        listener.onShelfEvent(1);
                    return;
                }
                Album a = albums.get(i);
                if (!a.mSelect || a.mIsInBookShelf)
                    continue;
                HashMap<String, String> data = new HashMap<>();
                data.put("albumId", String.valueOf(a.id));
                data.put("albumName", a.name);
                data.put("player", a.author);
                VoiceDataCache.addAlbumToShelf(a.type, data);
            }
            DBAdapter.getInstance().setTransactionSuccessful();
        } finally {
            DBAdapter.getInstance().endTransaction();
        }
        if (listener != null)
            listener.onShelfEvent(2);
    }

    public void cancel() {
        cancelled = true;
    }

}
