/*
 * List adapter over a list of string-keyed maps, one map per row. getView inflates the row layout
 * only when no recycled view is passed in. It then calls bindHolder before bindView, so a subclass
 * can cache child views in bindHolder and use them in bindView. The check-mode flag and the item
 * click listener are kept here for subclasses to read while binding.
 */
package app.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public abstract class BaseMessageAdapter extends BaseAdapter {

    public boolean checkMode;
    public LayoutInflater inflater;
    public List<? extends Map<String, ?>> items;
    public int layoutId;

    public ItemClickListener itemClickListener;

    public BaseMessageAdapter(Context context, List<? extends Map<String, ?>> data, int layoutId) {
        this.items = data;
        this.layoutId = layoutId;
        inflater = LayoutInflater.from(context);
    }

    public abstract void bindHolder(View view);

    public abstract void bindView(int position, final View view);

    public List<? extends Map<String, ?>> getItems() {
        return items;
    }

    public boolean isCheckMode() {
        return checkMode;
    }

    public void setItems(List<? extends Map<String, ?>> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // position must be within getCount, because out-of-range indexes are passed straight to
        // the list.
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so they change when items shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getOrCreateView(position, convertView, parent, layoutId);
    }


    public final View getOrCreateView(int position, View convertView, ViewGroup parent, int viewId) {
        if (convertView == null) {
            // Inflated without a parent, so the root layout params from the XML are not applied.
            convertView = inflater.inflate(viewId, null);
        }
        // Order matters: bindHolder prepares the holder that bindView reads.
        bindHolder(convertView);
        bindView(position, convertView);
        return convertView;
    }


    /**
     * Hides the view when its text is empty or made only of plain spaces. For example, "  " is
     * hidden, while " a" or a tab character is kept. Returns true when the view is hidden or null.
     */
    public boolean hideIfBlank(TextView view) {
        if (view == null) {
            return true;
        }
        String text = view.getText().toString();
        int blanks = 0;
        for (int i = 0, size = text.length(); i < size; i++) {
            if (text.charAt(i) == ' ') {
                blanks++;
            }
        }
        if (blanks == text.length()) {
            view.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * 设置选择模式
     */
    public void setCheckMode(boolean isCheckMode) {
        this.checkMode = isCheckMode;
    }


    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
