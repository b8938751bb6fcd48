package com.torbedor.iReader.ui.window;

import com.torbedor.iReader.ui.extension.pop.item.MenuItem;

/** An item of a site/more menu was chosen. */
public interface ListenerSite {
    void onSite(MenuItem item);
}
