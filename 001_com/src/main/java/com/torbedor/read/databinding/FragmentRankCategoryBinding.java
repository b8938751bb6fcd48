/*
 * Collects typed references to the views of the fragment_rank_category layout, which has a
 * ConstraintLayout root. Calling either inflate overload inflates without attaching, adds the root
 * to the parent only when asked, and passes it to bind. bind resolves ten ids in a fixed order,
 * and the first absent one ends the search with a NullPointerException naming its field. Otherwise
 * the constructor stores every view once, and getRoot later returns the same root.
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

import com.google.android.material.tabs.TabLayout;
import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.read.R;
import com.torbedor.read.kt.view.NoDataView;

/** View binding for {@code R.layout.fragment_rank_category}. */
public final class FragmentRankCategoryBinding implements ViewBinding {

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView backId;

  @NonNull
  public final AppCompatImageView backImageTop;

  @NonNull
  public final MaterialProgressBar mdProgress;

  @NonNull
  public final NoDataView noDataView;

  @NonNull
  public final AppCompatTextView rankTipIcon;

  @NonNull
  public final AppCompatImageView searchImage;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final AppCompatTextView updateTimeTip;

  @NonNull
  public final View vTabMask;

  @NonNull
  public final ZYViewPager viewPager;

  /**
   * Assigns each argument to its field without validation; callers that bypass bind must supply
   * non-null views themselves.
   */
  public FragmentRankCategoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView backId, @NonNull AppCompatImageView backImageTop,
      @NonNull MaterialProgressBar mdProgress, @NonNull NoDataView noDataView,
      @NonNull AppCompatTextView rankTipIcon, @NonNull AppCompatImageView searchImage,
      @NonNull TabLayout tabLayout, @NonNull AppCompatTextView updateTimeTip,
      @NonNull View vTabMask, @NonNull ZYViewPager viewPager) {
    this.rootView = rootView;
    this.backId = backId;
    this.backImageTop = backImageTop;
    this.mdProgress = mdProgress;
    this.noDataView = noDataView;
    this.rankTipIcon = rankTipIcon;
    this.searchImage = searchImage;
    this.tabLayout = tabLayout;
    this.updateTimeTip = updateTimeTip;
    this.vTabMask = vTabMask;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRankCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRankCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that the addView below is the only place the root joins a
    // parent; the parent, when present, still supplies the root's LayoutParams.
    View root = inflater.inflate(R.layout.fragment_rank_category, parent, false);
    // With attachToParent true and a null parent, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRankCategoryBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    missingId: {
      // Each step first records the id and field name, then looks up the view, so a break leaves
      // both values pointing at the view that was not found.
      id = R.id.back_id;
      missingId = "backId";
      AppCompatImageView backId = rootView.findViewById(id);
      if (backId == null) {
        break missingId;
      }

      id = R.id.back_image_top;
      missingId = "backImageTop";
      AppCompatImageView backImageTop = rootView.findViewById(id);
      if (backImageTop == null) {
        break missingId;
      }

      id = R.id.md_progress;
      missingId = "mdProgress";
      // findViewById casts the result to MaterialProgressBar; a different view class under this id
      // throws ClassCastException rather than reaching the missing-view message.
      MaterialProgressBar mdProgress = rootView.findViewById(id);
      if (mdProgress == null) {
        break missingId;
      }

      // Same resource id as the noDataView lookup in the more-books-tag binding, both from this
      // module's R.
      id = R.id.no_data_view;
      missingId = "noDataView";
      NoDataView noDataView = rootView.findViewById(id);
      if (noDataView == null) {
        break missingId;
      }

      id = R.id.rank_tip_icon;
      missingId = "rankTipIcon";
      AppCompatTextView rankTipIcon = rootView.findViewById(id);
      if (rankTipIcon == null) {
        break missingId;
      }

      id = R.id.search_image;
      missingId = "searchImage";
      AppCompatImageView searchImage = rootView.findViewById(id);
      if (searchImage == null) {
        break missingId;
      }

      // tab_layout is resolved through com.vellelor.iReader.R; renaming it in that resource set
      // breaks this binding and the invite-friend binding, which uses the same id.
      id = com.vellelor.iReader.R.id.tab_layout;
      missingId = "tabLayout";
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.update_time_tip;
      missingId = "updateTimeTip";
      AppCompatTextView updateTimeTip = rootView.findViewById(id);
      if (updateTimeTip == null) {
        break missingId;
      }

      id = R.id.v_tab_mask;
      missingId = "vTabMask";
      View vTabMask = rootView.findViewById(id);
      if (vTabMask == null) {
        break missingId;
      }

      // This pager comes from this module's R as view_pager, unlike the invite-friend binding's
      // viewPager2, which is resolved through the other R class.
      id = R.id.view_pager;
      missingId = "viewPager";
      ZYViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The root cast requires a ConstraintLayout root; all ten views have been found by this
      // point.
      return new FragmentRankCategoryBinding((ConstraintLayout) rootView, backId, backImageTop,
          mdProgress, noDataView, rankTipIcon, searchImage, tabLayout, updateTimeTip, vTabMask,
          viewPager);
    }
    // Reached only by a break; for example, if update_time_tip were absent, the message would be
    // "Missing required view with ID: updateTimeTip".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
