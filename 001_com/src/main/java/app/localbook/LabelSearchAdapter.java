/*
 * Maps an index letter to the list position of the matching section label by scanning the items of
 * the attached FileListAdapter.
 */
package app.localbook;

import android.content.Context;

import app.localfile.IndexLetterAdapter;

import com.torbedor.iReader.bookshelf.item.FileItem;
import com.torbedor.iReader.local.filelocal.FileListAdapter;

import java.util.ArrayList;

public class LabelSearchAdapter extends IndexLetterAdapter {

    public FileListAdapter adapter;

    public LabelSearchAdapter(Context ctx) {
        super(ctx);
    }

    public void setAdapter(FileListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int findItemPosition(String szIndex) {
        int nIndex = -1;
        if(adapter != null && adapter.getCount() > 0) {
            ArrayList<FileItem> list = adapter.getItems();
            FileItem item = null;
            for (int i = 0; i < list.size(); i++) {
                item = list.get(i);
                if (item.isLabel() && item.mTitle.equalsIgnoreCase(szIndex)) {
                    nIndex = i;
                    break;
                }
            }
        }
        return nIndex;
    }
	
}
