/*
 * Maps each index letter to the list position of its title row in the attached FileIndexAdapter,
 * so the letter grid can jump there; the adapter has to be set before the grid draws.
 */
package app.localfile;

import android.content.Context;

import com.torbedor.iReader.local.fileindex.FileIndexAdapter;
import com.torbedor.iReader.local.fileindex.FileIndexItem;

import java.util.ArrayList;

public class FileIndexLetterAdapter extends IndexLetterAdapter {

	public FileIndexAdapter fileIndexAdapter;

	public FileIndexLetterAdapter(Context context) {
		super(context);
	}

	@Override
	public int findItemPosition(String tag) {
		// Stays -1 when no adapter is set, the adapter is empty, or no title row matches; the
		// comparison ignores case.
		int index = -1;
		if (fileIndexAdapter != null && fileIndexAdapter.getCount() > 0) {
			ArrayList<FileIndexItem> list = fileIndexAdapter.getItemList();
			for (int i = 0; i < list.size(); i++) {
				FileIndexItem item = list.get(i);
				if (String.valueOf(item.mTitle).equalsIgnoreCase(tag) && item.isTitle()) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	public void setFileIndexAdapter(FileIndexAdapter fileIndexAdapter) {
		this.fileIndexAdapter = fileIndexAdapter;
	}
}
