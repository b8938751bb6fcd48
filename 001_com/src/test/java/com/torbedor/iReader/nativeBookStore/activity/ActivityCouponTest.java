package com.torbedor.iReader.nativeBookStore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.torbedor.iReader.nativeBookStore.model.CouponBean;

import coupon.CouponSelection;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Picking a coupon for a payment: the page marks the coupon the payment had and hands the choice back. */
@RunWith(RobolectricTestRunner.class)
public class ActivityCouponTest {

    public final List<CouponSelection> picked = new ArrayList<>();

    @Subscribe
    public void onPicked(CouponSelection selection) {
        picked.add(selection);
    }

    @Test
    public void theChosenCouponGoesBackToThePayment() {
        ArrayList<CouponBean> coupons = new ArrayList<>();
        coupons.add(coupon("Ten off"));
        coupons.add(coupon("Twenty off"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCoupon.class)
                .putExtra("isFromFee", true).putExtra("couponBeanList", coupons).putExtra("selectedPosition", 1);
        ActivityCoupon activity = Robolectric.buildActivity(ActivityCoupon.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, activity.pagerAdapter.getCount());
        assertTrue(activity.couponList.get(1).isSelected);
        assertEquals("Twenty off", activity.selectedCoupon.voucherName);

        EventBus.getDefault().register(this);
        try {
            activity.onOkClicked(activity.confirmButton);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(1, picked.size());
        assertSame(activity.selectedCoupon, picked.get(0).getCoupon());
        assertEquals(1, picked.get(0).getPosition());
        assertTrue(activity.isFinishing());
    }

    private static CouponBean coupon(String name) {
        CouponBean bean = new CouponBean();
        bean.voucherName = name;
        bean.expireTime = "2027-01-01";
        bean.discount = 0.8f;
        return bean;
    }
}
