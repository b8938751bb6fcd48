/*
 * Exposes the item_new_user_recommend_book layout as a RelativeLayout root with two image views
 * and two text views. inflate creates the tree from the layout and delegates to bind. bind looks
 * up the four children in a fixed order and either packs them into a new holder or throws an
 * exception naming the first one that is absent.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class ItemNewUserRecommendBookBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView bookBg;

  @NonNull
  public final AppCompatImageView bookCoverRotate;

  @NonNull
  public final AppCompatTextView bookName;

  @NonNull
  public final AppCompatTextView description;

  /**
   * Fields are assigned as given; the non-null promise on them comes from the checks in bind, not
   * from this constructor.
   */
  public ItemNewUserRecommendBookBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView bookBg, @NonNull AppCompatImageView bookCoverRotate,
      @NonNull AppCompatTextView bookName, @NonNull AppCompatTextView description) {
    this.rootView = rootView;
    this.bookBg = bookBg;
    this.bookCoverRotate = bookCoverRotate;
    this.bookName = bookName;
    this.description = description;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNewUserRecommendBookBinding inflate(@NonNull LayoutInflater inflater) {
    // The result has a root with no parent and no parent layout params; the caller must add it to
    // a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNewUserRecommendBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only borrows parent here to compute layout params. The explicit addView below
    // dereferences parent, so attachToParent set to true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_new_user_recommend_book, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNewUserRecommendBookBinding bind(@NonNull View rootView) {
    // Each failed lookup names the missing view before leaving the block.
    String missingId;
    // Every failed lookup sets missingId and breaks to the throw. The checks run in this order:
    // background, rotated cover, name, description. A tree missing both iv_book_bg and tv_item_des
    // therefore reports "ivBookBg", and the later lookups never run.
    missingId: {
      AppCompatImageView bookBg = rootView.findViewById(R.id.iv_book_bg);
      if (bookBg == null) {
        missingId = "ivBookBg";
        break missingId;
      }

      AppCompatImageView bookCoverRotate = rootView.findViewById(R.id.iv_book_cover_rotate);
      if (bookCoverRotate == null) {
        missingId = "ivBookCoverRotate";
        break missingId;
      }

      AppCompatTextView bookName = rootView.findViewById(R.id.tv_item_bookName);
      if (bookName == null) {
        missingId = "tvItemBookName";
        break missingId;
      }

      AppCompatTextView description = rootView.findViewById(R.id.tv_item_des);
      if (description == null) {
        missingId = "tvItemDes";
        break missingId;
      }

      // The RelativeLayout cast limits bind to trees whose root is that type; other roots throw
      // ClassCastException.
      return new ItemNewUserRecommendBookBinding((RelativeLayout) rootView, bookBg, bookCoverRotate,
          bookName, description);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
