/*
 * Holds typed references to the sixteen children of the booklist_detail_head layout and to its
 * LinearLayout root. The inflate overloads create the tree and pass it to bind, which finds each
 * child by id, casts it to the class of its field and only then calls the constructor. Several
 * fields use CircleImageView, ViewHeadDetail and BookShelfMenuView, so the layout must declare
 * views of those classes (or subclasses) under the matching ids or bind fails with
 * ClassCastException. Any missing id stops binding with a NullPointerException naming the first
 * absent field.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.online.ui.booklist.detail.ViewHeadDetail;
import com.torbedor.iReader.ui.extension.view.BookShelfMenuView;
import com.torbedor.iReader.ui.extension.view.CircleImageView;
import com.torbedor.read.R;

public final class BooklistDetailHeadBinding implements ViewBinding {
  /**
   * Top of the layout, cast to LinearLayout in bind; getRoot hands it out with that type.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * Declared as CircleImageView, so the view under avatar_iv must be that class or a subclass for
   * bind's cast to succeed.
   */
  @NonNull
  public final CircleImageView avatarIv;

  @NonNull
  public final TextView booklistCollectNumTv;

  @NonNull
  public final TextView booklistCommentNumTv;

  @NonNull
  public final TextView booklistIntrudcueHideTv;

  @NonNull
  public final TextView booklistIntruduceDeploy;

  @NonNull
  public final LinearLayout booklistIntruduceLl;

  @NonNull
  public final TextView booklistIntruduceTv;

  @NonNull
  public final TextView booklistLikeNumTv;

  @NonNull
  public final TextView booklistShareNumTv;

  @NonNull
  public final TextView booklistTagTv;

  @NonNull
  public final TextView booklistUserLevelTv;

  @NonNull
  public final TextView booklistUsernameTv;

  @NonNull
  public final LinearLayout headIntruduceLl;

  /**
   * Typed as ViewHeadDetail; bind's cast fails if the layout puts another class under
   * head_view_iv.
   */
  @NonNull
  public final ViewHeadDetail headViewIv;

  /**
   * Typed as BookShelfMenuView, so intuduce_iv must hold that class or a subclass.
   */
  @NonNull
  public final BookShelfMenuView intuduceIv;

  /**
   * Kept as a plain View, so bind applies no cast and any view class under this id is accepted.
   */
  @NonNull
  public final View selfDefaultDivideHLine;

  public BooklistDetailHeadBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView avatarIv, @NonNull TextView booklistCollectNumTv,
      @NonNull TextView booklistCommentNumTv, @NonNull TextView booklistIntrudcueHideTv,
      @NonNull TextView booklistIntruduceDeploy, @NonNull LinearLayout booklistIntruduceLl,
      @NonNull TextView booklistIntruduceTv, @NonNull TextView booklistLikeNumTv,
      @NonNull TextView booklistShareNumTv, @NonNull TextView booklistTagTv,
      @NonNull TextView booklistUserLevelTv, @NonNull TextView booklistUsernameTv,
      @NonNull LinearLayout headIntruduceLl, @NonNull ViewHeadDetail headViewIv,
      @NonNull BookShelfMenuView intuduceIv, @NonNull View selfDefaultDivideHLine) {
    this.rootView = rootView;
    this.avatarIv = avatarIv;
    this.booklistCollectNumTv = booklistCollectNumTv;
    this.booklistCommentNumTv = booklistCommentNumTv;
    this.booklistIntrudcueHideTv = booklistIntrudcueHideTv;
    this.booklistIntruduceDeploy = booklistIntruduceDeploy;
    this.booklistIntruduceLl = booklistIntruduceLl;
    this.booklistIntruduceTv = booklistIntruduceTv;
    this.booklistLikeNumTv = booklistLikeNumTv;
    this.booklistShareNumTv = booklistShareNumTv;
    this.booklistTagTv = booklistTagTv;
    this.booklistUserLevelTv = booklistUserLevelTv;
    this.booklistUsernameTv = booklistUsernameTv;
    this.headIntruduceLl = headIntruduceLl;
    this.headViewIv = headViewIv;
    this.intuduceIv = intuduceIv;
    this.selfDefaultDivideHLine = selfDefaultDivideHLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BooklistDetailHeadBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and leaves the root detached; it must be added to a container by
    // the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BooklistDetailHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false so the returned view is the layout root that bind
    // expects, while a non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.booklist_detail_head, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BooklistDetailHeadBinding bind(@NonNull View rootView) {
    // Set to the field name of the first missing view before each break; read only in the throw
    // after the block.
    String missingId;
    // Each lookup searches rootView and its descendants, in field order, and the first null ends
    // the block. If both avatar_iv and head_view_iv are missing, only avatarIv is reported, since
    // it is checked first.
    missingId: {
      CircleImageView avatarIv = (CircleImageView) rootView.findViewById(R.id.avatar_iv);
      if (avatarIv == null) {
        missingId = "avatarIv";
        break missingId;
      }

      TextView booklistCollectNumTv = (TextView) rootView.findViewById(R.id.booklist_collect_num_tv);
      if (booklistCollectNumTv == null) {
        missingId = "booklistCollectNumTv";
        break missingId;
      }

      TextView booklistCommentNumTv = (TextView) rootView.findViewById(R.id.booklist_comment_num_tv);
      if (booklistCommentNumTv == null) {
        missingId = "booklistCommentNumTv";
        break missingId;
      }

      TextView booklistIntrudcueHideTv = (TextView) rootView.findViewById(R.id.booklist_intrudcue_hide_tv);
      if (booklistIntrudcueHideTv == null) {
        missingId = "booklistIntrudcueHideTv";
        break missingId;
      }

      TextView booklistIntruduceDeploy = (TextView) rootView.findViewById(R.id.booklist_intruduce_deploy);
      if (booklistIntruduceDeploy == null) {
        missingId = "booklistIntruduceDeploy";
        break missingId;
      }

      LinearLayout booklistIntruduceLl = (LinearLayout) rootView.findViewById(R.id.booklist_intruduce_ll);
      if (booklistIntruduceLl == null) {
        missingId = "booklistIntruduceLl";
        break missingId;
      }

      TextView booklistIntruduceTv = (TextView) rootView.findViewById(R.id.booklist_intruduce_tv);
      if (booklistIntruduceTv == null) {
        missingId = "booklistIntruduceTv";
        break missingId;
      }

      TextView booklistLikeNumTv = (TextView) rootView.findViewById(R.id.booklist_like_num_tv);
      if (booklistLikeNumTv == null) {
        missingId = "booklistLikeNumTv";
        break missingId;
      }

      TextView booklistShareNumTv = (TextView) rootView.findViewById(R.id.booklist_share_num_tv);
      if (booklistShareNumTv == null) {
        missingId = "booklistShareNumTv";
        break missingId;
      }

      TextView booklistTagTv = (TextView) rootView.findViewById(R.id.booklist_tag_tv);
      if (booklistTagTv == null) {
        missingId = "booklistTagTv";
        break missingId;
      }

      TextView booklistUserLevelTv = (TextView) rootView.findViewById(R.id.booklist_user_level_tv);
      if (booklistUserLevelTv == null) {
        missingId = "booklistUserLevelTv";
        break missingId;
      }

      TextView booklistUsernameTv = (TextView) rootView.findViewById(R.id.booklist_username_tv);
      if (booklistUsernameTv == null) {
        missingId = "booklistUsernameTv";
        break missingId;
      }

      LinearLayout headIntruduceLl = (LinearLayout) rootView.findViewById(R.id.head_intruduce_ll);
      if (headIntruduceLl == null) {
        missingId = "headIntruduceLl";
        break missingId;
      }

      // Lookups are checked for null only; a wrong class under this id throws ClassCastException
      // before the check is reached.
      ViewHeadDetail headViewIv = (ViewHeadDetail) rootView.findViewById(R.id.head_view_iv);
      if (headViewIv == null) {
        missingId = "headViewIv";
        break missingId;
      }

      BookShelfMenuView intuduceIv = (BookShelfMenuView) rootView.findViewById(R.id.intuduce_iv);
      if (intuduceIv == null) {
        missingId = "intuduceIv";
        break missingId;
      }

      // No cast is needed because the field type is View.
      View selfDefaultDivideHLine = rootView.findViewById(R.id.self_default_divide_h_line);
      if (selfDefaultDivideHLine == null) {
        missingId = "selfDefaultDivideHLine";
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded; the root cast happens here, so a
      // non-LinearLayout root fails only after every child was found.
      return new BooklistDetailHeadBinding((LinearLayout) rootView, avatarIv, booklistCollectNumTv,
          booklistCommentNumTv, booklistIntrudcueHideTv, booklistIntruduceDeploy,
          booklistIntruduceLl, booklistIntruduceTv, booklistLikeNumTv, booklistShareNumTv,
          booklistTagTv, booklistUserLevelTv, booklistUsernameTv, headIntruduceLl, headViewIv,
          intuduceIv, selfDefaultDivideHLine);
    }
    // The message carries the Java field name, for example "Missing required view with ID:
    // headViewIv", not the XML id head_view_iv.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
