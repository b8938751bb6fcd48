/*
 * Wraps the views of the online layout so callers get typed references instead of repeated
 * lookups. Either inflate overload creates the view tree and passes it to bind, which finds the
 * required child and builds the holder. Callers that already have the view tree can call bind
 * directly.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.online.ui.OnlineCoverViewContainer;
import com.torbedor.read.R;

public final class OnlineBinding implements ViewBinding {
  @NonNull
  public final OnlineCoverViewContainer rootView;

  @NonNull
  public final OnlineCoverViewContainer externalFrame;

  public OnlineBinding(@NonNull OnlineCoverViewContainer rootView,
      @NonNull OnlineCoverViewContainer externalFrame) {
    this.rootView = rootView;
    this.externalFrame = externalFrame;
  }

  @Override
  @NonNull
  public OnlineCoverViewContainer getRoot() {
    return rootView;
  }

  @NonNull
  public static OnlineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnlineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with false lets the inflater build layout parameters from parent while still
    // returning the layout's own root, which bind needs. Attaching happens separately below.
    View root = inflater.inflate(R.layout.online, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnlineBinding bind(@NonNull View rootView) {
    OnlineCoverViewContainer externalFrame = rootView.findViewById(R.id.online_external_frame);
    if (externalFrame == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("onlineExternalFrame"));
    }
    return new OnlineBinding((OnlineCoverViewContainer) rootView, externalFrame);
  }
}
