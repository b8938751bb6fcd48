package ib;

import android.net.Uri;

import com.torbedor.iReader.httpCache.OnHttpsEventCacheListener;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.iReader.nativeBookStore.model.CategoryAreaBean;
import com.torbedor.iReader.nativeBookStore.model.CategoryBean;
import com.torbedor.iReader.nativeBookStore.model.CategoryDetailBean;
import com.torbedor.iReader.tools.RequestUtil;

import fb.CategoryListener;

import org.json.JSONObject;

/**
 * Loads one category area of the store (its top categories and their sub-categories) for the
 * category page and keeps which top category is selected.
 */
public class CategoryPresenter extends FragmentHolder<BookStoreFragmentBase> {
    public static final String URL_CATEGORY_AREA = "https://api.bookstore.example/store/category/area";

    public CategoryListener view;
    public String categoryKey;
    public CategoryAreaBean categoryArea;
    public int selectedIndex;

    public CategoryPresenter(BookStoreFragmentBase fragment) {
        super(fragment);
    }

    public void attachView(CategoryListener view) {
        this.view = view;
    }

    public void detach() {
        view = null;
        release();
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public CategoryAreaBean getCategoryArea() {
        return categoryArea;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** A sub-category of the selected top category. */
    public CategoryDetailBean getDetailBean(int index) {
        return categoryArea.getCategoryBeanList().get(selectedIndex).getCategoryDetailBeanList().get(index);
    }

    public void selectCategory(int index) {
        selectedIndex = index;
        CategoryListener v = view;
        if (v != null && categoryArea != null && index < categoryArea.getCategoryBeanList().size()) {
            v.onCategorySelected(categoryArea.getCategoryBeanList().get(index));
        }
    }

    /** Requests the area; first is true for the page's first load. */
    public void loadData(final boolean first) {
        CategoryListener v = view;
        if (v == null) {
            return;
        }
        v.setEmpty(true);
        String url = URL_CATEGORY_AREA + "?key=" + Uri.encode(categoryKey == null ? "" : categoryKey);
        RequestUtil.onGetData(false, url, new OnHttpsEventCacheListener() {
            @Override
            public void onHttpEvent(boolean isCache, int eventType, Object data) {
                if (eventType != 0 && eventType != 5) {
                    return;
                }
                CategoryListener v = view;
                if (v == null || !isFragmentReady()) {
                    return;
                }
                CategoryAreaBean area = eventType == 5 ? parse((String) data) : null;
                v.onRequestFinished(area != null);
                if (area == null) {
                    v.onLoadError(first);
                    return;
                }
                categoryArea = area;
                if (selectedIndex >= area.getCategoryBeanList().size()) {
                    selectedIndex = 0;
                }
                v.onCategoryAreaLoaded(first, area);
            }
        });
    }

    /** The area in the body of a reply with code 0; null for any other reply. */
    public static CategoryAreaBean parse(String data) {
        try {
            JSONObject json = new JSONObject(data);
            if (json.optInt("code", -1) != 0 || json.optJSONObject("body") == null) {
                return null;
            }
            return CategoryAreaBean.parse(json.getJSONObject("body"));
        } catch (Exception e) {
            return null;
        }
    }
}
