/*
 * Maps a jump-letter to a list position: findIndex scans the attached FileAdapter's items for the
 * first group-label row whose initial matches, so the list can scroll there.
 */
package app.filebrowser;

import android.content.Context;

import java.util.ArrayList;

public class FileIndexer extends LetterAdapter {
    public FileAdapter adapter;
    public FileIndexer(Context context) {
        super(context);
    }

    @Override
    public int findIndex(String letter) {
        // Returns -1 when no adapter is attached or the list is empty, and also when no label
        // matches.
        if(adapter == null || adapter.getCount() <=0)
            return -1;
        ArrayList<FileItem> data = adapter.getItems();
        for (int i = 0; i < data.size(); i++) {
            FileItem info = data.get(i);
            // The match must also be a label row, not a file row that shares the initial. The
            // comparison ignores case, so "a" finds the label 'A'.
            if(String.valueOf(info.initial).equalsIgnoreCase(letter) && info.isLabel()){
                return i;
            }
        }
        return -1;
    }

    public void setAdapter(FileAdapter adapter){
        this.adapter = adapter;
    }
}
