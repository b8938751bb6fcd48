package folderlist;

import android.content.Context;

import java.util.ArrayList;

import app.book.model.BookFile;
import app.bookshelf3.FileListAdapter;
import app.filebrowser.LetterAdapter;

/**
 * The letter grid of the local file browser: a letter leads to the label row of its group in the
 * file list (a label row carries its letter in coverPath).
 */
public class FolderListAdapter extends LetterAdapter {
    private FileListAdapter source;

    public FolderListAdapter(Context context) {
        super(context);
    }

    public void setSource(FileListAdapter source) {
        this.source = source;
    }

    /** The list position of the letter's label row, or -1. */
    @Override
    public int findIndex(String letter) {
        ArrayList<BookFile> items = source == null ? null : source.getItems();
        if (items == null || letter == null) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            BookFile item = items.get(i);
            if (item.isLoadPending() && letter.equalsIgnoreCase(item.coverPath)) {
                return i;
            }
        }
        return -1;
    }
}
