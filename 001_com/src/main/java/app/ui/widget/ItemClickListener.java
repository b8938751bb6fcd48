package app.ui.widget;

/**
 * @param <T> item的类型
 */
public interface ItemClickListener<T> {
    void onItemClick(T item);
}
