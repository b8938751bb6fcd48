/*
 * Converts saved preference data between its JSON form and the in-memory category model, and finds
 * the highlighted category view. fillPreferenceMap turns a JSON object keyed by category name,
 * then item name, into a map from category name to item names. applyPreferences pushes such a map
 * onto PreferenceCategory objects: it marks categories selected through the listener and checks
 * the matching items. The JSON shape is the same as the prefer object built by
 * SelectCategoryFetcher.savePreferences.
 */
package com.vellelor.iReader.ui.activity.SelectBook.preference;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.vellelor.iReader.ui.activity.SelectBook.SelectCategoryFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.preference.Dimens;
import app.preference.PrefSelectListener;

import org.json.JSONObject;

/**
 * Helper methods for the preference selection flow that don't fit into a single container.
 */
public class PreferenceHelper {

    /**
     * Parse the preference JSON into a HashMap.
     * Each category key maps to a list of selected item names.
     */
    public static void fillPreferenceMap(JSONObject jSONObject, HashMap<String, List<String>> preferenceMap) {
        for (int i = 0; i < Dimens.CATEGORY_NAMES.length; i++) {
            // Get category object
            JSONObject categoryObject = jSONObject.optJSONObject(Dimens.CATEGORY_NAMES[i]);
            // Each category has one of three outcomes: a missing key adds no map entry, an empty
            // object maps the name to null, and a non-empty object maps it to the item names
            // found. For example, with a category named A, {"A":{"x":{}}} yields A -> ["x"] when
            // "x" is one of A's item names.
            if (categoryObject != null) {
                // Check if category has selected items
                if (categoryObject.length() > 0) {
                    List<String> selectedItems = new ArrayList<>();
                    for (int itemIndex = 0; itemIndex < Dimens.BOY_ITEM_NAMES.length; itemIndex++) {
                        String[] categoryItems = Dimens.ITEM_NAMES_BY_CATEGORY.get(i);
                        // An item counts as chosen only if its key is present with an object
                        // value, which is how savePreferences writes each checked item.
                        JSONObject itemObject = categoryObject.optJSONObject(categoryItems[itemIndex]);
                        if (itemObject != null) {
                            selectedItems.add(categoryItems[itemIndex]);
                        }
                    }
                    preferenceMap.put(Dimens.CATEGORY_NAMES[i], selectedItems);
                } else {
                    preferenceMap.put(Dimens.CATEGORY_NAMES[i], null);
                }
            }
        }
    }

    /**
     * Find the currently highlighted (selected) SinglePrefContainer.
     */
    public static SinglePrefContainer findSelectedContainer(SelectCategoryFragment fragment) {
        ViewGroup rootView = fragment.getPrefRootView();
        for (int i = 0; i < rootView.getChildCount(); i++) {
            // Every child of the root must be a SinglePrefContainer whose icon container tag is a
            // Boolean. setupIconContainer starts that tag at false, and the first container whose
            // tag is true is returned.
            SinglePrefContainer container = (SinglePrefContainer) rootView.getChildAt(i);
            RelativeLayout iconContainer = container.getIconContainer();
            if ((Boolean) iconContainer.getTag()) {
                return container;
            }
        }
        return null;
    }

    public static PreferenceCategory findCategoryById(int categoryId, List<PreferenceCategory> categories) {
        for (PreferenceCategory category : categories) {
            if (category.getCategoryId() == categoryId) {
                return category;
            }
        }
        return null;
    }

    public static void setCategorySelected(PreferenceCategory category, boolean isSelected, PrefSelectListener listener) {
        category.setSelected(isSelected);
        if (isSelected) {
            // The flag is set before the listener runs, so the listener sees the new state; a null
            // listener would throw here.
            listener.onCategorySelected(category.getCategoryId());
        } else {
            listener.onCategoryDeselected(category.getCategoryId());
        }
    }

    public static void applyPreferences(HashMap<String, List<String>> preferenceMap, ArrayList<PreferenceCategory> categories, PrefSelectListener listener) {
        for (Map.Entry<String, List<String>> entry : preferenceMap.entrySet()) {
            String categoryName = entry.getKey();
            if (!TextUtils.isEmpty(categoryName)) {
                List<PreferenceCategory.PreferenceItem2> itemList = null;
                // Every category with a matching name is selected and notified; if several match,
                // the last one's items are used below. A name with no matching category leaves
                // itemList null, so its items are skipped.
                for (PreferenceCategory category : categories) {
                    if (categoryName.equals(category.getName())) {
                        setCategorySelected(category, true, listener);
                        itemList = category.getItems();
                    }
                }
                List<String> selectedItems = entry.getValue();
                // A null list, which comes from an empty category object, still selects the
                // category but checks no items; checks already set are never cleared here.
                if (selectedItems != null && selectedItems.size() > 0) {
                    for (String itemName : selectedItems) {
                        if (itemList != null) {
                            for (PreferenceCategory.PreferenceItem2 item : itemList) {
                                if (itemName.equals(item.getItemName())) {
                                    item.setChecked(true);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
