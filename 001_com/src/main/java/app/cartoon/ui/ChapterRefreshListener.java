/*
 * Declares a single no-argument refresh() callback returning nothing.
 */
package app.cartoon.ui;

/**
 * 列表刷新回调
 */
public interface ChapterRefreshListener {
    void refresh();
}
