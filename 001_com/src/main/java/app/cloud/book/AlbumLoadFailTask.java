/*
 * Runnable whose only action is calling onAlbumsFailed on the callback held by the given listener.
 */
package app.cloud.book;

public class AlbumLoadFailTask implements Runnable {
    public final AlbumHttpListener listener;
    public AlbumLoadFailTask(AlbumHttpListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.callback.onAlbumsFailed();
    }
}
