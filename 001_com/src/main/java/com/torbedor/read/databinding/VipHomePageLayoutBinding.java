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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.Slide.SlideAccountView;
import com.torbedor.read.R;

/** Holds the views of vip_home_page_layout (the VIP home tab). */
public final class VipHomePageLayoutBinding implements ViewBinding {
  @NonNull public final FrameLayout rootView;
  @NonNull public final SlideAccountView avatar;
  @NonNull public final FrameLayout backIcon;
  @NonNull public final TextView buyButton;
  @NonNull public final FrameLayout errorStub;
  @NonNull public final TextView expireText;
  @NonNull public final RecyclerView homeRecycler;
  @NonNull public final TextView nickname;
  @NonNull public final TextView renewTipText;
  @NonNull public final RecyclerView rightContainer;
  @NonNull public final LinearLayout rightRenewTip;
  @NonNull public final RecyclerView rightSubscribedContainer;
  @NonNull public final LinearLayout rightToggle;
  @NonNull public final TextView ruleButton;
  @NonNull public final NestedScrollView scrollView;
  @NonNull public final ImageView subscribedArrow;
  @NonNull public final SlideAccountView subscribedAvatar;
  @NonNull public final LinearLayout subscribedLayout;
  @NonNull public final TextView subscribedNickname;
  @NonNull public final RecyclerView tabRecycler;
  @NonNull public final TextView timeText;
  @NonNull public final TextView titleText;
  @NonNull public final LinearLayout unsubscribeLayout;

  private VipHomePageLayoutBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
    avatar = need(rootView, R.id.avatar, "avatar");
    backIcon = need(rootView, R.id.back_icon, "backIcon");
    buyButton = need(rootView, R.id.buy_button, "buyButton");
    errorStub = need(rootView, R.id.error_stub, "errorStub");
    expireText = need(rootView, R.id.expire_text, "expireText");
    homeRecycler = need(rootView, R.id.home_recycler, "homeRecycler");
    nickname = need(rootView, R.id.nickname, "nickname");
    renewTipText = need(rootView, R.id.renew_tip_text, "renewTipText");
    rightContainer = need(rootView, R.id.right_container, "rightContainer");
    rightRenewTip = need(rootView, R.id.right_renew_tip, "rightRenewTip");
    rightSubscribedContainer = need(rootView, R.id.right_subscribed_container, "rightSubscribedContainer");
    rightToggle = need(rootView, R.id.right_toggle, "rightToggle");
    ruleButton = need(rootView, R.id.rule_button, "ruleButton");
    scrollView = need(rootView, R.id.scroll_view, "scrollView");
    subscribedArrow = need(rootView, R.id.subscribed_arrow, "subscribedArrow");
    subscribedAvatar = need(rootView, R.id.subscribed_avatar, "subscribedAvatar");
    subscribedLayout = need(rootView, R.id.subscribed_layout, "subscribedLayout");
    subscribedNickname = need(rootView, R.id.subscribed_nickname, "subscribedNickname");
    tabRecycler = need(rootView, R.id.tab_recycler, "tabRecycler");
    timeText = need(rootView, R.id.time_text, "timeText");
    titleText = need(rootView, R.id.title_text, "titleText");
    unsubscribeLayout = need(rootView, R.id.unsubscribe_layout, "unsubscribeLayout");
  }

  private static <T extends View> T need(View rootView, int id, String name) {
    T view = rootView.findViewById(id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VipHomePageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VipHomePageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.vip_home_page_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VipHomePageLayoutBinding bind(@NonNull View rootView) {
    return new VipHomePageLayoutBinding((FrameLayout) rootView);
  }
}
