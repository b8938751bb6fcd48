/*
 * Binds the delay-unlock book list item layout: a ConstraintLayout root with four TextViews, an
 * ImageView and a CardView. Inflation ends in bind, which checks the six children in a fixed
 * order. It stops at the first ID that resolves to null and throws NullPointerException carrying
 * that view's label. Otherwise it passes all six, with the root, to the constructor.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class DelayUnlockBookListItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView bookName;

  @NonNull
  public final TextView chapterName;

  /**
   * Looked up separately from cover; bind checks this one first, so a layout missing both reports
   * "cvCover".
   */
  @NonNull
  public final CardView coverCard;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView unlockTime;

  /**
   * Takes the views as given, without checks; bind is the path that rejects a null child before
   * calling this.
   */
  public DelayUnlockBookListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView bookName, @NonNull TextView chapterName, @NonNull CardView coverCard,
      @NonNull ImageView cover, @NonNull TextView status, @NonNull TextView unlockTime) {
    this.rootView = rootView;
    this.bookName = bookName;
    this.chapterName = chapterName;
    this.coverCard = coverCard;
    this.cover = cover;
    this.status = status;
    this.unlockTime = unlockTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DelayUnlockBookListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DelayUnlockBookListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent contributes layout params without attaching, so root is the ConstraintLayout that
    // bind casts. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.delay_unlock_book_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DelayUnlockBookListItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with the name of its binding field.
    int id;
    String missingId;
    missingId: {
      // Each lookup reports a fixed label: a missing status view reports "tvStatus" and a missing
      // cover reports "ivCover".
      id = R.id.book_name;
      TextView bookName = rootView.findViewById(id);
      if (bookName == null) {
        missingId = "bookName";
        break missingId;
      }

      id = R.id.chapter_name;
      TextView chapterName = rootView.findViewById(id);
      if (chapterName == null) {
        missingId = "chapterName";
        break missingId;
      }

      id = R.id.cv_cover;
      CardView coverCard = rootView.findViewById(id);
      if (coverCard == null) {
        missingId = "cvCover";
        break missingId;
      }

      id = com.vellelor.iReader.R.id.iv_cover;
      ImageView cover = rootView.findViewById(id);
      if (cover == null) {
        missingId = "ivCover";
        break missingId;
      }

      id = com.vellelor.iReader.R.id.tv_status;
      TextView status = rootView.findViewById(id);
      if (status == null) {
        missingId = "tvStatus";
        break missingId;
      }

      id = R.id.unlock_time;
      TextView unlockTime = rootView.findViewById(id);
      if (unlockTime == null) {
        missingId = "unlockTime";
        break missingId;
      }

      // A root of any type other than ConstraintLayout makes this cast throw ClassCastException.
      return new DelayUnlockBookListItemBinding((ConstraintLayout) rootView, bookName, chapterName,
          coverCard, cover, status, unlockTime);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
