/*
 * Binds the browser_cartoon layout's children to typed fields: info, list, pager and page views
 * from the cartoon view package, a plain night view and an inner RelativeLayout. inflate creates
 * the hierarchy detached from any parent and passes it to bind. bind looks up six ids in sequence
 * and returns a binding only if every lookup succeeds. The reported names follow the layout ids
 * rather than the fields, so a failure for cartoonInfo reads "cartoonBottomInfoLayout".
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.cartoon.view.CartoonInfoView;
import com.torbedor.iReader.cartoon.view.CartoonListView;
import com.torbedor.iReader.cartoon.view.CartoonPageView;
import com.torbedor.iReader.cartoon.view.CartoonViewPager;
import com.torbedor.read.R;

public final class BrowserCartoonBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Field names differ from the layout ids: this field comes from cartoon_bottom_info_layout, and
   * cartoonPage comes from cartoon_loading_error_view.
   */
  @NonNull
  public final CartoonInfoView cartoonInfo;

  @NonNull
  public final CartoonListView cartoonList;

  @NonNull
  public final CartoonViewPager cartoonPager;

  @NonNull
  public final CartoonPageView cartoonPage;

  @NonNull
  public final View cartoonNightView;

  /**
   * A RelativeLayout found inside the root, distinct from rootView itself.
   */
  @NonNull
  public final RelativeLayout layoutCartoonBrowser;

  public BrowserCartoonBinding(@NonNull RelativeLayout rootView,
      @NonNull CartoonInfoView cartoonInfo, @NonNull CartoonListView cartoonList,
      @NonNull CartoonViewPager cartoonPager, @NonNull CartoonPageView cartoonPage,
      @NonNull View cartoonNightView, @NonNull RelativeLayout layoutCartoonBrowser) {
    this.rootView = rootView;
    this.cartoonInfo = cartoonInfo;
    this.cartoonList = cartoonList;
    this.cartoonPager = cartoonPager;
    this.cartoonPage = cartoonPage;
    this.cartoonNightView = cartoonNightView;
    this.layoutCartoonBrowser = layoutCartoonBrowser;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BrowserCartoonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BrowserCartoonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false, but with a possibly non-null parent, lets the parent
    // supply layout params while attachment stays a separate, optional step.
    View root = inflater.inflate(R.layout.browser_cartoon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BrowserCartoonBinding bind(@NonNull View rootView) {
    // missingId names the view being looked up; breaking out reports it as missing.
    String missingId;
    // The first null lookup breaks to the throw, so later ids are never checked. missingId always
    // holds the id of the view just looked up.
    missingId: {
      missingId = "cartoonBottomInfoLayout";
      CartoonInfoView cartoonInfo = rootView.findViewById(R.id.cartoon_bottom_info_layout);
      if (cartoonInfo == null) {
        break missingId;
      }

      missingId = "cartoonContentLv";
      CartoonListView cartoonList = rootView.findViewById(R.id.cartoon_content_lv);
      if (cartoonList == null) {
        break missingId;
      }

      missingId = "cartoonContentVp";
      CartoonViewPager cartoonPager = rootView.findViewById(R.id.cartoon_content_vp);
      if (cartoonPager == null) {
        break missingId;
      }

      missingId = "cartoonLoadingErrorView";
      CartoonPageView cartoonPage = rootView.findViewById(R.id.cartoon_loading_error_view);
      if (cartoonPage == null) {
        break missingId;
      }

      missingId = "cartoonNightView";
      View cartoonNightView = rootView.findViewById(R.id.cartoon_night_view);
      if (cartoonNightView == null) {
        break missingId;
      }

      missingId = "layoutCartoonBrowser";
      RelativeLayout layoutCartoonBrowser = rootView.findViewById(R.id.layout_cartoon_browser);
      if (layoutCartoonBrowser == null) {
        break missingId;
      }

      // Requires the root to be a RelativeLayout. The six children are passed in constructor
      // order.
      return new BrowserCartoonBinding((RelativeLayout) rootView, cartoonInfo, cartoonList,
          cartoonPager, cartoonPage, cartoonNightView, layoutCartoonBrowser);
    }
    // Only a break reaches here. The message names the missing id, for example "cartoonContentVp"
    // when cartoon_content_vp is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
