package app.menu;

import android.view.View;

import app.model.MenuItem2;

/**
 * Told when an entry of the image menu is clicked.
 */
public interface MenuClickListener {
    void onMenuItemClick(View view, MenuItem2 item);
}
