/*
 * Binds the comment list screen: a title bar, a pinned-section list, two ViewStubs, a root layout
 * and a network error area with an icon and text. The inflate overloads inflate the layout and
 * pass its root to bind. bind finds each view by ID in order, throws on the first absent one, and
 * otherwise hands them all to the constructor. Because the stubs are captured as ViewStub objects,
 * bind has to see the hierarchy before either stub is inflated.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.PinnedSectionListView;
import com.torbedor.iReader.ui.extension.view.ZYShadowLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

public final class BookDetailCommentListBinding implements ViewBinding {
  @NonNull
  public final ZYShadowLinearLayout root;

  @NonNull
  public final PinnedSectionListView commentList;

  /**
   * A ViewStub removes itself from its parent when inflated, so after that this field still points
   * at the detached stub, not at the inflated content.
   */
  @NonNull
  public final ViewStub bottomLayoutStub;

  /**
   * Same rule as bottomLayoutStub: it refers to the stub, not to whatever it inflates.
   */
  @NonNull
  public final ViewStub orderViewStub;

  @NonNull
  public final ZYShadowLinearLayout commentRootLayout;

  @NonNull
  public final LinearLayout netErrorContainer;

  @NonNull
  public final ImageView netErrorIv;

  @NonNull
  public final TextView netErrorTv;

  @NonNull
  public final ZYTitleBar titleBar;

  /**
   * Takes nine views in a fixed order with no checks; bind is the path that guarantees they are
   * non-null.
   */
  public BookDetailCommentListBinding(@NonNull ZYShadowLinearLayout root,
      @NonNull PinnedSectionListView commentList, @NonNull ViewStub bottomLayoutStub,
      @NonNull ViewStub orderViewStub, @NonNull ZYShadowLinearLayout commentRootLayout,
      @NonNull LinearLayout netErrorContainer, @NonNull ImageView netErrorIv,
      @NonNull TextView netErrorTv, @NonNull ZYTitleBar titleBar) {
    this.root = root;
    this.commentList = commentList;
    this.bottomLayoutStub = bottomLayoutStub;
    this.orderViewStub = orderViewStub;
    this.commentRootLayout = commentRootLayout;
    this.netErrorContainer = netErrorContainer;
    this.netErrorIv = netErrorIv;
    this.netErrorTv = netErrorTv;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ZYShadowLinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static BookDetailCommentListBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root is neither given parent layout params nor attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookDetailCommentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false; a given parent only supplies layout params for the root, and
    // attaching is handled by the branch below.
    View root = inflater.inflate(R.layout.book_detail_comment_list, parent, false);
    if (attachToParent) {
      // Calls addView on parent directly, so attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookDetailCommentListBinding bind(@NonNull View rootView) {
    // Each lookup records the name of its view so that a missing one can be reported.
    String missingId;
    // Labeled block: each failed lookup breaks straight to the throw. If either stub was already
    // inflated, it has left the hierarchy, its lookup returns null, and bind throws naming
    // "commentBottomLayout" or "commentOrderViewStub".
    missingId: {
      missingId = "bookDetailCommentList";
      PinnedSectionListView commentList = rootView.findViewById(R.id.book_detail_comment_list);
      if (commentList == null) {
        break missingId;
      }

      missingId = "commentBottomLayout";
      ViewStub bottomLayoutStub = rootView.findViewById(R.id.comment_bottom_layout);
      if (bottomLayoutStub == null) {
        break missingId;
      }

      missingId = "commentOrderViewStub";
      ViewStub orderViewStub = rootView.findViewById(R.id.comment_order_viewStub);
      if (orderViewStub == null) {
        break missingId;
      }

      missingId = "detailCommentRootLayout";
      ZYShadowLinearLayout commentRootLayout = rootView.findViewById(R.id.detail_comment_root_layout);
      if (commentRootLayout == null) {
        break missingId;
      }

      missingId = "netErrorContainer";
      LinearLayout netErrorContainer = rootView.findViewById(R.id.net_error_container);
      if (netErrorContainer == null) {
        break missingId;
      }

      missingId = "netErrorIv";
      ImageView netErrorIv = rootView.findViewById(R.id.net_error_iv);
      if (netErrorIv == null) {
        break missingId;
      }

      missingId = "netErrorTv";
      TextView netErrorTv = rootView.findViewById(R.id.net_error_tv);
      if (netErrorTv == null) {
        break missingId;
      }

      missingId = "publicTitle";
      // Last lookup; reaching the return below means all eight children were found.
      ZYTitleBar titleBar = rootView.findViewById(R.id.public_title);
      if (titleBar == null) {
        break missingId;
      }

      // rootView must be a ZYShadowLinearLayout, or this cast throws ClassCastException.
      return new BookDetailCommentListBinding((ZYShadowLinearLayout) rootView, commentList,
          bottomLayoutStub, orderViewStub, commentRootLayout, netErrorContainer, netErrorIv,
          netErrorTv, titleBar);
    }
    // Only the first missing view is reported, for example "netErrorIv" when the error icon is
    // absent but the container was found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
