/*
 * Binds the default text layout: a LinearLayout root holding one TextView found under
 * R.id.defualt_text. The inflate overloads pass the inflated root to bind. bind throws
 * NullPointerException with "defualtText" in the message if that TextView is absent.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class DefaultTextBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView text;

  public DefaultTextBinding(@NonNull LinearLayout rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DefaultTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DefaultTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching only after inflation keeps root as the layout's LinearLayout, which the cast in
    // bind relies on. If the inflater attached, it would return parent instead.
    View root = inflater.inflate(R.layout.default_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DefaultTextBinding bind(@NonNull View rootView) {
    // A missing view breaks out with the name of its binding field.
    int id;
    String missingId;
    missingId: {
      id = R.id.defualt_text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        missingId = "defualtText";
        break missingId;
      }

      // The root passed to bind must be a LinearLayout or the cast throws ClassCastException.
      return new DefaultTextBinding((LinearLayout) rootView, text);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
