/*
 * Binds one row of the search_localbook_listitem layout: a LinearLayout root with an image and two
 * text views. inflate builds the row, attaches it to the given parent only when asked, and passes
 * the root to bind. bind looks up the three children in a fixed order and either builds the
 * binding or throws a NullPointerException naming the first missing view.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class SearchLocalbookListitemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivSearchBookId;

  @NonNull
  public final TextView tvBookName;

  @NonNull
  public final TextView tvBookReadpercent;

  public SearchLocalbookListitemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivSearchBookId, @NonNull TextView tvBookName,
      @NonNull TextView tvBookReadpercent) {
    this.rootView = rootView;
    this.ivSearchBookId = ivSearchBookId;
    this.tvBookName = tvBookName;
    this.tvBookReadpercent = tvBookReadpercent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchLocalbookListitemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflated root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchLocalbookListitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is kept false so the returned view is the row root and not the parent.
    View root = inflater.inflate(R.layout.search_localbook_listitem, parent, false);
    // A true flag needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchLocalbookListitemBinding bind(@NonNull View rootView) {
    String missingId;
    // Every failed lookup sets missingId and leaves the block, so the throw below reports exactly
    // one name, and it is the earliest in this order.
    missingId: {
      ImageView ivSearchBookId = rootView.findViewById(R.id.iv_search_book_id);
      if (ivSearchBookId == null) {
        missingId = "ivSearchBookId";
        break missingId;
      }

      // This id is taken from the com.vellelor.iReader R class, while the other two come from this
      // package's R.
      TextView tvBookName = rootView.findViewById(com.vellelor.iReader.R.id.tv_book_name);
      if (tvBookName == null) {
        missingId = "tvBookName";
        break missingId;
      }

      TextView tvBookReadpercent = rootView.findViewById(R.id.tv_book_readpercent);
      if (tvBookReadpercent == null) {
        missingId = "tvBookReadpercent";
        break missingId;
      }

      // Reached only when all three views were found. The cast requires the root passed to bind to
      // be a LinearLayout.
      return new SearchLocalbookListitemBinding((LinearLayout) rootView, ivSearchBookId, tvBookName,
          tvBookReadpercent);
    }
    // Runs only after a break, so missingId is always set here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
