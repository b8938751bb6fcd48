/*
 * Binds the custom background popup layout, whose root is a LinearLayout. It gives access to an
 * HLineSwitchAnimation container, two GridViews for the background and font labels, a horizontal
 * ScrollerFullScreenHorizontal and an optional popBase layout. Every inflate call ends in bind.
 * bind checks four of the five children and fails on the first one that is absent, but popBase may
 * be absent and is then stored as null. Callers must null-check popBase before use; every other
 * field is guaranteed non-null.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.View.box.HLineSwitchAnimation;
import com.torbedor.iReader.ui.animation.ScrollerFullScreenHorizontal;
import com.torbedor.read.R;

public final class PopReadCustomBgBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final HLineSwitchAnimation customBgLayout;

  @NonNull
  public final GridView bgGrid;

  @NonNull
  public final GridView fontGrid;

  /**
   * Nullable because bind stores whatever the lookup returns without checking it; this field is
   * null when the layout has no pop_base view.
   */
  @Nullable
  public final LinearLayout popBase;

  @NonNull
  public final ScrollerFullScreenHorizontal settingScrollH;

  public PopReadCustomBgBinding(@NonNull LinearLayout rootView,
      @NonNull HLineSwitchAnimation customBgLayout, @NonNull GridView bgGrid,
      @NonNull GridView fontGrid, @Nullable LinearLayout popBase,
      @NonNull ScrollerFullScreenHorizontal settingScrollH) {
    this.rootView = rootView;
    this.customBgLayout = customBgLayout;
    this.bgGrid = bgGrid;
    this.fontGrid = fontGrid;
    this.popBase = popBase;
    this.settingScrollH = settingScrollH;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopReadCustomBgBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopReadCustomBgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so the returned root is the layout's own top view, which
    // bind then casts to LinearLayout.
    View root = inflater.inflate(R.layout.pop_read_custom_bg, parent, false);
    // Needs a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopReadCustomBgBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is named in the exception.
    int id;
    String missingId;
    missingId: {
      id = R.id.custom_bg_layout_id;
      HLineSwitchAnimation customBgLayoutId = rootView.findViewById(id);
      if (customBgLayoutId == null) {
        missingId = "customBgLayoutId";
        break missingId;
      }

      // The field bgGrid is filled from gridview_label_bg, and the error text for this step uses
      // the local name gridviewLabelBg.
      id = R.id.gridview_label_bg;
      GridView gridviewLabelBg = rootView.findViewById(id);
      if (gridviewLabelBg == null) {
        missingId = "gridviewLabelBg";
        break missingId;
      }

      id = R.id.gridview_label_font;
      GridView gridviewLabelFont = rootView.findViewById(id);
      if (gridviewLabelFont == null) {
        missingId = "gridviewLabelFont";
        break missingId;
      }

      id = R.id.pop_base;
      // No null check and no break here: a missing pop_base does not stop binding, and the lookup
      // moves on to setting_scroll_h.
      LinearLayout popBase = rootView.findViewById(id);

      id = R.id.setting_scroll_h;
      ScrollerFullScreenHorizontal settingScrollH = rootView.findViewById(id);
      if (settingScrollH == null) {
        missingId = "settingScrollH";
        break missingId;
      }

      // Runs once the four required views are found; popBase is passed as is, possibly null.
      return new PopReadCustomBgBinding((LinearLayout) rootView, customBgLayoutId, gridviewLabelBg,
          gridviewLabelFont, popBase, settingScrollH);
    }
    // missingId is only ever set just before a break, so it names one of the four required views,
    // never popBase.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
