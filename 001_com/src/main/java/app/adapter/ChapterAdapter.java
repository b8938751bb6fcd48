/*
 * Shared base for the reader's popup list adapters (chapters, bookmarks, highlights). Subclasses
 * set the kind tag and hold their own list, while row ids are simply the row positions.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.torbedor.iReader.JNI.parser.ChapterItem;

import java.util.ArrayList;

public abstract class ChapterAdapter extends BaseAdapter {
    /**
     * Starts at -1, meaning no kind yet; subclass constructors overwrite it with one of the TYPE_
     * constants below.
     */
    public byte type = -1;

    public Context context;
    public LayoutInflater inflater;
    public ArrayList<ChapterItem> chapters;

    public static final byte TYPE_CHAPTER = 1;
    public static final byte TYPE_MARK = 2;
    public static final byte TYPE_HIGHLIGHT = 3;

    public void setType(byte type) {
        this.type = type;
    }

    public byte getType() {
        return type;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public abstract void removeItem(Object object);

    public abstract void clear();
}
