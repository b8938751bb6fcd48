package callback;

import android.view.View;

import model.GroupItem;

/** A button of a group row was clicked. */
public interface ItemModuleListener {
    void onItemClick(View view, GroupItem item);
}
