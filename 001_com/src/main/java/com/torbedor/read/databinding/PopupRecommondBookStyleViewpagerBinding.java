/*
 * Binds the popup_recommond_book_style_viewpager layout: a RelativeLayout root with an
 * add-to-bookshelf MaterialButton, a ViewPager2, a close ImageView, a LinearLayout content area
 * and two TextViews. The ids for the close button and the content area are shared with the
 * list-style bindings, but here the content area must be a LinearLayout. inflate creates the
 * layout and passes its root to bind, which finds the six children in order. It builds the binding
 * only when all six are present and otherwise throws a NullPointerException naming the first one
 * it could not find.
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
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.torbedor.read.R;

public final class PopupRecommondBookStyleViewpagerBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final MaterialButton recommondAddtobookshelfId;

  @NonNull
  public final ViewPager2 recommondBookViewpagerId;

  @NonNull
  public final ImageView recommondCloseId;

  @NonNull
  public final LinearLayout recommondContentId;

  @NonNull
  public final TextView titleId;

  @NonNull
  public final TextView tvName;

  public PopupRecommondBookStyleViewpagerBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton recommondAddtobookshelfId,
      @NonNull ViewPager2 recommondBookViewpagerId, @NonNull ImageView recommondCloseId,
      @NonNull LinearLayout recommondContentId, @NonNull TextView titleId, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.recommondAddtobookshelfId = recommondAddtobookshelfId;
    this.recommondBookViewpagerId = recommondBookViewpagerId;
    this.recommondCloseId = recommondCloseId;
    this.recommondContentId = recommondContentId;
    this.titleId = titleId;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupRecommondBookStyleViewpagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the caller decides where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupRecommondBookStyleViewpagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so root is the layout's RelativeLayout; any attaching
    // happens in the next step.
    View root = inflater.inflate(R.layout.popup_recommond_book_style_viewpager, parent, false);
    if (attachToParent) {
      // Needs a non-null parent, because addView is called on it whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupRecommondBookStyleViewpagerBinding bind(@NonNull View rootView) {
    // Name of the first required view that could not be found
    String missingId;
    // missingId tracks the lookup in progress; a break jumps past the return to the throw with
    // that name, and later views are not searched.
    missingId: {
      missingId = "recommondAddtobookshelfId";
      // The id recommond_addtobookshelf_id must be a MaterialButton in the layout, or the
      // assignment fails with ClassCastException.
      MaterialButton recommondAddtobookshelfId =
          rootView.findViewById(R.id.recommond_addtobookshelf_id);
      if (recommondAddtobookshelfId == null) {
        break missingId;
      }

      missingId = "recommondBookViewpagerId";
      // The pager is bound as a ViewPager2; a view with this id of another type throws
      // ClassCastException rather than being treated as missing.
      ViewPager2 recommondBookViewpagerId = rootView.findViewById(R.id.recommond_book_viewpager_id);
      if (recommondBookViewpagerId == null) {
        break missingId;
      }

      missingId = "recommondCloseId";
      ImageView recommondCloseId = rootView.findViewById(R.id.recommond_close_id);
      if (recommondCloseId == null) {
        break missingId;
      }

      missingId = "recommondContentId";
      LinearLayout recommondContentId = rootView.findViewById(R.id.recommond_content_id);
      if (recommondContentId == null) {
        break missingId;
      }

      missingId = "titleId";
      TextView titleId = rootView.findViewById(R.id.title_id);
      if (titleId == null) {
        break missingId;
      }

      missingId = "tvName";
      TextView tvName = rootView.findViewById(R.id.tv_name);
      if (tvName == null) {
        break missingId;
      }

      // All six children were found, so only the root cast to RelativeLayout can still fail.
      return new PopupRecommondBookStyleViewpagerBinding((RelativeLayout) rootView,
          recommondAddtobookshelfId, recommondBookViewpagerId, recommondCloseId, recommondContentId,
          titleId, tvName);
    }
    // Example: a layout whose recommond_book_viewpager_id is absent throws "Missing required view
    // with ID: recommondBookViewpagerId".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
