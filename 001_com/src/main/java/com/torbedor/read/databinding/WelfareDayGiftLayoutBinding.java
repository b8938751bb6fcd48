/*
 * Binds the welfare_day_gift_layout, in which a LinearLayout root holds an inner LinearLayout and
 * a text view. Either inflate overload creates the tree and passes its root to bind. bind looks up
 * the inner layout first and the text second, and it returns the holder only if both are found.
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

public final class WelfareDayGiftLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * A separate view found by id below the root, not the root itself, even though both are
   * LinearLayouts.
   */
  @NonNull
  public final LinearLayout content;

  @NonNull
  public final TextView welfareText;

  public WelfareDayGiftLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout content, @NonNull TextView welfareText) {
    this.rootView = rootView;
    this.content = content;
    this.welfareText = welfareText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelfareDayGiftLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelfareDayGiftLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only; attaching is done by the addView below when requested,
    // and a null parent then throws.
    View root = inflater.inflate(R.layout.welfare_day_gift_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelfareDayGiftLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records the view's name so the first missing one can be reported.
    int id;
    String missingId;
    missingId: {
      id = R.id.content;
      missingId = "content";
      // Checked before the text view, so if both are absent the error names "content".
      LinearLayout content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.welfare_text;
      missingId = "welfareText";
      TextView welfareText = rootView.findViewById(id);
      if (welfareText == null) {
        break missingId;
      }

      // Reached only when both lookups succeed; the cast throws ClassCastException unless the root
      // is a LinearLayout.
      return new WelfareDayGiftLayoutBinding((LinearLayout) rootView, content, welfareText);
    }
    // Reached only through a break, with missingId naming the lookup that returned null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
