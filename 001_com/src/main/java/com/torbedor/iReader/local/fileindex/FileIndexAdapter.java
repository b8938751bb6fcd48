/*
 * Backs a list of local book files in which type-1 label rows (category, letter or date headers)
 * sit before groups of type-0 file rows, all held in one shared FileIndexItem list. Rows are bound
 * in getView, which also shows search-keyword highlighting, format badges and upload or import
 * state. Selection lives in each item's mSelect flag, and selectedCount mirrors it. Every method
 * that changes the count posts a message with what 8160, arg1 the count and arg2 the mode to the
 * handler. Sorting and removal edit the list in place and keep label rows consistent with their
 * groups.
 */
package com.torbedor.iReader.local.fileindex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

import app.filebrowser.FileTypeFilter;
import app.localbook.FileBrowseUtils;
import app.localfile.FileSortComparators;
import app.localfile.LocalFileManager;
import presenter.WifiBookPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;

public class FileIndexAdapter extends BaseAdapter {
    public Activity activity;
    /**
     * The list is not copied: removeItem, removeTitles and sortItems change it in place, so any
     * other holder of this list sees the same edits.
     */
    public ArrayList<FileIndexItem> items;

    public Handler handler;
    public LayoutInflater inflater = null;
    public int mode;
    /**
     * Number of selected file rows, kept in step with the mSelect flags by the click listeners,
     * selectAll, recountSelected and deselectCount. It is reset to zero by setItems and the clear
     * methods.
     */
    public int selectedCount;
    public WifiBookPresenter controller;
    public String searchKeyword;
    /**
     * Escaped form of searchKeyword used as the replaceAll pattern in getView; it is only rebuilt
     * when setSearchKeyword gets a non-empty keyword.
     */
    public String highlightRegex;
    /**
     * Each entry is one character that has special meaning in a Java regex; setSearchKeyword puts
     * a backslash before any keyword character found here.
     */
    public String[] regexSpecialChars = new String[]{".", "*", "+", "?", "(", ")", "[", "]", "{", "}",
            "\\", "^", "$", "|"};

    public FileIndexAdapter(Activity activity, ArrayList<FileIndexItem> items, Handler handler, int mode,
                            WifiBookPresenter controller) {
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.handler = handler;
        this.mode = mode;
        this.selectedCount = 0;
        this.controller = controller;
    }

    /**
     * Does nothing without a handler. Otherwise it posts the current count and mode, so it must be
     * called after selectedCount has been updated, not before.
     */
    public final void sendSelectionMessage() {
        if (handler == null) {
            return;
        }
        Message msg = new Message();
        msg.what = 8160;
        msg.arg1 = selectedCount;
        msg.arg2 = mode;
        handler.sendMessage(msg);
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public FileIndexItem getItem(int position) {
        // Positions at or past the end give null instead of an exception; for example, with 3
        // items, position 3 gives null because 3 < 4.
        if (items == null || items.size() < position + 1) {
            return null;
        } else {
            return items.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // With no list this reports the label type, although getCount is then 0 and no row is
        // requested.
        if (items == null) {
            return 1;
        } else {
            return items.get(position).mUIType;
        }
    }

    @Override
    public int getViewTypeCount() {
        // getView builds rows only for types 0 and 1; for any other type it hands back convertView
        // unchanged.
        return 3;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled per view type, so a convertView passed here always came from the same
        // layout and its tag is the matching holder class.
        final int type = getItemViewType(position);
        switch (type) {
            case 1: {
                LabelViewHolder holder;
                TextView labelView = null;
                String text = null;
                View view = convertView;
                char cha;
                if (view == null) {
                    holder = new LabelViewHolder();
                    view = inflater.inflate(R.layout.file_browser_label_layout_index, null);
                    labelView = (TextView) view.findViewById(R.id.file_list_label_text);
                    holder.labelText = labelView;
                    view.setTag(holder);
                } else {
                    holder = (LabelViewHolder) view.getTag();
                }
                FileIndexItem item = getItem(position);
                holder.item = item;
                // The divider above a row is hidden only for the first row, so the list does not
                // start with a line.
                if (position == 0) {
                    view.findViewById(R.id.file_list_label_line).setVisibility(View.INVISIBLE);
                } else {
                    view.findViewById(R.id.file_list_label_line).setVisibility(View.VISIBLE);
                }
                view.setTag(holder);
                cha = item.mTitle;
                // titles 1..4 are category codes, anything else is shown as the character itself
                if (cha <= 4 && cha >= 1) {
                    text = FileBrowseUtils.getCategoryLabel(cha);
                } else {
                    text = String.valueOf(cha);
                }

                holder.labelText.setText(text);
                return view;
            }
            case 0: {
                ItemViewHolder holder;
                View view = convertView;
                if (view == null) {
                    holder = new ItemViewHolder();
                    view = inflater.inflate(R.layout.file_browser_edititem_index, null);
                    holder.nameView = (TextView) view.findViewById(R.id.text);
                    holder.iconTitleView = (TextView) view.findViewById(R.id.icon_title);
                    holder.typeView = (TextView) view.findViewById(R.id.item_type);
                    holder.timeView = (TextView) view.findViewById(R.id.item_size);
                    holder.selectBox = (AppCompatCheckBox) view.findViewById(R.id.selectBox);
                    holder.includeView = (TextView) view.findViewById(R.id.tvinclude);
                    holder.serverView = view.findViewById(R.id.item_in_server);
                } else {
                    holder = (ItemViewHolder) view.getTag();
                }
                FileIndexItem item = getItem(position);
                holder.item = item;
                if (position == 0) {
                    view.findViewById(R.id.file_list_label_line).setVisibility(View.INVISIBLE);
                } else {
                    view.findViewById(R.id.file_list_label_line).setVisibility(View.VISIBLE);
                }
                view.setTag(holder);
                setBookTypeLabel(holder.iconTitleView, item);
                // contains is case-sensitive, so highlighting happens only when the keyword
                // appears with the same case in the name.
                if (!TextUtils.isEmpty(searchKeyword) && item.mFileName.contains(searchKeyword)) {
                    try {
                        // highlightRegex is the escaped keyword, and quoteReplacement keeps any $
                        // or \ in the keyword literal in the replacement. For example, name
                        // "a.b.txt" with keyword "a.b" gives pattern "a\.b" and the result "<font
                        // color='#E8554D'>a.b</font>.txt", which fromHtml then renders in color.
                        String afterContent = item.mFileName.replaceAll(highlightRegex,
                                "<font color='#E8554D'>" + Matcher.quoteReplacement(searchKeyword) + "</font>");
                        holder.nameView.setText(Html.fromHtml(afterContent));
                    } catch (Exception e) {
                        holder.nameView.setText(item.mFileName);
                    }
                } else {
                    holder.nameView.setText(item.mFileName);
                }

                String size = Util.getFileSizeFormatStr(item.mFileSize);
                // An empty size string is shown as "0B" so the size column is never blank.
                if (size.equals("")) {
                    size = "0B";
                }
                holder.typeView.setText(size);

                String timeDesc = FileBrowseUtils.formatDate(item.mCreateTime);
                holder.timeView.setText(timeDesc);
                // In wifi mode a row can only be picked for sending when its upload status is 0 or
                // 4; other statuses show the "sent" label in place of the checkbox.
                if (controller != null && controller.isWifiMode()) {
                    holder.includeView.setText(R.string.wifi_client_sended);
                    if (item.mUploadStatus == 0 || item.mUploadStatus == 4) {
                        holder.selectBox.setVisibility(View.VISIBLE);
                        holder.includeView.setVisibility(View.INVISIBLE);

                        Drawable drawable = APP.getResources().getDrawable(R.drawable.selector_local_item_back);
                        view.setBackgroundDrawable(drawable);
                        final CheckBox checkBox = holder.selectBox;
                        // The whole row toggles selection here and also updates the checkbox,
                        // because a tap on the row does not change the checkbox by itself.
                        view.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                item.mSelect = !item.mSelect;
                                if (item.mSelect) {
                                    selectedCount++;
                                } else {
                                    selectedCount--;
                                }
                                checkBox.setChecked(item.mSelect);
                                sendSelectionMessage();
                            }
                        });
                    } else {
                        // Rows are recycled, so the row listener and background from an earlier
                        // selectable item are cleared here, or tapping a sent item would still
                        // toggle it.
                        holder.selectBox.setVisibility(View.INVISIBLE);
                        holder.includeView.setVisibility(View.VISIBLE);
                        int color = APP.getResources().getColor(R.color.color_fffcfcfc);
                        view.setBackgroundColor(color);
                        view.setOnClickListener(null);
                    }
                } else if (item.isImport()) {
                    holder.selectBox.setVisibility(View.INVISIBLE);
                    holder.includeView.setVisibility(View.VISIBLE);
                } else {
                    holder.selectBox.setVisibility(View.VISIBLE);
                    holder.includeView.setVisibility(View.INVISIBLE);
                }
                // The server marker is shown when the item is flagged as on the server or its
                // upload status is 5.
                holder.serverView.setVisibility((item.mIsInServer || item.mUploadStatus
                        == 5) ? View.VISIBLE : View.INVISIBLE);
                // The checkbox state is set from the item on every bind, since a recycled row may
                // still show the previous item's state.
                holder.selectBox.setChecked(item.mSelect);
                // A new listener is set on each bind so it toggles the item now bound to this row.
                // The checkbox has already changed its own checked state, so only the flag and
                // count are updated here.
                holder.selectBox.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        item.mSelect = !item.mSelect;
                        if (item.mSelect) {
                            selectedCount++;
                        } else {
                            selectedCount--;
                        }
                        sendSelectionMessage();
                    }
                });
                return view;
            }
        }
        return convertView;
    }

    /**
     * Clears every flag and the count but neither posts a message nor refreshes the list, so the
     * caller must do both.
     */
    public void clearSelection() {
        selectedCount = 0;
        if (items != null && items.size() > 0) {
            int count = items.size();
            for (int i = 0; i < count; i++) {
                FileIndexItem item = items.get(i);
                if (item.mSelect) {
                    item.mSelect = false;
                }
            }
        }
    }

    /**
     * Deletes the item and, when that leaves a label row with no files under it, the label too.
     * The item is removed before pos - 1 so that index still points at the label.
     */
    public void removeItem(FileIndexItem item) {
        if (items == null || items.size() == 0) {
            return;
        }
        int pos = items.indexOf(item);
        if (pos >= 0) {
            // Last row: if the row before it is a label, that label would be left empty. For
            // example, [Label, itemA] with itemA at 1 removes index 1, then index 0.
            if (pos == items.size() - 1) {
                if (pos - 1 >= 0) {
                    FileIndexItem mayBeLabel = items.get(pos - 1);
                    if (mayBeLabel.isTitle()) {
                        items.remove(pos);
                        items.remove(pos - 1);
                    } else {
                        items.remove(pos);
                    }
                } else {
                    items.remove(pos);
                }
            } else {
                // Middle row: the label before it is dropped only if the next row is also a label,
                // meaning this was the group's only file. For example, [LabelA, item1, LabelB,
                // item2] removing item1 leaves [LabelB, item2]. A row at position 0 is removed
                // alone.
                if ((pos - 1) >= 0 && (pos + 1) <= items.size() - 1) {
                    FileIndexItem first = items.get(pos - 1);
                    FileIndexItem second = items.get(pos + 1);
                    if (first.isTitle() && second.isTitle()) {
                        items.remove(pos);
                        items.remove(pos - 1);
                    } else {
                        items.remove(pos);
                    }
                } else {
                    items.remove(pos);
                }
            }
        }
    }

    /**
     * Counts rows a user could select with the same rule as getView and selectAll: in wifi mode
     * upload status 0 or 4, otherwise not imported. Label rows never count.
     */
    public int getSelectableCount() {
        if (items == null) {
            return 0;
        }
        int count = 0;
        int len = items.size();
        for (int i = 0; i < len; i++) {
            FileIndexItem item = items.get(i);
            if (item.isTitle()) {
                continue;
            }

            if (controller.isWifiMode() && (item.mUploadStatus == 0
                    || item.mUploadStatus == 4)) {
                count++;
            } else if (!controller.isWifiMode() && !item.isImport()) {
                count++;
            }


        }
        return count;
    }

    /**
     * The count is reduced only if the removed item was selected, and only then is a message
     * posted; the list is refreshed in either case.
     */
    public void removeItemAndRefresh(FileIndexItem item) {
        if (item == null) {
            return;
        }
        removeItem(item);
        if (item.mSelect) {
            selectedCount--;
            sendSelectionMessage();
        }
        notifyDataSetChanged();
    }

    /**
     * An empty or null path is ignored, so the item keeps its old file.
     */
    public void updateItemFile(FileIndexItem item, String newPath) {
        if (item == null || TextUtils.isEmpty(newPath)) {
            return;
        }
        File listFile = new File(newPath);
        item.updateFile(listFile);
        notifyDataSetChanged();
    }

    /**
     * Unlike clearSelection, this posts the zero count and refreshes, but only when the list is
     * non-empty.
     */
    public void clearSelectionAndRefresh() {
        selectedCount = 0;
        if (items != null && items.size() > 0) {
            int count = items.size();
            for (int i = 0; i < count; i++) {
                FileIndexItem item = items.get(i);
                if (item.mSelect) {
                    item.mSelect = false;
                }
            }
            sendSelectionMessage();
            notifyDataSetChanged();
        }
    }

    public void selectAll() {
        selectedCount = 0;
        if (items != null && items.size() > 0) {
            int count = items.size();
            for (int i = 0; i < count; i++) {
                FileIndexItem item = items.get(i);
                // This mirrors getSelectableCount: wifi mode selects upload status 0 or 4, and
                // other modes select items not yet imported. selectedCount is rebuilt from zero.
                if (item.isTitle() || (controller.isWifiMode()
                        ? !(item.mUploadStatus == 0 || item.mUploadStatus == 4) : item.isImport())) {
                    item.mSelect = false;
                } else {
                    item.mSelect = true;
                    selectedCount++;
                }
            }
            sendSelectionMessage();
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the label row's views; the view tag is how a recycled label row gets these back.
     */
    public static class LabelViewHolder {
        public FileIndexItem item;
        public TextView labelText;
        public CheckBox checkBox;
    }

    /**
     * Holds the file row's views so that binding a recycled row needs no further findViewById
     * calls.
     */
    public static class ItemViewHolder {
        public FileIndexItem item;
        public TextView iconTitleView;
        public TextView nameView;
        public TextView typeView;
        public TextView timeView;
        public View serverView;
        public TextView secondaryView;
        public TextView labelView;
        public AppCompatCheckBox selectBox;
        public TextView includeView;
    }

    /**
     * Sets the badge text and background from the item's mBookType code, defaulting to a gray
     * background. Codes without their own case use the item's file type text, with TXT in blue and
     * entries found in the audio or font tables getting their own backgrounds. Code 4 shows an
     * empty, gray badge.
     */
    public final void setBookTypeLabel(TextView view, FileIndexItem item) {
        int bgColor = R.drawable.shape_local_book_type_gray;
        String format = "";
        if (view != null && item != null) {
            switch (item.mBookType) {
                case 2:
                    format = APP.getString(R.string.local_book_type_umd);
                    break;
                case 3:
                    format = APP.getString(R.string.local_book_type_chm);
                    break;
                case 4:
                    format = "";
                    break;
                case 12:
                    format = APP.getString(R.string.local_book_type_pdf);
                    bgColor = R.drawable.shape_local_book_type_orange;
                    break;
                case 25://mobi
                    format = APP.getString(R.string.local_book_type_mobi);
                    break;
                case 5://epub
                case 24:
                    format = APP.getString(R.string.local_book_type_epub);
                    bgColor = R.drawable.shape_local_book_type_green;
                    break;
                case 14:
                    format = APP.getString(R.string.local_book_type_doc);
                    bgColor = R.drawable.shape_local_book_type_blue;
                    break;
                case 15:
                    format = APP.getString(R.string.local_book_type_docx);
                    bgColor = R.drawable.shape_local_book_type_blue;
                    break;
                case 16:
                    format = APP.getString(R.string.local_book_type_wps);
                    bgColor = R.drawable.shape_local_book_type_blue;
                    break;
                case 17:
                    format = APP.getString(R.string.local_book_type_xls);
                    bgColor = R.drawable.shape_local_book_type_green;
                    break;
                case 18:
                    format = APP.getString(R.string.local_book_type_xlsx);
                    bgColor = R.drawable.shape_local_book_type_green;
                    break;
                case 19:
                    format = APP.getString(R.string.local_book_type_et);
                    bgColor = R.drawable.shape_local_book_type_green;
                    break;
                case 20:
                    format = APP.getString(R.string.local_book_type_ppt);
                    bgColor = R.drawable.shape_local_book_type_orange;
                    break;
                case 21:
                    format = APP.getString(R.string.local_book_type_pptx);
                    bgColor = R.drawable.shape_local_book_type_orange;
                    break;
                case 22:
                    format = APP.getString(R.string.local_book_type_dps);
                    bgColor = R.drawable.shape_local_book_type_orange;
                    break;
                case 8:
                    format = APP.getString(R.string.local_book_type_ebk2);
                    break;
                case 9:
                    format = APP.getString(R.string.local_book_type_ebk3);
                    break;
                case 29:
                    format = APP.getString(R.string.local_book_type_hwn);
                    bgColor = R.drawable.shape_local_book_type_blue;
                    break;
                default:
                    format = item.getFileType();
                    if (format.equalsIgnoreCase("TXT")) {
                        bgColor = R.drawable.shape_local_book_type_blue;
                    } else if (isVideoFile(format)) {
                        bgColor = R.drawable.shape_local_book_type_video;
                    } else if (isFontFile(format)) {
                        bgColor = R.drawable.shape_local_book_type_ttf;
                    }
                    break;
            }

            view.setText(format);
            Drawable drawable = APP.getResources().getDrawable(bgColor);
            view.setBackgroundDrawable(drawable);
            // Longer text gets a smaller font so it fits the badge. For example, a 4-character
            // format uses the small size and a 3-character one such as "TXT" uses the large size.
            if (format.length() > 3) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, APP.getResources()
                        .getDimension(R.dimen.local_book_type_font_size_small));
            } else {
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, APP.getResources()
                        .getDimension(R.dimen.local_book_type_font_size_large));
            }
        }
    }

    /**
     * Returns only selected items whose upload status is 0 or 4, whatever the mode, as a new list;
     * the items themselves are shared.
     */
    public ArrayList<FileIndexItem> getSelectedItems() {
        ArrayList<FileIndexItem> itemList = new ArrayList<FileIndexItem>();
        for (int i = 0; i < items.size(); i++) {
            FileIndexItem item = items.get(i);
            if (item.mSelect &&
                    (item.mUploadStatus == 0
                            || item.mUploadStatus == 4)) {
                itemList.add(item);
            }
        }
        return itemList;
    }

    /**
     * Walks by index and advances only when nothing was removed, because a removal shifts the next
     * row into index i.
     */
    public void removeTitles() {
        if (items == null) {
            return;
        }
        int i = 0;
        while (items != null && i < items.size()) {
            FileIndexItem item = items.get(i);
            if (item.isTitle()) {
                items.remove(i);
            } else {
                i++;
            }
        }
    }

    /**
     * Each case first checks the saved sort type and returns early, without saving, if it already
     * matches. Otherwise labels are stripped and the shared list is sorted in place. Letter
     * sorting (2) and date sorting (1) then insert fresh header rows, while type 3 stays flat.
     */
    public void sortItems(int type) {
        switch (type) {
            case 3:
                if (controller.getSortType(1) == 3) {
                    return;
                }
                removeTitles();
                ArrayList<FileIndexItem> itemsToSort = getItemList();
                Comparator comparator = FileSortComparators.getComparator(3, true);
                if (itemsToSort != null) {
                    Collections.sort(itemsToSort, comparator);
                }
                notifyDataSetChanged();
                break;
            case 2:
                if (controller.getSortType(1) == 2) {
                    return;
                }
                removeTitles();
                ArrayList<FileIndexItem> itemsToSort1 = getItemList();
                Comparator comparator2 = FileSortComparators.getComparator(2, true);
                if (itemsToSort1 != null && !itemsToSort1.isEmpty() && comparator2 != null) {
                    Collections.sort(itemsToSort1, comparator2);
                    LocalFileManager.getInstance().insertLetterHeaders(itemsToSort1);
                }
                notifyDataSetChanged();
                break;
            case 1:
                if (controller.getSortType(1) == 1) {
                    return;
                }
                removeTitles();
                ArrayList<FileIndexItem> itemsToSort2 = getItemList();
                Comparator comparator3 = FileSortComparators.getComparator(1, true);
                if (itemsToSort2 != null && !itemsToSort2.isEmpty() && comparator3 != null) {
                    Collections.sort(itemsToSort2, comparator3);
                    LocalFileManager.getInstance().insertDateHeaders(itemsToSort2);
                }
                notifyDataSetChanged();
                break;
        }
        // Reached for any type that did not return early, including a type no case handles; then
        // nothing is sorted but the type is still saved.
        controller.saveSortType(type);
    }

    /**
     * True only when the format is a key in the font table with a positive value; a missing key
     * gives null and therefore false.
     */
    public final boolean isFontFile(String format) {
        Integer index = FileTypeFilter.getFontTypes().get(format);
        if (null != index && index > 0) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Looks the format up in the audio type table; true only for a positive value, so unknown
     * formats give false.
     */
    public final boolean isVideoFile(String format) {
        Integer index = FileTypeFilter.getAudioTypes().get(format);
        if (null != index && index > 0) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Clamps at zero. For example, a count of 3 reduced by 5 gives -2, which becomes 0 before the
     * message is posted.
     */
    public void deselectCount(int count) {
        selectedCount -= count;
        selectedCount = (selectedCount <= 0) ? 0 : selectedCount;
        sendSelectionMessage();
    }

    public ArrayList<FileIndexItem> getItemList() {
        return this.items;
    }

    /**
     * Rebuilds the count from the item flags, leaving out label rows; with an empty or null list
     * the count is zero and no message is posted.
     */
    public void recountSelected() {
        selectedCount = 0;
        if (items != null && items.size() > 0) {
            int count = items.size();
            for (int i = 0; i < count; i++) {
                FileIndexItem item = items.get(i);
                if (item.mSelect && !item.isTitle()) {
                    selectedCount++;
                }
            }
            sendSelectionMessage();
            notifyDataSetChanged();
        }
    }

    /**
     * Resets the count without touching the new items' flags or posting a message, so items that
     * arrive already selected need recountSelected afterwards.
     */
    public void setItems(ArrayList<FileIndexItem> items) {
        selectedCount = 0;
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Regex metacharacters are escaped, so each becomes a literal in the pattern. For example, "a.b"
     * becomes "a\.b". An empty or null keyword leaves highlightRegex unchanged and turns
     * highlighting off, because getView checks isEmpty first.
     */
    public void setSearchKeyword(String searchKeyword) {
        if (!TextUtils.isEmpty(searchKeyword)) {
            // escape regex metacharacters so the keyword can be used with replaceAll
            StringBuilder sbRegex = new StringBuilder();
            for (int index = 0; index < searchKeyword.length(); index++) {
                String temp = searchKeyword.substring(index, index + 1);
                for (int i = 0; i < regexSpecialChars.length; i++) {
                    if (regexSpecialChars[i].equals(temp)) {
                        temp = "\\" + temp;
                        break;
                    }
                }
                sbRegex.append(temp);
            }
            this.highlightRegex = sbRegex.toString();
        }
        this.searchKeyword = searchKeyword;
    }

}
