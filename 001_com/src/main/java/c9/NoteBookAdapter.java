/*
 * Adapter for a list of cloud notebooks. Each row shows the name, the last update date, the note
 * count and a cover; the cover starts as the cached bitmap over a default and is overlaid when a
 * network load finishes. Items are appended with addItems and patched by updateItem, which drops a
 * book once its note count reaches zero. toggleEditMode flips inEditMode, which hides the count on
 * the next bind, and row taps go to the registered OnBookClickListener.
 */
package c9;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.read.R;

import app.util2.BitmapUtil;
import app.util2.StringUtil;

import model.CloudNoteBook;

import j8.TextBitmapDrawable;

import java.util.ArrayList;

/***
 * 云盘的笔记本页面
 *
 */
public class NoteBookAdapter extends BaseAdapter {
    public ArrayList<CloudNoteBook> items;
    public Context context;
    public OnBookClickListener listener;

    public boolean inEditMode;

    public interface OnBookClickListener {
        void onBookClick(CloudNoteBook item);

    }

    public NoteBookAdapter(Context context) {
        this.context = context;
        inEditMode = false;
    }


    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookViewHolder holder;
        if (convertView != null) {
            // Recycled rows carry their holder as a tag; new rows get a holder here, and it is
            // attached just below.
            holder = (BookViewHolder) convertView.getTag();
        } else {
            convertView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.cloud_note_book_item, null);
            holder = new BookViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.cloudNoteName);
            holder.dateView = (TextView) convertView.findViewById(R.id.cloudNoteBookTime);
            holder.countView = (TextView) convertView.findViewById(R.id.cloudNoteBookNum);
            holder.coverView = (ImageView) convertView.findViewById(R.id.cloudNoteBookCover);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.lineBg);
        }

        CloudNoteBook item = (CloudNoteBook) getItem(position);
        convertView.setTag(holder);

        bindView(holder, item);
        return convertView;
    }

    public class BookViewHolder {
        public TextView nameView;
        public TextView dateView;
        public TextView countView;
        public ImageView coverView;
        public CloudNoteBook item;
        public LinearLayout itemLayout;
    }

    /**
     * Matches on bookId and changes only the first match. Note and mark counts are copied, and a
     * note count of zero or less removes the entry.
     */
    public void updateItem(CloudNoteBook book) {
        int count = getCount();
        for (int pos = 0; pos < count; pos++) {
            CloudNoteBook current = (CloudNoteBook) getItem(pos);
            if (!book.bookId.equals(current.bookId)) {
                continue;
            }
            current.noteCount = book.noteCount;
            current.markCount = book.markCount;
            if (current.noteCount <= 0) {
                removeItem(pos);
            }
            break;
        }

    }

    public void setListener(OnBookClickListener listener) {
        this.listener = listener;
    }

    /**
     * The backing list is created even when itemsToAdd is null, so afterwards it is empty rather
     * than null. New items go at the end.
     */
    public void addItems(ArrayList<CloudNoteBook> itemsToAdd) {
        if (items == null) {
            items = new ArrayList<CloudNoteBook>();
        }
        if (itemsToAdd == null)
            return;
        items.addAll(getCount(), itemsToAdd);
    }

    private void removeItem(int pos) {
        if (items != null) {
            items.remove(pos);
        }
    }

    private void bindView(BookViewHolder holder, final CloudNoteBook item) {
        holder.countView.setText(String.valueOf(item.noteCount));
        String name = PATH.getBookNameNoQuotation(item.name);
        holder.nameView.setText(name);
        String date = (String) DateFormat.format("yyyy-MM-dd", item.updateTime);
        holder.dateView.setText(date);

        holder.countView.setVisibility(inEditMode ? View.GONE : View.VISIBLE);

        VolleyLoader loader = VolleyLoader.getInstance();
        Bitmap defCover = loader.get(context, R.drawable.cover_default_new);
        String url = "";
        final TextBitmapDrawable drawable;
        final String coverUrl = item.bookId;
        // The cover file is keyed by book name under the cover directory, and any cached bitmap
        // from that path is shown at once over the default.
        final String coverPath = PATH.getCoverDir() + item.name + ".jpg";
        Bitmap cover = loader.getCachedBitmap(coverPath);
        drawable = new TextBitmapDrawable(context, item.name, defCover, cover, item.type);
        holder.coverView.setImageDrawable(drawable);
        // A load starts only when the cached bitmap is missing or invalid. The remote URL is built
        // only for a numeric, non-zero bookId; otherwise url stays empty and is passed as is,
        // together with the local path.
        if (BitmapUtil.isBitmapInvalid(cover)) { // load cover bitmap
            if (!StringUtil.isEmpty(coverUrl) && !coverUrl.equals("0") && StringUtil.isNumber(coverUrl)) { // have numeric book id
                url = URL.appendURLParam("https://api.bookstore.example/store/book/cover_pic?book_id=" + coverUrl);
            } // must have id to get cover
            // Requested at the default cover's size. On success the bitmap is overlaid on the
            // drawable already in the view, and errors leave the default in place.
            loader.get(url, coverPath, new ImageListener() {

                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    if (BitmapUtil.isBitmapInvalid(response.bitmap)) {
                        return;
                    }
                    drawable.setOverlay(response.bitmap);
                    drawable.invalidateSelf();
                }

                @Override
                public void onErrorResponse(ErrorVolley error) {
                }

            }, defCover.getWidth(), defCover.getHeight());
        }

        // Each bind creates a new listener that captures this row's item, so a recycled row
        // reports the book it currently shows.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBookClick(item);
                }
            }
        });
    }

    /**
     * A null item, no list or an item not in the list all yield 0, the same value as the first
     * position.
     */
    public int findIndex(CloudNoteBook item) {
        if (item == null || items == null || !items.contains(item)) {
            return 0;
        }

        return items.indexOf(item);
    }

    /**
     * 切换编辑模式
     *
     * @return 切换之后是否处于编辑模式
     */
    public boolean toggleEditMode() {
        // Only flips the flag; the count's visibility changes when rows are next bound.
        inEditMode = !inEditMode;
        return inEditMode;
    }

    /**
     * 清除选中状态
     */
    public void clearSelection() {
        // Resets isHidden on every item, then redraws.
        int count = getCount();
        for (int pos = 0; pos < count; pos++) {
            CloudNoteBook item = items.get(pos);
            item.isHidden = false;
        }

        notifyDataSetChanged();
    }
}
