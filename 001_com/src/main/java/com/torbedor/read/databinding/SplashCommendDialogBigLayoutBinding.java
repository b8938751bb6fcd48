/*
 * Provides typed access to the eleven named views of the splash_commend_dialog_big_layout layout
 * under a LinearLayout root. These include several nested layouts, image views including a
 * ShapeableImageView, a plain View and several text views. inflate builds the tree and leaves the
 * lookups to bind, which checks each id in field order and throws NullPointerException naming the
 * first absent view. Two of the ids come from a different R class than the rest, and the layout
 * must carry those exact resource ids for binding to succeed.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.read.R;

public final class SplashCommendDialogBigLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomStartBook;

  @NonNull
  public final ImageView ivAppIcon1;

  @NonNull
  public final ShapeableImageView ivBookBg;

  @NonNull
  public final ImageView ivSpashCommend;

  @NonNull
  public final View line;

  @NonNull
  public final RelativeLayout llTop;

  @NonNull
  public final LinearLayout spashCommendLayout;

  @NonNull
  public final TextView tvBookDesc;

  @NonNull
  public final TextView tvBookName;

  @NonNull
  public final LinearLayout tvSkipLayout;

  @NonNull
  public final TextView tvSkipTime;

  /**
   * The constructor only copies its twelve arguments into the final fields and validates nothing,
   * so bind is the path that guarantees non-null fields.
   */
  public SplashCommendDialogBigLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomStartBook, @NonNull ImageView ivAppIcon1,
      @NonNull ShapeableImageView ivBookBg, @NonNull ImageView ivSpashCommend, @NonNull View line,
      @NonNull RelativeLayout llTop, @NonNull LinearLayout spashCommendLayout,
      @NonNull TextView tvBookDesc, @NonNull TextView tvBookName, @NonNull LinearLayout tvSkipLayout,
      @NonNull TextView tvSkipTime) {
    this.rootView = rootView;
    this.bottomStartBook = bottomStartBook;
    this.ivAppIcon1 = ivAppIcon1;
    this.ivBookBg = ivBookBg;
    this.ivSpashCommend = ivSpashCommend;
    this.line = line;
    this.llTop = llTop;
    this.spashCommendLayout = spashCommendLayout;
    this.tvBookDesc = tvBookDesc;
    this.tvBookName = tvBookName;
    this.tvSkipLayout = tvSkipLayout;
    this.tvSkipTime = tvSkipTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashCommendDialogBigLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplashCommendDialogBigLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the root's layout size attributes be turned into layout params of
    // the parent's type, while attachToRoot false keeps the returned view the inflated
    // LinearLayout.
    View root = inflater.inflate(R.layout.splash_commend_dialog_big_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashCommendDialogBigLayoutBinding bind(@NonNull View rootView) {
    // Each required view's name is recorded before its lookup, so the first missing one is reported.
    String missingId;
    missingId: {
      missingId = "bottomStartBook";
      // bottomStartBook, like tvSkipLayout later, is typed LinearLayout, so a view of another
      // layout class at this id fails with ClassCastException at assignment.
      LinearLayout bottomStartBook = rootView.findViewById(R.id.bottom_start_book);
      if (bottomStartBook == null) {
        break missingId;
      }

      missingId = "ivAppIcon1";
      ImageView ivAppIcon1 = rootView.findViewById(R.id.iv_app_icon1);
      if (ivAppIcon1 == null) {
        break missingId;
      }

      missingId = "ivBookBg";
      // A plain ImageView at iv_book_bg would fail this assignment with ClassCastException, since
      // the field needs the ShapeableImageView subclass.
      ShapeableImageView ivBookBg = rootView.findViewById(R.id.iv_book_bg);
      if (ivBookBg == null) {
        break missingId;
      }

      missingId = "ivSpashCommend";
      ImageView ivSpashCommend = rootView.findViewById(R.id.iv_spash_commend);
      if (ivSpashCommend == null) {
        break missingId;
      }

      missingId = "line";
      // This id is taken from the com.vellelor.iReader R class; the field is a plain View, so any
      // view type matches.
      View line = rootView.findViewById(com.vellelor.iReader.R.id.line);
      if (line == null) {
        break missingId;
      }

      missingId = "llTop";
      // The view at ll_top must be a RelativeLayout for this assignment to succeed.
      RelativeLayout llTop = rootView.findViewById(R.id.ll_top);
      if (llTop == null) {
        break missingId;
      }

      missingId = "spashCommendLayout";
      LinearLayout spashCommendLayout = rootView.findViewById(R.id.spash_commend_layout);
      if (spashCommendLayout == null) {
        break missingId;
      }

      missingId = "tvBookDesc";
      TextView tvBookDesc = rootView.findViewById(R.id.tv_book_desc);
      if (tvBookDesc == null) {
        break missingId;
      }

      missingId = "tvBookName";
      // Also resolved from com.vellelor.iReader.R rather than the package's own R class.
      TextView tvBookName = rootView.findViewById(com.vellelor.iReader.R.id.tv_book_name);
      if (tvBookName == null) {
        break missingId;
      }

      missingId = "tvSkipLayout";
      LinearLayout tvSkipLayout = rootView.findViewById(R.id.tv_skip_layout);
      if (tvSkipLayout == null) {
        break missingId;
      }

      missingId = "tvSkipTime";
      TextView tvSkipTime = rootView.findViewById(R.id.tv_skip_time);
      if (tvSkipTime == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be the outer LinearLayout; binding a child
      // such as spashCommendLayout would search only that child's subtree and fail on the first id
      // outside it.
      return new SplashCommendDialogBigLayoutBinding((LinearLayout) rootView, bottomStartBook,
          ivAppIcon1, ivBookBg, ivSpashCommend, line, llTop, spashCommendLayout, tvBookDesc,
          tvBookName, tvSkipLayout, tvSkipTime);
    }
    // For example, if only tv_skip_time is absent, all ten earlier lookups succeed and the message
    // ends in tvSkipTime.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
