/*
 * Binds the booklist_detail_item_load_more layout, whose RelativeLayout root has one required
 * child, click_load_more_tv. The inflate overloads build the tree and pass it to bind, which looks
 * up that single child and fails before construction if it is absent.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class BooklistDetailItemLoadMoreBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView clickLoadMoreTv;

  public BooklistDetailItemLoadMoreBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView clickLoadMoreTv) {
    this.rootView = rootView;
    this.clickLoadMoreTv = clickLoadMoreTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BooklistDetailItemLoadMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BooklistDetailItemLoadMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.booklist_detail_item_load_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BooklistDetailItemLoadMoreBinding bind(@NonNull View rootView) {
    // With only one child there is no labeled block; a missing view throws right away with
    // "clickLoadMoreTv" in the message.
    TextView clickLoadMoreTv = (TextView) rootView.findViewById(R.id.click_load_more_tv);
    if (clickLoadMoreTv == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("clickLoadMoreTv"));
    }

    // The root cast assumes the layout's top element is a RelativeLayout; any other class fails
    // with ClassCastException.
    return new BooklistDetailItemLoadMoreBinding((RelativeLayout) rootView, clickLoadMoreTv);
  }
}
