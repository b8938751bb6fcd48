/*
 * Runnable that, like the cancel and fail tasks, only calls onAlbumsFailed on the listener's
 * callback when run.
 */
package app.cloud.book;

public class AlbumLoadEmptyTask implements Runnable {
    public final AlbumHttpListener listener;
    public AlbumLoadEmptyTask(AlbumHttpListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.callback.onAlbumsFailed();
    }
}
