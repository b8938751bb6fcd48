/*
 * Binds the extended chapter-list pager layout, whose root is a ConstraintLayout. It holds the
 * same list, empty-state and scroll views as the plain pager binding, plus an AppCompatTextView
 * named sortId. Inflating and binding share one path: each inflate call ends in bind. bind
 * resolves all five children and only then builds the immutable holder. A layout that lacks any of
 * the five children cannot be bound at all.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class PopReadChapListPagerExtBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ListView listView;

  @NonNull
  public final TextView nullShowContent;

  @NonNull
  public final ImageView nullShowImg;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final AppCompatTextView sortId;

  public PopReadChapListPagerExtBinding(@NonNull ConstraintLayout rootView,
      @NonNull ListView listView, @NonNull TextView nullShowContent,
      @NonNull ImageView nullShowImg, @NonNull ScrollView scrollView,
      @NonNull AppCompatTextView sortId) {
    this.rootView = rootView;
    this.listView = listView;
    this.nullShowContent = nullShowContent;
    this.nullShowImg = nullShowImg;
    this.scrollView = scrollView;
    this.sortId = sortId;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopReadChapListPagerExtBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the caller must place the returned root in
    // a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopReadChapListPagerExtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false on purpose; attaching, if requested, is done by the addView
    // call just below.
    View root = inflater.inflate(R.layout.pop_read_chap_list_pager_ext, parent, false);
    // A true flag with a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopReadChapListPagerExtBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is named in the exception.
    int id;
    String missingId;
    missingId: {
      // The lookups run in a fixed order, so when several views are missing, only the first one in
      // this order is reported.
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

      // sortId is the only lookup that has no counterpart in the plain pager binding; it is
      // required too.
      id = R.id.sort_id;
      AppCompatTextView sortId = rootView.findViewById(id);
      if (sortId == null) {
        missingId = "sortId";
        break missingId;
      }

      // The root is cast to ConstraintLayout, so binding a view of any other type fails with
      // ClassCastException, not with the missing-view message.
      return new PopReadChapListPagerExtBinding((ConstraintLayout) rootView, listId,
          listNullShowContentId, listNullShowImgId, listScrooll, sortId);
    }
    // missingId holds the local name of the first view not found, for example "listScrooll" when
    // the scroll view is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
