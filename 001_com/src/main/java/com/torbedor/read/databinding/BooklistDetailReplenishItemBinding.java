/*
 * Binds the booklist_detail_replenish_item layout, whose LinearLayout root holds six text views, a
 * RelativeLayout and a plain View. The two inflate methods create the tree and pass its root to
 * bind. bind collects the seven children by id and returns a binding only when every one is
 * present; otherwise it throws NullPointerException naming the first absent view. getRoot returns
 * that root for the caller to place.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class BooklistDetailReplenishItemBinding implements ViewBinding {
  /**
   * Root view handed to bind, cast to LinearLayout; the children below were all found under it.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView accountTv;

  @NonNull
  public final TextView likeNumberCommentTv;

  @NonNull
  public final TextView readCommentTv;

  @NonNull
  public final TextView replenishAuthorTv;

  @NonNull
  public final RelativeLayout replenishBookLl;

  @NonNull
  public final TextView replenishBookTv;

  /**
   * Looked up as a plain View, so any view type with id replenish_v_line satisfies bind.
   */
  @NonNull
  public final View replenishVLine;

  public BooklistDetailReplenishItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView accountTv, @NonNull TextView likeNumberCommentTv,
      @NonNull TextView readCommentTv, @NonNull TextView replenishAuthorTv,
      @NonNull RelativeLayout replenishBookLl, @NonNull TextView replenishBookTv,
      @NonNull View replenishVLine) {
    this.rootView = rootView;
    this.accountTv = accountTv;
    this.likeNumberCommentTv = likeNumberCommentTv;
    this.readCommentTv = readCommentTv;
    this.replenishAuthorTv = replenishAuthorTv;
    this.replenishBookLl = replenishBookLl;
    this.replenishBookTv = replenishBookTv;
    this.replenishVLine = replenishVLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BooklistDetailReplenishItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the root gets no parent and no layout
    // parameters from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BooklistDetailReplenishItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.booklist_detail_replenish_item, parent, false);
    // A true flag with a null parent fails here with NullPointerException. With a parent, the root
    // is added as its last child before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BooklistDetailReplenishItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    String missingId;
    // Lookups run in a fixed order and stop at the first null, so a layout lacking several ids
    // still reports only one of them.
    missingId: {
      id = R.id.account_tv;
      TextView accountTv = rootView.findViewById(id);
      if (accountTv == null) {
        missingId = "accountTv";
        break missingId;
      }

      id = R.id.like_number_comment_tv;
      TextView likeNumberCommentTv = rootView.findViewById(id);
      if (likeNumberCommentTv == null) {
        missingId = "likeNumberCommentTv";
        break missingId;
      }

      id = R.id.read_comment_tv;
      TextView readCommentTv = rootView.findViewById(id);
      if (readCommentTv == null) {
        missingId = "readCommentTv";
        break missingId;
      }

      id = R.id.replenish_author_tv;
      TextView replenishAuthorTv = rootView.findViewById(id);
      if (replenishAuthorTv == null) {
        missingId = "replenishAuthorTv";
        break missingId;
      }

      id = R.id.replenish_book_ll;
      RelativeLayout replenishBookLl = rootView.findViewById(id);
      if (replenishBookLl == null) {
        missingId = "replenishBookLl";
        break missingId;
      }

      id = R.id.replenish_book_tv;
      TextView replenishBookTv = rootView.findViewById(id);
      if (replenishBookTv == null) {
        missingId = "replenishBookTv";
        break missingId;
      }

      id = R.id.replenish_v_line;
      View replenishVLine = rootView.findViewById(id);
      if (replenishVLine == null) {
        missingId = "replenishVLine";
        break missingId;
      }

      // Reached only when all seven lookups found a view; the cast fails with ClassCastException
      // if the root is not a LinearLayout.
      return new BooklistDetailReplenishItemBinding((LinearLayout) rootView, accountTv,
          likeNumberCommentTv, readCommentTv, replenishAuthorTv, replenishBookLl, replenishBookTv,
          replenishVLine);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
