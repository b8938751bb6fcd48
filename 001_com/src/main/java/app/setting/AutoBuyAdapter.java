/*
 * Lists books from a JSON array, one row per entry, each with a name and a switch for automatic
 * purchase. getView reuses rows through a ViewHolder, sets the switch from AccountInfo.isAutoBuy
 * and stores the book id in the switch's tag. When the user toggles a switch, the shared
 * checkListener reads that tag back and pushes the change to AccountInfo and PageStateCache.
 */
package app.setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.LOG;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.jalmefen.AccountInfo;
import app.magazine.PageStateCache;

public class AutoBuyAdapter extends BaseAdapter {


    public Context context;
    public JSONArray items;


    public AutoBuyAdapter(Context context, JSONArray items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.auto_buy_item, null);
            viewHolder.switchButton = (SwitchCompat) convertView.findViewById(R.ViewId.switch_button);
            viewHolder.nameView = (TextView) convertView.findViewById(R.ViewId.text_id);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        try {
            // If reading this position throws a JSONException, the error is logged and the row is
            // returned with whatever text and switch state it already had.
            JSONObject item = items.getJSONObject(position);
            viewHolder.nameView.setText(item.optString("BookName"));
            int bookId = item.optInt("BookId");
            // The listener is cleared and setChecked runs before it is attached again. Otherwise a
            // recycled view's old listener would fire for the previous book.
            viewHolder.switchButton.setOnCheckedChangeListener(null);
            viewHolder.switchButton.setChecked(AccountInfo.isAutoBuy(bookId));
            // The tag is BookId boxed as an Integer, which checkListener casts back. An entry with
            // no BookId gets 0 from optInt.
            viewHolder.switchButton.setTag(bookId);
            viewHolder.switchButton.setOnCheckedChangeListener(checkListener);
        } catch (JSONException e) {
            LOG.e(e);
        }
        return convertView;
    }

    public CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // The change runs in this order: AccountInfo records the new choice, PageStateCache
            // stores it for the book, then the pending auto orders are applied.
            int tag = (Integer) compoundButton.getTag();
            AccountInfo.updateAutoOrder(tag, isChecked);
            PageStateCache.getInstance().putState(tag, isChecked);
            AccountInfo.getInstance().applyPendingAutoOrder();
        }
    };

    public static class ViewHolder {
        public SwitchCompat switchButton;
        public TextView nameView;
    }
}
