/*
 * Binds the home screen layout, whose root is the custom HomeLayout, to ten typed child views.
 * These cover the fragment container, bottom navigation, book-opening view, toast card and a price
 * bubble. inflate creates the tree from home_main_layout and always routes it through bind. bind
 * checks each ID in order and throws on the first miss, so a returned binding has no null fields.
 * Callers keep the binding and reach views through its final fields rather than calling
 * findViewById again.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.home.view.HomeLayout;
import com.torbedor.iReader.home.view.ReadPointNavigationView;
import com.torbedor.iReader.ui.extension.view.FragmentFrameLayout;
import com.torbedor.iReader.ui.extension.view.OpenBookView;
import com.torbedor.read.R;

public final class HomeMainLayoutBinding implements ViewBinding {
  @NonNull
  public final HomeLayout rootView;

  @NonNull
  public final View topView;

  @NonNull
  public final ConstraintLayout bubbleVipLayout;

  @NonNull
  public final FrameLayout spaceAboveNavLayout;

  @NonNull
  public final FragmentFrameLayout fragmentContainer;

  @NonNull
  public final ReadPointNavigationView homeBottomContent;

  /**
   * Found by ID home_layout. Since findViewById also tests the view it is called on, this can be
   * the same object as rootView when the root itself has that ID.
   */
  @NonNull
  public final HomeLayout homeLayout;

  @NonNull
  public final OpenBookView openBookView;

  @NonNull
  public final FrameLayout tabContent;

  @NonNull
  public final CardView toastView;

  @NonNull
  public final AppCompatTextView bubbleVipPrice;

  public HomeMainLayoutBinding(@NonNull HomeLayout rootView, @NonNull View topView,
      @NonNull ConstraintLayout bubbleVipLayout, @NonNull FrameLayout spaceAboveNavLayout,
      @NonNull FragmentFrameLayout fragmentContainer,
      @NonNull ReadPointNavigationView homeBottomContent, @NonNull HomeLayout homeLayout,
      @NonNull OpenBookView openBookView, @NonNull FrameLayout tabContent,
      @NonNull CardView toastView, @NonNull AppCompatTextView bubbleVipPrice) {
    this.rootView = rootView;
    this.topView = topView;
    this.bubbleVipLayout = bubbleVipLayout;
    this.spaceAboveNavLayout = spaceAboveNavLayout;
    this.fragmentContainer = fragmentContainer;
    this.homeBottomContent = homeBottomContent;
    this.homeLayout = homeLayout;
    this.openBookView = openBookView;
    this.tabContent = tabContent;
    this.toastView = toastView;
    this.bubbleVipPrice = bubbleVipPrice;
  }

  @Override
  @NonNull
  public HomeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeMainLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeMainLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is not attached here even when attachToParent is true; it is added after inflation.
    // With attachToParent true, a null parent makes addView throw.
    View root = inflater.inflate(R.layout.home_main_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeMainLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records the name of its ID so that a missing view can be reported.
    String missingId;
    missingId: {
      missingId = "bookShelfHeadTopView";
      // Looked up without a cast, so any view type with ID bookShelf_head_top_view passes.
      View topView = rootView.findViewById(R.id.bookShelf_head_top_view);
      if (topView == null) {
        break missingId;
      }

      missingId = "clHomeBubbleVip";
      ConstraintLayout bubbleVipLayout = (ConstraintLayout) rootView.findViewById(R.id.cl_home_bubble_vip);
      if (bubbleVipLayout == null) {
        break missingId;
      }

      missingId = "flSpaceAboveNavView";
      FrameLayout spaceAboveNavLayout = (FrameLayout) rootView.findViewById(R.id.fl_space_above_nav_view);
      if (spaceAboveNavLayout == null) {
        break missingId;
      }

      missingId = "fragmentContainer";
      // FragmentFrameLayout and the other custom types must match the classes declared in the
      // layout, or the cast throws ClassCastException before the null check.
      FragmentFrameLayout fragmentContainer = (FragmentFrameLayout) rootView.findViewById(R.id.fragment_container);
      if (fragmentContainer == null) {
        break missingId;
      }

      missingId = "homeBottomContent";
      ReadPointNavigationView homeBottomContent = (ReadPointNavigationView) rootView.findViewById(R.id.home_bottom_content);
      if (homeBottomContent == null) {
        break missingId;
      }

      missingId = "homeLayout";
      HomeLayout homeLayout = (HomeLayout) rootView.findViewById(R.id.home_layout);
      if (homeLayout == null) {
        break missingId;
      }

      missingId = "openBookView";
      OpenBookView openBookView = (OpenBookView) rootView.findViewById(R.id.open_book_view);
      if (openBookView == null) {
        break missingId;
      }

      missingId = "tabcontent";
      // Uses the platform ID android.R.id.tabcontent rather than an app ID, so the layout must
      // declare the framework tabcontent ID. A miss is reported as tabcontent, not as the field
      // name tabContent.
      FrameLayout tabContent = (FrameLayout) rootView.findViewById(android.R.id.tabcontent);
      if (tabContent == null) {
        break missingId;
      }

      missingId = "toastViewId";
      CardView toastView = (CardView) rootView.findViewById(R.id.toast_view_id);
      if (toastView == null) {
        break missingId;
      }

      missingId = "tvBubbleVipPrice";
      AppCompatTextView bubbleVipPrice = (AppCompatTextView) rootView.findViewById(R.id.tv_bubble_vip_price);
      if (bubbleVipPrice == null) {
        break missingId;
      }

      // rootView is cast to HomeLayout here, and a root of any other type throws
      // ClassCastException after all child checks pass.
      return new HomeMainLayoutBinding((HomeLayout) rootView, topView, bubbleVipLayout,
          spaceAboveNavLayout, fragmentContainer, homeBottomContent, homeLayout, openBookView,
          tabContent, toastView, bubbleVipPrice);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
