/*
 * Binds the default group status layout's two image views, line view, status button and text view,
 * inflated into a caller-supplied parent. inflate adds the layout's views to parent and binds from
 * parent, so getRoot returns that parent. bind can also be called on any view that already
 * contains these five IDs. Lookups run in order, and the first missing ID aborts with
 * NullPointerException.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class DefaultGroupStatusBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final View lineView;

  /**
   * Found under R.id.status, so the view with that ID must be a Button or a subclass; any other
   * widget type there fails at the assignment with ClassCastException.
   */
  @NonNull
  public final Button status;

  @NonNull
  public final TextView text;

  public DefaultGroupStatusBinding(@NonNull View rootView, @NonNull ImageView arrow,
      @NonNull ImageView icon, @NonNull View lineView, @NonNull Button status,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.icon = icon;
    this.lineView = lineView;
    this.status = status;
    this.text = text;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DefaultGroupStatusBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected with the message "parent" before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.default_group_status, parent);
    return bind(parent);
  }

  @NonNull
  public static DefaultGroupStatusBinding bind(@NonNull View rootView) {
    // A missing view breaks out with the name of its binding field.
    int id;
    String missingId;
    missingId: {
      id = R.id.arrow;
      ImageView arrow = rootView.findViewById(id);
      if (arrow == null) {
        missingId = "arrow";
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        missingId = "icon";
        break missingId;
      }

      // The field is named lineView but the missing-ID label is "lineV", so a failure here reports
      // "Missing required view with ID: lineV".
      id = R.id.line_v;
      View lineV = rootView.findViewById(id);
      if (lineV == null) {
        missingId = "lineV";
        break missingId;
      }

      id = R.id.status;
      Button status = rootView.findViewById(id);
      if (status == null) {
        missingId = "status";
        break missingId;
      }

      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        missingId = "text";
        break missingId;
      }

      return new DefaultGroupStatusBinding(rootView, arrow, icon, lineV, status, text);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
