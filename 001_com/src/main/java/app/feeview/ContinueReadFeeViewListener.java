/*
 * Adapts the reader's fee view for continue-reading: it hides the recharge, payment and voucher
 * parts, shows the batch button, and colors the remaining views from five theme colors. On dismiss
 * it closes the fee view, refreshes the reading activity and reports action 1. Most other
 * callbacks only check their arguments or return fixed values: an empty subtitle, default value 0,
 * and a button label read from a string resource.
 */
package app.feeview;

import android.content.res.ColorStateList;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.model.RechargeListBean;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.read.R;
import com.torbedor.read.databinding.ReaderOrderV3Binding;
import com.torbedor.read.kt.read.order.view.FeeViewInRead;
import com.torbedor.read.kt.read.order.view.FeeViewModel;

import app.launch.DimenUtil;

import kotlin.jvm.internal.Intrinsics;

import kotlin.NotImplementedError;

import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;

import org.jetbrains.annotations.NotNull;

/**
 * Holds no fields, so one instance can serve any number of fee views.
 */
public final class ContinueReadFeeViewListener implements FeeViewListener {
    @Override // app.feeview.FeeViewListener
    public void clear() {
    }

    @Override // app.feeview.FeeViewListener
    public void onPrepare() {
        throw new NotImplementedError("An operation is not implemented: " + "Not yet implemented");
    }

    @Override // app.feeview.FeeViewListener
    public void onSizeChanged(int i, int i2) {
    }

    /**
     * Only sets visibility and leaves content and listeners alone, so anything the caller wires to
     * these views still works once they are shown again.
     */
    @Override // app.feeview.FeeViewListener
    public void initViews(@NotNull ReaderOrderV3Binding binding, @NotNull Activity_RalvoLia_TXT activityTxt, @NotNull FeeViewModel<RechargeListBean> viewModel) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(activityTxt, "activityTxt");
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        View view_gpRecharge = binding.gpRecharge;
        Intrinsics.checkNotNullExpressionValue(view_gpRecharge, "gpRecharge");
        // Hidden as GONE, so they take no layout space.
        view_gpRecharge.setVisibility(View.GONE);
        View view_gpRechargeItems = binding.gpRechargeItems;
        Intrinsics.checkNotNullExpressionValue(view_gpRechargeItems, "gpRechargeItems");
        view_gpRechargeItems.setVisibility(View.GONE);
        View view_gpPaymentWay = binding.gpPaymentWay;
        Intrinsics.checkNotNullExpressionValue(view_gpPaymentWay, "gpPaymentWay");
        view_gpPaymentWay.setVisibility(View.GONE);
        View checkBox = binding.cbTopUpCard;
        Intrinsics.checkNotNullExpressionValue(checkBox, "cbTopUpCard");
        checkBox.setVisibility(View.GONE);
        View view_newbieTip = binding.newbieTip;
        Intrinsics.checkNotNullExpressionValue(view_newbieTip, "newbieTip");
        view_newbieTip.setVisibility(View.GONE);
        // Of all the views touched here, btnBatch is the only one made VISIBLE. Every other view
        // is set to GONE.
        MaterialButton materialButton = binding.btnBatch;
        Intrinsics.checkNotNullExpressionValue(materialButton, "btnBatch");
        materialButton.setVisibility(View.VISIBLE);
        View textView = binding.tvChargeLoading;
        Intrinsics.checkNotNullExpressionValue(textView, "tvChargeLoading");
        textView.setVisibility(View.GONE);
        View imageView = binding.ivoucherTitle;
        Intrinsics.checkNotNullExpressionValue(imageView, "ivoucherTitle");
        imageView.setVisibility(View.GONE);
        View linearLayout = binding.layoutRecharegeAmount;
        Intrinsics.checkNotNullExpressionValue(linearLayout, "layoutRecharegeAmount");
        linearLayout.setVisibility(View.GONE);
    }

    /**
     * The five colors have fixed roles. i is the background for the root and every container. i2
     * is the main text color. i3 colors the secondary text (struck price, tip). i4 is for the
     * batch stroke, the auto-buy tick and its label. i5 colors the split line and the batch
     * ripple.
     */
    @Override // app.feeview.FeeViewListener
    public void applyTheme(@NotNull ReaderOrderV3Binding binding, @NotNull FeeViewModel<RechargeListBean> viewModel, int i, int i2, int i3, int i4, int i5) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        binding.layoutRoot.setBackgroundColor(i);
        binding.tvPrice.setTextColor(i2);
        binding.tvPriceValue.setTextColor(i2);
        binding.tvDeletePrice.setTextColor(i3);
        binding.tvTip.setTextColor(i3);
        binding.tvTitle.setTextColor(i2);
        binding.tvBalance.setTextColor(i2);
        binding.tvChapterPrice.setTextColor(i2);
        binding.vSplit.setBackgroundColor(i5);
        // The action button swaps roles: its text takes the background color i on a fill tinted
        // i2, so it reads as a solid button against the page.
        binding.btnAction.setTextColor(i);
        binding.btnAction.setBackgroundTintList(ColorStateList.valueOf(i2));
        binding.btnAction.setRippleColor(ColorStateList.valueOf(i));
        binding.btnBatch.setTextColor(i2);
        binding.btnBatch.setStrokeColor(ColorStateList.valueOf(i4));
        binding.btnBatch.setRippleColor(ColorStateList.valueOf(i5));
        binding.cbAuto.setTickColor(i4);
        binding.tvAutoBuy.setTextColor(i4);
        binding.nsvContainer.setBackgroundColor(i);
        binding.layoutContent.setBackgroundColor(i);
        binding.layoutPrice.setBackgroundColor(i);
        binding.llBottom.setBackgroundColor(i);
        binding.layoutHeader.setBackgroundColor(i);
        // layoutExtra is hidden on every theme pass, whatever colors are given, so calling
        // initViews first does not decide whether it shows.
        binding.layoutExtra.setVisibility(View.GONE);
    }

    @Override // app.feeview.FeeViewListener
    @NotNull
    public String getSubtitle() {
        // Never null: the contract is @NotNull, and an empty string stands for no subtitle.
        return "";
    }

    @Override // app.feeview.FeeViewListener
    public int getDefaultValue() {
        return 0;
    }

    @Override // app.feeview.FeeViewListener
    public void bindAd(@NotNull NestedScrollView nestedScrollView, @NotNull JNIAdItem jniAdItem) {
        Intrinsics.checkNotNullParameter(nestedScrollView, "nestedScrollView");
        Intrinsics.checkNotNullParameter(jniAdItem, "jniAdItem");
    }

    /**
     * Dismiss comes first, then the reader refresh, then the report, so the page is redrawn after
     * the fee view is gone. getActivityTxt may return null here, and in that case the refresh is
     * skipped but the report is still sent.
     */
    @Override // app.feeview.FeeViewListener
    public void onDismiss(@NotNull FeeViewInRead feeView) {
        Intrinsics.checkNotNullParameter(feeView, "feeView");
        feeView.dismiss();
        Activity_RalvoLia_TXT activityTxt = feeView.getActivityTxt();
        if (activityTxt != null) {
            activityTxt.refreshReading(true);
        }
        feeView.reportAction(1);
    }

    @Override // app.feeview.FeeViewListener
    public void onTouch(@NotNull FeeViewInRead feeViewInRead, @NotNull MotionEvent ev) {
        Intrinsics.checkNotNullParameter(feeViewInRead, "feeViewInRead");
        Intrinsics.checkNotNullParameter(ev, "ev");
    }

    @Override // app.feeview.FeeViewListener
    @NotNull
    public CharSequence getContinueReadText() {
        // Read on each call through the application context, so it follows the current resource
        // locale.
        String string = APP.getString(R.string.btn_continue_read);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.btn_continue_read)");
        return string;
    }

    @Override // app.feeview.FeeViewListener
    public void bindReadOrder(@NotNull ReadOrder readerOrder) {
        Intrinsics.checkNotNullParameter(readerOrder, "readerOrder");
    }

    @Override // app.feeview.FeeViewListener
    public int getDelayMillis() {
        return DimenUtil.toPixel(300);
    }
}
