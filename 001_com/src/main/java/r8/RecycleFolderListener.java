package r8;

/**
 * Told when a book dragged out of a folder should close (recycle) the folder view.
 */
public interface RecycleFolderListener {
    void onRecycleFolder();
}
