/*
 * Lets the letter index jump within the attached FileListAdapter. findIndex returns the position
 * of the first label row whose coverPath matches the given string, ignoring case, or -1 when no
 * adapter is set, the list is empty or nothing matches.
 */
package app.bookshelf3;

import android.content.Context;

import java.util.ArrayList;

import app.book.model.BookFile;

import app.filebrowser.LetterAdapter;

public class FileSearchView extends LetterAdapter {
    public FileListAdapter adapter;

    public FileSearchView(Context context) {
        super(context);
    }

    @Override
    public int findIndex(String path) {
        int ret = -1;
        if (adapter == null || adapter.getCount() <= 0) return ret;
        ArrayList<BookFile> list = adapter.getItems();
        for (int iLoop = 0; iLoop < list.size(); iLoop++) {
            BookFile item = list.get(iLoop);
            if (item.isLoadPending() && item.coverPath.equalsIgnoreCase(path)) {
                ret = iLoop;
                break;
            }
        }
        return ret;
    }

    public void setAdapter(FileListAdapter adapter) { this.adapter = adapter; }

}
