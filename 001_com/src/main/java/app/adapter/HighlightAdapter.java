/*
 * Binds a list of BookHighLight entries to rows of the highlight popup, each row showing the
 * highlight's summary and its remark. The list is held by reference, so removeItem edits the
 * caller's list. clear drops the list, after which getCount reports zero rows. getView builds a
 * ViewHolder the first time a row view is inflated and gets it back from the view's tag when the
 * row is recycled.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.read.R;

import java.util.ArrayList;

public class HighlightAdapter extends ChapterAdapter {

    public ArrayList<BookHighLight> highlights;

    public HighlightAdapter(Context context,
                            ArrayList<BookHighLight> tempList) {
        type = TYPE_HIGHLIGHT;
        this.context = context;
        inflater = LayoutInflater.from(context);
        highlights = tempList;
    }

    @Override
    public void removeItem(Object object) {
        highlights.remove(object);
    }

    @Override
    public int getCount() {
        if (highlights == null) {
            return 0;
        }
        return highlights.size();
    }

    @Override
    public Object getItem(int position) {

        BookHighLight obj = null;
        // Only the upper bound is checked, so a null list or a position at or past the end yields
        // null instead of an exception.
        if (highlights != null && highlights.size() > position) {
            obj = highlights.get(position);
        }
        return obj;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater
                    .inflate(R.layout.pop_read_high_lighter_item, null);

            viewHolder = new ViewHolder();
            TextView view = (TextView) convertView
                    .findViewById(R.id.item_content_id);

            viewHolder.summaryView = view;
            view = (TextView) convertView.findViewById(R.id.read_note);
            viewHolder.remarkView = view;
            view = (TextView) convertView
                    .findViewById(R.id.item_content_p_id);
            // The label is filled once, at inflation, with the localized string plus " :", and
            // stays as is when the row is reused.
            view.setText(convertView.getResources().getString(
                    R.string.read_bz)
                    + " :");

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final BookHighLight obj = (BookHighLight) getItem(position);
        // A null item leaves a recycled row showing the texts of whatever highlight it last
        // displayed.
        if (obj != null) {

            viewHolder.summaryView.setText(obj.summary);
            viewHolder.remarkView.setText(obj.remark);
        }
        // Set on every call, so a freshly inflated view carries its holder for the next time the
        // list recycles it.
        convertView.setTag(viewHolder);

        return convertView;
    }

    @Override
    public void clear() {
        this.highlights = null;
    }

    public class ViewHolder {
        public TextView summaryView;
        public TextView remarkView;
    }

}
