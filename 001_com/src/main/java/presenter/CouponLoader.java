/*
 * Pages through coupons of one kind, 10 per request, through the Retrofit-backed CouponApi.
 * currentPage holds the page number the server last returned, so each load asks for the following
 * page. Results and errors reach the CouponListener only while it is still alive. release clears
 * the view and cancels the pending call, and that cancellation suppresses the error display.
 */
package presenter;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.torbedor.iReader.nativeBookStore.model.CouponPageBean;
import com.torbedor.iReader.nativeBookStore.model.PageInfoBean;
import com.torbedor.iReader.nativeBookStore.model.Result;

import fb.CouponListener;

import hb.CouponApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.jetbrains.annotations.NotNull;

public class CouponLoader {

    /**
     * 初始
     */
    public static final int STATE_IDLE = 0;
    /**
     * 加载中
     */
    public static final int STATE_RUNNING = 1;
    /**
     * 加载失败
     */
    public static final int STATE_FAILED = -1;
    /**
     * 加载完成
     */
    public static final int STATE_FINISHED = 3;


    public CouponListener view;
    public CouponApi api;
    /**
     * 0 until the first response; it takes the server's current_page rather than being incremented
     * locally.
     */
    public int currentPage = 0;
    public boolean loading;
    public Call<Result<CouponPageBean>> request;

    public CouponLoader(CouponListener v) {
        view = v;
        api = new CouponApi();
    }

    /**
     * 显示加载失败
     */
    private void showLoadError() {
        if (isViewGone()) return;
        // A failure on the first page (currentPage 0 or 1) passes true to setLoading, and a later
        // page passes false.
        if (currentPage <= 1) {
            view.setLoading(true);
        } else {
            view.setLoading(false);
        }
    }

    private boolean isViewGone() {
        boolean gone = true;
        // A Fragment view counts as gone once it has no activity or its activity is finishing. Any
        // other view counts as gone only when null, which is the case after release.
        if (view instanceof Fragment) {
            Activity activity = ((Fragment) view).getActivity();
            gone = activity == null || activity.isFinishing();
        } else {
            gone = view == null;
        }
        return gone;
    }

    public void load(int kind) {
        if (loading) return;
        loading = true;
        // The next page is always currentPage + 1: the first call asks for page 1, and after a
        // page-2 response it asks for page 3.
        request = api.getCoupons(currentPage + 1, 10, kind);
        request.enqueue(new Callback<Result<CouponPageBean>>() {
            @Override
            public void onResponse(@NotNull Call<Result<CouponPageBean>> call, @NotNull Response<Result<CouponPageBean>> response) {
                handleResult(response);
                loading = false;
            }

            @Override
            public void onFailure(@NotNull Call<Result<CouponPageBean>> call, @NotNull Throwable throwable) {
                loading = false;
                // Calls cancelled by release show no error.
                if (call.isCanceled()) return;
                showLoadError();
            }
        });
    }

    private void handleResult(Response<Result<CouponPageBean>> response) {
        if (isViewGone()) return;
        if (response == null) {
            showLoadError();
            return;
        }
        Result<CouponPageBean> res = response.body();
        if (res == null) {
            showLoadError();
            return;
        }
        CouponPageBean body = res.body;
        if (body == null) {
            showLoadError();
            return;
        }
        PageInfoBean page = body.page;
        // The first flag is true for page 1 and the second while more pages remain, e.g. page 2 of
        // 5 gives false, true and page 5 of 5 gives false, false.
        view.showCoupons(page.current_page <= 1, page.current_page < page.page_count, body.data);
        currentPage = page.current_page;
    }

    public void release() {
        view = null;
        if (request != null)
            request.cancel();
    }
}
