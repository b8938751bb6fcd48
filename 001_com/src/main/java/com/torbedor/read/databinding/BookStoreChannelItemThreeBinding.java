/*
 * Binds a ConstraintLayout root holding three ConstraintLayout item containers. The inflate
 * overloads build the tree and delegate to bind. bind finds the three containers by id and throws,
 * naming the first one that is absent.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

/**
 * @see R.layout.book_store_channel_item_three
 */
public final class BookStoreChannelItemThreeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clItem1;

  @NonNull
  public final ConstraintLayout clItem2;

  @NonNull
  public final ConstraintLayout clItem3;

  /**
   * Assigns without checks; only bind verifies that each container exists.
   */
  public BookStoreChannelItemThreeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clItem1, @NonNull ConstraintLayout clItem2,
      @NonNull ConstraintLayout clItem3) {
    this.rootView = rootView;
    this.clItem1 = clItem1;
    this.clItem2 = clItem2;
    this.clItem3 = clItem3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookStoreChannelItemThreeBinding inflate(@NonNull LayoutInflater inflater) {
    // The caller must add getRoot() to a hierarchy itself, because nothing is attached here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookStoreChannelItemThreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.book_store_channel_item_three, parent, false);
    // Attaching happens here rather than in the inflater. With attachToParent true, a null parent
    // makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookStoreChannelItemThreeBinding bind(@NonNull View rootView) {
    String missingId;
    // Lookups run from clItem1 to clItem3. For example, with only clItem2 missing, bind stops
    // there and the message ends with clItem2.
    missingId: {
      missingId = "clItem1";
      ConstraintLayout clItem1 = rootView.findViewById(R.id.cl_item_1);
      if (clItem1 == null) {
        break missingId;
      }

      missingId = "clItem2";
      ConstraintLayout clItem2 = rootView.findViewById(R.id.cl_item_2);
      if (clItem2 == null) {
        break missingId;
      }

      missingId = "clItem3";
      ConstraintLayout clItem3 = rootView.findViewById(R.id.cl_item_3);
      if (clItem3 == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a root of another type fails with
      // ClassCastException after all lookups succeed.
      return new BookStoreChannelItemThreeBinding((ConstraintLayout) rootView, clItem1, clItem2,
          clItem3);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
