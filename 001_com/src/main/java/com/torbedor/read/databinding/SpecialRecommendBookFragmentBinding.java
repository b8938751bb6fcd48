/*
 * Collects the views of the special_recommend_book_fragment layout under a ConstraintLayout root:
 * an empty-state text, a progress bar, a recycler view, a title bar and an included error section.
 * inflate builds the layout and passes it to bind, which looks the views up in field order and
 * throws NullPointerException naming the first one not found. The error section is not kept as a
 * plain view: bind wraps it in its own StoreOnlineErrorBinding, and callers reach its children
 * through the storeLoadingError field.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

public final class SpecialRecommendBookFragmentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final MaterialProgressBar loadingProgress;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Holds a nested binding built from the view found at store_loading_error, not that view itself.
   */
  @NonNull
  public final StoreOnlineErrorBinding storeLoadingError;

  @NonNull
  public final ZYTitleBar zyTitle;

  public SpecialRecommendBookFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView emptyView, @NonNull MaterialProgressBar loadingProgress,
      @NonNull RecyclerView recyclerView, @NonNull StoreOnlineErrorBinding storeLoadingError,
      @NonNull ZYTitleBar zyTitle) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.loadingProgress = loadingProgress;
    this.recyclerView = recyclerView;
    this.storeLoadingError = storeLoadingError;
    this.zyTitle = zyTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpecialRecommendBookFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpecialRecommendBookFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.special_recommend_book_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpecialRecommendBookFragmentBinding bind(@NonNull View rootView) {
    // Each required view's name is recorded before its lookup, so the first missing one is reported.
    String missingId;
    missingId: {
      missingId = "emptyView";
      TextView emptyView = rootView.findViewById(R.id.empty_view);
      if (emptyView == null) {
        break missingId;
      }

      missingId = "loadingProgress";
      MaterialProgressBar loadingProgress = rootView.findViewById(R.id.loading_progress);
      if (loadingProgress == null) {
        break missingId;
      }

      // The name reported for this lookup is rvContainer, which differs from the field name
      // recyclerView, so a missing-view message reads rvContainer.
      missingId = "rvContainer";
      // This id comes from the com.vellelor.iReader R class, not com.torbedor.read.R.
      RecyclerView recyclerView = rootView.findViewById(com.vellelor.iReader.R.id.rv_container);
      if (recyclerView == null) {
        break missingId;
      }

      missingId = "storeLoadingError";
      // Only presence is checked here; the view may be of any class, and its contents are handed
      // to the nested bind call next.
      View storeLoadingError = rootView.findViewById(R.id.store_loading_error);
      if (storeLoadingError == null) {
        break missingId;
      }
      // The nested bind runs before the title bar lookup, so it has already run on the error
      // section even if zy_title then turns out to be missing.
      StoreOnlineErrorBinding binding_storeLoadingError = StoreOnlineErrorBinding.bind(storeLoadingError);

      missingId = "zyTitle";
      // Also resolved from the com.vellelor.iReader R class.
      ZYTitleBar zyTitle = rootView.findViewById(com.vellelor.iReader.R.id.zy_title);
      if (zyTitle == null) {
        break missingId;
      }

      // The binding receives the nested StoreOnlineErrorBinding, not the raw view found above.
      return new SpecialRecommendBookFragmentBinding((ConstraintLayout) rootView, emptyView,
          loadingProgress, recyclerView, binding_storeLoadingError, zyTitle);
    }
    // For example, if loading_progress is absent, the message ends in loadingProgress and neither
    // the recycler view nor the error section is looked up.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
