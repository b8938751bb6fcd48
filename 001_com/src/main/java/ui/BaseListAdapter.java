/*
 * Base adapter that feeds a list of items to an Android list view. The count and the items come
 * straight from the items list, and a null list counts as empty. Subclasses supply the rows by
 * overriding getView. addItems grows the list in place, and a configuration change in multi-window
 * mode closes any dialog the helper holds.
 */
package ui;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ListDialogHelper;

import java.util.ArrayList;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    public Context context;
    /**
     * May be null. getCount then reports 0 and getItem returns null, and addItems creates the list
     * on its first non-empty call.
     */
    public ArrayList<T> items;
    public LayoutInflater inflater;
    public String title;
    public ListDialogHelper dialogHelper;

    public BaseListAdapter(Context context, ArrayList<T> items, String title) {
        this.context = context;
        this.items = items;
        this.title = title;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Null or empty data is ignored; otherwise it goes after the current items, so [a, b] plus [c]
     * gives [a, b, c]. The adapter is not notified here.
     */
    public void addItems(ArrayList<T> data) {
        if (data != null && !data.isEmpty()) {
            if (this.items == null) {
                this.items = new ArrayList<>();
            }
            ArrayList<T> tmpList = this.items;
            tmpList.addAll(tmpList.size(), data);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (APP.isInMultiWindowMode && this.dialogHelper != null) {
            this.dialogHelper.tryDimissAlertDialog();
        }
    }

    public int getCount() {
        ArrayList<T> arrayList = this.items;
        return arrayList == null ? 0 : arrayList.size();
    }

    public Object getItem(int position) {
        ArrayList<T> arrayList = this.items;
        return arrayList == null ? null : arrayList.get(position);
    }

    /**
     * The row id is the position itself, so an item's id changes when items are inserted before
     * it.
     */
    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
