/*
 * Binds the pop_check_item1 layout, a LinearLayout root holding a TextView and a plain View, into
 * one object with final fields; inflate builds the tree and passes it to bind, which checks
 * item_name and then item_split.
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

public final class PopCheckItem1Binding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView itemName;

  @NonNull
  public final View itemSplit;

  public PopCheckItem1Binding(@NonNull LinearLayout rootView, @NonNull TextView itemName,
      @NonNull View itemSplit) {
    this.rootView = rootView;
    this.itemName = itemName;
    this.itemSplit = itemSplit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopCheckItem1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopCheckItem1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent here only supplies layout params; attaching happens through addView, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.pop_check_item1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopCheckItem1Binding bind(@NonNull View rootView) {
    // Leaves the block with missingId naming the first required view that was not found.
    int id;
    String missingId;
    missingId: {
      id = R.id.item_name;
      TextView itemName = rootView.findViewById(id);
      if (itemName == null) {
        missingId = "itemName";
        break missingId;
      }

      id = R.id.item_split;
      // itemSplit is typed only as View, so a view of any class carrying the id item_split
      // satisfies this lookup.
      View itemSplit = rootView.findViewById(id);
      if (itemSplit == null) {
        missingId = "itemSplit";
        break missingId;
      }

      // The child lookups do not check the root's type; the cast needs a LinearLayout root.
      return new PopCheckItem1Binding((LinearLayout) rootView, itemName, itemSplit);
    }
    // If both ids are absent, the item_name check breaks first and the message names itemName.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
