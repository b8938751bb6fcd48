/*
 * Binds the act_top_up layout's ConstraintLayout root and its required children to typed final
 * fields. The inflate overloads build the tree from R.layout.act_top_up and hand its root to bind.
 * bind looks up 29 children by ID in a fixed order and throws an exception naming the first one it
 * cannot find. One of them, the view with ID fl_reminder_root, is not stored as a view: it is
 * wrapped in its own SectionChargeReminderBinding, so the reminder section's views are reached
 * through that nested binding. The binding keeps references only and does nothing after it is
 * built.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;
import com.torbedor.read.kt.floatviewandbanner.view.ImageWithDelete;
import com.torbedor.read.kt.topup.view.RechargeWayView;
import com.torbedor.read.kt.view.NoDataView;

public final class ActTopUpBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    /**
     * The field name differs from its ID: this view is looked up as R.id.banner_view_id and
     * reported as "bannerViewId" when missing, and bottomView maps to bottom_view_id in the same
     * way.
     */
    @NonNull
    public final ImageWithDelete bannerView;

    @NonNull
    public final LinearLayout bottomView;

    @NonNull
    public final AppCompatTextView canGet;

    @NonNull
    public final ConstraintLayout chargeList;

    @NonNull
    public final FrameLayout flBannerContainer;

    /**
     * Holds the nested binding built from the view with ID fl_reminder_root, not that view itself.
     */
    @NonNull
    public final SectionChargeReminderBinding flReminderRoot;

    @NonNull
    public final Flow flowGroup;

    /**
     * Group is a ConstraintLayout helper that references other views by ID, and setting its
     * visibility changes the visibility of every view it references.
     */
    @NonNull
    public final Group gpPaymentWay;

    @NonNull
    public final ImageView iconSlideUp;

    @NonNull
    public final TextView idRecharegeAmount;

    @NonNull
    public final TextView idRecharegeCountdown;

    @NonNull
    public final ImageView ivFirst;

    @NonNull
    public final LinearLayout layoutActivie;

    @NonNull
    public final LinearLayout layoutRecharegeAmount;

    @NonNull
    public final ConstraintLayout llContainer;

    @NonNull
    public final MaterialProgressBar mdProgress;

    @NonNull
    public final AppCompatTextView newbieTip;

    @NonNull
    public final NoDataView noDataView;

    @NonNull
    public final TextView paymentMethodTitle;

    @NonNull
    public final RechargeWayView paymentTabLayout;

    @NonNull
    public final ZYTitleBar publicTop;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final MaterialButton topUp;

    @NonNull
    public final AppCompatImageView topUpCardCheck;

    @NonNull
    public final AppCompatTextView topUpCardTip;

    @NonNull
    public final TextView tvRecharegeFirst;

    @NonNull
    public final TextView tvRecharegeName;

    @NonNull
    public final TextView tvRechargeTips;

    @NonNull
    public final LinearLayoutCompat useTopupCard;

    public ActTopUpBinding(@NonNull ConstraintLayout root, @NonNull ImageWithDelete bannerView,
            @NonNull LinearLayout bottomView, @NonNull AppCompatTextView canGet,
            @NonNull ConstraintLayout chargeList, @NonNull FrameLayout flBannerContainer,
            @NonNull SectionChargeReminderBinding flReminderRoot, @NonNull Flow flowGroup,
            @NonNull Group gpPaymentWay, @NonNull ImageView iconSlideUp,
            @NonNull TextView idRecharegeAmount, @NonNull TextView idRecharegeCountdown,
            @NonNull ImageView ivFirst, @NonNull LinearLayout layoutActivie,
            @NonNull LinearLayout layoutRecharegeAmount, @NonNull ConstraintLayout llContainer,
            @NonNull MaterialProgressBar mdProgress, @NonNull AppCompatTextView newbieTip,
            @NonNull NoDataView noDataView, @NonNull TextView paymentMethodTitle,
            @NonNull RechargeWayView paymentTabLayout, @NonNull ZYTitleBar publicTop,
            @NonNull NestedScrollView scrollView, @NonNull MaterialButton topUp,
            @NonNull AppCompatImageView topUpCardCheck, @NonNull AppCompatTextView topUpCardTip,
            @NonNull TextView tvRecharegeFirst, @NonNull TextView tvRecharegeName,
            @NonNull TextView tvRechargeTips, @NonNull LinearLayoutCompat useTopupCard) {
        this.root = root;
        this.bannerView = bannerView;
        this.bottomView = bottomView;
        this.canGet = canGet;
        this.chargeList = chargeList;
        this.flBannerContainer = flBannerContainer;
        this.flReminderRoot = flReminderRoot;
        this.flowGroup = flowGroup;
        this.gpPaymentWay = gpPaymentWay;
        this.iconSlideUp = iconSlideUp;
        this.idRecharegeAmount = idRecharegeAmount;
        this.idRecharegeCountdown = idRecharegeCountdown;
        this.ivFirst = ivFirst;
        this.layoutActivie = layoutActivie;
        this.layoutRecharegeAmount = layoutRecharegeAmount;
        this.llContainer = llContainer;
        this.mdProgress = mdProgress;
        this.newbieTip = newbieTip;
        this.noDataView = noDataView;
        this.paymentMethodTitle = paymentMethodTitle;
        this.paymentTabLayout = paymentTabLayout;
        this.publicTop = publicTop;
        this.scrollView = scrollView;
        this.topUp = topUp;
        this.topUpCardCheck = topUpCardCheck;
        this.topUpCardTip = topUpCardTip;
        this.tvRecharegeFirst = tvRecharegeFirst;
        this.tvRecharegeName = tvRecharegeName;
        this.tvRechargeTips = tvRechargeTips;
        this.useTopupCard = useTopupCard;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the ConstraintLayout root, the view a caller attaches to a window or a parent.
        return root;
    }

    @NonNull
    public static ActTopUpBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActTopUpBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params; with attachToParent true, a null parent makes
        // addView throw NullPointerException.
        View root = inflater.inflate(R.layout.act_top_up, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so a missing child throws only after the root is already in
        // parent.
        return bind(root);
    }

    @NonNull
    public static ActTopUpBinding bind(@NonNull View rootView) {
        // Holds the name of the first required view that is missing
        String missingId;
        // One labeled block serves as the shared failure exit: any break jumps to the throw,
        // taking the name held in missingId at that moment.
        missingId: {
            // missingId is set before each lookup and uses the ID's name, which can differ from
            // the field name; lookups run in this order, so only the first absent view is
            // reported.
            missingId = "bannerViewId";
            // findViewById searches rootView and all its descendants, so each child may be nested
            // at any depth.
            ImageWithDelete bannerView = rootView.findViewById(R.id.banner_view_id);
            if (bannerView == null) {
                break missingId;
            }

            missingId = "bottomViewId";
            LinearLayout bottomView = rootView.findViewById(R.id.bottom_view_id);
            if (bottomView == null) {
                break missingId;
            }

            missingId = "canGet";
            AppCompatTextView canGet = rootView.findViewById(R.id.can_get);
            if (canGet == null) {
                break missingId;
            }

            missingId = "chargeList";
            ConstraintLayout chargeList = rootView.findViewById(R.id.charge_list);
            if (chargeList == null) {
                break missingId;
            }

            missingId = "flBannerContainer";
            FrameLayout flBannerContainer = rootView.findViewById(R.id.fl_banner_container);
            if (flBannerContainer == null) {
                break missingId;
            }

            missingId = "flReminderRoot";
            // Found as a plain View and passed on whole; this method does not check what type it
            // is.
            View flReminderRoot = rootView.findViewById(R.id.fl_reminder_root);
            if (flReminderRoot == null) {
                break missingId;
            }
            // The nested binding is built in the middle of the sequence, so it runs before
            // flow_group and the later IDs are checked; the separate local name keeps it apart
            // from the view variable above.
            SectionChargeReminderBinding binding_flReminderRoot = SectionChargeReminderBinding.bind(flReminderRoot);

            missingId = "flowGroup";
            Flow flowGroup = rootView.findViewById(R.id.flow_group);
            if (flowGroup == null) {
                break missingId;
            }

            missingId = "gpPaymentWay";
            Group gpPaymentWay = rootView.findViewById(R.id.gp_payment_way);
            if (gpPaymentWay == null) {
                break missingId;
            }

            missingId = "iconSlideUp";
            ImageView iconSlideUp = rootView.findViewById(R.id.icon_slide_up);
            if (iconSlideUp == null) {
                break missingId;
            }

            missingId = "idRecharegeAmount";
            TextView idRecharegeAmount = rootView.findViewById(R.id.id_recharege_amount);
            if (idRecharegeAmount == null) {
                break missingId;
            }

            missingId = "idRecharegeCountdown";
            TextView idRecharegeCountdown = rootView.findViewById(R.id.id_recharege_countdown);
            if (idRecharegeCountdown == null) {
                break missingId;
            }

            missingId = "ivFirst";
            ImageView ivFirst = rootView.findViewById(R.id.iv_first);
            if (ivFirst == null) {
                break missingId;
            }

            missingId = "layoutActivie";
            LinearLayout layoutActivie = rootView.findViewById(R.id.layout_activie);
            if (layoutActivie == null) {
                break missingId;
            }

            missingId = "layoutRecharegeAmount";
            LinearLayout layoutRecharegeAmount = rootView.findViewById(R.id.layout_recharege_amount);
            if (layoutRecharegeAmount == null) {
                break missingId;
            }

            missingId = "llContainer";
            ConstraintLayout llContainer = rootView.findViewById(R.id.ll_container);
            if (llContainer == null) {
                break missingId;
            }

            missingId = "mdProgress";
            // Trace: if every lookup through ll_container succeeds but md_progress is absent, the
            // break leaves missingId as "mdProgress", and the message reads "Missing required view
            // with ID: mdProgress".
            MaterialProgressBar mdProgress = rootView.findViewById(R.id.md_progress);
            if (mdProgress == null) {
                break missingId;
            }

            missingId = "newbieTip";
            AppCompatTextView newbieTip = rootView.findViewById(R.id.newbie_tip);
            if (newbieTip == null) {
                break missingId;
            }

            missingId = "noDataView";
            NoDataView noDataView = rootView.findViewById(R.id.no_data_view);
            if (noDataView == null) {
                break missingId;
            }

            missingId = "paymentMethodTitle";
            TextView paymentMethodTitle = rootView.findViewById(R.id.payment_method_title);
            if (paymentMethodTitle == null) {
                break missingId;
            }

            missingId = "paymentTabLayout";
            RechargeWayView paymentTabLayout = rootView.findViewById(R.id.payment_tab_layout);
            if (paymentTabLayout == null) {
                break missingId;
            }

            missingId = "publicTop";
            ZYTitleBar publicTop = rootView.findViewById(R.id.public_top);
            if (publicTop == null) {
                break missingId;
            }

            missingId = "scrollView";
            NestedScrollView scrollView = rootView.findViewById(R.id.scroll_view);
            if (scrollView == null) {
                break missingId;
            }

            missingId = "topUp";
            MaterialButton topUp = rootView.findViewById(R.id.top_up);
            if (topUp == null) {
                break missingId;
            }

            missingId = "topUpCardCheck";
            AppCompatImageView topUpCardCheck = rootView.findViewById(R.id.top_up_card_check);
            if (topUpCardCheck == null) {
                break missingId;
            }

            missingId = "topUpCardTip";
            AppCompatTextView topUpCardTip = rootView.findViewById(R.id.top_up_card_tip);
            if (topUpCardTip == null) {
                break missingId;
            }

            missingId = "tvRecharegeFirst";
            TextView tvRecharegeFirst = rootView.findViewById(R.id.tv_recharege_first);
            if (tvRecharegeFirst == null) {
                break missingId;
            }

            missingId = "tvRecharegeName";
            TextView tvRecharegeName = rootView.findViewById(R.id.tv_recharege_name);
            if (tvRecharegeName == null) {
                break missingId;
            }

            missingId = "tvRechargeTips";
            TextView tvRechargeTips = rootView.findViewById(R.id.tv_recharge_tips);
            if (tvRechargeTips == null) {
                break missingId;
            }

            missingId = "useTopupCard";
            LinearLayoutCompat useTopupCard = rootView.findViewById(R.id.use_topup_card);
            // This is the last lookup, so getting past it means all 29 lookups returned non-null
            // views.
            if (useTopupCard == null) {
                break missingId;
            }

            // The cast expects the root to be a ConstraintLayout, and any other type throws
            // ClassCastException; the reminder section is passed as its nested binding, not as the
            // view found for it.
            return new ActTopUpBinding((ConstraintLayout) rootView, bannerView, bottomView, canGet,
                    chargeList, flBannerContainer, binding_flReminderRoot, flowGroup, gpPaymentWay,
                    iconSlideUp, idRecharegeAmount, idRecharegeCountdown, ivFirst, layoutActivie,
                    layoutRecharegeAmount, llContainer, mdProgress, newbieTip, noDataView,
                    paymentMethodTitle, paymentTabLayout, publicTop, scrollView, topUp,
                    topUpCardCheck, topUpCardTip, tvRecharegeFirst, tvRecharegeName, tvRechargeTips,
                    useTopupCard);
        }
        // Reached only through a break, so bind never returns null; the message carries the ID
        // name, for example "bannerViewId".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
