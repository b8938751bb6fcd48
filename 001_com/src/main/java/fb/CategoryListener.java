package fb;

import com.torbedor.iReader.nativeBookStore.model.CategoryAreaBean;
import com.torbedor.iReader.nativeBookStore.model.CategoryBean;

/**
 * Category screen callbacks: a request starts (setEmpty) and finishes, the area arrives (first
 * tells the first load from a reload) or fails, and a top category is selected.
 */
public interface CategoryListener {
    void setEmpty(boolean isCurrentPage);

    void onCategorySelected(CategoryBean categoryBean);

    void onCategoryAreaLoaded(boolean first, CategoryAreaBean categoryAreaBean);

    void onRequestFinished(boolean success);

    void onLoadError(boolean first);
}
