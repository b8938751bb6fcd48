/*
 * Feeds a list view with the bookmarks of one cartoon book: setBookmarks swaps in the list and
 * refreshes it, and getView turns each bookmark's stored position into a chapter line and a page
 * line. The chapter line comes from the bookmark's note if it has one. Otherwise it comes from the
 * chapter's head file, found under the book name, and last from a formatted chapter string.
 */
package app.cartoon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.read.R;

import dc.BookMark;

import java.util.List;

import com.torbedor.iReader.cartoon.CartoonPaintHead;
import w8.CartoonBookUtil;

import x8.CartoonHeadManager;

public class BookmarkAdapter extends BaseAdapter {

    public Context context;
    public String mBookName;
    /**
     * Null until setBookmarks is called. getCount, getItem and getItemId treat null as empty,
     * while getView reads the list directly and relies on getCount having reported 0.
     */
    public List<BookMark> chapters;

    public BookmarkAdapter(Context c, String bookName) {
        context = c;
        mBookName = bookName;
    }

    public void setBookmarks(List<BookMark> bookmarks) {
        this.chapters = bookmarks;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return chapters == null ? 0 : chapters.size();
    }

    @Override
    public Object getItem(int position) {
        if (position >= 0 && chapters != null && position < chapters.size()) {
            return chapters.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        if (position >= 0 && chapters != null && position < chapters.size()) {
            // The row id is the bookmark's own id, and out-of-range positions fall back to 0.
            return chapters.get(position).id;
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.cartoon_bookmark_item, null);
            holder = new ViewHolder();
            holder.chapterText = (TextView) convertView.findViewById(R.id.cartoon_bookmark_chap);
            holder.pageText = (TextView) convertView.findViewById(R.id.cartoon_bookmark_page);
            // The holder takes the view's default tag, so the bookmark itself is stored under
            // R.id.tag_key below and both can be kept on the same view.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BookMark bookmark = chapters.get(position);
        // Element 0 is used as the chapter number and element 1 as the page number. For example, a
        // parsed {3, 12} looks up chapter 3's head file and shows page 12.
        int[] pos = CartoonBookUtil.parseOpenPosition(bookmark.position);
        String title = bookmark.note;
        // A null or empty note means the user gave no label, so a name is derived instead.
        if (title == null || "".equals(title)) {
            CartoonPaintHead head = CartoonHeadManager.getInstance().loadHead(PATH.getChapterHeadPath(
                    mBookName,
                    String.valueOf(pos[0])
            ));
            if (head != null) {
                title = head.mChapName;
            } else {
                title = String.format(APP.getString(R.string.cartoon_read_bookmark_chapter),
                        pos[0]);
            }
        }
        holder.chapterText.setText(title);
        holder.pageText.setText(String.format(APP.getString(R.string.cartoon_read_bookmark_page),
                pos[1]));
        convertView.setTag(R.id.tag_key, bookmark);
        return convertView;
    }

    public class ViewHolder {

        public TextView chapterText;
        public TextView pageText;

    }

}
