/*
 * Binds the welcome layout, a FrameLayout whose one tracked child is a FragmentContainerView.
 * Inflate creates the tree and passes its root to bind, which finds the container or throws with
 * its name.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class WelcomeBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Exposed so callers can refer to the container view held in this layout.
   */
  @NonNull
  public final FragmentContainerView fragmentContainer;

  public WelcomeBinding(@NonNull FrameLayout rootView,
      @NonNull FragmentContainerView fragmentContainer) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelcomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the root detached while still using the parent's layout params; addView
    // below attaches it only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelcomeBinding bind(@NonNull View rootView) {
    // Each lookup records the view's name so a missing one can be reported.
    int id;
    String missingId;
    missingId: {
      id = R.id.fragment_container;
      missingId = "fragmentContainer";
      FragmentContainerView fragmentContainer = rootView.findViewById(id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // Reached only when the container is found; a root that is not a FrameLayout makes this cast
      // throw ClassCastException.
      return new WelcomeBinding((FrameLayout) rootView, fragmentContainer);
    }
    // Only "fragmentContainer" can be reported here, since that is the single lookup.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
