/*
 * Adapter that shows bookmarks as rows of chapter name and page number. For each row, getView
 * splits the bookmark's stored position with CartoonBookUtil.parseOpenPosition. It takes the
 * chapter label from the bookmark summary, else from the chapter head file found under bookPath,
 * else from a resource string holding the chapter number. The list arrives later through
 * setBookMarks, and until then the adapter reports no rows.
 */
package app.cartoon.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cartoon.CartoonPaintHead;
import w8.CartoonBookUtil;
import com.torbedor.iReader.read.Book.BookMark;

import java.util.List;

import x8.CartoonHeadManager;

public class BookMarkAdapter extends BaseAdapter{

    public Context context;
    public List<BookMark> bookMarks;
    public String bookPath;

    public BookMarkAdapter(Context context, String bookPath) {
        this.context = context;
        this.bookPath = bookPath;
    }

    /**
     * Keeps the given list itself, not a copy, and asks the list view to redraw.
     */
    public void setBookMarks(List<BookMark> bookMarks) {
        this.bookMarks = bookMarks;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        if(position >= 0 && bookMarks != null && position < bookMarks.size()){
            return bookMarks.get(position);
        }else{
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Gives the bookmark's mBookID, or 0 for an out-of-range position or a null list.
        if(position >= 0 && bookMarks != null && position < bookMarks.size()){
            BookMark cur = bookMarks.get(position);
            return cur.mBookID;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookMarkViewHolder viewHolder;
        if(convertView == null){
            convertView = View.inflate(context,R.layout.cartoon_bookmark_item, null);
            viewHolder = new BookMarkViewHolder();
            viewHolder.chapterText = (TextView) convertView.findViewById(R.id.cartoon_bookmark_chap);
            viewHolder.pageText = (TextView) convertView.findViewById(R.id.cartoon_bookmark_page);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (BookMarkViewHolder) convertView.getTag();
        }

        BookMark bookMarkBean = bookMarks.get(position);
        // Element 0 is used below as the chapter number and element 1 as the page number.
        int[] chaphAPage = CartoonBookUtil.parseOpenPosition(bookMarkBean.mPositon);
        String chapter = bookMarkBean.mSummary;
        // A null or empty summary falls back to the head file's chapter name; if that head does
        // not load, the chapter number is formatted into a resource string.
        if(chapter == null || "".equals(chapter)){
            String cartoonPaintHeadPath = PATH.getCartoonPaintHeadPath(bookPath, String.valueOf(chaphAPage[0]));
            CartoonPaintHead newChapterHead = CartoonHeadManager.getInstance().loadHead(cartoonPaintHeadPath);
            if(newChapterHead!=null){
                chapter = newChapterHead.mChapName;
            }else{
                chapter = String.format(APP.getString(R.string.cartoon_read_bookmark_chapter),Integer.valueOf(chaphAPage[0]));
            }
        }
        viewHolder.chapterText.setText(chapter);
        viewHolder.pageText.setText(String.format(APP.getString(R.string.cartoon_read_bookmark_page),Integer.valueOf(chaphAPage[1])));
        // Stored under tag_key so the view holder in the plain tag is kept; the bookmark can be
        // read back from the row view.
        convertView.setTag(R.id.tag_key, bookMarkBean);
        return convertView;
    }

    @Override
    public int getCount() {
        return bookMarks == null ? 0 : bookMarks.size();
    }

    public class BookMarkViewHolder{
        public TextView chapterText;
        public TextView pageText;
    }
}
