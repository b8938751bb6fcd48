/*
 * Binds the search_localbook_foot layout, whose RelativeLayout root must contain one button found
 * by the bt_go_city id. inflate creates the layout detached, optionally adds it to a parent, and
 * hands it to bind, which throws a NullPointerException naming btGoCity if the lookup returns
 * null.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class SearchLocalbookFootBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button btGoCity;

  public SearchLocalbookFootBinding(@NonNull RelativeLayout rootView, @NonNull Button btGoCity) {
    this.rootView = rootView;
    this.btGoCity = btGoCity;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchLocalbookFootBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchLocalbookFootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is kept false so the inflater returns the layout root and not the parent;
    // attaching happens below when requested.
    View root = inflater.inflate(R.layout.search_localbook_foot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchLocalbookFootBinding bind(@NonNull View rootView) {
    // With only one required view, a null result throws at once instead of going through a labeled
    // block.
    Button btGoCity = rootView.findViewById(R.id.bt_go_city);
    if (btGoCity == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("btGoCity"));
    }
    // The cast throws ClassCastException if the root is not a RelativeLayout.
    return new SearchLocalbookFootBinding((RelativeLayout) rootView, btGoCity);
  }
}
