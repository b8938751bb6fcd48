/*
 * Wraps the store_week_update_container layout. It inflates that layout and looks up its
 * LinearLayout container, TabLayout and ViewPager once, keeping direct references so callers need
 * no repeated lookups. Both inflate overloads end in bind, which either returns a fully populated
 * instance or throws, naming the first view it could not find.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torbedor.read.R;

/**
 * Each instance holds references that bind checked as non-null before calling the constructor, and
 * the final fields are never reassigned.
 */
public final class StoreWeekUpdateContainerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager viewPager;

  public StoreWeekUpdateContainerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llContainer, @NonNull TabLayout tabLayout,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.llContainer = llContainer;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreWeekUpdateContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreWeekUpdateContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and then adding the view by hand lets the parent supply
    // layout params while attachToParent alone controls attachment. A true flag with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.store_week_update_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreWeekUpdateContainerBinding bind(@NonNull View rootView) {
    // Breaks out to the throw below with the name of the first missing view.
    int id;
    String idName;
    missingId: {
      id = R.id.ll_container;
      idName = "llContainer";
      LinearLayout llContainer = rootView.findViewById(id);
      if (llContainer == null) {
        break missingId;
      }

      // This id comes from com.vellelor.iReader.R, not com.torbedor.read.R, so the lookup depends on
      // that package's id matching the layout.
      id = com.vellelor.iReader.R.id.tab_layout;
      idName = "tabLayout";
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      idName = "viewPager";
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new StoreWeekUpdateContainerBinding((LinearLayout) rootView, llContainer, tabLayout,
          viewPager);
    }
    // This line is reached only through a break. For example, if ll_container resolves but
    // tab_layout does not, the message ends with "tabLayout".
    throw new NullPointerException("Missing required view with ID: ".concat(idName));
  }
}
