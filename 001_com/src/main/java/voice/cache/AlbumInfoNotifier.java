/*
 * Delivers a processed album info string to the owning callback's listener on the main thread,
 * passing albumType before albumId and skipping a null listener.
 */
package voice.cache;

public class AlbumInfoNotifier implements Runnable {
    public final AlbumInfoCallback owner;
    public final String albumInfo;

    @Override
    public void run() {
        if (this.owner.listener != null)
            this.owner.listener.onFinish(this.owner.albumType, this.owner.albumId, this.albumInfo);
    }

    public AlbumInfoNotifier(final AlbumInfoCallback owner, final String albumInfo) {
        this.owner = owner;
        this.albumInfo = albumInfo;
    }
}
