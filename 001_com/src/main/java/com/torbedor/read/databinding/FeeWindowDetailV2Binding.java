/*
 * Gives the fee window code direct, typed references to the views of the fee_window_detail_v2
 * layout, so callers need no lookups of their own. inflate builds the view tree from the layout
 * and passes its root to bind. bind looks up 32 child views by id in a fixed order, stops at the
 * first one it cannot find, and otherwise passes them all to the constructor, which keeps them in
 * final fields. getRoot returns the top ConstraintLayout, which the caller adds to a window or
 * container. An instance that comes out of bind therefore holds a found view in every field.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.button.MaterialButton;
import com.torbedor.iReader.nativeBookStore.ui.view.BottomLineLinearLayout;
import com.torbedor.iReader.nativeBookStore.ui.view.FeeShowAnimView;
import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.iReader.ui.extension.view.SmoothCheckBox;
import com.torbedor.read.R;

/**
 * Implementing ViewBinding lets generic code call getRoot without knowing which layout this is.
 */
public final class FeeWindowDetailV2Binding implements ViewBinding {
  /**
   * This is the view that was passed to bind, cast to ConstraintLayout. It is the top of the
   * inflated tree and the same object that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView balanceText;

  @NonNull
  public final ConstraintLayout clPrice;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView couponAvailableTip;

  @NonNull
  public final BottomLineLinearLayout couponLayout;

  /**
   * bind fills this from id defer_unlock_txt_id and reports it as deferUnlockTxtId when it is
   * missing, so the error text and this field name differ.
   */
  @NonNull
  public final TextView deferUnlockTxt;

  /**
   * Held as a plain View, so any view class placed under divider_1 in the layout is accepted
   * without a cast.
   */
  @NonNull
  public final View divider1;

  @NonNull
  public final SmoothCheckBox feeAutoBuyCheck;

  @NonNull
  public final ImageView feeCancel;

  @NonNull
  public final FeeShowAnimView feeContainer;

  @NonNull
  public final FrameLayout flAutoBuy;

  @NonNull
  public final FrameLayout flBalance;

  @NonNull
  public final FrameLayout flBatchBuy;

  @NonNull
  public final FrameLayout flTop;

  @NonNull
  public final FlexboxLayout flexContainerBatch;

  @NonNull
  public final ImageView ivBackToSingle;

  @NonNull
  public final MaterialProgressBar loadingProgress;

  @NonNull
  public final MaterialButton mbtnFeeOk;

  @NonNull
  public final MaterialButton mbtnGetVoucher;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final TextView tvBatchTips;

  @NonNull
  public final TextView tvChapterBuyDesc;

  @NonNull
  public final TextView tvDiscountCorner;

  @NonNull
  public final TextView tvGetVoucherBatch;

  @NonNull
  public final TextView tvLabelNeedPay;

  @NonNull
  public final TextView tvLabelPrice;

  @NonNull
  public final TextView tvNeedPay;

  @NonNull
  public final TextView tvNowPrice;

  @NonNull
  public final TextView tvOriginalPrice;

  /**
   * The lookup in bind fills this field through a different R class from all the other fields.
   */
  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvToBatch;

  /**
   * Like divider1, this is held as a plain View, so the window_bg id may be any view class.
   */
  @NonNull
  public final View windowBg;

  /**
   * Stores each argument as given and checks none of them. bind is the path that makes sure every
   * view was found, while a direct caller has to supply the views itself.
   */
  public FeeWindowDetailV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull TextView balanceText, @NonNull ConstraintLayout clPrice,
      @NonNull ConstraintLayout container, @NonNull TextView couponAvailableTip,
      @NonNull BottomLineLinearLayout couponLayout, @NonNull TextView deferUnlockTxt,
      @NonNull View divider1, @NonNull SmoothCheckBox feeAutoBuyCheck,
      @NonNull ImageView feeCancel, @NonNull FeeShowAnimView feeContainer,
      @NonNull FrameLayout flAutoBuy, @NonNull FrameLayout flBalance,
      @NonNull FrameLayout flBatchBuy, @NonNull FrameLayout flTop,
      @NonNull FlexboxLayout flexContainerBatch, @NonNull ImageView ivBackToSingle,
      @NonNull MaterialProgressBar loadingProgress, @NonNull MaterialButton mbtnFeeOk,
      @NonNull MaterialButton mbtnGetVoucher, @NonNull NestedScrollView nestedScrollView,
      @NonNull TextView tvBatchTips, @NonNull TextView tvChapterBuyDesc,
      @NonNull TextView tvDiscountCorner, @NonNull TextView tvGetVoucherBatch,
      @NonNull TextView tvLabelNeedPay, @NonNull TextView tvLabelPrice,
      @NonNull TextView tvNeedPay, @NonNull TextView tvNowPrice,
      @NonNull TextView tvOriginalPrice, @NonNull TextView tvTitle, @NonNull TextView tvToBatch,
      @NonNull View windowBg) {
    this.rootView = rootView;
    this.balanceText = balanceText;
    this.clPrice = clPrice;
    this.container = container;
    this.couponAvailableTip = couponAvailableTip;
    this.couponLayout = couponLayout;
    this.deferUnlockTxt = deferUnlockTxt;
    this.divider1 = divider1;
    this.feeAutoBuyCheck = feeAutoBuyCheck;
    this.feeCancel = feeCancel;
    this.feeContainer = feeContainer;
    this.flAutoBuy = flAutoBuy;
    this.flBalance = flBalance;
    this.flBatchBuy = flBatchBuy;
    this.flTop = flTop;
    this.flexContainerBatch = flexContainerBatch;
    this.ivBackToSingle = ivBackToSingle;
    this.loadingProgress = loadingProgress;
    this.mbtnFeeOk = mbtnFeeOk;
    this.mbtnGetVoucher = mbtnGetVoucher;
    this.nestedScrollView = nestedScrollView;
    this.tvBatchTips = tvBatchTips;
    this.tvChapterBuyDesc = tvChapterBuyDesc;
    this.tvDiscountCorner = tvDiscountCorner;
    this.tvGetVoucherBatch = tvGetVoucherBatch;
    this.tvLabelNeedPay = tvLabelNeedPay;
    this.tvLabelPrice = tvLabelPrice;
    this.tvNeedPay = tvNeedPay;
    this.tvNowPrice = tvNowPrice;
    this.tvOriginalPrice = tvOriginalPrice;
    this.tvTitle = tvTitle;
    this.tvToBatch = tvToBatch;
    this.windowBg = windowBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeeWindowDetailV2Binding inflate(@NonNull LayoutInflater inflater) {
    // The parent is null, so the layout_* attributes on the XML root produce no layout parameters,
    // and nothing is attached. The caller decides where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeeWindowDetailV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root from the
    // XML. Attaching is kept false here and done by hand below; this way the inflater returns the
    // layout's own root rather than the parent, and that root is what bind needs.
    View root = inflater.inflate(R.layout.fee_window_detail_v2, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any addView has already run by now, so the root is in its parent when bind searches its
    // descendants.
    return bind(root);
  }

  /**
   * Works on any view whose subtree contains these ids, including one that was inflated elsewhere,
   * because findViewById searches the view and all its descendants.
   */
  @NonNull
  public static FeeWindowDetailV2Binding bind(@NonNull View rootView) {
    // The first required view that is not found is reported by name.
    String missingId;
    // Any failed lookup breaks out of this labeled block and falls through to the throw below. The
    // return inside is reached only after every lookup has found its view.
    missingId: {
      // Each step records its name before it searches. A break therefore reports the view that was
      // just looked for. For example, if balance_text is found but cl_price is not, the exception
      // text ends in clPrice.
      missingId = "balanceText";
      // If a view with this id exists but is of another class, the cast throws ClassCastException;
      // that case never reaches the null check.
      TextView balanceText = (TextView) rootView.findViewById(R.id.balance_text);
      if (balanceText == null) {
        break missingId;
      }

      missingId = "clPrice";
      ConstraintLayout clPrice = (ConstraintLayout) rootView.findViewById(R.id.cl_price);
      if (clPrice == null) {
        break missingId;
      }

      missingId = "container";
      ConstraintLayout container = (ConstraintLayout) rootView.findViewById(R.id.container);
      if (container == null) {
        break missingId;
      }

      missingId = "couponAvailableTip";
      TextView couponAvailableTip = (TextView) rootView.findViewById(R.id.coupon_available_tip);
      if (couponAvailableTip == null) {
        break missingId;
      }

      missingId = "couponLayout";
      BottomLineLinearLayout couponLayout =
          (BottomLineLinearLayout) rootView.findViewById(R.id.coupon_layout);
      if (couponLayout == null) {
        break missingId;
      }

      // The reported name keeps the Id suffix of defer_unlock_txt_id, unlike the deferUnlockTxt
      // field that this lookup fills.
      missingId = "deferUnlockTxtId";
      TextView deferUnlockTxt = (TextView) rootView.findViewById(R.id.defer_unlock_txt_id);
      if (deferUnlockTxt == null) {
        break missingId;
      }

      missingId = "divider1";
      // No cast is needed because divider1 is held as a plain View.
      View divider1 = rootView.findViewById(R.id.divider_1);
      if (divider1 == null) {
        break missingId;
      }

      missingId = "feeAutoBuyCheck";
      SmoothCheckBox feeAutoBuyCheck =
          (SmoothCheckBox) rootView.findViewById(R.id.fee_auto_buy_check);
      if (feeAutoBuyCheck == null) {
        break missingId;
      }

      missingId = "feeCancel";
      ImageView feeCancel = (ImageView) rootView.findViewById(R.id.fee_cancel);
      if (feeCancel == null) {
        break missingId;
      }

      missingId = "feeContainer";
      // The view must be a FeeShowAnimView or a subclass of it. A plain layout under fee_container
      // would fail this cast.
      FeeShowAnimView feeContainer = (FeeShowAnimView) rootView.findViewById(R.id.fee_container);
      if (feeContainer == null) {
        break missingId;
      }

      missingId = "flAutoBuy";
      FrameLayout flAutoBuy = (FrameLayout) rootView.findViewById(R.id.fl_auto_buy);
      if (flAutoBuy == null) {
        break missingId;
      }

      missingId = "flBalance";
      FrameLayout flBalance = (FrameLayout) rootView.findViewById(R.id.fl_balance);
      if (flBalance == null) {
        break missingId;
      }

      missingId = "flBatchBuy";
      FrameLayout flBatchBuy = (FrameLayout) rootView.findViewById(R.id.fl_batch_buy);
      if (flBatchBuy == null) {
        break missingId;
      }

      missingId = "flTop";
      FrameLayout flTop = (FrameLayout) rootView.findViewById(R.id.fl_top);
      if (flTop == null) {
        break missingId;
      }

      missingId = "flexContainerBatch";
      FlexboxLayout flexContainerBatch =
          (FlexboxLayout) rootView.findViewById(R.id.flex_container_batch);
      if (flexContainerBatch == null) {
        break missingId;
      }

      missingId = "ivBackToSingle";
      ImageView ivBackToSingle = (ImageView) rootView.findViewById(R.id.iv_back_to_single);
      if (ivBackToSingle == null) {
        break missingId;
      }

      missingId = "loadingProgress";
      MaterialProgressBar loadingProgress =
          (MaterialProgressBar) rootView.findViewById(R.id.loading_progress);
      if (loadingProgress == null) {
        break missingId;
      }

      missingId = "mbtnFeeOk";
      MaterialButton mbtnFeeOk = (MaterialButton) rootView.findViewById(R.id.mbtn_fee_ok);
      if (mbtnFeeOk == null) {
        break missingId;
      }

      missingId = "mbtnGetVoucher";
      MaterialButton mbtnGetVoucher =
          (MaterialButton) rootView.findViewById(R.id.mbtn_get_voucher);
      if (mbtnGetVoucher == null) {
        break missingId;
      }

      missingId = "nestedScrollView";
      // This id is written nestedScrollView in camel case, unlike the snake_case ids around it.
      // Renaming it means matching that exact spelling in the layout.
      NestedScrollView nestedScrollView =
          (NestedScrollView) rootView.findViewById(R.id.nestedScrollView);
      if (nestedScrollView == null) {
        break missingId;
      }

      missingId = "tvBatchTips";
      TextView tvBatchTips = (TextView) rootView.findViewById(R.id.tv_batch_tips);
      if (tvBatchTips == null) {
        break missingId;
      }

      missingId = "tvChapterBuyDesc";
      TextView tvChapterBuyDesc = (TextView) rootView.findViewById(R.id.tv_chapter_buy_desc);
      if (tvChapterBuyDesc == null) {
        break missingId;
      }

      missingId = "tvDiscountCorner";
      TextView tvDiscountCorner = (TextView) rootView.findViewById(R.id.tv_discount_corner);
      if (tvDiscountCorner == null) {
        break missingId;
      }

      missingId = "tvGetVoucherBatch";
      TextView tvGetVoucherBatch = (TextView) rootView.findViewById(R.id.tv_get_voucher_batch);
      if (tvGetVoucherBatch == null) {
        break missingId;
      }

      missingId = "tvLabelNeedPay";
      TextView tvLabelNeedPay = (TextView) rootView.findViewById(R.id.tv_label_need_pay);
      if (tvLabelNeedPay == null) {
        break missingId;
      }

      missingId = "tvLabelPrice";
      TextView tvLabelPrice = (TextView) rootView.findViewById(R.id.tv_label_price);
      if (tvLabelPrice == null) {
        break missingId;
      }

      missingId = "tvNeedPay";
      TextView tvNeedPay = (TextView) rootView.findViewById(R.id.tv_need_pay);
      if (tvNeedPay == null) {
        break missingId;
      }

      missingId = "tvNowPrice";
      TextView tvNowPrice = (TextView) rootView.findViewById(R.id.tv_now_price);
      if (tvNowPrice == null) {
        break missingId;
      }

      missingId = "tvOriginalPrice";
      TextView tvOriginalPrice = (TextView) rootView.findViewById(R.id.tv_original_price);
      if (tvOriginalPrice == null) {
        break missingId;
      }

      missingId = "tvTitle";
      // This id is read from com.vellelor.iReader.R rather than com.torbedor.read.R like every other
      // lookup here; renaming or moving it means changing that class.
      TextView tvTitle = (TextView) rootView.findViewById(com.vellelor.iReader.R.id.tv_title);
      if (tvTitle == null) {
        break missingId;
      }

      missingId = "tvToBatch";
      TextView tvToBatch = (TextView) rootView.findViewById(R.id.tv_to_batch);
      if (tvToBatch == null) {
        break missingId;
      }

      missingId = "windowBg";
      // Last lookup; like divider1, it needs no cast.
      View windowBg = rootView.findViewById(R.id.window_bg);
      if (windowBg == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all children are found. A root of another
      // type with a missing child still gets the missing-view error first. Otherwise it fails here
      // with ClassCastException.
      return new FeeWindowDetailV2Binding((ConstraintLayout) rootView, balanceText, clPrice,
          container, couponAvailableTip, couponLayout, deferUnlockTxt, divider1, feeAutoBuyCheck,
          feeCancel, feeContainer, flAutoBuy, flBalance, flBatchBuy, flTop, flexContainerBatch,
          ivBackToSingle, loadingProgress, mbtnFeeOk, mbtnGetVoucher, nestedScrollView, tvBatchTips,
          tvChapterBuyDesc, tvDiscountCorner, tvGetVoucherBatch, tvLabelNeedPay, tvLabelPrice,
          tvNeedPay, tvNowPrice, tvOriginalPrice, tvTitle, tvToBatch, windowBg);
    }
    // Reached only through a break. The message is the fixed prefix joined to the recorded name,
    // for example "Missing required view with ID: tvToBatch" when tv_to_batch is the first view
    // absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
