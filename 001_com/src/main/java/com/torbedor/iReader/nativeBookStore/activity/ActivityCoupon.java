/*
 * Shows the user's coupons in a paged view and, in isFromFee mode, lets the user confirm a chosen
 * coupon. onCreate reads the isFromFee flag, the coupon list and the initial position from the
 * intent before setupViews, because both the layout and the pager's page count depend on
 * isFromFee. By default two CouponFragment pages appear under tabs; in isFromFee mode a single
 * page appears together with a confirm button. setSelectedCoupon records the current choice, and
 * onOkClicked passes it to CouponSelection.notifyResult and then closes the screen.
 */
package com.torbedor.iReader.nativeBookStore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.iReader.nativeBookStore.fragment.CommonFragmentBase;
import com.torbedor.iReader.nativeBookStore.model.CouponBean;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYShadowRelativeLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.read.R;
import com.torbedor.read.databinding.VoucherLayoutBinding;
import com.torbedor.read.kt.fragment.CouponFragment;

import coupon.CouponSelection;

import java.util.ArrayList;
import java.util.List;

import jd.TabLayoutUtil;

public class ActivityCoupon extends FragmentActivityBase {

    public ZYViewPager viewPager;
    public MaterialButton confirmButton;
    public ArrayList<CouponBean> couponList;
    /**
     * A value of -1 means no coupon is chosen, and onOkClicked then reports a null coupon. The
     * value starts as the intent's position, or 0.
     */
    public int selectedPosition;
    public CouponBean selectedCoupon;
    public boolean isFromFee = false;

    /**
     * A null bean is ignored and the previous choice is kept. For example, a bean with isSelected
     * true and position 2 gives selectedPosition 2. The same bean with isSelected false gives -1,
     * while selectedCoupon still refers to it.
     */
    public void setSelectedCoupon(CouponBean bean) {
        if (bean != null) {
            selectedCoupon = bean;
            if (bean.isSelected) {
                selectedPosition = bean.position;
            } else {
                selectedPosition = -1;
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Only the current page is resumed, and the fragments map tracks live pages by position.
     */
    public FragmentStatePagerAdapter pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        public SparseArray<CommonFragmentBase> fragments = new SparseArray<>();

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the page from the position map when the pager releases it.
            fragments.remove(position);
        }

        @Override
        public int getCount() {
            // The count is read from isFromFee each time it is asked for, so the flag must be set
            // before the adapter is attached; onCreate sets it before setupViews.
            if (isFromFee) {
                return 1;
            } else {
                return 2;
            }
        }

        @NonNull
        @Override
        public Fragment getItem(int i) {
            CommonFragmentBase fragmentBase = new CouponFragment();
            Bundle arguments = new Bundle();
            // Page 0 is built with type 0 and page 1 with type 3. In isFromFee mode only page 0
            // exists.
            int type = i == 0 ? 0 : 3;
            arguments.putInt("type", type);
            fragmentBase.setArguments(arguments);
            fragments.put(i, fragmentBase);
            return fragmentBase;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Returning POSITION_NONE makes the pager treat every page as changed on
            // notifyDataSetChanged, so all pages are recreated.
            return POSITION_NONE;
        }
    };

    public VoucherLayoutBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place while the base class runs its
        // own onCreate.
        mIsInitBaseStatusBar = true;
        super.onCreate(savedInstanceState);
        binding = VoucherLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Intent intent = getIntent();
        isFromFee = intent.getBooleanExtra("isFromFee", false);
        // The list is null when the caller supplies no such extra.
        couponList = (ArrayList<CouponBean>) intent.getSerializableExtra("couponBeanList");
        selectedPosition = intent.getIntExtra("selectedPosition", 0);
        setupViews();
        BEvent.firebaseScreenEvent("my_coupons");
    }

    private void setupViews() {
        confirmButton = binding.button;
        confirmButton.setOnClickListener(this::onOkClicked);
        ZYTitleBar titleBar = findViewById(R.id.public_top);
        titleBar.setTitleRes(R.string.account_detail_discount_record);
        TabLayout tabLayout = findViewById(R.id.public_tablayout);
        viewPager = findViewById(R.id.vouncher_viewpager);
        if (isFromFee) {
            ZYShadowRelativeLayout relativeLayout = findViewById(R.id.coupon_detail_root_layout);
            relativeLayout.setShadowHeight(getResources().getDimensionPixelOffset(R.dimen.default_public_top_hei));
            tabLayout.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            List<String> titles = new ArrayList<>();
            titles.add(APP.getString(R.string.tab_avaliable));
            titles.add(APP.getString(R.string.tab_unavailable));
            TabLayoutUtil.setTabTitles(tabLayout, titles);
            TabLayoutUtil.bindViewPager(tabLayout, viewPager);
            confirmButton.setVisibility(View.GONE);
        }
        // The adapter is attached last, after the tabs have been set up or hidden for the current
        // mode.
        viewPager.setAdapter(pagerAdapter);
    }

    public void onOkClicked(View view) {
        if ((!isFinishing()) && viewPager != null && pagerAdapter != null) {
            // getItem builds and returns a CouponFragment for any position, so this check holds on
            // either page.
            Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
            if (fragment instanceof CouponFragment) {
                // With selectedPosition -1 the call becomes notifyResult(null, -1). If
                // setSelectedCoupon was never called, selectedCoupon is still null and the
                // intent's position is sent.
                CouponSelection.notifyResult(selectedPosition == -1 ? null : selectedCoupon, selectedPosition);
                finish();
            }
        }
    }
}
