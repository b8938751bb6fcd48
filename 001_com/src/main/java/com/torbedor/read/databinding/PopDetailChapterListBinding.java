/*
 * Collects seven child views of the pop_detail_chapter_list layout under one LinearLayout root.
 * inflate builds the tree from this module's layout and passes it to bind. bind resolves three ids
 * through this module's R and four through com.vellelor.iReader.R, so the tree must contain ids
 * from both sets. The first id not found aborts with NullPointerException; once all are found, the
 * root must also cast to LinearLayout.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class PopDetailChapterListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clTop;

  @NonNull
  public final CardView cvCover;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final RecyclerView rvContainer;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTitle;

  public PopDetailChapterListBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clTop, @NonNull CardView cvCover, @NonNull ImageView ivArrow,
      @NonNull ImageView ivCover, @NonNull RecyclerView rvContainer, @NonNull TextView tvStatus,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clTop = clTop;
    this.cvCover = cvCover;
    this.ivArrow = ivArrow;
    this.ivCover = ivCover;
    this.rvContainer = rvContainer;
    this.tvStatus = tvStatus;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopDetailChapterListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopDetailChapterListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only for layout params; addView attaches the root, so a true flag needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.pop_detail_chapter_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopDetailChapterListBinding bind(@NonNull View rootView) {
    // Leaves the block with missingId naming the first required view that was not found.
    int id;
    String missingId;
    missingId: {
      // Checks run top to bottom: with cl_top missing, missingId becomes clTop and none of the six
      // later lookups run.
      id = R.id.cl_top;
      ConstraintLayout clTop = rootView.findViewById(id);
      if (clTop == null) {
        missingId = "clTop";
        break missingId;
      }

      id = R.id.cv_cover;
      // cvCover and ivCover are independent lookups from the root; nothing here requires ivCover
      // to sit inside cvCover.
      CardView cvCover = rootView.findViewById(id);
      if (cvCover == null) {
        missingId = "cvCover";
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = rootView.findViewById(id);
      if (ivArrow == null) {
        missingId = "ivArrow";
        break missingId;
      }

      // From here the ids come from com.vellelor.iReader.R instead of this module's R; the view tree
      // must carry those exact ids or the lookup fails.
      id = com.vellelor.iReader.R.id.iv_cover;
      ImageView ivCover = rootView.findViewById(id);
      if (ivCover == null) {
        missingId = "ivCover";
        break missingId;
      }

      id = com.vellelor.iReader.R.id.rv_container;
      // The assignment casts to the androidx RecyclerView; a view of another class under
      // rv_container throws ClassCastException rather than being reported as missing.
      RecyclerView rvContainer = rootView.findViewById(id);
      if (rvContainer == null) {
        missingId = "rvContainer";
        break missingId;
      }

      id = com.vellelor.iReader.R.id.tv_status;
      TextView tvStatus = rootView.findViewById(id);
      if (tvStatus == null) {
        missingId = "tvStatus";
        break missingId;
      }

      id = com.vellelor.iReader.R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        missingId = "tvTitle";
        break missingId;
      }

      // A tree that passes every lookup can still fail here if its root is not a LinearLayout.
      return new PopDetailChapterListBinding((LinearLayout) rootView, clTop, cvCover, ivArrow,
          ivCover, rvContainer, tvStatus, tvTitle);
    }
    // For example, a tree lacking tv_status reports Missing required view with ID: tvStatus, and
    // tv_title is not searched.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
