/*
 * Shows a popup list of folder shortcuts and hands the tapped entry to an OnItemSelectListener.
 * Entries live in the items list, which the inner PathAdapter reads directly on every call.
 * Changes made through addItem, reload, removeItem or removeItemByPath therefore show up once the
 * adapter is notified. Each constructor calls setup, which creates the list and adapter, and
 * setListener must come after that because it installs the click handler on the list. reload seeds
 * the list with storage, library or cover folders and a remembered folder, choosing preference
 * keys and folders by imageMode.
 */
package dl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

import app.util5.StorageUtils;
import android.widget.PopupWindow;

public class LocalPathPopup extends PopupWindow {

    public OnItemSelectListener listener;
    public PathAdapter adapter;
    public Context context;
    /**
     * May be null when the width/height constructors are used; addItem and reload create it on
     * demand.
     */
    public LinkedList<Item> items;
    public ListView list;
    /**
     * True selects the cover folder and the image path preference key instead of the book folder
     * and the plain path key.
     */
    public boolean imageMode;

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
        // The handler is replaced on each call, and it reads the listener field, so the latest
        // listener receives the selection.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                Item item = (Item) adapter.getItem(pos);
                LocalPathPopup.this.listener.onSelect(item);
            }
        });
    }

    public interface OnItemSelectListener {
        void onSelect(Item item);
    }

    public void onTouch(View v, MotionEvent event) {
    }

    public void onClick(View v) {
    }

    public void onRefresh() {
    }

    public LocalPathPopup(View contentView, LinkedList<Item> items, Context context, boolean imageMode) {
        super(contentView);
        this.context = context;
        this.items = items;
        this.imageMode = imageMode;
        setup(contentView);
    }

    public void setup(View contentView) {
        this.setAnimationStyle(android.R.style.Animation_Toast);
        this.setBackgroundDrawable(new BitmapDrawable());
        list = (ListView) contentView.findViewById(R.id.file_local_path_list_id);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setSmoothScrollbarEnabled(true);
        list.setFastScrollEnabled(true);
        list.setCacheColorHint(Color.TRANSPARENT);
        list.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new PathAdapter();
        list.setAdapter(adapter);
    }

    /**
     * Only changes the data; call refresh afterwards so the list redraws.
     */
    public void addItem(Item item, boolean atFirst) {
        if (items == null) {
            items = new LinkedList<Item>();
        }

        if (atFirst) {
            items.addFirst(item);
        } else {
            items.addLast(item);
        }
    }

    public Item getFirstItem() {
        // On an empty non-null list, getFirst throws NoSuchElementException.
        return items == null ? null : items.getFirst();
    }

    public int getLastItemType() {
        // On an empty non-null list this reaches get(-1) and throws IndexOutOfBoundsException.
        return items == null ? 0 : items.get(items.size() - 1).type;
    }

    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds to the front without clearing, so each call prepends another set. Each entry is
     * inserted at index 0, so the final order is storage, then library or covers, then the
     * remembered folder, then any entries already present.
     */
    public void reload() {
        if (items == null) {
            items = new LinkedList<Item>();
        }

        String lastSelectPath = "";
        if (imageMode) {
            lastSelectPath = SPHelper.getInstance().getString("localSettingImagePath", "");
        } else {
            lastSelectPath = SPHelper.getInstance().getString("localSettingPath", "");
        }

        File lppf = new File(lastSelectPath);
        // An empty or vanished remembered folder is wiped from preferences so it is not offered
        // again. An existing one becomes a root entry titled as my path.
        if (lastSelectPath.equals("") || lppf.exists() == false) {
            if (imageMode) {
                SPHelper.getInstance().setString("localSettingImagePath", "");
            } else {
                SPHelper.getInstance().setString("localSettingPath", "");
            }
        } else {
            Item lastPath = new Item();
            lastPath.isRoot = true;
            lastPath.title = APP.getResources().getString(R.string.file_my_path);
            lastPath.type = 0;
            lastPath.path = lastSelectPath;
            items.add(0, lastPath);
        }

        Item sdcard = new Item();
        sdcard.isRoot = true;
        sdcard.title = APP.getString(R.string.storege_card_none);
        sdcard.type = 0;
        sdcard.path = StorageUtils.getAppStorageDir();

        Item myLib = new Item();
        myLib.type = 0;
        myLib.isRoot = true;
        if (imageMode) {
            myLib.title = APP.getResources().getString(R.string.file_my_cover);
            myLib.path = PATH.getCoverDir();
        } else {
            myLib.title = APP.getResources().getString(R.string.file_my_library);
            myLib.path = PATH.getBookDir();
        }

        items.add(0, myLib);
        items.add(0, sdcard);

        setBackgroundDrawable(new BitmapDrawable());
    }

    /*
     * item: the item to remove from the list.
     */
    public void removeItem(Item item) {
        // Captured before the change so that setSelection can restore the scroll position after
        // the data set changes.
        int pos = list.getFirstVisiblePosition();
        if (items == null)
            return;
        if (items.contains(item))
            items.remove(item);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            list.setSelection(pos);
        }
    }

    /*
     * path: removes the first item whose path equals this value.
     */
    public void removeItemByPath(String path) {
        int pos = list.getFirstVisiblePosition();
        if (items == null)
            return;
        Iterator<Item> i = items.iterator();
        while (i.hasNext()) {
            Item item = i.next();
            // Every item needs a non-null path here, because path is dereferenced for each item
            // checked.
            if (item.path.equals(path)) {
                items.remove(item);
                // Breaking right after removing through the collection keeps the iterator from
                // advancing over a modified list, which would throw
                // ConcurrentModificationException.
                break;
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            list.setSelection(pos);
        }
    }

    public class PathAdapter extends BaseAdapter {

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

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            // getCount reports zero for a null list, so rows are only requested when items exists.
            Item item = items.get(position);
            if (view == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.file_path_item, null);
                holder.icon = (ImageView) view.findViewById(R.id.path_item_img);
                holder.label = (TextView) view.findViewById(R.id.path_item_text);
            } else {
                // Reused rows carry their holder in the tag set below, which avoids repeating the
                // findViewById lookups.
                holder = (ViewHolder) view.getTag();
            }

            holder.label.setText(item.title);
            if (item.isRoot) {
                holder.icon.setBackgroundResource(R.drawable.local_sd);
                // Root entries are indented by the icon's intrinsic width and other entries by
                // double that. A 24px icon gives 24px versus 48px of left padding.
                view.setPadding(holder.icon.getBackground().getIntrinsicWidth(), 10, 10, 20);
            } else {
                holder.icon.setBackgroundResource(R.drawable.file_type_folder_little);
                int padding = holder.icon.getBackground().getIntrinsicWidth() << 1;
                view.setPadding(padding, 10, 10, 20);
            }
            view.setTag(holder);
            return view;
        }

    }

    public static class Item {
        /**
         * Zero for every entry that reload creates; getLastItemType reports this value for the
         * last entry.
         */
        public int type;
        public String title;
        public String path;
        public boolean isRoot;
    }

    public class ViewHolder {
        public ImageView icon;
        public TextView label;
    }

    public LocalPathPopup(View contentView, int width, int height) {
        super(contentView, width, height);
        this.context = contentView.getContext();
        setup(contentView);
    }

    public LocalPathPopup(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        this.context = contentView.getContext();
        setup(contentView);
    }

    public int offset;

    public void setOffset(int offset) {
        // Stored as a magnitude, so -20 and 20 both give 20.
        this.offset = Math.abs(offset);
    }
}
