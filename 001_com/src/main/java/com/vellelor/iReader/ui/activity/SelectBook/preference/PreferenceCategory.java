/*
 * Holds one reading-preference category and its sub-items as plain mutable fields, along with the
 * nested item type. SelectCategoryFetcher.getCategories builds the categories.
 * PreferenceHelper.applyPreferences marks them selected and checks items from stored data.
 * SelectCategoryFetcher.savePreferences reads the same selected and checked flags back to build
 * the upload JSON.
 */
package com.vellelor.iReader.ui.activity.SelectBook.preference;

import java.util.List;

public class PreferenceCategory {

    public boolean expanded;

    public boolean hasSelection;

    /**
     * Numeric key matched by PreferenceHelper.findCategoryById; getCategories gives each of its
     * six categories a different power of two, from 1 to 32.
     */
    public int categoryId;

    public List<PreferenceItem2> items;

    public int sortOrder;

    public boolean selected;

    public PreferenceCategory() {}

    public boolean isExpanded() {
        return expanded;
    }

    public int iconRes;

    /**
     * Separate from categoryId: savePreferences writes this value, not categoryId, as the
     * category's "id" in the preferId JSON.
     */
    public int order;

    public String name;

    public int getCategoryId() {
        return categoryId;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public List<PreferenceItem2> getItems() {
        return items;
    }

    /**
     * Leaves selected, expanded, hasSelection and sortOrder at their false or zero defaults, so a
     * newly built category starts unselected.
     */
    public PreferenceCategory(int categoryId, String name, List<PreferenceItem2> items, int iconRes, int order) {
        this.categoryId = categoryId;
        this.name = name;
        this.items = items;
        this.iconRes = iconRes;
        this.order = order;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setIconRes(int i) {
        this.iconRes = i;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setHasSelection(boolean hasSelection) {
        this.hasSelection = hasSelection;
    }

    public boolean hasSelection() {
        return hasSelection;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Unchecks every non-null item but leaves this category's own selected and hasSelection flags
     * unchanged; a null item list makes this a no-op.
     */
    public void clearSelection() {
        if (this.items != null) {
            for (PreferenceItem2 item : this.items) {
                if (item != null) {
                    item.setChecked(false);
                }
            }
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public static class PreferenceItem2 {

        public int itemId;

        public String itemName;

        /**
         * savePreferences and applyPreferences use this flag to decide which items belong in the
         * saved preference.
         */
        public boolean checked;

        public boolean selected;

        public boolean isChecked() {
            return checked;
        }

        public int getItemId() {
            return itemId;
        }

        public String getItemName() {
            return itemName;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public void setItemId(int itemId) {
            this.itemId = itemId;
        }

        public PreferenceItem2(int itemId, String itemName) {
            this.itemId = itemId;
            this.itemName = itemName;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isSelected() {
            return selected;
        }
    }
}
