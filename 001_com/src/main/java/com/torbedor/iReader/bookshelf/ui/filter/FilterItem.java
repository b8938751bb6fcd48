package com.torbedor.iReader.bookshelf.ui.filter;

/**
 * One choice in the shelf filter panel: filterItemDes is the label the filter works with,
 * filterItemName the text shown.
 */
public class FilterItem {
    public int filterItemId;
    public String filterItemDes;
    public String filterItemName;
    public boolean isSelected;
    public boolean isEnable = true;

    public FilterItem(int id, String des, String name, boolean selected) {
        this.filterItemId = id;
        this.filterItemDes = des;
        this.filterItemName = name;
        this.isSelected = selected;
    }
}
