/*
 * Runnable whose only action, when run, is calling onAlbumsFailed on the given listener's
 * callback.
 */
package app.cloud.book;

public class AlbumLoadCancelTask implements Runnable {
    public final AlbumHttpListener listener;
    public AlbumLoadCancelTask(AlbumHttpListener listener) {

        this.listener = listener;
    }

    @Override
    public void run() {
        listener.callback.onAlbumsFailed();
    }
}
