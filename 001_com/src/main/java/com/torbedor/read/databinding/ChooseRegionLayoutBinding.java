/*
 * Inflates or wraps the region chooser layout and exposes a ListView and a ZYTitleBar under a
 * ZYShadowLinearLayout root. bind looks up the list first and the title bar second and throws on
 * the first one missing, so bind never returns a binding with a missing view.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.ZYShadowLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

public final class ChooseRegionLayoutBinding implements ViewBinding {
  @NonNull
  public final ZYShadowLinearLayout rootView;

  @NonNull
  public final ListView regionList;

  @NonNull
  public final ZYTitleBar topBar;

  public ChooseRegionLayoutBinding(@NonNull ZYShadowLinearLayout rootView,
      @NonNull ListView regionList, @NonNull ZYTitleBar topBar) {
    this.rootView = rootView;
    this.regionList = regionList;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public ZYShadowLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChooseRegionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChooseRegionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the addView below, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.choose_region_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChooseRegionLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its name in idName.
    int id;
    String idName;
    missingId: {
      id = R.id.region_list;
      idName = "regionList";
      ListView regionList = rootView.findViewById(id);
      if (regionList == null) {
        break missingId;
      }

      id = R.id.top_view;
      idName = "topView";
      // The field is topBar, but the id looked up and reported is top_view and "topView"; a view
      // there that is not a ZYTitleBar throws ClassCastException.
      ZYTitleBar topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      return new ChooseRegionLayoutBinding((ZYShadowLinearLayout) rootView, regionList, topBar);
    }
    // For example, an empty root reaches here with idName "regionList", because the list is
    // checked first.
    throw new NullPointerException("Missing required view with ID: ".concat(idName));
  }
}
