/*
 * Coupon list callbacks: loading state, and a page with refresh and has-more flags.
 */
package fb;

import com.torbedor.iReader.nativeBookStore.model.CouponBean;

import java.util.List;

public interface CouponListener {
    void setLoading(boolean loading);

    void showCoupons(boolean refresh, boolean hasMore, List<CouponBean> list);
}
