package bookselect;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;
import com.vellelor.iReader.R;

import java.util.ArrayList;
import java.util.List;

import avatar.AvatarLoader;
import courtyard.BookItem;

/**
 * Grid of picked books (cover and name) with an "add" cell while fewer than maxSelect are picked;
 * when editable, tapping a book takes it out of the selection.
 */
public class BookSelectAdapter extends BaseAdapter {
    public interface OnSelectChangedListener {
        void onSelectChanged(List<BookItem> select);
    }

    private final Context context;
    private final List<BookItem> books = new ArrayList<>();
    private int maxSelect = 9;
    private boolean editable = true;
    private int spacing;
    private int itemBackground;
    private View.OnClickListener addClickListener;
    private OnSelectChangedListener selectChangedListener;

    public BookSelectAdapter(Context context) {
        this.context = context;
    }

    public void setMaxSelect(int maxSelect) {
        this.maxSelect = maxSelect;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /** Padding around each cell, in dp. */
    public void setSpacing(int dp) {
        spacing = Util.dipToPixel(context, dp);
    }

    public void setContentPadding(int px) {
        spacing = px;
        notifyDataSetChanged();
    }

    public void setItemBackground(int resId) {
        itemBackground = resId;
    }

    public void setOnAddClickListener(View.OnClickListener listener) {
        addClickListener = listener;
    }

    public void setOnAddBookClickListener(View.OnClickListener listener) {
        addClickListener = listener;
    }

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        selectChangedListener = listener;
    }

    public List<BookItem> getBooks() {
        return new ArrayList<>(books);
    }

    public List<BookItem> getSelectedBooks() {
        return getBooks();
    }

    /** Shows these books without telling the listener (the state the server holds). */
    public void initBooks(List<BookItem> data) {
        books.clear();
        if (data != null) books.addAll(data);
        notifyDataSetChanged();
    }

    /** A new selection made by the user. */
    public void setBooks(List<BookItem> data) {
        initBooks(data);
        if (selectChangedListener != null) selectChangedListener.onSelectChanged(getBooks());
    }

    public void setSelectedBooks(List<BookItem> data) {
        setBooks(data);
    }

    @Override
    public int getCount() {
        return books.size() + (editable && books.size() < maxSelect ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return position < books.size() ? books.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        cell.setPadding(spacing, spacing, spacing, spacing);
        int coverWidth = Util.dipToPixel(context, 60);
        ImageView cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (itemBackground != 0) cover.setBackgroundResource(itemBackground);
        cell.addView(cover, new LinearLayout.LayoutParams(coverWidth, coverWidth * 4 / 3));
        TextView name = new TextView(context);
        name.setMaxLines(2);
        name.setTextSize(12);
        name.setGravity(Gravity.CENTER_HORIZONTAL);
        cell.addView(name, new LinearLayout.LayoutParams(coverWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (position < books.size()) {
            final BookItem book = books.get(position);
            AvatarLoader.load(cover, book.coverUrl, R.drawable.store_item_book_default_cover);
            name.setText(book.bookName);
            if (editable) {
                cell.setOnClickListener(v -> {
                    books.remove(book);
                    notifyDataSetChanged();
                    if (selectChangedListener != null) selectChangedListener.onSelectChanged(getBooks());
                });
            }
        } else {
            name.setText("+");
            name.setTextSize(24);
            cell.setOnClickListener(addClickListener);
        }
        return cell;
    }
}
