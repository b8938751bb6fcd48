/*
 * Binds the delay-unlock book list fragment layout: a FrameLayout root with a LinearLayout, a
 * RecyclerView and a TextView. Either inflate overload passes the inflated root to bind, which
 * resolves the three children in order. It either constructs the binding or throws
 * NullPointerException naming the first child it did not find.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class DelayUnlockBookListFragmentBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LinearLayout noBookTip;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView noAlrebex;

  public DelayUnlockBookListFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout noBookTip, @NonNull RecyclerView recyclerView,
      @NonNull TextView noAlrebex) {
    this.rootView = rootView;
    this.noBookTip = noBookTip;
    this.recyclerView = recyclerView;
    this.noAlrebex = noAlrebex;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DelayUnlockBookListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is built without container layout params and left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DelayUnlockBookListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand so root stays the layout's FrameLayout, which bind casts. With
    // attachToParent true, a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.delay_unlock_book_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DelayUnlockBookListFragmentBinding bind(@NonNull View rootView) {
    // A missing view breaks out with the name of its binding field.
    int id;
    String missingId;
    // For example, a layout that has no_book_tip_id and recycler_view_id but lacks tv_no_alrebex
    // breaks with missingId "tvNoAlrebex".
    missingId: {
      id = R.id.no_book_tip_id;
      LinearLayout noBookTip = rootView.findViewById(id);
      if (noBookTip == null) {
        missingId = "noBookTipId";
        break missingId;
      }

      id = R.id.recycler_view_id;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        missingId = "recyclerViewId";
        break missingId;
      }

      id = R.id.tv_no_alrebex;
      TextView noAlrebex = rootView.findViewById(id);
      if (noAlrebex == null) {
        missingId = "tvNoAlrebex";
        break missingId;
      }

      return new DelayUnlockBookListFragmentBinding((FrameLayout) rootView, noBookTip, recyclerView,
          noAlrebex);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
