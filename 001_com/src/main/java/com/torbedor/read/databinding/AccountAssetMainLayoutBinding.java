/*
 * Wraps the account asset main layout, whose root and single child container are both
 * FragmentFrameLayout. bind requires the child with ID account_asset_main_container and throws
 * naming it when it is absent.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.FragmentFrameLayout;
import com.torbedor.read.R;

public final class AccountAssetMainLayoutBinding implements ViewBinding {
  @NonNull
  public final FragmentFrameLayout rootView;

  @NonNull
  public final FragmentFrameLayout mainContainer;

  public AccountAssetMainLayoutBinding(@NonNull FragmentFrameLayout rootView,
      @NonNull FragmentFrameLayout mainContainer) {
    this.rootView = rootView;
    this.mainContainer = mainContainer;
  }

  @Override
  @NonNull
  public FragmentFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountAssetMainLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountAssetMainLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the addView below is the only attach. A true attachToParent
    // with a null parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.account_asset_main_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountAssetMainLayoutBinding bind(@NonNull View rootView) {
    String missingId;
    missingId: {
      missingId = "accountAssetMainContainer";
      // findViewById searches the root and its descendants, so this lookup returns null only when
      // no view in the tree carries this ID.
      FragmentFrameLayout mainContainer = rootView.findViewById(R.id.account_asset_main_container);
      if (mainContainer == null) {
        break missingId;
      }

      // The two fields keep separate references: rootView is the cast root, and mainContainer is
      // the view found by ID.
      return new AccountAssetMainLayoutBinding((FragmentFrameLayout) rootView, mainContainer);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
