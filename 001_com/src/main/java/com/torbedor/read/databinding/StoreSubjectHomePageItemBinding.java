/*
 * Binds store_subject_home_page_item: a LinearLayout root with a line view, a content TextView and
 * a title TextView. inflate inflates the item, optionally adds it to a parent, and hands it to
 * bind, which resolves the three children by id and throws naming the first missing one.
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

public final class StoreSubjectHomePageItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final View line;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final TextView titleText;

  /**
   * contentText and titleText share a type, so swapping them would compile but bind the wrong
   * views.
   */
  public StoreSubjectHomePageItemBinding(@NonNull LinearLayout rootView, @NonNull View line,
      @NonNull TextView contentText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.line = line;
    this.contentText = contentText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreSubjectHomePageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreSubjectHomePageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; attachToParent true requires a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.store_subject_home_page_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreSubjectHomePageItemBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by name.
    String missingId;
    missingId: {
      // Lookup order is line, tv_content, tv_title; a missing line stops the block before either
      // text view is looked up, and the message ends in line.
      missingId = "line";
      // All three ids here come from com.vellelor.iReader.R rather than this module's R.
      View line = rootView.findViewById(com.vellelor.iReader.R.id.line);
      if (line == null) {
        break missingId;
      }

      missingId = "tvContent";
      TextView contentText = rootView.findViewById(com.vellelor.iReader.R.id.tv_content);
      if (contentText == null) {
        break missingId;
      }

      missingId = "tvTitle";
      TextView titleText = rootView.findViewById(com.vellelor.iReader.R.id.tv_title);
      if (titleText == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout.
      return new StoreSubjectHomePageItemBinding((LinearLayout) rootView, line, contentText,
          titleText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
