/*
 * Reads the loader's books for one type off the main thread and posts them to
 * NotifyResultRunnable, which chooses between onSuccess and onSyncStart on the main handler.
 */
package app.cloud.book;

import java.util.List;

public class AlbumLoadRunnable implements Runnable{
    public final int type;
    public final AlreBexLoader.SyncCallback callback;
    public final AlreBexLoader loader;

    public AlbumLoadRunnable(AlreBexLoader loader, int type,AlreBexLoader.SyncCallback callback){
        this.loader = loader;
        this.type = type;
        this.callback = callback;
    }
    public void run() {
        List books = AlreBexLoader.getBooksByTypeOf(loader, type);
        AlreBexLoader.getMainHandler(loader).post(new NotifyResultRunnable(this,books));
    }
}
