/*
 * Wraps the no-more-data footer, a LinearLayout whose only required child is the end-of-data text.
 * inflate builds the tree and passes it to bind. bind looks up the text by id and throws
 * NullPointerException with the camel-case id if it is absent; otherwise it casts the root and
 * returns the holder.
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

public final class PageNomoreDataFooterViewItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView noMoreDataText;

  public PageNomoreDataFooterViewItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView noMoreDataText) {
    this.rootView = rootView;
    this.noMoreDataText = noMoreDataText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageNomoreDataFooterViewItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageNomoreDataFooterViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When parent is given, it supplies layout parameters only. The view is attached below only
    // when attachToParent is true, and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.page_nomore_data_footer_view_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageNomoreDataFooterViewItemBinding bind(@NonNull View rootView) {
    TextView noMoreDataText = rootView.findViewById(R.id.end_no_more_data_text);
    if (noMoreDataText == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("endNoMoreDataText"));
    }
    return new PageNomoreDataFooterViewItemBinding((LinearLayout) rootView, noMoreDataText);
  }
}
