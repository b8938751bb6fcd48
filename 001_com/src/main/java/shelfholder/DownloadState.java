package shelfholder;

/**
 * Download progress of a shelf book: the key is the hash of its path, progress runs from 0 to 1.
 */
public class DownloadState {
    public int id;
    public float progress;
    public int status;

    public DownloadState() {
    }

    public DownloadState(int id) {
        this.id = id;
    }
}
