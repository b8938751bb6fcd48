/*
 * Shows a list of BookFile rows as two view kinds: item rows (view type 0) with icon, name, type,
 * size and checkbox, and label rows (view type 1) that show coverPath as text. Label rows are the
 * items whose isLoadPending() is true. Each item's checked state is its fromCache flag, and
 * selectedCount mirrors how many are checked; changes are reported through sendSelectionChanged as
 * message 808 carrying the count to the handler. Removal, sorting and lookup methods keep label
 * rows next to the items they head, and sortBy stores the chosen order under the "fileSortType"
 * preference.
 */
package app.bookshelf3;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import app.book.model.BookFile;
import app.util2.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FileListAdapter extends BaseAdapter {
    /**
     * Receives the selection-count messages, and also runs the delayed shake animation for the
     * highlighted row.
     */
    public Handler handler;
    public ArrayList<BookFile> items;
    public LayoutInflater inflater = null;
    /**
     * Counts checked rows. It is not derived from items automatically: recountSelected rebuilds
     * it, and replacing the list resets it to 0 even if some new items already have fromCache set.
     */
    public int selectedCount;
    /**
     * Compared with item.file.getName(), so it holds a bare file name rather than a full path.
     */
    public String highlightedName;

    public FileListAdapter(Handler handler, ArrayList<BookFile> items, String highlightedName) {
        this.items = items;
        this.handler = handler;

        // Falls back to the application context when no activity is current, so the inflater can
        // still be obtained.
        Context context = APP.getCurrActivity();
        if (context == null) context = APP.getAppContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        selectedCount = 0;
        this.highlightedName = highlightedName;
    }

    public String getHighlightedName() {
        return highlightedName;
    }

    public void setHighlightedName(String highlightedName) {
        this.highlightedName = highlightedName;
    }
    
    public void setItems(ArrayList<BookFile> items) {
        this.items = items;
        selectedCount = 0;
        notifyDataSetChanged();
    }

    /**
     * Unlike setItems, it does not call notifyDataSetChanged, so the caller must notify before the
     * list redraws.
     */
    public void assignItems(ArrayList<BookFile> items) {
        this.items = items;
        selectedCount = 0;
    }
    
    public void replaceItems(ArrayList<BookFile> items) {
        this.items = items;
        selectedCount = 0;
    }
    
    public void addItem(BookFile item) {
        if (item == null) return;
        if (items == null) items = new ArrayList<BookFile>();
        items.add(item);
        notifyDataSetChanged();
    }
    
    /**
     * Removes the item together with a label it would leave empty. The count is decremented only
     * if the item was checked, so removing an unchecked row leaves selectedCount unchanged.
     */
    public void removeItemAndUpdateCount(BookFile item) {
        if (item == null) return;
        removeItemWithDividers(item);
        if (item.fromCache) {
            --selectedCount;
            sendSelectionChanged();
        }
        notifyDataSetChanged();
    }
    
    public void removeItem(BookFile item) {
        if (items != null && item != null) {
            items.remove(item);
            notifyDataSetChanged();
        }
    }
    
    @Override
    public int getCount()  {
        if (items == null) return 0;
        return items.size();
    }
    
    @Override
    public int getViewTypeCount() {
        // ListView requires each getItemViewType result to lie in [0, 2), so loadState must be 0
        // (item) or 1 (label) for every row.
        return 2;
    }
    
    @Override
    public int getItemViewType(int position) {
        if (items == null) return 1;
        return items.get(position).loadState;
    }

    @Override
    public long getItemId (int position)  {
        return position;
    }

    @Override
    public BookFile getItem (int position)  {
        if (items == null) return null;
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)  {
        View ret = convertView;
        boolean newView = (convertView == null);

        switch (getItemViewType(position)) {
            case 0 :
                ItemViewHolder holder = null;
                if (ret == null)   {
                    holder = new ItemViewHolder();
                    ret = inflater.inflate(R.layout.file_browser_edititem, null);
                    holder.nameText = (TextView) ret.findViewById(com.facebook.R.id.text);
                    holder.icon = (ImageView) ret.findViewById(com.facebook.R.id.icon);
                    holder.typeText = (TextView) ret.findViewById(R.id.item_type);
                    holder.sizeText = (TextView) ret.findViewById(R.id.item_size);
                    holder.checkBox = (CheckBox) ret.findViewById(R.id.selectBox);
                    holder.includeText = (TextView) ret.findViewById(R.id.tvinclude);
                } else holder = (ItemViewHolder) convertView.getTag();
                
                final BookFile item = getItem(position);
                holder.item = item;
                ret.setTag(holder);
                int resId = 0;
                if (item.isDirectory()) resId = R.drawable.file_type_folder;
                else resId = getFileIcon(item);

                holder.icon.setImageResource(resId);
                holder.nameText.setText(item.title);

                // The row is highlighted only when highlightedName equals the item's file name.
                // The shake runs only for a freshly inflated view, so the animation does not
                // replay each time a recycled row is rebound; it starts 500 ms later.
                if (item.file != null && !StringUtil.isEmpty(highlightedName) &&
                        highlightedName.equals(item.file.getName())) {
                    Resources res = ret.getContext().getResources();
                    holder.nameText.setTextColor(res.getColor(R.color.barcode_corner_color));
                    if (newView) {
                        final View v = ret;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                v.startAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.shake));
                            }
                        }, 500L);
                    }
                } else {
                    // Reset explicitly, because a recycled view may still carry the highlight
                    // colour from an earlier row.
                    holder.nameText.setTextColor(0xff333333);
                }

                String str;

                // 如果是文件
                if (item.isFile()) {
                    holder.typeText.setVisibility(View.VISIBLE);
                    holder.sizeText.setVisibility(View.VISIBLE);
                    holder.typeText.setText(item.extension);

                    str = Util.getFileSizeFormatStr(item.size);
                    // The formatter's empty result, for example for a size of 0, is shown as "0B".
                    if(str.equals("")) str = "0B";
                    holder.sizeText.setText(str);
                    // An item with selected set is shown as already included: the checkbox is
                    // hidden and the include text appears in its place.
                    if(item.selected) {
                        holder.checkBox.setVisibility(View.INVISIBLE);
                        holder.includeText.setVisibility(View.VISIBLE);
                    }else {
                        holder.checkBox.setVisibility(View.VISIBLE);
                        holder.includeText.setVisibility(View.INVISIBLE);
                    }

                }
                // 否则，认为是目录
                else {
                    holder.sizeText.setVisibility(View.GONE);
                    // For directories, size is shown as an entry count, for example "3 " followed
                    // by the item string.
                    str = String.format("%d %s",item.size, APP.getString(R.string.item));
                    holder.typeText.setText(str);
                    holder.checkBox.setVisibility(View.INVISIBLE);
                    holder.includeText.setVisibility(View.INVISIBLE);
                }

                holder.checkBox.setChecked(item.fromCache);
                // The listener is replaced on every bind so that a recycled row toggles the item
                // it now shows. Toggling adjusts selectedCount by one in step with fromCache and
                // then reports the new count.
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ((item.fromCache = !item.fromCache)) ++selectedCount;
                        else --selectedCount;
                        FileListAdapter.refreshSelection(FileListAdapter.this);
                    }
                });

                break;
                
            case 1 :
                LabelViewHolder labelHolder = null;
                if (ret == null)   {
                    labelHolder = new LabelViewHolder();
                    ret = inflater.inflate(R.layout.file_browser_label_layout, null);
                    labelHolder.textView = (TextView) ret.findViewById(R.id.file_list_label_text);
                    ret.setTag(labelHolder);
                } else labelHolder = (LabelViewHolder) convertView.getTag();
                
                BookFile labelItem = getItem(position);
                labelHolder.item = labelItem;
                ret.setTag(labelHolder);
                labelHolder.textView.setText(labelItem.coverPath);
                break;
        }

        return ret;
    }

    /**
     * Type 3 returns 0, which names no drawable, so the icon shows no image. Types 8 and 11 share
     * the ebk icon, and any unmatched type gets the txt icon.
     */
    private int getFileIcon(BookFile item) {
        if (item == null) return 0;
        switch (item.type) {
            case 2:
                return R.drawable.file_type_chm;
            case 3:
                return 0;
            case 5:
                return R.drawable.file_type_umd;
            case 8:
            case 11:
                return R.drawable.file_type_ebk;
            case 10:
                return R.drawable.file_type_epub;
            case 12:
                return R.drawable.file_type_pdf;
            case 13:
                return R.drawable.file_type_doc;
            case 14:
                return R.drawable.file_type_docx;
            case 15:
                return R.drawable.file_type_wps;
            case 16:
                return R.drawable.file_type_xls;
            case 17:
                return R.drawable.file_type_xlsx;
            case 18:
                return R.drawable.file_type_et;
            case 19:
                return R.drawable.file_type_ppt;
            case 20:
                return R.drawable.file_type_pptx;
            case 21:
                return R.drawable.file_type_dps;
            case 22:
                return R.drawable.file_type_mobi;
            default:
                return R.drawable.file_type_txt;
        }
    }
    
    /**
     * Example: rows [label, folder, fileA, fileB, fileC], with fileC already selected, give a
     * selectable count of 2; this returns true once two files are checked.
     */
    public boolean isAllSelected() {
        return selectedCount == getSelectableCount();
    }
    
    /**
     * On an empty list, the count is still reset to 0 but no message is sent and the list is not
     * redrawn.
     */
    public void clearSelection() {
        selectedCount = 0;
        if (items == null || items.size() <= 0) return;
        for (int iLoop = 0, count = items.size(); iLoop < count; iLoop++) {
           BookFile item = items.get(iLoop);
           if (item.fromCache) item.fromCache = false;
        }
        sendSelectionChanged();
        notifyDataSetChanged();
    }
    
    /**
     * Every item ends unchecked. On a null or empty list, it returns early without resetting
     * selectedCount.
     */
    public void deselectAll() {
        if (items == null || items.size() <= 0) return;
        for (int iLoop = 0, count = items.size(); iLoop < count; iLoop++) {
           BookFile item = items.get(iLoop);
           if (!item.isLoaded() || item.selected) item.fromCache = false;
           else {
	       item.fromCache = false;
           }
        }
        selectedCount = 0;
        sendSelectionChanged();
        notifyDataSetChanged();
    }

    /**
     * Only items that are loaded and not already included get checked; all others are forced
     * unchecked. The count is rebuilt from scratch, so [loaded, loaded+selected, not loaded]
     * yields 1.
     */
    public void selectAll() {
        selectedCount = 0;
        if (items == null || items.size() <= 0) return;
        for (int iLoop = 0, count = items.size(); iLoop < count; iLoop++) {
            BookFile item = items.get(iLoop);
            if (!item.isLoaded() || item.selected) item.fromCache = false;
            else {
                item.fromCache = true;
                ++selectedCount;
            }
        }

        sendSelectionChanged();
        notifyDataSetChanged();
    }
    
    public int getSelectableCount() {
        if (items == null) return 0;
        int ret = 0;
        for (int iLoop = 0, count = items.size(); iLoop < count; iLoop++) {
            BookFile temp = items.get(iLoop);
            // Label rows, directories and already-included items are skipped, and this is the
            // total that isAllSelected compares against.
            if (!temp.isLoadPending() && !temp.isDirectory() && !temp.selected) ++ret; // WONT include selected item
        }
        return ret;
    }
    
    private static void refreshSelection(FileListAdapter self) {
        self.sendSelectionChanged();
    }

    /**
     * Sends a fresh Message with what 808 and the current count in arg1. With no handler, nothing
     * is sent.
     */
    private void sendSelectionChanged() {
        if (handler == null) return;
        Message msg = new Message();
        msg.what = 808;
        msg.arg1 = selectedCount;
        handler.sendMessage(msg);
    }
    
    /**
     * The count is clamped at zero, so subtracting 3 from 2 leaves 0, not -1.
     */
    public void subtractSelected(int count) {
        selectedCount -= count;
        if (selectedCount <= 0) selectedCount = 0;
        sendSelectionChanged();
    }
    
    /**
     * Drops the item and, when that would leave a label heading nothing, the label too. For the
     * last item, the label just before it is removed. In the middle, for example [L1, A, L2, B],
     * removing A finds labels on both sides and yields [L2, B]. The item is removed first, so
     * index position - 1 still points at the preceding row.
     */
    public void removeItemWithDividers(BookFile item) {
        if (this.items == null) return;
        int position = this.items.indexOf(item);
        if (position == this.items.size() - 1) {
            if (position -1 >= 0) {
                if (this.items.get(position-1).isLoadPending()) {
                    this.items.remove(position);
                    this.items.remove(position - 1);
                } else {
                    this.items.remove(position);
                }
            } else {
                this.items.remove(position);
            }
        } else {
            if (position - 1 >= 0 && position + 1 <= this.items.size() - 1) {
                BookFile preInfo = this.items.get(position - 1);
                BookFile nextInfo = this.items.get(position + 1);
                if (preInfo.isLoadPending() && nextInfo.isLoadPending()) {
                    this.items.remove(position);
                    this.items.remove(position - 1);
                } else {
                    this.items.remove(position);
                }
            } else {
                this.items.remove(position);
            }
        }
    }

    
    
    public void setItemFile(BookFile item, String filePath) {
        if (item == null || TextUtils.isEmpty(filePath)) return;
        // Reloads the item in place from the new path, passing null as the second argument, and
        // then redraws. A null item or an empty path changes nothing.
        item.load(new File(filePath), null);
        notifyDataSetChanged();
    }
    
    public ArrayList<BookFile> getItems() {
        return items;
    }

    /**
     * A row counts only if it is both checked and loaded. On an empty list, the count becomes 0
     * and no message is sent.
     */
    public void recountSelected() {
        selectedCount = 0;
        if (items == null || items.size() <= 0) return;
        for (int iLoop = 0, count = items.size(); iLoop < count; iLoop++) {
          BookFile item = items.get(iLoop);
          if (item.fromCache && item.isLoaded()) ++selectedCount;
        }

        sendSelectionChanged();
        notifyDataSetChanged();
    }

    public void deselectOther(String path) {
        selectedCount = 0;
        if (items == null || items.size() <= 0) return;
        for (int iLoop = 0, count = items.size(); iLoop < count; iLoop++) {
          BookFile item = items.get(iLoop);
          // Every other checked item is cleared, and the kept item is counted if it is checked.
          if (!item.getPath().equals(path) && item.fromCache) {
              item.fromCache = false;
          } else if (item.fromCache && item.isLoaded()) ++selectedCount;
        }

        sendSelectionChanged();
        notifyDataSetChanged();
    }


    /**
     * The label row that heads the item's group (scanning back from the item itself, so a label
     * gives itself), or null.
     */
    public BookFile findLabelBefore(BookFile item) {
        if (items == null) {
            return null;
        }
        // An item not in the list gives an index of -1, so the loop does not run and null is
        // returned.
        for (int i = items.indexOf(item); i >= 0; i--) {
            if (items.get(i).isLoadPending()) {
                return items.get(i);
            }
        }
        return null;
    }

    public void removeLabels() {
        if (items == null) return;
        int counter = 0;
        while (true) {
            if (items == null || counter >= items.size()) break;
            BookFile item = items.get(counter);
            // After a removal the next row shifts into the same index, so counter advances only
            // when the row is kept.
            if (item.isLoadPending()) items.remove(counter);
            else ++counter;
        }


    }


    /**
     * If the stored "fileSortType" (default 1) already equals sortType, it returns before sorting
     * or saving. Any other sortType value sorts nothing but is still stored.
     */
    public void sortBy(final int sortType) {
        switch (sortType) {
            case 2: {
                if(SPHelper.getInstance().getInt("fileSortType", 1) == 2){
                    return;
                }
                // Labels are removed first, so label rows are not sorted in among the items for
                // this order.
                removeLabels();
                ArrayList<BookFile> items = getItems();
                Comparator<BookFile> comparator = BookComparators.getComparator(2,true);
                if (items != null && !items.isEmpty() && comparator != null) {
                    Collections.sort(items,comparator);
                }
                notifyDataSetChanged();
            }
            break;
            case 3: {
                if(SPHelper.getInstance().getInt("fileSortType", 1) == 3){
                    return;
                }
                removeLabels();
                ArrayList<BookFile> items = getItems();
                Comparator<BookFile> comparator = BookComparators.getComparator(3,true);
                if (items != null && !items.isEmpty() && comparator != null) {
                    Collections.sort(items,comparator);
                }
                notifyDataSetChanged();
            }
            break;
            case 1: {
                if(SPHelper.getInstance().getInt("fileSortType", 1) == 1){
                    return;
                }
                ArrayList<BookFile> items = getItems();
                Comparator<BookFile> comparator = BookComparators.getComparator(1,true);
                if (items != null && !items.isEmpty() && comparator != null) {
                    Collections.sort(items,comparator);
                    // The letter labels are made again for the new order.
                    removeLabels();
                    BookShelfActions.getInstance().insertLetterGroups(items);
                }
                notifyDataSetChanged();
            }
            break;

        }
        // Saved only after a sort actually ran, so the early returns above leave the preference
        // unchanged.
        SPHelper.getInstance().setInt("fileSortType",  sortType);

    }

    public static class LabelViewHolder {
        public TextView textView;
        public CheckBox checkBox;
        public BookFile item;
    }

    public static class ItemViewHolder  {
        public CheckBox checkBox;
        public TextView labelText;
        public TextView extraText;
        public TextView nameText;
        public TextView typeText;
        public TextView sizeText;
        public TextView includeText;
        public ImageView icon;
        public BookFile item;
    }

}
