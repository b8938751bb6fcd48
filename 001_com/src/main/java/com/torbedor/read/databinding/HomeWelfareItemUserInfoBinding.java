/*
 * Wraps the home_welfare_item_user_info layout: a ConstraintLayout root holding a CircleImageView,
 * an ImageView and four TextViews exposed as tipsCoin, userCoinNum, userName and userVoucherNum.
 * inflate builds the tree and hands its root to bind, and bind may also receive a root inflated
 * elsewhere. bind checks the six children in turn and builds the binding only when every one is
 * present.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.CircleImageView;
import com.torbedor.read.R;

public final class HomeWelfareItemUserInfoBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final CircleImageView avatar;

    @NonNull
    public final ImageView arrow;

    @NonNull
    public final TextView tipsCoin;

    @NonNull
    public final TextView userCoinNum;

    @NonNull
    public final TextView userName;

    @NonNull
    public final TextView userVoucherNum;

    /**
     * Stores the views exactly as given without checking them, so the non-null guarantee rests on
     * bind or on whoever calls this constructor directly.
     */
    public HomeWelfareItemUserInfoBinding(@NonNull ConstraintLayout rootView, @NonNull CircleImageView avatar, @NonNull ImageView arrow, @NonNull TextView tipsCoin, @NonNull TextView userCoinNum, @NonNull TextView userName, @NonNull TextView userVoucherNum) {
        this.rootView = rootView;
        this.avatar = avatar;
        this.arrow = arrow;
        this.tipsCoin = tipsCoin;
        this.userCoinNum = userCoinNum;
        this.userName = userName;
        this.userVoucherNum = userVoucherNum;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static HomeWelfareItemUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent and does not attach, so the caller must add the returned root to a
        // container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HomeWelfareItemUserInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent without attaching lets the root's layout attributes take
        // effect; with attachToParent true the parent must not be null, because addView is called
        // on it.
        View root = inflater.inflate(R.layout.home_welfare_item_user_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomeWelfareItemUserInfoBinding bind(@NonNull View rootView) {
        // Breaking out of the block reports the first missing view by name.
        int id;
        String missingId;
        missingId: {
            // Six lookups run in field order; for a root that lacks only tv_user_name, the first
            // four succeed, missingId becomes "tvUserName" at the break, and tv_user_voucher_num
            // is never searched for.
            id = R.id.civ_avatar;
            missingId = "civAvatar";
            CircleImageView avatar = rootView.findViewById(id);
            if (avatar == null) {
                break missingId;
            }

            id = R.id.iv_arrow;
            missingId = "ivArrow";
            ImageView arrow = rootView.findViewById(id);
            if (arrow == null) {
                break missingId;
            }

            id = R.id.tv_tips_coin;
            missingId = "tvTipsCoin";
            TextView tipsCoin = rootView.findViewById(id);
            if (tipsCoin == null) {
                break missingId;
            }

            id = R.id.tv_user_coin_num;
            missingId = "tvUserCoinNum";
            TextView userCoinNum = rootView.findViewById(id);
            if (userCoinNum == null) {
                break missingId;
            }

            id = R.id.tv_user_name;
            missingId = "tvUserName";
            TextView userName = rootView.findViewById(id);
            if (userName == null) {
                break missingId;
            }

            id = R.id.tv_user_voucher_num;
            missingId = "tvUserVoucherNum";
            TextView userVoucherNum = rootView.findViewById(id);
            if (userVoucherNum == null) {
                break missingId;
            }

            // Arguments follow the constructor's parameter order, which matches the lookup order
            // above; the root must be a ConstraintLayout for the cast to succeed.
            return new HomeWelfareItemUserInfoBinding((ConstraintLayout) rootView, avatar, arrow,
                    tipsCoin, userCoinNum, userName, userVoucherNum);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
