/*
 * Shared base for the reader's list adapters, holding the inflater, context and a type tag that
 * subclasses set from the TYPE constants.
 */
package reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.torbedor.iReader.JNI.parser.ChapterItem;

import java.util.ArrayList;

public abstract class ReadListAdapter extends BaseAdapter {

	public ArrayList<ChapterItem> chapters;
	public LayoutInflater inflater;
	public Context context;

	public final static byte TYPE_CHAPTER = 1;
	public final static byte TYPE_BOOKMARK = 2;
	public final static byte TYPE_HIGHLIGHT = 3;

	/**
	 * Stays -1 until a subclass or setType assigns one of the three type constants.
	 */
	public byte type = -1;

	public void setType(byte type) {
		this.type = type;
	}

	public byte getType() {
		return type;
	}

	public abstract void removeItem(Object obj);

	public abstract void releaseData();

	@Override
	public long getItemId(int position) {
		// Uses the row position as its id, so ids shift when items are removed.
		return position;
	}

}
