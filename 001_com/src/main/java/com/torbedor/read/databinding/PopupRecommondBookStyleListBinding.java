/*
 * Binds the popup_recommond_book_style_list layout: a RelativeLayout root holding a ListView, a
 * close ImageView, a FrameLayout content area and two AppCompatTextViews. The ids match those used
 * by PopupExitStayRecommondBookBinding, but here recommond_content_id must be a FrameLayout rather
 * than a RelativeLayout. Both inflate overloads finish in bind, which resolves the five children
 * in order. It returns a fully populated binding or throws a NullPointerException naming the first
 * view that was not found.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class PopupRecommondBookStyleListBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ListView recommondBookListId;

  @NonNull
  public final ImageView recommondCloseId;

  @NonNull
  public final FrameLayout recommondContentId;

  @NonNull
  public final AppCompatTextView recommondRefreshId;

  @NonNull
  public final AppCompatTextView titleTxt;

  public PopupRecommondBookStyleListBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView recommondBookListId, @NonNull ImageView recommondCloseId,
      @NonNull FrameLayout recommondContentId, @NonNull AppCompatTextView recommondRefreshId,
      @NonNull AppCompatTextView titleTxt) {
    this.rootView = rootView;
    this.recommondBookListId = recommondBookListId;
    this.recommondCloseId = recommondCloseId;
    this.recommondContentId = recommondContentId;
    this.recommondRefreshId = recommondRefreshId;
    this.titleTxt = titleTxt;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupRecommondBookStyleListBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false); the caller attaches getRoot wherever it is
    // needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupRecommondBookStyleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater returns this layout's root and not the parent, so bind
    // always sees the RelativeLayout.
    View root = inflater.inflate(R.layout.popup_recommond_book_style_list, parent, false);
    if (attachToParent) {
      // Only done on request, and then parent has to be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupRecommondBookStyleListBinding bind(@NonNull View rootView) {
    // Name of the first required view that could not be found
    String missingId;
    // missingId is updated before every lookup, so the break carries the current view's name;
    // later views are never searched once one check fails.
    missingId: {
      missingId = "recommondBookListId";
      ListView recommondBookListId = rootView.findViewById(R.id.recommond_book_list_id);
      if (recommondBookListId == null) {
        break missingId;
      }

      missingId = "recommondCloseId";
      ImageView recommondCloseId = rootView.findViewById(R.id.recommond_close_id);
      if (recommondCloseId == null) {
        break missingId;
      }

      missingId = "recommondContentId";
      // Assigning to a FrameLayout means a view with this id of another type fails with
      // ClassCastException instead of the missing-view exception.
      FrameLayout recommondContentId = rootView.findViewById(R.id.recommond_content_id);
      if (recommondContentId == null) {
        break missingId;
      }

      missingId = "recommondRefreshId";
      AppCompatTextView recommondRefreshId = rootView.findViewById(R.id.recommond_refresh_id);
      if (recommondRefreshId == null) {
        break missingId;
      }

      missingId = "titleTxt";
      AppCompatTextView titleTxt = rootView.findViewById(R.id.title_txt);
      if (titleTxt == null) {
        break missingId;
      }

      // The root cast only succeeds when the layout's root is a RelativeLayout.
      return new PopupRecommondBookStyleListBinding((RelativeLayout) rootView, recommondBookListId,
          recommondCloseId, recommondContentId, recommondRefreshId, titleTxt);
    }
    // Example: without title_txt, the first four lookups pass and the message ends in "titleTxt".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
