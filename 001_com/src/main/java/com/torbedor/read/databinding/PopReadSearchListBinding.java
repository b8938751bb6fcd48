/*
 * Binds the search list popup layout, whose root is a LinearLayout. It exposes nine views: margin
 * and status-bar spacer Views, a popBase container, a SearchListView for results, a layout shown
 * when there is no content, a SearchTextView and a result ImageView. The inflate methods inflate
 * the layout and then call bind. bind looks up the eight children in a fixed order and throws on
 * the first one not found. Unlike the custom background binding, popBase is required here, so
 * every field of a built instance is non-null.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.read.Search.SearchListView;
import com.torbedor.iReader.ui.extension.view.SearchTextView;
import com.torbedor.read.R;

public final class PopReadSearchListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Plain View; the lookup for end_margin accepts any view type.
   */
  @NonNull
  public final View endMargin;

  /**
   * Required here: a layout without pop_base cannot be bound, whereas the custom background
   * binding allows it to be absent.
   */
  @NonNull
  public final LinearLayout popBase;

  /**
   * Filled from the id reading__search_text_view__result; the error text for this step uses the
   * local name readingSearchTextViewResult.
   */
  @NonNull
  public final SearchListView searchResultList;

  @NonNull
  public final LinearLayout searchKeycodeEmptyContent;

  @NonNull
  public final SearchTextView searchKeycodeStart;

  @NonNull
  public final ImageView searchResultImage;

  @NonNull
  public final View topMargin;

  /**
   * Filled from v_top_status_bar_view; on failure the message says vTopStatusBarView, not the
   * field name.
   */
  @NonNull
  public final View vTopStatusBar;

  public PopReadSearchListBinding(@NonNull LinearLayout rootView, @NonNull View endMargin,
      @NonNull LinearLayout popBase, @NonNull SearchListView searchResultList,
      @NonNull LinearLayout searchKeycodeEmptyContent, @NonNull SearchTextView searchKeycodeStart,
      @NonNull ImageView searchResultImage, @NonNull View topMargin, @NonNull View vTopStatusBar) {
    this.rootView = rootView;
    this.endMargin = endMargin;
    this.popBase = popBase;
    this.searchResultList = searchResultList;
    this.searchKeycodeEmptyContent = searchKeycodeEmptyContent;
    this.searchKeycodeStart = searchKeycodeStart;
    this.searchResultImage = searchResultImage;
    this.topMargin = topMargin;
    this.vTopStatusBar = vTopStatusBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopReadSearchListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller must add the returned root to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopReadSearchListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is handled separately below, so bind
    // always receives the popup's own root.
    View root = inflater.inflate(R.layout.pop_read_search_list, parent, false);
    // Calling with attachToParent true and a null parent throws NullPointerException at this
    // addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopReadSearchListBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is named in the exception.
    int id;
    String missingId;
    missingId: {
      // Lookups follow this order, so if both end_margin and top_margin are absent, the exception
      // names endMargin.
      id = R.id.end_margin;
      View endMargin = rootView.findViewById(id);
      if (endMargin == null) {
        missingId = "endMargin";
        break missingId;
      }

      id = R.id.pop_base;
      LinearLayout popBase = rootView.findViewById(id);
      if (popBase == null) {
        missingId = "popBase";
        break missingId;
      }

      // The lookup assigns the found view to a SearchListView, so the view behind this id must
      // have that type.
      id = R.id.reading__search_text_view__result;
      SearchListView readingSearchTextViewResult = rootView.findViewById(id);
      if (readingSearchTextViewResult == null) {
        missingId = "readingSearchTextViewResult";
        break missingId;
      }

      id = R.id.search_keycode_empty_content;
      LinearLayout searchKeycodeEmptyContent = rootView.findViewById(id);
      if (searchKeycodeEmptyContent == null) {
        missingId = "searchKeycodeEmptyContent";
        break missingId;
      }

      // Assigned to a SearchTextView, so the view with this id must have that type.
      id = R.id.search_keycode_start;
      SearchTextView searchKeycodeStart = rootView.findViewById(id);
      if (searchKeycodeStart == null) {
        missingId = "searchKeycodeStart";
        break missingId;
      }

      id = R.id.search_result_image;
      ImageView searchResultImage = rootView.findViewById(id);
      if (searchResultImage == null) {
        missingId = "searchResultImage";
        break missingId;
      }

      id = R.id.top_margin;
      View topMargin = rootView.findViewById(id);
      if (topMargin == null) {
        missingId = "topMargin";
        break missingId;
      }

      // Last required lookup; once it succeeds, all eight children are known to be non-null.
      id = R.id.v_top_status_bar_view;
      View vTopStatusBarView = rootView.findViewById(id);
      if (vTopStatusBarView == null) {
        missingId = "vTopStatusBarView";
        break missingId;
      }

      // The locals are passed in field order; the root cast throws ClassCastException if the popup
      // root is not a LinearLayout.
      return new PopReadSearchListBinding((LinearLayout) rootView, endMargin, popBase,
          readingSearchTextViewResult, searchKeycodeEmptyContent, searchKeycodeStart,
          searchResultImage, topMargin, vTopStatusBarView);
    }
    // Reached only by a break, with missingId naming the first of the eight views that was not
    // found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
