/*
 * Binds the activity_welfare layout, whose root is a FragmentFrameLayout, to the
 * FragmentFrameLayout with ID welfare_fragment. The inflate overloads create the tree and pass it
 * to bind. bind performs the one lookup and either builds the binding or throws a
 * NullPointerException naming the missing view.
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

public final class ActivityWelfareBinding implements ViewBinding {
  @NonNull
  public final FragmentFrameLayout rootView;

  @NonNull
  public final FragmentFrameLayout welfareFragment;

  public ActivityWelfareBinding(@NonNull FragmentFrameLayout rootView,
      @NonNull FragmentFrameLayout welfareFragment) {
    this.rootView = rootView;
    this.welfareFragment = welfareFragment;
  }

  @Override
  @NonNull
  public FragmentFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWelfareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWelfareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, with parent used only for layout params; with attachToParent true the
    // parent must be non-null, because addView is then called on it.
    View root = inflater.inflate(R.layout.activity_welfare, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWelfareBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported when it is missing.
    String missingId;
    missingId: {
      missingId = "welfareFragment";
      // findViewById also checks the root itself, so this lookup can match the root when the root
      // carries this ID.
      FragmentFrameLayout welfareFragment = rootView.findViewById(R.id.welfare_fragment);
      if (welfareFragment == null) {
        break missingId;
      }

      return new ActivityWelfareBinding((FragmentFrameLayout) rootView, welfareFragment);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
