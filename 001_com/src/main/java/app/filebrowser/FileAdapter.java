package app.filebrowser;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.bookshelf3.StorageUtil;

public class FileAdapter extends BaseAdapter {

    public LayoutInflater    inflater       = null;
    public ArrayList<FileItem> items;
    public Handler           handler;
    public int               checkedCount;
    public int               listType;

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public FileItem getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public int getViewTypeCount() {
        return 2;
    }
    @Override
    public int getItemViewType(int position) {
        return items ==null?1:items.get(position).viewType;
    }

    public FileAdapter(ArrayList<FileItem> items, Handler handler, int listType) {
        Context currActivity = APP.getCurrActivity();
        Context context = currActivity == null ? APP.getAppContext() : currActivity;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.handler = handler;
        this.listType = listType;
        checkedCount = 0;
    }

    public static class LabelHolder {
        public TextView    labelText;//分组首字母
        public CheckBox    checkBox;
        public FileItem item;
    }
    

    
    public static class EditItemHolder{
        public TextView nameText;
        public ImageView iconView;
        public CheckBox checkBox;
        public FileItem item;
        public TextView labelText;
        public TextView summaryText;
        public TextView dateText;
        public TextView typeText;
        public TextView includeText;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        FileItem item = null;
        switch(type){
            case 0:
                EditItemHolder editItemHolder = null;
                if (convertView == null) {
                    editItemHolder = new EditItemHolder();
                    convertView = inflater.inflate(R.layout.file_browser_edititem_index, null);
                    editItemHolder.nameText = (TextView) convertView.findViewById(com.facebook.R.id.text);
                    editItemHolder.iconView = (ImageView) convertView.findViewById(com.facebook.R.id.icon);
                    editItemHolder.typeText = (TextView) convertView.findViewById(R.id.item_type);
                    editItemHolder.dateText = (TextView) convertView.findViewById(R.id.item_size);
                    editItemHolder.checkBox = (CheckBox) convertView.findViewById(R.id.selectBox);
                    editItemHolder.includeText = (TextView)convertView.findViewById(R.id.tvinclude);
                } else {
                    editItemHolder = (EditItemHolder)convertView.getTag();
                }
                item = getItem(position);
                editItemHolder.item = item;
                convertView.setTag(editItemHolder);
                int i = getFileIcon(item);
                editItemHolder.iconView.setImageResource(i);
                editItemHolder.nameText.setText(item.name);
                String typeName = Util.getFileSizeFormatStr(item.fileSize);
                if (typeName.equals("")) {
                    typeName = "0B";
                }

                editItemHolder.typeText.setText(typeName);// 大小
                String dateString = StorageUtil.getDateText(item.lastModified);
                editItemHolder.dateText.setText(dateString);// 时间
                if (item.isFolder()) {
                    editItemHolder.checkBox.setVisibility(View.INVISIBLE);
                    editItemHolder.includeText.setVisibility(View.VISIBLE);
                } else {
                    editItemHolder.checkBox.setVisibility(View.VISIBLE);
                    editItemHolder.includeText.setVisibility(View.INVISIBLE);
                }
                editItemHolder.checkBox.setChecked(item.selected);
                final FileItem checkedItem = item;
                editItemHolder.checkBox.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (checkedItem.selected = !checkedItem.selected) {
                            incrementChecked(FileAdapter.this);
                        } else {
                            decrementChecked(FileAdapter.this);
                        }
                        notifyCheckChanged(FileAdapter.this);
                    }
                });
                break;
            case 1:
                LabelHolder labelHolder = null;
                if (convertView == null) {
                    labelHolder = new LabelHolder();
                    convertView = inflater.inflate(R.layout.file_browser_label_layout_index, null);
                    labelHolder.labelText = (TextView) convertView.findViewById(R.id.file_list_label_text);
                    convertView.setTag(labelHolder);
                } else {
                    labelHolder = (LabelHolder)convertView.getTag();
                }
                item = getItem(position);
                labelHolder.item = item;
                convertView.setTag(labelHolder);
                char init = item.initial;
                // 1..4 are group markers rather than letters
                String name = init <= '\u0004' && init >= '\u0001' ?
                        StorageUtil.getGroupLabel(init):String.valueOf(item.initial) ;
                labelHolder.labelText.setText(name);
                break;
        }
        
        return convertView;

    }

    private int getFileIcon(FileItem item) {
        if (item == null) {
            return 0;
        }

        switch (item.fileType) {
            case FileItem.TYPE_CHM:
                return R.drawable.file_type_chm;
            case FileItem.TYPE_TXT:
                return R.drawable.file_type_txt;
            case FileItem.TYPE_UMD:
                return R.drawable.file_type_umd;
            case FileItem.TYPE_EPUB:
                return R.drawable.file_type_epub;
            case FileItem.TYPE_PDF:
                return R.drawable.file_type_pdf;
            case FileItem.TYPE_UBK:
            case FileItem.TYPE_UNKNOWN:
                return R.drawable.file_type_ebk;
            case FileItem.TYPE_DOC:
                return R.drawable.file_type_doc;
            case FileItem.TYPE_DOCX:
                return R.drawable.file_type_docx;
            case FileItem.TYPE_WPS:
                return R.drawable.file_type_wps;
            case FileItem.TYPE_XLS:
                return R.drawable.file_type_xls;
            case FileItem.TYPE_XLSX:
                return R.drawable.file_type_xlsx;
            case FileItem.TYPE_ET:
                return R.drawable.file_type_et;
            case FileItem.TYPE_PPT:
                return R.drawable.file_type_ppt;
            case FileItem.TYPE_PPTX:
                return R.drawable.file_type_pptx;
            case FileItem.TYPE_DPS:
                return R.drawable.file_type_dps;
            case FileItem.TYPE_MOBI:
                return R.drawable.file_type_mobi;
            default:
                return R.drawable.file_type_txt;
        }
    }


    public void resetItems(ArrayList<FileItem> items) {
        checkedCount = 0;
        this.items = items;
    }

    public void setItems(ArrayList<FileItem> items) {
        checkedCount = 0;
        this.items = items;
        notifyDataSetChanged();
    }

    public void subtractChecked(int number) {
        checkedCount = checkedCount - number;
        checkedCount = checkedCount <= 0 ? 0 : checkedCount;
        sendCheckedMessage();
    }
    public void setItemPath(FileItem item, String path){
        if(item != null && !TextUtils.isEmpty(path)){
            File file = new File(path);
            item.setFile(file);
            notifyDataSetChanged();
        }

    }

    public void removeItem(FileItem item) {
        if (item == null)
            return;
        removeItemAndEmptyLabel(item);
        if (item.selected) {
            checkedCount--;
            sendCheckedMessage();
        }
        notifyDataSetChanged();
    }

    public void removeLabels() {
        if (items == null)
            return;
        int i = 0;
        while (items != null && i < items.size()) {
            FileItem info = items.get(i);
            if (info.isLabel()) {
                items.remove(i);
            } else {
                i++;
            }
        }
    }

    public void removeItemAndEmptyLabel(FileItem item) {
        if (items == null)
            return;
        int index = items.indexOf(item);
        if (index == items.size() - 1 && (index - 1 >= 0)) {
            FileItem item1 = items.get(index - 1);
            if (item1.isLabel()) {
                items.remove(index);
                items.remove(index - 1);
            } else {
                items.remove(index);
            }

        } else if (!(index - 1 >= 0 && index + 1 <= items.size() - 1)) {
            items.remove(index);
            return;
        } else {
            FileItem item0 = items.get(index - 1);
            FileItem item1 = items.get(index + 1);
            if (item0.isLabel() && item1.isLabel()) {
                items.remove(index);
                items.remove(index - 1);
            } else {
                items.remove(index);
            }
        }
    }

    private void sendCheckedMessage() {
        if (handler == null) {
            return;
        }
        Message msg = new Message();
        // checked-count message for the handler
        msg.what = 8160;
        msg.arg1 = checkedCount;
        msg.arg2 = listType;
        handler.sendMessage(msg);
    }

    public ArrayList<FileItem> getItems() {
        return items;
    }

    public void clearChecked() {
        checkedCount = 0;
        //notify change
        if (items == null || items.size() <= 0){
            return;
        }
        int size = items.size();
        for (int i = 0; i < size; i++) {
            FileItem item = items.get(i);
            if (item.selected) {
                item.selected = false;
            }
        }
        sendCheckedMessage();
        notifyDataSetChanged();
    }
    public void clearCheckedQuietly() {
        checkedCount = 0;
        if (items == null || items.size() <= 0){
            return;
        }
        int size = items.size();
        for (int i = 0; i < size; i++) {
            FileItem item = items.get(i);
            if (item.selected) {
                item.selected = false;
            }
        }
    }
    public void selectAll() {
        checkedCount = 0;
        //notify change
        if (items == null || items.size() <= 0){
            return;
        }
        int size = items.size();
        for (int i = 0; i < size; i++) {
            FileItem item = items.get(i);
            if(!item.isFolder() && !item.isLabel()){
                item.selected = true;
                checkedCount++;
            }else{
                item.selected = false;
            }

        }
        sendCheckedMessage();
        notifyDataSetChanged();
    }

    public void unselectAll() {
        checkedCount = 0;
        //notify change
        if (items == null || items.size() <= 0){
            return;
        }
        int size = items.size();
        for (int i = 0; i < size; i++) {
            FileItem item = items.get(i);
            if(item.isFolder() || item.isLabel()){
                item.selected = false;
            }else{
                item.selected = false;
            }

        }
        sendCheckedMessage();
        notifyDataSetChanged();
    }

    public void recountChecked() {
        checkedCount = 0;
        if (items == null || items.size() <= 0){
            return;
        }
        int size = items.size();
        for (int i = 0; i < size; i++) {
            FileItem item = items.get(i);
            if(item.selected && !item.isLabel()){
                checkedCount++;
            }
        }
        sendCheckedMessage();
        notifyDataSetChanged();
    }

    public boolean isAllSelected() {
        return checkedCount == getSelectableCount();
    }

    public int getSelectableCount(){
        if(items == null){
            return 0;
        }
        int count = 0;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            FileItem item = items.get(i);
            if(!item.isFolder() && !item.isLabel()){
                count++;
            }
        }
        return count;
    }

    public void sortItems(int type) {
        switch (type) {
            case 3:
                int fileSortTypeIndex = SPHelper.getInstance().getInt("fileSortTypeIndex", 2);
                if(fileSortTypeIndex == 3){
                    return;
                }
                removeLabels();
                ArrayList<FileItem> items = getItems();
                Comparator<FileItem> comparator = SortComparators.getComparator(3, true);
                if(items != null){
                    Collections.sort(items, comparator);
                }

                notifyDataSetChanged();

                break;
            case 2:
                int fileSortTypeIndex2 = SPHelper.getInstance().getInt("fileSortTypeIndex", 2);
                if(fileSortTypeIndex2 == 2){
                    return;
                }
                removeLabels();
                ArrayList<FileItem> items2 = getItems();
                Comparator< FileItem > comparator2 = SortComparators.getComparator(2, true);
                if(items2 != null && !items2.isEmpty() && comparator2 != null){
                    Collections.sort(items2, comparator2);
                    PinyinGroups.getInstance().insertPinyinGroups(items2);
                }
                notifyDataSetChanged();
                
                break;

            case 1:
                int fileSortTypeIndex3 = SPHelper.getInstance().getInt("fileSortTypeIndex", 2);
                if(fileSortTypeIndex3 == 1){
                    return;
                }

                removeLabels();
                ArrayList<FileItem> items3 = getItems();
                
                Comparator< FileItem > comparator3 = SortComparators.getComparator(1, true);
                if(items3 != null && !items3.isEmpty()  && comparator3 != null){
                    Collections.sort(items3, comparator3);
                    PinyinGroups.getInstance().insertGroups(items3);
                }
                notifyDataSetChanged();

                break;
        }
        SPHelper.getInstance().setInt("fileSortTypeIndex", type);
    }

    public static void notifyCheckChanged(FileAdapter adapter) {
        adapter.sendCheckedMessage();
    }

    public static int decrementChecked(FileAdapter adapter) {
        return adapter.checkedCount--;
    }

    public static int incrementChecked(FileAdapter adapter) {
        return adapter.checkedCount++;
    }

}
