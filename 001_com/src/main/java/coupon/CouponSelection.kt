package coupon

import com.torbedor.iReader.nativeBookStore.model.CouponBean
import event.EventPoster

/** The coupon picked on the coupon page for a payment (null = none), posted on the event bus. */
class CouponSelection(val coupon: CouponBean?, val position: Int) {
    companion object {
        @JvmStatic
        fun notifyResult(coupon: CouponBean?, position: Int) {
            EventPoster.postSafely(CouponSelection(coupon, position))
        }
    }
}
