/*
 * Binds book_detail_chapter_list_item: a FrameLayout root with two TextViews and a divider held as
 * a plain View. bind looks up tv_free, tv_name and v_divider in that order and builds the binding
 * only when all three are found.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class BookDetailChapterListItemBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView tvFree;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final View vDivider;

  public BookDetailChapterListItemBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tvFree, @NonNull TextView tvName, @NonNull View vDivider) {
    this.rootView = rootView;
    this.tvFree = tvFree;
    this.tvName = tvName;
    this.vDivider = vDivider;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookDetailChapterListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookDetailChapterListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the FrameLayout root itself; when attachToParent is true it is
    // added to parent afterwards, so parent must not be null then.
    View root = inflater.inflate(R.layout.book_detail_chapter_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookDetailChapterListItemBinding bind(@NonNull View rootView) {
    // Name of the first required view that could not be found.
    String missingId;
    TextView tvFree = (TextView) rootView.findViewById(R.id.tv_free);
    if (tvFree != null) {
      TextView tvName = (TextView) rootView.findViewById(R.id.tv_name);
      if (tvName != null) {
        // The divider needs no cast because it is kept as View, so any widget with id v_divider
        // passes; only its absence fails, giving "Missing required view with ID: vDivider".
        View vDivider = rootView.findViewById(R.id.v_divider);
        if (vDivider != null) {
          return new BookDetailChapterListItemBinding((FrameLayout) rootView, tvFree, tvName,
              vDivider);
        }
        missingId = "vDivider";
      } else {
        missingId = "tvName";
      }
    } else {
      missingId = "tvFree";
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
