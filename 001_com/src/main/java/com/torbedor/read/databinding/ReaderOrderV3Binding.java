/*
 * Ties the reader_order_v3 layout to 44 typed view fields plus a root. inflate adds the layout's
 * views into a parent the caller supplies and then calls bind on that parent. bind looks up each
 * id from the view it is given and throws at the first one not found; otherwise it passes all the
 * views to the constructor, which only stores them. Callers then reach the views through the
 * public final fields and reach the root through getRoot. Instances share no state, and no field
 * changes after construction.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Layer;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.torbedor.iReader.nativeBookStore.ui.view.BannerLayout;
import com.torbedor.iReader.ui.extension.view.SmoothCheckBox;
import com.torbedor.read.R;
import com.torbedor.read.kt.topup.view.RechargeWayView;
import com.torbedor.read.kt.view.NestedScrollViewWithMaxHeight;

/**
 * Each instance is a fixed snapshot of the lookups done by bind. If a view is later removed or
 * replaced in the hierarchy, the field still points at the old object.
 */
public final class ReaderOrderV3Binding implements ViewBinding {
  /**
   * Holds whatever view bind was given. Through inflate this is the caller's parent container, not
   * a view created from the layout, so getRoot returns that container.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final MaterialButton btnAction;

  @NonNull
  public final MaterialButton btnBatch;

  @NonNull
  public final SmoothCheckBox cbAuto;

  @NonNull
  public final AppCompatCheckBox cbTopUpCard;

  @NonNull
  public final RecyclerView chargeList;

  /**
   * A ConstraintLayout Group changes the visibility of every view it references, so setting
   * visibility on this field also changes those views. The same holds for the two Group fields
   * below.
   */
  @NonNull
  public final Group gpPaymentWay;

  @NonNull
  public final Group gpRecharge;

  @NonNull
  public final Group gpRechargeItems;

  @NonNull
  public final TextView idRecharegeCountdown;

  @NonNull
  public final ImageView ivFirst;

  @NonNull
  public final AppCompatImageView ivLock;

  @NonNull
  public final AppCompatTextView ivoucherTitle;

  /**
   * A ConstraintLayout Layer can apply rotation, scale and translation to its referenced views as
   * one unit, and can draw a background behind them.
   */
  @NonNull
  public final Layer layerMain;

  @NonNull
  public final LinearLayout layoutActivie;

  @NonNull
  public final LinearLayout layoutAutoBuy;

  @NonNull
  public final LinearLayout layoutLeft;

  @NonNull
  public final RelativeLayout layoutPrice;

  @NonNull
  public final LinearLayout layoutRecharegeAmount;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final ConstraintLayout llContainer;

  @NonNull
  public final AppCompatCheckBox newbieTip;

  @NonNull
  public final NestedScrollViewWithMaxHeight nsvContainer;

  @NonNull
  public final TextView paymentMethodTitle;

  @NonNull
  public final RechargeWayView paymentTabLayout;

  @NonNull
  public final BannerLayout rechargeBanner;

  @NonNull
  public final AppCompatTextView tvAutoBuy;

  @NonNull
  public final AppCompatTextView tvBalance;

  @NonNull
  public final AppCompatTextView tvBalanceCoins;

  @NonNull
  public final AppCompatTextView tvBalanceIvouchers;

  @NonNull
  public final AppCompatTextView tvCanGet;

  @NonNull
  public final AppCompatTextView tvChargeLoading;

  @NonNull
  public final TextView tvChargeTitle;

  @NonNull
  public final AppCompatTextView tvCoupon;

  @NonNull
  public final AppCompatTextView tvDeletePrice;

  @NonNull
  public final AppCompatTextView tvPrice;

  @NonNull
  public final AppCompatTextView tvPriceValue;

  @NonNull
  public final TextView tvRecharegeFirst;

  @NonNull
  public final TextView tvRecharegeName;

  /**
   * Typed as plain View, so any view class under this id is accepted and only the base View API is
   * exposed. The same applies to the other View fields below.
   */
  @NonNull
  public final View vMask0;

  @NonNull
  public final View vMask1;

  @NonNull
  public final View vMask2;

  @NonNull
  public final View vMaskNight;

  @NonNull
  public final View vMenu;

  @NonNull
  public final View vSplit;

  public ReaderOrderV3Binding(@NonNull View rootView, @NonNull MaterialButton btnAction,
      @NonNull MaterialButton btnBatch, @NonNull SmoothCheckBox cbAuto,
      @NonNull AppCompatCheckBox cbTopUpCard, @NonNull RecyclerView chargeList,
      @NonNull Group gpPaymentWay, @NonNull Group gpRecharge, @NonNull Group gpRechargeItems,
      @NonNull TextView idRecharegeCountdown, @NonNull ImageView ivFirst,
      @NonNull AppCompatImageView ivLock, @NonNull AppCompatTextView ivoucherTitle,
      @NonNull Layer layerMain, @NonNull LinearLayout layoutActivie,
      @NonNull LinearLayout layoutAutoBuy, @NonNull LinearLayout layoutLeft,
      @NonNull RelativeLayout layoutPrice, @NonNull LinearLayout layoutRecharegeAmount,
      @NonNull LinearLayout llBottom, @NonNull ConstraintLayout llContainer,
      @NonNull AppCompatCheckBox newbieTip, @NonNull NestedScrollViewWithMaxHeight nsvContainer,
      @NonNull TextView paymentMethodTitle, @NonNull RechargeWayView paymentTabLayout,
      @NonNull BannerLayout rechargeBanner, @NonNull AppCompatTextView tvAutoBuy,
      @NonNull AppCompatTextView tvBalance, @NonNull AppCompatTextView tvBalanceCoins,
      @NonNull AppCompatTextView tvBalanceIvouchers, @NonNull AppCompatTextView tvCanGet,
      @NonNull AppCompatTextView tvChargeLoading, @NonNull TextView tvChargeTitle,
      @NonNull AppCompatTextView tvCoupon, @NonNull AppCompatTextView tvDeletePrice,
      @NonNull AppCompatTextView tvPrice, @NonNull AppCompatTextView tvPriceValue,
      @NonNull TextView tvRecharegeFirst, @NonNull TextView tvRecharegeName, @NonNull View vMask0,
      @NonNull View vMask1, @NonNull View vMask2, @NonNull View vMaskNight, @NonNull View vMenu,
      @NonNull View vSplit) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.btnBatch = btnBatch;
    this.cbAuto = cbAuto;
    this.cbTopUpCard = cbTopUpCard;
    this.chargeList = chargeList;
    this.gpPaymentWay = gpPaymentWay;
    this.gpRecharge = gpRecharge;
    this.gpRechargeItems = gpRechargeItems;
    this.idRecharegeCountdown = idRecharegeCountdown;
    this.ivFirst = ivFirst;
    this.ivLock = ivLock;
    this.ivoucherTitle = ivoucherTitle;
    this.layerMain = layerMain;
    this.layoutActivie = layoutActivie;
    this.layoutAutoBuy = layoutAutoBuy;
    this.layoutLeft = layoutLeft;
    this.layoutPrice = layoutPrice;
    this.layoutRecharegeAmount = layoutRecharegeAmount;
    this.llBottom = llBottom;
    this.llContainer = llContainer;
    this.newbieTip = newbieTip;
    this.nsvContainer = nsvContainer;
    this.paymentMethodTitle = paymentMethodTitle;
    this.paymentTabLayout = paymentTabLayout;
    this.rechargeBanner = rechargeBanner;
    this.tvAutoBuy = tvAutoBuy;
    this.tvBalance = tvBalance;
    this.tvBalanceCoins = tvBalanceCoins;
    this.tvBalanceIvouchers = tvBalanceIvouchers;
    this.tvCanGet = tvCanGet;
    this.tvChargeLoading = tvChargeLoading;
    this.tvChargeTitle = tvChargeTitle;
    this.tvCoupon = tvCoupon;
    this.tvDeletePrice = tvDeletePrice;
    this.tvPrice = tvPrice;
    this.tvPriceValue = tvPriceValue;
    this.tvRecharegeFirst = tvRecharegeFirst;
    this.tvRecharegeName = tvRecharegeName;
    this.vMask0 = vMask0;
    this.vMask1 = vMask1;
    this.vMask2 = vMask2;
    this.vMaskNight = vMaskNight;
    this.vMenu = vMenu;
    this.vSplit = vSplit;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Satisfies ViewBinding, so generic code that holds only the interface can still reach the
    // hierarchy.
    return rootView;
  }

  /**
   * There is no overload without a parent. The layout is always added straight into the given
   * container, and the binding is built over that container.
   */
  @NonNull
  public static ReaderOrderV3Binding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parameter is @NonNull only by annotation, so the null case is checked here. It fails
    // with a NullPointerException whose message is "parent", before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent because parent is non-null. Its
    // return value is parent itself, which is why it is dropped and parent is handed to bind.
    inflater.inflate(R.layout.reader_order_v3, parent);
    // bind then searches the whole parent, including any children it already had. Where ids
    // repeat, findViewById returns the first match it reaches, which may lie outside the views
    // just added.
    return bind(parent);
  }

  /**
   * Accepts any view whose subtree holds all 44 ids and does no inflation, so it also works on a
   * view inflated elsewhere. The binding is built only when every lookup succeeds, so a returned
   * binding has no null field.
   */
  @NonNull
  public static ReaderOrderV3Binding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported by name.
    String missingId;
    // Each failed lookup breaks out of this labelled block to the throw after it, skipping the
    // constructor. At that point missingId holds the name set just before the failed lookup.
    missingId: {
      // The name is assigned before the lookup so that a break reports it. For example, if
      // btn_batch is absent, missingId is "btnBatch" when the break runs, and the message reads
      // "Missing required view with ID: btnBatch".
      missingId = "btnAction";
      // This id comes from com.vellelor.iReader.R, not the package's own R. The view is found only
      // if that class's btn_action value matches the id in the inflated layout.
      MaterialButton btnAction = rootView.findViewById(com.vellelor.iReader.R.id.btn_action);
      if (btnAction == null) {
        break missingId;
      }

      missingId = "btnBatch";
      // findViewById is generic, so its result is cast to the local variable's declared type. A
      // view of another class under this id throws ClassCastException here instead of being
      // reported as missing.
      MaterialButton btnBatch = rootView.findViewById(R.id.btn_batch);
      if (btnBatch == null) {
        break missingId;
      }

      missingId = "cbAuto";
      SmoothCheckBox cbAuto = rootView.findViewById(R.id.cb_auto);
      if (cbAuto == null) {
        break missingId;
      }

      missingId = "cbTopUpCard";
      AppCompatCheckBox cbTopUpCard = rootView.findViewById(R.id.cb_top_up_card);
      if (cbTopUpCard == null) {
        break missingId;
      }

      missingId = "chargeList";
      RecyclerView chargeList = rootView.findViewById(R.id.charge_list);
      if (chargeList == null) {
        break missingId;
      }

      missingId = "gpPaymentWay";
      // ConstraintLayout helpers such as this Group are views in the hierarchy, so findViewById
      // finds them by id like any other view.
      Group gpPaymentWay = rootView.findViewById(R.id.gp_payment_way);
      if (gpPaymentWay == null) {
        break missingId;
      }

      missingId = "gpRecharge";
      Group gpRecharge = rootView.findViewById(R.id.gp_recharge);
      if (gpRecharge == null) {
        break missingId;
      }

      missingId = "gpRechargeItems";
      Group gpRechargeItems = rootView.findViewById(R.id.gp_recharge_items);
      if (gpRechargeItems == null) {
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

      missingId = "ivLock";
      AppCompatImageView ivLock = rootView.findViewById(R.id.iv_lock);
      if (ivLock == null) {
        break missingId;
      }

      missingId = "ivoucherTitle";
      AppCompatTextView ivoucherTitle = rootView.findViewById(R.id.ivoucher_title);
      if (ivoucherTitle == null) {
        break missingId;
      }

      missingId = "layerMain";
      Layer layerMain = rootView.findViewById(R.id.layer_main);
      if (layerMain == null) {
        break missingId;
      }

      missingId = "layoutActivie";
      LinearLayout layoutActivie = rootView.findViewById(R.id.layout_activie);
      if (layoutActivie == null) {
        break missingId;
      }

      missingId = "layoutAutoBuy";
      LinearLayout layoutAutoBuy = rootView.findViewById(R.id.layout_auto_buy);
      if (layoutAutoBuy == null) {
        break missingId;
      }

      missingId = "layoutLeft";
      LinearLayout layoutLeft = rootView.findViewById(R.id.layout_left);
      if (layoutLeft == null) {
        break missingId;
      }

      missingId = "layoutPrice";
      RelativeLayout layoutPrice = rootView.findViewById(R.id.layout_price);
      if (layoutPrice == null) {
        break missingId;
      }

      missingId = "layoutRecharegeAmount";
      LinearLayout layoutRecharegeAmount = rootView.findViewById(R.id.layout_recharege_amount);
      if (layoutRecharegeAmount == null) {
        break missingId;
      }

      missingId = "llBottom";
      LinearLayout llBottom = rootView.findViewById(R.id.ll_bottom);
      if (llBottom == null) {
        break missingId;
      }

      missingId = "llContainer";
      // findViewById also checks the view it is called on. This lookup succeeds whether
      // ll_container is on rootView itself or on one of its descendants.
      ConstraintLayout llContainer = rootView.findViewById(R.id.ll_container);
      if (llContainer == null) {
        break missingId;
      }

      missingId = "newbieTip";
      AppCompatCheckBox newbieTip = rootView.findViewById(R.id.newbie_tip);
      if (newbieTip == null) {
        break missingId;
      }

      missingId = "nsvContainer";
      // Like btn_action, this id comes from com.vellelor.iReader.R, so the two R classes must agree
      // on nsv_container.
      NestedScrollViewWithMaxHeight nsvContainer =
          rootView.findViewById(com.vellelor.iReader.R.id.nsv_container);
      if (nsvContainer == null) {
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

      missingId = "rechargeBanner";
      BannerLayout rechargeBanner = rootView.findViewById(R.id.recharge_banner);
      if (rechargeBanner == null) {
        break missingId;
      }

      missingId = "tvAutoBuy";
      AppCompatTextView tvAutoBuy = rootView.findViewById(R.id.tv_auto_buy);
      if (tvAutoBuy == null) {
        break missingId;
      }

      missingId = "tvBalance";
      AppCompatTextView tvBalance = rootView.findViewById(R.id.tv_balance);
      if (tvBalance == null) {
        break missingId;
      }

      missingId = "tvBalanceCoins";
      AppCompatTextView tvBalanceCoins = rootView.findViewById(R.id.tv_balance_coins);
      if (tvBalanceCoins == null) {
        break missingId;
      }

      missingId = "tvBalanceIvouchers";
      AppCompatTextView tvBalanceIvouchers = rootView.findViewById(R.id.tv_balance_ivouchers);
      if (tvBalanceIvouchers == null) {
        break missingId;
      }

      missingId = "tvCanGet";
      AppCompatTextView tvCanGet = rootView.findViewById(R.id.tv_can_get);
      if (tvCanGet == null) {
        break missingId;
      }

      missingId = "tvChargeLoading";
      AppCompatTextView tvChargeLoading = rootView.findViewById(R.id.tv_charge_loading);
      if (tvChargeLoading == null) {
        break missingId;
      }

      missingId = "tvChargeTitle";
      TextView tvChargeTitle = rootView.findViewById(R.id.tv_charge_title);
      if (tvChargeTitle == null) {
        break missingId;
      }

      missingId = "tvCoupon";
      AppCompatTextView tvCoupon = rootView.findViewById(R.id.tv_coupon);
      if (tvCoupon == null) {
        break missingId;
      }

      missingId = "tvDeletePrice";
      AppCompatTextView tvDeletePrice = rootView.findViewById(R.id.tv_delete_price);
      if (tvDeletePrice == null) {
        break missingId;
      }

      missingId = "tvPrice";
      AppCompatTextView tvPrice = rootView.findViewById(R.id.tv_price);
      if (tvPrice == null) {
        break missingId;
      }

      missingId = "tvPriceValue";
      AppCompatTextView tvPriceValue = rootView.findViewById(R.id.tv_price_value);
      if (tvPriceValue == null) {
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

      missingId = "vMask0";
      // With View as the target type no narrowing cast applies, so this lookup and the similar
      // ones below can fail only by being absent.
      View vMask0 = rootView.findViewById(R.id.v_mask_0);
      if (vMask0 == null) {
        break missingId;
      }

      missingId = "vMask1";
      View vMask1 = rootView.findViewById(R.id.v_mask_1);
      if (vMask1 == null) {
        break missingId;
      }

      missingId = "vMask2";
      View vMask2 = rootView.findViewById(R.id.v_mask_2);
      if (vMask2 == null) {
        break missingId;
      }

      missingId = "vMaskNight";
      View vMaskNight = rootView.findViewById(R.id.v_mask_night);
      if (vMaskNight == null) {
        break missingId;
      }

      missingId = "vMenu";
      View vMenu = rootView.findViewById(R.id.v_menu);
      if (vMenu == null) {
        break missingId;
      }

      missingId = "vSplit";
      // This is the last check. Reaching the return means all 44 lookups succeeded.
      View vSplit = rootView.findViewById(R.id.v_split);
      if (vSplit == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, which matches the lookup order above.
      // Swapping two arguments of the same type would still compile but would bind fields to the
      // wrong views.
      return new ReaderOrderV3Binding(rootView, btnAction, btnBatch, cbAuto, cbTopUpCard,
          chargeList, gpPaymentWay, gpRecharge, gpRechargeItems, idRecharegeCountdown, ivFirst,
          ivLock, ivoucherTitle, layerMain, layoutActivie, layoutAutoBuy, layoutLeft, layoutPrice,
          layoutRecharegeAmount, llBottom, llContainer, newbieTip, nsvContainer, paymentMethodTitle,
          paymentTabLayout, rechargeBanner, tvAutoBuy, tvBalance, tvBalanceCoins,
          tvBalanceIvouchers, tvCanGet, tvChargeLoading, tvChargeTitle, tvCoupon, tvDeletePrice,
          tvPrice, tvPriceValue, tvRecharegeFirst, tvRecharegeName, vMask0, vMask1, vMask2,
          vMaskNight, vMenu, vSplit);
    }
    // Reached only through a break. String.concat appends missingId to the fixed prefix. The
    // exception type is NullPointerException, so callers that catch that type also see this
    // failure.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
