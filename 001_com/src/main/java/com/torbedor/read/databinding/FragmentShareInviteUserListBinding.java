/*
 * Holds typed references to the views of the share-invite user list layout, so callers do not
 * repeat view lookups. A caller either inflates the layout through one of the two inflate
 * overloads, which both end in bind, or hands an already inflated root straight to bind. bind
 * resolves four child views by id and returns a binding only when every one is found; otherwise it
 * throws. The root must be a FrameLayout, because bind casts it.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.nativeBookStore.ui.view.SlowSwipeRefresh;
import com.torbedor.read.R;

public final class FragmentShareInviteUserListBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final SlowSwipeRefresh homePullLoading;

  @NonNull
  public final RecyclerView rvContainer;

  /**
   * Holds the ViewStub placeholder itself, not whatever view the stub later inflates into.
   */
  @NonNull
  public final ViewStub storeLoadingError;

  @NonNull
  public final TextView tvNoData;

  /**
   * Stores the given views with no checks of its own; bind is the path that verifies each one
   * exists before calling this.
   */
  public FragmentShareInviteUserListBinding(@NonNull FrameLayout rootView,
      @NonNull SlowSwipeRefresh homePullLoading, @NonNull RecyclerView rvContainer,
      @NonNull ViewStub storeLoadingError, @NonNull TextView tvNoData) {
    this.rootView = rootView;
    this.homePullLoading = homePullLoading;
    this.rvContainer = rvContainer;
    this.storeLoadingError = storeLoadingError;
    this.tvNoData = tvNoData;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShareInviteUserListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from any container and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShareInviteUserListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater so the parent only supplies layout params, and attaching is
    // done by the next step; parent must be non-null whenever attachToParent is true, or addView
    // throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_share_invite_user_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShareInviteUserListBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first one missing is named in the exception.
    int id;
    String missingId;
    missingId: {
      // Three of these ids resolve through the com.vellelor.iReader R class, and only
      // store_loading_error resolves through this module's R class.
      id = com.vellelor.iReader.R.id.home_pull_loading;
      missingId = "homePullLoading";
      SlowSwipeRefresh homePullLoading = rootView.findViewById(id);
      if (homePullLoading == null) {
        break missingId;
      }

      id = com.vellelor.iReader.R.id.rv_container;
      missingId = "rvContainer";
      RecyclerView rvContainer = rootView.findViewById(id);
      if (rvContainer == null) {
        break missingId;
      }

      id = R.id.store_loading_error;
      missingId = "storeLoadingError";
      ViewStub storeLoadingError = rootView.findViewById(id);
      if (storeLoadingError == null) {
        break missingId;
      }

      id = com.vellelor.iReader.R.id.tv_no_data;
      missingId = "tvNoData";
      TextView tvNoData = rootView.findViewById(id);
      if (tvNoData == null) {
        break missingId;
      }

      // Throws ClassCastException if the root handed to bind is not a FrameLayout, even when all
      // four children were found.
      return new FragmentShareInviteUserListBinding((FrameLayout) rootView, homePullLoading,
          rvContainer, storeLoadingError, tvNoData);
    }
    // Reached only by a break, so missingId holds the field name of the first view not found; for
    // example it is "rvContainer" when the refresh view exists but the recycler view does not.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
