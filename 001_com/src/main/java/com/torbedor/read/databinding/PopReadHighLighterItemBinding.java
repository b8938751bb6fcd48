/*
 * Binds one highlighter item row, with a LinearLayout root. It exposes two content TextViews, a
 * nested LinearLayout named noteLayoutContentUp and a TextView named readNote. Rows are created
 * through inflate, which always ends in bind. bind can also be applied to a row view that was
 * already inflated, which is how a recycled row would be rebound. All four children are required,
 * so a layout missing any of them fails at bind time, not later at use.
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

public final class PopReadHighLighterItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView itemContent;

  @NonNull
  public final TextView itemContentP;

  @NonNull
  public final LinearLayout noteLayoutContentUp;

  @NonNull
  public final TextView readNote;

  public PopReadHighLighterItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemContent, @NonNull TextView itemContentP,
      @NonNull LinearLayout noteLayoutContentUp, @NonNull TextView readNote) {
    this.rootView = rootView;
    this.itemContent = itemContent;
    this.itemContentP = itemContentP;
    this.noteLayoutContentUp = noteLayoutContentUp;
    this.readNote = readNote;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopReadHighLighterItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopReadHighLighterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the row receive layout params from that
    // parent, for example a list's params.
    View root = inflater.inflate(R.layout.pop_read_high_lighter_item, parent, false);
    // If this flag is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopReadHighLighterItemBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is named in the exception.
    int id;
    String missingId;
    missingId: {
      // The ids end in _id while the fields do not: itemContent is filled from item_content_id,
      // and the error text uses the local name itemContentId.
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

      // A missing view of any of the four stops binding here, before any instance exists.
      id = R.id.note_layout_content_up;
      LinearLayout noteLayoutContentUp = rootView.findViewById(id);
      if (noteLayoutContentUp == null) {
        missingId = "noteLayoutContentUp";
        break missingId;
      }

      id = R.id.read_note;
      TextView readNote = rootView.findViewById(id);
      if (readNote == null) {
        missingId = "readNote";
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of another type throws ClassCastException.
      return new PopReadHighLighterItemBinding((LinearLayout) rootView, itemContentId,
          itemContentPId, noteLayoutContentUp, readNote);
    }
    // Reached only through a break, with missingId naming the first absent view in lookup order.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
