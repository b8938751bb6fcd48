package presenter;

import com.torbedor.iReader.nativeBookStore.model.CategoryTagBean;
import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.read.kt.model.CategoryBookList;
import com.torbedor.read.kt.model.CategoryItemBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import contract.CategoryDetailView;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import mg.CategoryRepository;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Pages through the books of a category (base_category/books) for CategoryDetailFragment, one
 * request at a time, filtered by the chosen book status; the sub-category chips come from the
 * category list of the page's area (category/list with the area key as conf_id), each chip's
 * value being the category ids it selects. base_category/books takes no sort order, so the order
 * the page picks (setOrderBy) is kept but the list stays in the server's order.
 */
public class CategoryDetailPresenter {
    public static final int PAGE_SIZE = 10;

    public CategoryDetailView view;
    public String categoryId = "";
    public boolean fromCoupon;
    public String prePageInfo;
    /** -1: every status; otherwise the status filter the page chose (0, 1, 3, 4). */
    public int bookStatus = -1;
    public String orderBy = "";
    private final AtomicBoolean loading = new AtomicBoolean();
    private final CategoryRepository repository = new CategoryRepository();

    public CategoryDetailPresenter(CategoryDetailView view) {
        this.view = view;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId == null ? "" : categoryId;
    }

    public void setFromCoupon(boolean fromCoupon) {
        this.fromCoupon = fromCoupon;
    }

    public void setPrePageInfo(String prePageInfo) {
        this.prePageInfo = prePageInfo;
    }

    public void setBookStatus(int bookStatus) {
        this.bookStatus = bookStatus;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public boolean isLoading() {
        return loading.get();
    }

    public void clearListener() {
        view = null;
    }

    /** Starts the list again from its first page with the current filters. */
    public void reloadCategoryBooks() {
        if (view != null) {
            view.clearState();
            view.onRetry();
        }
        loadPage(1);
    }

    public void loadPage(final int page) {
        if (!loading.compareAndSet(false, true)) {
            return;
        }
        repository.getCategoryBooks(categoryId, "", String.valueOf(bookStatus), page, PAGE_SIZE)
                .enqueue(new Callback<Result<CategoryBookList>>() {
                    @Override
                    public void onResponse(Call<Result<CategoryBookList>> call, Response<Result<CategoryBookList>> response) {
                        Result<CategoryBookList> result = response.body();
                        CategoryBookList list = result != null && result.isOk() ? result.body : null;
                        loading.set(false);
                        CategoryDetailView v = view;
                        if (v == null) {
                            return;
                        }
                        if (list == null || list.getData() == null) {
                            v.showError();
                        } else {
                            if (page == 1) {
                                v.showBooks(list.getData());
                            } else {
                                v.showMoreBooks(list.getData());
                            }
                            v.pageLoaded(list.getPage() != null && list.getPage().getCurrent_page() < list.getPage().getPage_count());
                        }
                        v.stopRefresh();
                    }

                    @Override
                    public void onFailure(Call<Result<CategoryBookList>> call, Throwable t) {
                        loading.set(false);
                        CategoryDetailView v = view;
                        if (v != null) {
                            v.showError();
                            v.stopRefresh();
                        }
                    }
                });
    }

    /** The categories of the area, as chips selecting their category ids. */
    public void loadCategoryTags(String areaKey, String categoryId) {
        Continuation<Result<List<CategoryItemBean>>> done = new Continuation<Result<List<CategoryItemBean>>>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object outcome) {
                if (outcome instanceof Result) {
                    showTags((Result<List<CategoryItemBean>>) outcome);
                }
            }
        };
        Object outcome = repository.getService().getAllCategories(areaKey, 0, done);
        if (outcome != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            done.resumeWith(outcome);
        }
    }

    private void showTags(Result<List<CategoryItemBean>> result) {
        CategoryDetailView v = view;
        if (v == null || !result.isOk() || result.body == null) {
            return;
        }
        List<CategoryTagBean> tags = new ArrayList<>();
        for (CategoryItemBean item : result.body) {
            CategoryTagBean tag = new CategoryTagBean();
            tag.name = item.getName();
            tag.value = item.getCategory_ids();
            tags.add(tag);
        }
        v.showTags(tags);
    }
}
