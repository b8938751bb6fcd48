/*
 * Binds the recharge price panel to typed fields on one binding object: its price and balance
 * texts, charge list, payment way picker, banners, check boxes and action button. Unlike the other
 * bindings, its layout is inflated straight into a caller-given parent, and that parent becomes
 * the root, so bind searches the parent's whole subtree. bind resolves thirty-three children by id
 * in a fixed order and throws NullPointerException naming the first one missing. On success, every
 * field is set once through the constructor.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Layer;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.nativeBookStore.ui.view.BannerLayout;
import com.torbedor.read.R;
import com.torbedor.read.kt.read.order.view.RechargeVipItemView;
import com.torbedor.read.kt.topup.view.RechargeWayView;
import com.torbedor.read.kt.view.BtnLayoutActivityView;
import com.torbedor.read.kt.view.NestedScrollViewWithMaxHeight;
import com.torbedor.read.kt.view.RechargeDiscountBanner;

public final class RechargePriceInfoViewBinding implements ViewBinding {
  /**
   * Typed as View rather than ConstraintLayout, because it holds whatever parent was passed to
   * inflate or bind, so no cast is made.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final Space bannerTop;

  @NonNull
  public final Space bottomSpace;

  @NonNull
  public final AppCompatButton actionButton;

  @NonNull
  public final AppCompatCheckBox autoBuyCheckBox;

  @NonNull
  public final AppCompatTextView balance;

  @NonNull
  public final AppCompatTextView balanceCoins;

  @NonNull
  public final AppCompatTextView balanceIvouchers;

  @NonNull
  public final AppCompatTextView canGet;

  @NonNull
  public final Space canGetTop;

  @NonNull
  public final AppCompatTextView chargeLoading;

  @NonNull
  public final AppCompatTextView chargeTitle;

  @NonNull
  public final Space chargeTitleTop;

  @NonNull
  public final AppCompatTextView coupon;

  @NonNull
  public final AppCompatTextView deletePrice;

  @NonNull
  public final AppCompatTextView price;

  @NonNull
  public final AppCompatTextView priceValue;

  @NonNull
  public final View vSplit;

  @NonNull
  public final AppCompatCheckBox cbTopUpCard;

  @NonNull
  public final RecyclerView chargeList;

  @NonNull
  public final RechargeDiscountBanner discountBanner;

  @NonNull
  public final FrameLayout flBannerContainer;

  @NonNull
  public final Group gpPaymentWay;

  @NonNull
  public final Layer layer0;

  @NonNull
  public final Layer layer1;

  @NonNull
  public final BtnLayoutActivityView layoutActivie;

  @NonNull
  public final ConstraintLayout llContainer;

  @NonNull
  public final NestedScrollViewWithMaxHeight nsvContainer;

  @NonNull
  public final TextView paymentMethodTitle;

  @NonNull
  public final RechargeWayView paymentTabLayout;

  @NonNull
  public final Layer priceInfoBack;

  @NonNull
  public final BannerLayout rechargeBanner;

  @NonNull
  public final View topBackView;

  @NonNull
  public final RechargeVipItemView vipItem;

  /**
   * Parameters follow the lookup order in bind, not the field order above. Several share a type
   * (AppCompatTextView, Space, Layer, AppCompatCheckBox), so a swapped pair compiles and silently
   * binds the wrong views.
   */
  public RechargePriceInfoViewBinding(@NonNull View rootView, @NonNull Space bannerTop,
      @NonNull Space bottomSpace, @NonNull AppCompatButton actionButton,
      @NonNull AppCompatCheckBox cbTopUpCard, @NonNull RecyclerView chargeList,
      @NonNull RechargeDiscountBanner discountBanner, @NonNull FrameLayout flBannerContainer,
      @NonNull Group gpPaymentWay, @NonNull Layer layer0, @NonNull Layer layer1,
      @NonNull BtnLayoutActivityView layoutActivie, @NonNull ConstraintLayout llContainer,
      @NonNull NestedScrollViewWithMaxHeight nsvContainer, @NonNull TextView paymentMethodTitle,
      @NonNull RechargeWayView paymentTabLayout, @NonNull Layer priceInfoBack,
      @NonNull BannerLayout rechargeBanner, @NonNull View topBackView,
      @NonNull AppCompatCheckBox autoBuyCheckBox, @NonNull AppCompatTextView balance,
      @NonNull AppCompatTextView balanceCoins, @NonNull AppCompatTextView balanceIvouchers,
      @NonNull AppCompatTextView canGet, @NonNull Space canGetTop,
      @NonNull AppCompatTextView chargeLoading, @NonNull AppCompatTextView chargeTitle,
      @NonNull Space chargeTitleTop, @NonNull AppCompatTextView coupon,
      @NonNull AppCompatTextView deletePrice, @NonNull AppCompatTextView price,
      @NonNull AppCompatTextView priceValue, @NonNull View vSplit,
      @NonNull RechargeVipItemView vipItem) {
    // Assignments only store references; the views stay in the view tree, and the binding adds no
    // listeners or state of its own.
    this.rootView = rootView;
    this.bannerTop = bannerTop;
    this.bottomSpace = bottomSpace;
    this.actionButton = actionButton;
    this.autoBuyCheckBox = autoBuyCheckBox;
    this.balance = balance;
    this.balanceCoins = balanceCoins;
    this.balanceIvouchers = balanceIvouchers;
    this.canGet = canGet;
    this.canGetTop = canGetTop;
    this.chargeLoading = chargeLoading;
    this.chargeTitle = chargeTitle;
    this.chargeTitleTop = chargeTitleTop;
    this.coupon = coupon;
    this.deletePrice = deletePrice;
    this.price = price;
    this.priceValue = priceValue;
    this.vSplit = vSplit;
    this.cbTopUpCard = cbTopUpCard;
    this.chargeList = chargeList;
    this.discountBanner = discountBanner;
    this.flBannerContainer = flBannerContainer;
    this.gpPaymentWay = gpPaymentWay;
    this.layer0 = layer0;
    this.layer1 = layer1;
    this.layoutActivie = layoutActivie;
    this.llContainer = llContainer;
    this.nsvContainer = nsvContainer;
    this.paymentMethodTitle = paymentMethodTitle;
    this.paymentTabLayout = paymentTabLayout;
    this.priceInfoBack = priceInfoBack;
    this.rechargeBanner = rechargeBanner;
    this.topBackView = topBackView;
    this.vipItem = vipItem;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no parentless form, because the layout is inflated straight into the parent.
   */
  @NonNull
  public static RechargePriceInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is only an annotation hint, so a null parent is rejected here at run time with a
    // NullPointerException whose message is parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Passing a non-null parent to this two-argument inflate attaches the inflated views to it and
    // returns the parent, so the return value is not kept and the parent is what gets bound.
    inflater.inflate(R.layout.recharge_price_info_view, parent);
    // Because binding starts from the parent, ids in this layout must stay unique within the
    // parent's whole subtree for each lookup to land on this panel's view.
    return bind(parent);
  }

  @NonNull
  public static RechargePriceInfoViewBinding bind(@NonNull View rootView) {
    // Each lookup first records the view's name, which is reported if the view is missing.
    String missingId;
    // A miss breaks to the throw below, while success returns inside the block, so the throw runs
    // only when a view is absent. Later lookups are skipped after a miss: if tv_balance is absent,
    // the message ends in tvBalance and tv_balance_coins is never queried.
    missingId: {
      missingId = "bannerTopId";
      Space bannerTop = rootView.findViewById(R.id.banner_top_id);
      if (bannerTop == null) {
        break missingId;
      }

      // Reported names follow the layout ids as written, so this miss reads bottomeId while the
      // field is bottomSpace.
      missingId = "bottomeId";
      Space bottomSpace = rootView.findViewById(R.id.bottome_id);
      if (bottomSpace == null) {
        break missingId;
      }

      missingId = "btnAction";
      // This id and the nsv_container id below are read from the com.vellelor.iReader R class, not
      // this module's R. The layout must use those same id values or the lookup returns null.
      AppCompatButton actionButton = rootView.findViewById(com.vellelor.iReader.R.id.btn_action);
      if (actionButton == null) {
        break missingId;
      }

      missingId = "cbTopUpCard";
      AppCompatCheckBox cbTopUpCard = rootView.findViewById(R.id.cb_top_up_card);
      if (cbTopUpCard == null) {
        break missingId;
      }

      missingId = "chargeList";
      // No adapter or layout manager is set on this RecyclerView here; the caller must attach both
      // before the list shows items.
      RecyclerView chargeList = rootView.findViewById(R.id.charge_list);
      if (chargeList == null) {
        break missingId;
      }

      missingId = "discountBanner";
      // Each typed assignment casts the found view, so if the layout declares a different class
      // under one of these ids, bind throws ClassCastException rather than reporting a missing id.
      RechargeDiscountBanner discountBanner = rootView.findViewById(R.id.discount_banner);
      if (discountBanner == null) {
        break missingId;
      }

      missingId = "flBannerContainer";
      FrameLayout flBannerContainer = rootView.findViewById(R.id.fl_banner_container);
      if (flBannerContainer == null) {
        break missingId;
      }

      missingId = "gpPaymentWay";
      // gpPaymentWay is a constraint Group, so setting its visibility changes every view it
      // references in the layout together.
      Group gpPaymentWay = rootView.findViewById(R.id.gp_payment_way);
      if (gpPaymentWay == null) {
        break missingId;
      }

      missingId = "layer0";
      // layer0, layer1 and priceInfoBack are constraint Layer helpers, which apply translation,
      // rotation and scale to their referenced views as one unit.
      Layer layer0 = rootView.findViewById(R.id.layer_0);
      if (layer0 == null) {
        break missingId;
      }

      missingId = "layer1";
      Layer layer1 = rootView.findViewById(R.id.layer_1);
      if (layer1 == null) {
        break missingId;
      }

      missingId = "layoutActivie";
      BtnLayoutActivityView layoutActivie = rootView.findViewById(R.id.layout_activie);
      if (layoutActivie == null) {
        break missingId;
      }

      missingId = "llContainer";
      ConstraintLayout llContainer = rootView.findViewById(R.id.ll_container);
      if (llContainer == null) {
        break missingId;
      }

      missingId = "nsvContainer";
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

      missingId = "priceInfoBack";
      Layer priceInfoBack = rootView.findViewById(R.id.price_info_back);
      if (priceInfoBack == null) {
        break missingId;
      }

      missingId = "rechargeBanner";
      BannerLayout rechargeBanner = rootView.findViewById(R.id.recharge_banner);
      if (rechargeBanner == null) {
        break missingId;
      }

      missingId = "topBackView";
      View topBackView = rootView.findViewById(R.id.top_back_view);
      if (topBackView == null) {
        break missingId;
      }

      // The field autoBuyCheckBox is found under tv_auto_buy, so a miss reports tvAutoBuy; as
      // elsewhere, the reported name follows the id, not the field.
      missingId = "tvAutoBuy";
      AppCompatCheckBox autoBuyCheckBox = rootView.findViewById(R.id.tv_auto_buy);
      if (autoBuyCheckBox == null) {
        break missingId;
      }

      missingId = "tvBalance";
      AppCompatTextView balance = rootView.findViewById(R.id.tv_balance);
      if (balance == null) {
        break missingId;
      }

      missingId = "tvBalanceCoins";
      AppCompatTextView balanceCoins = rootView.findViewById(R.id.tv_balance_coins);
      if (balanceCoins == null) {
        break missingId;
      }

      missingId = "tvBalanceIvouchers";
      AppCompatTextView balanceIvouchers = rootView.findViewById(R.id.tv_balance_ivouchers);
      if (balanceIvouchers == null) {
        break missingId;
      }

      missingId = "tvCanGet";
      AppCompatTextView canGet = rootView.findViewById(R.id.tv_can_get);
      if (canGet == null) {
        break missingId;
      }

      missingId = "tvCanGetTop";
      // canGetTop and chargeTitleTop carry tv_ ids but are Space views, so they hold no text; the
      // layout must declare a Space under these ids, or the assignment throws ClassCastException.
      Space canGetTop = rootView.findViewById(R.id.tv_can_get_top);
      if (canGetTop == null) {
        break missingId;
      }

      missingId = "tvChargeLoading";
      AppCompatTextView chargeLoading = rootView.findViewById(R.id.tv_charge_loading);
      if (chargeLoading == null) {
        break missingId;
      }

      missingId = "tvChargeTitle";
      AppCompatTextView chargeTitle = rootView.findViewById(R.id.tv_charge_title);
      if (chargeTitle == null) {
        break missingId;
      }

      missingId = "tvChargeTitleTop";
      Space chargeTitleTop = rootView.findViewById(R.id.tv_charge_title_top);
      if (chargeTitleTop == null) {
        break missingId;
      }

      missingId = "tvCoupon";
      AppCompatTextView coupon = rootView.findViewById(R.id.tv_coupon);
      if (coupon == null) {
        break missingId;
      }

      missingId = "tvDeletePrice";
      AppCompatTextView deletePrice = rootView.findViewById(R.id.tv_delete_price);
      if (deletePrice == null) {
        break missingId;
      }

      missingId = "tvPrice";
      AppCompatTextView price = rootView.findViewById(R.id.tv_price);
      if (price == null) {
        break missingId;
      }

      missingId = "tvPriceValue";
      AppCompatTextView priceValue = rootView.findViewById(R.id.tv_price_value);
      if (priceValue == null) {
        break missingId;
      }

      missingId = "vSplit";
      View vSplit = rootView.findViewById(R.id.v_split);
      if (vSplit == null) {
        break missingId;
      }

      missingId = "vipItem";
      // vipItem is the last lookup, so it is reported only when all thirty-two earlier views were
      // found.
      RechargeVipItemView vipItem = rootView.findViewById(R.id.vip_item);
      if (vipItem == null) {
        break missingId;
      }

      // The passed view is used as the root with no cast, so bind accepts any View whose subtree
      // holds all the ids.
      return new RechargePriceInfoViewBinding(rootView, bannerTop, bottomSpace, actionButton,
          cbTopUpCard, chargeList, discountBanner, flBannerContainer, gpPaymentWay, layer0, layer1,
          layoutActivie, llContainer, nsvContainer, paymentMethodTitle, paymentTabLayout,
          priceInfoBack, rechargeBanner, topBackView, autoBuyCheckBox, balance, balanceCoins,
          balanceIvouchers, canGet, canGetTop, chargeLoading, chargeTitle, chargeTitleTop, coupon,
          deletePrice, price, priceValue, vSplit, vipItem);
    }
    // The message ends with the name of the first missing view: when only vip_item is absent, it
    // reads Missing required view with ID: vipItem.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
