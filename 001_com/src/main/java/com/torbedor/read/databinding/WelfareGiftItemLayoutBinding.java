/*
 * Gives typed access to the four child views of the welfare_gift_item_layout resource. Both
 * inflate overloads build the view tree and pass its root to bind, which looks each view up by id
 * once and stores it in a final field. A tree missing any required view therefore fails when the
 * binding is created, not later when a field is read.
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

public final class WelfareGiftItemLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout itemContent;

  @NonNull
  public final TextView ivButton;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView tvTime;

  public WelfareGiftItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout itemContent, @NonNull TextView ivButton, @NonNull TextView text,
      @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.itemContent = itemContent;
    this.ivButton = ivButton;
    this.text = text;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelfareGiftItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflated root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelfareGiftItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false and adds the root afterwards, so the value handed
    // to bind is the inflated root and not the parent; if attachToParent is true and parent is
    // null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.welfare_gift_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelfareGiftItemLayoutBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with the name of its field.
    int id;
    String missingId;
    missingId: {
      // Lookups run in a fixed order and stop at the first absent view, so when several are
      // missing only the first is reported.
      id = R.id.item_content;
      LinearLayout itemContent = rootView.findViewById(id);
      if (itemContent == null) {
        missingId = "itemContent";
        break missingId;
      }

      id = R.id.iv_button;
      TextView ivButton = rootView.findViewById(id);
      if (ivButton == null) {
        missingId = "ivButton";
        break missingId;
      }

      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        missingId = "text";
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        missingId = "tvTime";
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout; any other root type
      // throws ClassCastException here.
      return new WelfareGiftItemLayoutBinding((LinearLayout) rootView, itemContent, ivButton, text,
          tvTime);
    }
    // Reached only through a break, so missingId is always set; e.g. with no tv_time view the
    // message ends in "tvTime".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
