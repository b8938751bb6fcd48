package com.torbedor.iReader.ui.window;

import com.torbedor.iReader.ui.extension.pop.item.MenuItem;

/** An item of a horizontal menu row was clicked. */
public interface ListenerHorizontalMenu {
    void onHorizontalMenu(MenuItem item);
}
