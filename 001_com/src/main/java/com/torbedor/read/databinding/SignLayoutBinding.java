/*
 * Holds typed references to the twelve child views of the sign_layout screen plus its FrameLayout
 * root, among them two ImageWithDelete views, a ZYSwipeRefreshLayout and a NestedScrollView. The
 * inflate overloads build the layout and hand it to bind, which can also be given a view inflated
 * elsewhere. bind resolves the children in a fixed order, ten ids from this package's R and two
 * from com.vellelor.iReader.R, and calls the constructor only when every lookup has returned a
 * view. All fields are final, so an instance keeps pointing at the views found at bind time.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.PullToRefresh.ZYSwipeRefreshLayout;
import com.torbedor.read.R;
import com.torbedor.read.kt.floatviewandbanner.view.ImageWithDelete;

public final class SignLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageWithDelete bannerView;

  @NonNull
  public final ImageWithDelete floatImageView;

  @NonNull
  public final ConstraintLayout layoutContainer;

  @NonNull
  public final LinearLayout llTasks;

  @NonNull
  public final NestedScrollView nsvContainer;

  @NonNull
  public final ZYSwipeRefreshLayout refresh;

  @NonNull
  public final LinearLayout signItemContent;

  @NonNull
  public final TextView signItemNumCount;

  @NonNull
  public final AppCompatTextView signView;

  @NonNull
  public final LinearLayout topContent;

  @NonNull
  public final AppCompatTextView tvNetError;

  @NonNull
  public final View vBg;

  /**
   * Stores the thirteen references as given and checks none of them; bind is the path that passes
   * only views it has already found.
   */
  public SignLayoutBinding(@NonNull FrameLayout rootView, @NonNull ImageWithDelete bannerView,
      @NonNull ImageWithDelete floatImageView, @NonNull ConstraintLayout layoutContainer,
      @NonNull LinearLayout llTasks, @NonNull NestedScrollView nsvContainer,
      @NonNull ZYSwipeRefreshLayout refresh, @NonNull LinearLayout signItemContent,
      @NonNull TextView signItemNumCount, @NonNull AppCompatTextView signView,
      @NonNull LinearLayout topContent, @NonNull AppCompatTextView tvNetError, @NonNull View vBg) {
    this.rootView = rootView;
    this.bannerView = bannerView;
    this.floatImageView = floatImageView;
    this.layoutContainer = layoutContainer;
    this.llTasks = llTasks;
    this.nsvContainer = nsvContainer;
    this.refresh = refresh;
    this.signItemContent = signItemContent;
    this.signItemNumCount = signItemNumCount;
    this.signView = signView;
    this.topContent = topContent;
    this.tvNetError = tvNetError;
    this.vBg = vBg;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater take layout params from it
    // without adding the view; the view is added below only on request, and then a null parent
    // makes addView throw.
    View root = inflater.inflate(R.layout.sign_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignLayoutBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by name.
    int id;
    String missingId;
    missingId: {
      id = R.id.banner_view_id;
      // The reported name comes from the resource id, not the field: banner_view_id gives
      // "bannerViewId" although the field is bannerView, so a search for the field name will not
      // match the message.
      missingId = "bannerViewId";
      ImageWithDelete bannerView = rootView.findViewById(id);
      if (bannerView == null) {
        break missingId;
      }

      id = R.id.float_image_view_id;
      // As above, float_image_view_id is reported as "floatImageViewId" while the field is
      // floatImageView.
      missingId = "floatImageViewId";
      ImageWithDelete floatImageView = rootView.findViewById(id);
      if (floatImageView == null) {
        break missingId;
      }

      id = R.id.layout_container;
      missingId = "layoutContainer";
      ConstraintLayout layoutContainer = rootView.findViewById(id);
      if (layoutContainer == null) {
        break missingId;
      }

      id = R.id.ll_tasks;
      missingId = "llTasks";
      LinearLayout llTasks = rootView.findViewById(id);
      if (llTasks == null) {
        break missingId;
      }

      // This id comes from com.vellelor.iReader.R rather than the package's own R, so the view's id
      // must be declared in that resource set.
      id = com.vellelor.iReader.R.id.nsv_container;
      missingId = "nsvContainer";
      NestedScrollView nsvContainer = rootView.findViewById(id);
      if (nsvContainer == null) {
        break missingId;
      }

      id = R.id.refresh;
      missingId = "refresh";
      ZYSwipeRefreshLayout refresh = rootView.findViewById(id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.sign_item_content;
      missingId = "signItemContent";
      LinearLayout signItemContent = rootView.findViewById(id);
      if (signItemContent == null) {
        break missingId;
      }

      id = R.id.sign_item_num_count;
      missingId = "signItemNumCount";
      TextView signItemNumCount = rootView.findViewById(id);
      if (signItemNumCount == null) {
        break missingId;
      }

      id = R.id.sign_view;
      missingId = "signView";
      AppCompatTextView signView = rootView.findViewById(id);
      if (signView == null) {
        break missingId;
      }

      id = R.id.top_content;
      missingId = "topContent";
      LinearLayout topContent = rootView.findViewById(id);
      if (topContent == null) {
        break missingId;
      }

      // Also taken from com.vellelor.iReader.R; renaming the id there breaks this lookup.
      id = com.vellelor.iReader.R.id.tv_net_error;
      missingId = "tvNetError";
      AppCompatTextView tvNetError = rootView.findViewById(id);
      if (tvNetError == null) {
        break missingId;
      }

      id = R.id.v_bg;
      missingId = "vBg";
      // vBg is typed as plain View, so any kind of view that carries the v_bg id is accepted.
      View vBg = rootView.findViewById(id);
      if (vBg == null) {
        break missingId;
      }

      // rootView must be a FrameLayout; any other root type throws ClassCastException here, after
      // all twelve lookups have passed.
      return new SignLayoutBinding((FrameLayout) rootView, bannerView, floatImageView,
          layoutContainer, llTasks, nsvContainer, refresh, signItemContent, signItemNumCount,
          signView, topContent, tvNetError, vBg);
    }
    // The message names only the first absent view in lookup order: if both ll_tasks and v_bg are
    // missing it ends in "llTasks", because the block is left before v_bg is searched.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
