package tab;

import app.bookshelf.TabIndexResolver;

/**
 * Remembers which bottom tab (by key, e.g. "tab_book_store") the home screen was asked to show.
 */
public class TabKeyHolder {
    public static final TabKeyHolder instance = new TabKeyHolder();
    public volatile String currentTabKey = TabIndexResolver.TAB_BOOK_SHELF;

    public static TabKeyHolder getInstance() {
        return instance;
    }

    public void setCurrentTabKey(String tabKey) {
        if (tabKey != null) {
            currentTabKey = tabKey;
        }
    }

    public String getCurrentTabKey() {
        return currentTabKey;
    }
}
