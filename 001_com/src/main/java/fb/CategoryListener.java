package fb;

import com.torbedor.iReader.nativeBookStore.model.CategoryAreaBean;
import com.torbedor.iReader.nativeBookStore.model.CategoryBean;

/**
 * Category screen callbacks. showCategoryArea takes refresh to tell a reload from appended data.
 */
public interface CategoryListener {
    void setEmpty(boolean empty);

    void showCategory(CategoryBean categoryBean);

    void showCategoryArea(boolean refresh, CategoryAreaBean categoryAreaBean);

    void setCategoryBusy(boolean busy);

    void setCategoryLoading(boolean loading);
}
