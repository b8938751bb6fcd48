/*
 * Holds typed references to the views of the chapter-list pager layout, whose root is a
 * RelativeLayout. Both inflate methods inflate that layout and then hand the root to bind. Code
 * that already has an inflated view calls bind directly. bind finds each child by id and builds
 * the instance, so the final fields always point into the one tree the binding was created from.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class PopReadChapListPagerBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ListView listView;

  @NonNull
  public final TextView nullShowContent;

  @NonNull
  public final ImageView nullShowImg;

  @NonNull
  public final ScrollView scrollView;

  public PopReadChapListPagerBinding(@NonNull RelativeLayout rootView, @NonNull ListView listView,
      @NonNull TextView nullShowContent, @NonNull ImageView nullShowImg,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.listView = listView;
    this.nullShowContent = nullShowContent;
    this.nullShowImg = nullShowImg;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopReadChapListPagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is left unattached and has no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopReadChapListPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed even though attaching is done separately, so the inflater can build
    // layout params for the root from that parent.
    View root = inflater.inflate(R.layout.pop_read_chap_list_pager, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopReadChapListPagerBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is named in the exception.
    int id;
    String missingId;
    missingId: {
      // On failure, missingId gets the local variable's name, so the message says listId, not the
      // field name listView.
      id = R.id.list_id;
      ListView listId = rootView.findViewById(id);
      if (listId == null) {
        missingId = "listId";
        break missingId;
      }

      id = R.id.list_null_show_content_id;
      TextView listNullShowContentId = rootView.findViewById(id);
      if (listNullShowContentId == null) {
        missingId = "listNullShowContentId";
        break missingId;
      }

      id = R.id.list_null_show_img_id;
      ImageView listNullShowImgId = rootView.findViewById(id);
      if (listNullShowImgId == null) {
        missingId = "listNullShowImgId";
        break missingId;
      }

      id = R.id.list_scrooll;
      ScrollView listScrooll = rootView.findViewById(id);
      if (listScrooll == null) {
        missingId = "listScrooll";
        break missingId;
      }

      // Runs only after all four lookups succeed; the cast throws ClassCastException if the given
      // root is not a RelativeLayout.
      return new PopReadChapListPagerBinding((RelativeLayout) rootView, listId,
          listNullShowContentId, listNullShowImgId, listScrooll);
    }
    // Reached only through a break, so missingId has always been set by the time this runs.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
