/*
 * Opens a book in mode 2 and reports it as locked.
 */
package app.book;

public class LockedBookOpener extends ChapterFooterBase {

    @Override
    public int getOpenMode() {
        return 2;
    }

    @Override
    public boolean isLocked() {
        return true;
    }

    public LockedBookOpener(String filePath) {
        super(filePath);
    }
}
