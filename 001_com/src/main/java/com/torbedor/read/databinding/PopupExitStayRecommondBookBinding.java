/*
 * Binds the popup_exit_stay_recommond_book layout, whose RelativeLayout root holds a ListView, a
 * close ImageView, a RelativeLayout content area and two AppCompatTextViews. The two inflate
 * methods inflate the layout and pass its root to bind, which finds the five children in order and
 * builds the binding from them. A missing child ends bind with a NullPointerException naming that
 * field, so a returned binding always has all six fields set.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class PopupExitStayRecommondBookBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ListView recommondBookListId;

  @NonNull
  public final ImageView recommondCloseId;

  @NonNull
  public final RelativeLayout recommondContentId;

  @NonNull
  public final AppCompatTextView recommondRefreshId;

  @NonNull
  public final AppCompatTextView titleTxt;

  public PopupExitStayRecommondBookBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView recommondBookListId, @NonNull ImageView recommondCloseId,
      @NonNull RelativeLayout recommondContentId, @NonNull AppCompatTextView recommondRefreshId,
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
  public static PopupExitStayRecommondBookBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching; getRoot must then be added to a container by
    // the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupExitStayRecommondBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout's own root, never the parent, so bind
    // below always receives the RelativeLayout.
    View root = inflater.inflate(R.layout.popup_exit_stay_recommond_book, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, and then parent must not be null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupExitStayRecommondBookBinding bind(@NonNull View rootView) {
    // Name of the first required view that could not be found
    String missingId;
    // Each lookup names itself in missingId first, so breaking out of the block carries the name
    // of the first absent view to the throw; order matters only for which name is reported when
    // several are missing.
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
      // The result is assigned to a RelativeLayout variable, so a view with this id of a different
      // type fails here with ClassCastException, not with the missing-view path.
      RelativeLayout recommondContentId = rootView.findViewById(R.id.recommond_content_id);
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

      // The root must be a RelativeLayout for this cast to succeed.
      return new PopupExitStayRecommondBookBinding((RelativeLayout) rootView, recommondBookListId,
          recommondCloseId, recommondContentId, recommondRefreshId, titleTxt);
    }
    // Example: a layout lacking recommond_refresh_id yields "Missing required view with ID:
    // recommondRefreshId".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
