/*
 * Binds store_tab_sort_layout: a ZYShadowLinearLayout root with a ZYTitleBar, a
 * StoreVerRecycleView list, a RelativeLayout tip area and an ImageView close button. inflate
 * inflates it, optionally adds it to a parent and passes it to bind, which resolves the four
 * children by id in order and throws with the first missing name. The references are final, tying
 * the binding to one view tree.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.nativeBookStore.ui.view.StoreVerRecycleView;
import com.torbedor.iReader.ui.extension.view.ZYShadowLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

public final class StoreTabSortLayoutBinding implements ViewBinding {
  @NonNull
  public final ZYShadowLinearLayout rootView;

  @NonNull
  public final ZYTitleBar titleBar;

  @NonNull
  public final StoreVerRecycleView recyclerView;

  @NonNull
  public final RelativeLayout tipLayout;

  /**
   * Looked up by store_tip_close independently of tipLayout; the code does not require it to sit
   * inside the tip layout.
   */
  @NonNull
  public final ImageView closeButton;

  public StoreTabSortLayoutBinding(@NonNull ZYShadowLinearLayout rootView,
      @NonNull ZYTitleBar titleBar, @NonNull StoreVerRecycleView recyclerView,
      @NonNull RelativeLayout tipLayout, @NonNull ImageView closeButton) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.recyclerView = recyclerView;
    this.tipLayout = tipLayout;
    this.closeButton = closeButton;
  }

  @Override
  @NonNull
  public ZYShadowLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreTabSortLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreTabSortLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent, when given, supplies layout params only; attachToParent true needs it non-null for
    // addView.
    View root = inflater.inflate(R.layout.store_tab_sort_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreTabSortLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by name.
    String missingId;
    // Error names follow the ids, not the field names: a missing public_title is reported as
    // publicTitle, not titleBar.
    missingId: {
      missingId = "publicTitle";
      ZYTitleBar titleBar = rootView.findViewById(R.id.public_title);
      if (titleBar == null) {
        break missingId;
      }

      missingId = "storeTabListRecycleview";
      StoreVerRecycleView recyclerView = rootView.findViewById(R.id.store_tab_list_recycleview);
      if (recyclerView == null) {
        break missingId;
      }

      missingId = "storeTabTip";
      RelativeLayout tipLayout = rootView.findViewById(R.id.store_tab_tip);
      if (tipLayout == null) {
        break missingId;
      }

      missingId = "storeTipClose";
      ImageView closeButton = rootView.findViewById(R.id.store_tip_close);
      if (closeButton == null) {
        break missingId;
      }

      // The cast requires the root to be a ZYShadowLinearLayout.
      return new StoreTabSortLayoutBinding((ZYShadowLinearLayout) rootView, titleBar, recyclerView,
          tipLayout, closeButton);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
