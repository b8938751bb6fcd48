/*
 * Binds the book_store_item_grid_max_four layout: a ConstraintLayout root with a Flow helper, a
 * bar text view, a more text view and a more image. inflate builds the tree and passes it to bind,
 * which checks four IDs in order and throws on the first missing one.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class BookStoreItemGridMaxFourBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A helper that arranges the views whose IDs it references; it draws nothing itself.
   */
  @NonNull
  public final Flow flowGroup;

  /**
   * Found under tv_store_item_bar, so an absent view is reported as tvStoreItemBar, not
   * storeItemBar; the same tv prefix applies to the two fields below.
   */
  @NonNull
  public final AppCompatTextView storeItemBar;

  @NonNull
  public final AppCompatTextView storeItemMore;

  /**
   * Declared as ImageView though its ID starts with tv_; the generic findViewById result is cast
   * to ImageView, so a different view type under that ID throws ClassCastException in bind.
   */
  @NonNull
  public final ImageView storeItemMoreImg;

  public BookStoreItemGridMaxFourBinding(@NonNull ConstraintLayout rootView,
      @NonNull Flow flowGroup, @NonNull AppCompatTextView storeItemBar,
      @NonNull AppCompatTextView storeItemMore, @NonNull ImageView storeItemMoreImg) {
    this.rootView = rootView;
    this.flowGroup = flowGroup;
    this.storeItemBar = storeItemBar;
    this.storeItemMore = storeItemMore;
    this.storeItemMoreImg = storeItemMoreImg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookStoreItemGridMaxFourBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookStoreItemGridMaxFourBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with the parent for LayoutParams only; addView below runs when attachToParent is
    // true and needs a non-null parent.
    View root = inflater.inflate(R.layout.book_store_item_grid_max_four, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookStoreItemGridMaxFourBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    missingId: {
      id = R.id.flow_group;
      Flow flowGroup = rootView.findViewById(id);
      if (flowGroup == null) {
        missingId = "flowGroup";
        break missingId;
      }

      id = R.id.tv_store_item_bar;
      AppCompatTextView storeItemBar = rootView.findViewById(id);
      if (storeItemBar == null) {
        missingId = "tvStoreItemBar";
        break missingId;
      }

      id = R.id.tv_store_item_more;
      AppCompatTextView storeItemMore = rootView.findViewById(id);
      if (storeItemMore == null) {
        missingId = "tvStoreItemMore";
        break missingId;
      }

      id = R.id.tv_store_item_more_img;
      ImageView storeItemMoreImg = rootView.findViewById(id);
      if (storeItemMoreImg == null) {
        missingId = "tvStoreItemMoreImg";
        break missingId;
      }

      return new BookStoreItemGridMaxFourBinding((ConstraintLayout) rootView, flowGroup,
          storeItemBar, storeItemMore, storeItemMoreImg);
    }
    // For example, if flow_group and tv_store_item_bar exist but tv_store_item_more does not, the
    // message names tvStoreItemMore and tv_store_item_more_img is never checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
