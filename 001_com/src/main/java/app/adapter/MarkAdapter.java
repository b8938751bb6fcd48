/*
 * Binds BookMark entries to rows of the bookmark popup, showing each mark's note, creation date
 * and progress. Like the highlight adapter, it holds the caller's list by reference and returns
 * null for positions past the end. It keeps its ViewHolder in the row view's tag, so recycled rows
 * skip the findViewById lookups.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import dc.BookMark;

import java.util.ArrayList;
import java.util.Date;

public class MarkAdapter extends ChapterAdapter {

    public ArrayList<BookMark> marks;

    public MarkAdapter(Context context, ArrayList<BookMark> tempList) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        type = TYPE_MARK;
        marks = tempList;
    }

    @Override
    public void removeItem(Object object) {
        marks.remove(object);
    }

    @Override
    public int getCount() {
        if (marks == null) {
            return 0;
        }
        return marks.size();
    }

    @Override
    public Object getItem(int position) {
        BookMark obj = null;
        // A null list or a position at or past the size gives null, and getView then leaves the
        // row's texts untouched.
        if (marks != null && marks.size() > position) {
            obj = marks.get(position);
        }

        return obj;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pop_read_mark_item, null);

            viewHolder = new ViewHolder();
            TextView viewTemp = (TextView) convertView
                    .findViewById(R.id.item_content_id);
            viewHolder.titleView = viewTemp;

            viewTemp = (TextView) convertView
                    .findViewById(R.id.item_content_date_id);
            viewHolder.dateView = viewTemp;

            viewTemp = (TextView) convertView
                    .findViewById(R.id.item_content_p_id);
            viewHolder.pageView = viewTemp;

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        BookMark markTemp = (BookMark) getItem(position);

        if (markTemp != null) {
            String dateStr = "";
            final long cur = markTemp.createTime;

            // Reuses the shared static Date in Util and sets its time in place rather than
            // allocating one per row, so after this call that shared object holds this mark's
            // creation time.
            Date dateTemp = Util.mDate;
            dateTemp.setTime(cur);
            dateStr = Util.mDateFormatter.format(dateTemp);

            viewHolder.titleView.setText(markTemp.note);
            viewHolder.dateView.setText(dateStr);
            // Progress is scaled to a percentage before formatting, e.g. 0.375 becomes 37.5.
            final float nPercent = markTemp.progress * 100;
            viewHolder.pageView.setText(String.format("", nPercent));

        }
        // Stored on every call so a newly inflated view keeps its holder for later recycling.
        convertView.setTag(viewHolder);
        return convertView;
    }

    @Override
    public void clear() {
        this.marks = null;
    }

    public class ViewHolder {
        public TextView titleView;
        public TextView pageView;
        public TextView dateView;
    }

}
