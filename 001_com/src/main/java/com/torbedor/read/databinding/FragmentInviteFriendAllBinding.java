/*
 * Gives typed access to the invite-friend screen's back button, tab strip, title, divider and
 * pager under a ConstraintLayout root. Inflation delegates to bind. bind resolves the five
 * children in a fixed order and aborts with the name of the first absent one, so a returned holder
 * never has a null field.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.torbedor.read.R;

public final class FragmentInviteFriendAllBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View vDivider;

  @NonNull
  public final ViewPager2 viewPager2;

  public FragmentInviteFriendAllBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivBack, @NonNull TabLayout tabLayout,
      @NonNull AppCompatTextView tvTitle, @NonNull View vDivider, @NonNull ViewPager2 viewPager2) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tabLayout = tabLayout;
    this.tvTitle = tvTitle;
    this.vDivider = vDivider;
    this.viewPager2 = viewPager2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInviteFriendAllBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent leaves the root without LayoutParams until it is placed in a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInviteFriendAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; the manual addView below does the attaching. This keeps
    // the returned binding's root equal to the inflated view. A null parent with attachToParent
    // true fails at addView.
    View root = inflater.inflate(R.layout.fragment_invite_friend_all, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInviteFriendAllBinding bind(@NonNull View rootView) {
    // Tracks the name of the view being looked up, reported if it is missing.
    String missingId;
    // Any lookup that returns null jumps straight to the throw, and the remaining IDs are skipped.
    // For example, if tab_layout is missing, the exception names tabLayout even when later views
    // are missing too.
    missingId: {
      missingId = "ivBack";
      AppCompatImageView ivBack = rootView.findViewById(com.vellelor.iReader.R.id.iv_back);
      if (ivBack == null) {
        break missingId;
      }

      missingId = "tabLayout";
      TabLayout tabLayout = rootView.findViewById(com.vellelor.iReader.R.id.tab_layout);
      if (tabLayout == null) {
        break missingId;
      }

      missingId = "tvTitle";
      AppCompatTextView tvTitle = rootView.findViewById(com.vellelor.iReader.R.id.tv_title);
      if (tvTitle == null) {
        break missingId;
      }

      missingId = "vDivider";
      // v_divider is the only ID in this binding taken from this module's R class; the other four
      // come from another package's R.
      View vDivider = rootView.findViewById(R.id.v_divider);
      if (vDivider == null) {
        break missingId;
      }

      missingId = "viewPager2";
      ViewPager2 viewPager2 = rootView.findViewById(com.vellelor.iReader.R.id.view_pager2);
      if (viewPager2 == null) {
        break missingId;
      }

      // Throws ClassCastException if bind received a root that is not a ConstraintLayout.
      return new FragmentInviteFriendAllBinding((ConstraintLayout) rootView, ivBack, tabLayout,
          tvTitle, vDivider, viewPager2);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
