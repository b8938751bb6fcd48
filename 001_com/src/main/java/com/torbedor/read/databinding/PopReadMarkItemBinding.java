/*
 * Binds the first mark item row layout, whose root is a LinearLayout. It holds three TextViews
 * (date, content and content P), a plain View named itemDiv and a nested LinearLayout named
 * markLayoutContentUp. Callers get an instance either from inflate, which inflates the row and
 * calls bind, or by calling bind on an existing row. bind resolves the five children in a fixed
 * order and builds the holder only if all are present.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class PopReadMarkItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView itemContentDate;

  @NonNull
  public final TextView itemContentId;

  @NonNull
  public final TextView itemContentPId;

  /**
   * Declared as plain View, so the layout may use any view type for item_div.
   */
  @NonNull
  public final View itemDiv;

  @NonNull
  public final LinearLayout markLayoutContentUp;

  public PopReadMarkItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemContentDate, @NonNull TextView itemContentId,
      @NonNull TextView itemContentPId, @NonNull View itemDiv,
      @NonNull LinearLayout markLayoutContentUp) {
    this.rootView = rootView;
    this.itemContentDate = itemContentDate;
    this.itemContentId = itemContentId;
    this.itemContentPId = itemContentPId;
    this.itemDiv = itemDiv;
    this.markLayoutContentUp = markLayoutContentUp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopReadMarkItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopReadMarkItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned root is the row itself, which bind later
    // casts.
    View root = inflater.inflate(R.layout.pop_read_mark_item, parent, false);
    // When true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopReadMarkItemBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is named in the exception.
    int id;
    String missingId;
    missingId: {
      // The order of these lookups sets which view is named when several are missing; the date
      // view comes first.
      id = R.id.item_content_date_id;
      TextView itemContentDateId = rootView.findViewById(id);
      if (itemContentDateId == null) {
        missingId = "itemContentDateId";
        break missingId;
      }

      id = R.id.item_content_id;
      TextView itemContentId = rootView.findViewById(id);
      if (itemContentId == null) {
        missingId = "itemContentId";
        break missingId;
      }

      id = R.id.item_content_p_id;
      TextView itemContentPId = rootView.findViewById(id);
      if (itemContentPId == null) {
        missingId = "itemContentPId";
        break missingId;
      }

      id = R.id.item_div;
      View itemDiv = rootView.findViewById(id);
      if (itemDiv == null) {
        missingId = "itemDiv";
        break missingId;
      }

      // markLayoutContentUp is the only child not shared with the second mark item binding, which
      // has no such container.
      id = R.id.mark_layout_content_up;
      LinearLayout markLayoutContentUp = rootView.findViewById(id);
      if (markLayoutContentUp == null) {
        missingId = "markLayoutContentUp";
        break missingId;
      }

      // All five views are present here; the cast to LinearLayout throws ClassCastException if the
      // given root is a different type.
      return new PopReadMarkItemBinding((LinearLayout) rootView, itemContentDateId, itemContentId,
          itemContentPId, itemDiv, markLayoutContentUp);
    }
    // missingId is set on every path that reaches this throw, since the only way past the block's
    // return is a break.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
