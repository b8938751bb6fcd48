/*
 * Holds typed references to the views of the my_booklist_item layout: a list view and a no-network
 * panel made of an image, a text and two layouts. Both inflate overloads end in bind, which finds
 * each child by ID once and passes them all to the constructor. A caller therefore gets either a
 * binding with every field set or an exception, never a partly filled binding.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class MyBooklistItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout channelNoNetLayout;

  @NonNull
  public final ImageView noNetImage;

  @NonNull
  public final LinearLayout noNetLayout;

  @NonNull
  public final TextView noNetText;

  @NonNull
  public final ListView listView;

  public MyBooklistItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout channelNoNetLayout, @NonNull ImageView noNetImage,
      @NonNull LinearLayout noNetLayout, @NonNull TextView noNetText, @NonNull ListView listView) {
    this.rootView = rootView;
    this.channelNoNetLayout = channelNoNetLayout;
    this.noNetImage = noNetImage;
    this.noNetLayout = noNetLayout;
    this.noNetText = noNetText;
    this.listView = listView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyBooklistItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no layout parameters from a container and is
    // left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyBooklistItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching, and the view is added by hand only when asked;
    // the parent is still passed so its layout parameters are applied to the root. With
    // attachToParent true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.my_booklist_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyBooklistItemBinding bind(@NonNull View rootView) {
    // Each lookup records the view's name first, so a missing view can be reported by name.
    String missingId;
    // Lookups run in a fixed order inside a labelled block, and the first null breaks out with
    // missingId naming that view. For example, if only the list view is absent, the four earlier
    // lookups succeed and the message ends in myBooklistListview.
    missingId: {
      missingId = "booklistChannelNoNet";
      RelativeLayout booklistChannelNoNet = rootView.findViewById(R.id.booklist_channel_no_net);
      if (booklistChannelNoNet == null) {
        break missingId;
      }

      missingId = "myBooklistItemNoIv";
      ImageView noNetImage = rootView.findViewById(R.id.my_booklist_item_no_iv);
      if (noNetImage == null) {
        break missingId;
      }

      missingId = "myBooklistItemNoLl";
      LinearLayout noNetLayout = rootView.findViewById(R.id.my_booklist_item_no_ll);
      if (noNetLayout == null) {
        break missingId;
      }

      missingId = "myBooklistItemNoTv";
      TextView noNetText = rootView.findViewById(R.id.my_booklist_item_no_tv);
      if (noNetText == null) {
        break missingId;
      }

      missingId = "myBooklistListview";
      ListView listView = rootView.findViewById(R.id.my_booklist_listview);
      if (listView == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so binding a view of any other type throws
      // ClassCastException, but only after every child lookup has succeeded.
      return new MyBooklistItemBinding((RelativeLayout) rootView, booklistChannelNoNet, noNetImage,
          noNetLayout, noNetText, listView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
