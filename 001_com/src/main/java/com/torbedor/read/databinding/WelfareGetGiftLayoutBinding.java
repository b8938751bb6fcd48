/*
 * Binds the welfare_get_gift_layout, in which a LinearLayout root holds two button-like text
 * views, an inner LinearLayout and a text view. Either inflate overload creates the tree and hands
 * its root to bind. bind resolves the four children in a fixed order and stops at the first one
 * that is absent. The holder is built only after all of them are found, so none of its fields is
 * null.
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

public final class WelfareGetGiftLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView button1;

  @NonNull
  public final TextView button2;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final TextView text;

  public WelfareGetGiftLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView button1,
      @NonNull TextView button2, @NonNull LinearLayout content, @NonNull TextView text) {
    this.rootView = rootView;
    this.button1 = button1;
    this.button2 = button2;
    this.content = content;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelfareGetGiftLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelfareGetGiftLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false uses the parent only for layout params; the addView below attaches the root
    // when requested and fails on a null parent.
    View root = inflater.inflate(R.layout.welfare_get_gift_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelfareGetGiftLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records the view's name so the first missing one can be reported.
    int id;
    String missingId;
    missingId: {
      id = R.id.btn_1;
      missingId = "btn1";
      // Lookups run as button1, button2, content, then text; if button2 and text are both absent,
      // only "btn2" is reported, since the block exits at the first failure.
      TextView button1 = rootView.findViewById(id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.btn_2;
      missingId = "btn2";
      TextView button2 = rootView.findViewById(id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.content;
      missingId = "content";
      // This layout uses the same content id as the day-gift layout, which causes no conflict
      // because each bind only searches beneath its own root.
      LinearLayout content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.tv;
      missingId = "tv";
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; the root must be a LinearLayout, or the cast
      // throws ClassCastException.
      return new WelfareGetGiftLayoutBinding((LinearLayout) rootView, button1, button2, content,
          text);
    }
    // Only reachable by a break, so missingId holds the name of the first view that could not be
    // found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
