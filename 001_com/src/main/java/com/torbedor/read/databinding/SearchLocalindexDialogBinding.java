/*
 * Binds the search_localindex_dialog layout, whose root is a ZYShadowLinearLayout, to typed fields
 * for its title bar, search bar, result list and no-result area. inflate builds the tree detached,
 * adds it to a parent only when asked, and passes the root to bind. bind looks up nine children in
 * declaration order and throws a NullPointerException naming the first one missing. Several fields
 * use custom view classes, so the layout must declare those exact classes at the matching ids or
 * the lookups fail with ClassCastException.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.iReader.ui.extension.view.SearchTextView;
import com.torbedor.iReader.ui.extension.view.ThemeRelativeLayout;
import com.torbedor.iReader.ui.extension.view.ZYShadowLinearLayout;
import com.torbedor.read.R;

public final class SearchLocalindexDialogBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view given to bind, cast to ZYShadowLinearLayout.
   */
  @NonNull
  public final ZYShadowLinearLayout rootView;

  @NonNull
  public final Button btSearchToBookcity;

  @NonNull
  public final LinearLayout llNotResult;

  /**
   * This has the same type as the root but is a separate lookup by the ll_search_bar id.
   */
  @NonNull
  public final ZYShadowLinearLayout llSearchBar;

  @NonNull
  public final ListView lvSearchBooks;

  @NonNull
  public final ThemeRelativeLayout publicTitleLayoutID;

  @NonNull
  public final ImageView_EX_TH publicTopBtnR;

  @NonNull
  public final LinearLayout publicTopRight;

  @NonNull
  public final RelativeLayout searchBookTopContent;

  @NonNull
  public final SearchTextView tvPrompt;

  public SearchLocalindexDialogBinding(@NonNull ZYShadowLinearLayout rootView,
      @NonNull Button btSearchToBookcity, @NonNull LinearLayout llNotResult,
      @NonNull ZYShadowLinearLayout llSearchBar, @NonNull ListView lvSearchBooks,
      @NonNull ThemeRelativeLayout publicTitleLayoutID, @NonNull ImageView_EX_TH publicTopBtnR,
      @NonNull LinearLayout publicTopRight, @NonNull RelativeLayout searchBookTopContent,
      @NonNull SearchTextView tvPrompt) {
    this.rootView = rootView;
    this.btSearchToBookcity = btSearchToBookcity;
    this.llNotResult = llNotResult;
    this.llSearchBar = llSearchBar;
    this.lvSearchBooks = lvSearchBooks;
    this.publicTitleLayoutID = publicTitleLayoutID;
    this.publicTopBtnR = publicTopBtnR;
    this.publicTopRight = publicTopRight;
    this.searchBookTopContent = searchBookTopContent;
    this.tvPrompt = tvPrompt;
  }

  @Override
  @NonNull
  public ZYShadowLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchLocalindexDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no container layout params are applied to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchLocalindexDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. The attach flag stays false so the inflater
    // returns the layout root, which bind requires.
    View root = inflater.inflate(R.layout.search_localindex_dialog, parent, false);
    // When this is true, parent must be non-null, as addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchLocalindexDialogBinding bind(@NonNull View rootView) {
    String missingId;
    // Lookups run in field order, and the first null one breaks out; if llNotResult and tvPrompt
    // are both absent, only llNotResult is reported.
    missingId: {
      Button btSearchToBookcity = rootView.findViewById(R.id.bt_search_to_bookcity);
      if (btSearchToBookcity == null) {
        missingId = "btSearchToBookcity";
        break missingId;
      }

      LinearLayout llNotResult = rootView.findViewById(R.id.llNotResult);
      if (llNotResult == null) {
        missingId = "llNotResult";
        break missingId;
      }

      ZYShadowLinearLayout llSearchBar = rootView.findViewById(R.id.ll_search_bar);
      if (llSearchBar == null) {
        missingId = "llSearchBar";
        break missingId;
      }

      ListView lvSearchBooks = rootView.findViewById(R.id.lv_search_books);
      if (lvSearchBooks == null) {
        missingId = "lvSearchBooks";
        break missingId;
      }

      ThemeRelativeLayout publicTitleLayoutID = rootView.findViewById(R.id.public_title_layout_ID);
      if (publicTitleLayoutID == null) {
        missingId = "publicTitleLayoutID";
        break missingId;
      }

      ImageView_EX_TH publicTopBtnR = rootView.findViewById(R.id.public_top_btn_r);
      if (publicTopBtnR == null) {
        missingId = "publicTopBtnR";
        break missingId;
      }

      LinearLayout publicTopRight = rootView.findViewById(R.id.public_top_right);
      if (publicTopRight == null) {
        missingId = "publicTopRight";
        break missingId;
      }

      RelativeLayout searchBookTopContent = rootView.findViewById(R.id.search_book_top_content);
      if (searchBookTopContent == null) {
        missingId = "searchBookTopContent";
        break missingId;
      }

      // The result is assigned to a SearchTextView, so a plain TextView at tv_prompt would fail
      // with ClassCastException rather than return null.
      SearchTextView tvPrompt = rootView.findViewById(R.id.tv_prompt);
      if (tvPrompt == null) {
        missingId = "tvPrompt";
        break missingId;
      }

      // Reached only after all nine lookups succeeded; the cast throws if the root is some other
      // layout class.
      return new SearchLocalindexDialogBinding((ZYShadowLinearLayout) rootView, btSearchToBookcity,
          llNotResult, llSearchBar, lvSearchBooks, publicTitleLayoutID, publicTopBtnR,
          publicTopRight, searchBookTopContent, tvPrompt);
    }
    // Reached only through a break, so the message always ends with one field name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
