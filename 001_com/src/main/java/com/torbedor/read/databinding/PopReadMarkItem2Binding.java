/*
 * Binds the second mark item row layout, whose root is a ConstraintLayout. It holds three
 * AppCompatTextViews (date, content and content P) and a plain View named itemDiv. The inflate
 * methods and bind share one path: inflating always ends in bind. bind requires all four children,
 * so every field of a built instance is non-null.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class PopReadMarkItem2Binding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView itemContentDate;

  @NonNull
  public final AppCompatTextView itemContentId;

  @NonNull
  public final AppCompatTextView itemContentPId;

  /**
   * Typed only as View, so any view type with the id item_div satisfies the lookup.
   */
  @NonNull
  public final View itemDiv;

  public PopReadMarkItem2Binding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView itemContentDate, @NonNull AppCompatTextView itemContentId,
      @NonNull AppCompatTextView itemContentPId, @NonNull View itemDiv) {
    this.rootView = rootView;
    this.itemContentDate = itemContentDate;
    this.itemContentId = itemContentId;
    this.itemContentPId = itemContentPId;
    this.itemDiv = itemDiv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopReadMarkItem2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent; the caller decides where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopReadMarkItem2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to create layout params, and attaching is left to the check below.
    View root = inflater.inflate(R.layout.pop_read_mark_item2, parent, false);
    // A true attachToParent with a null parent throws NullPointerException on this call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopReadMarkItem2Binding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is named in the exception.
    int id;
    String missingId;
    missingId: {
      // The date view is looked up first, so it is reported even if other views are missing as
      // well.
      id = R.id.item_content_date_id;
      AppCompatTextView itemContentDateId = rootView.findViewById(id);
      if (itemContentDateId == null) {
        missingId = "itemContentDateId";
        break missingId;
      }

      // This id is also used by the first mark item binding, where it is looked up as a TextView.
      id = R.id.item_content_id;
      AppCompatTextView itemContentId = rootView.findViewById(id);
      if (itemContentId == null) {
        missingId = "itemContentId";
        break missingId;
      }

      id = R.id.item_content_p_id;
      AppCompatTextView itemContentPId = rootView.findViewById(id);
      if (itemContentPId == null) {
        missingId = "itemContentPId";
        break missingId;
      }

      // This lookup cannot fail because of a type mismatch, since the local is a plain View; only
      // an absent id ends binding here.
      id = R.id.item_div;
      View itemDiv = rootView.findViewById(id);
      if (itemDiv == null) {
        missingId = "itemDiv";
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; a different root throws
      // ClassCastException.
      return new PopReadMarkItem2Binding((ConstraintLayout) rootView, itemContentDateId,
          itemContentId, itemContentPId, itemDiv);
    }
    // missingId holds the local name of the absent view, which here matches the field name except
    // for itemContentDateId versus itemContentDate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
