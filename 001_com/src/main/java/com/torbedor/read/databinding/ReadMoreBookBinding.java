/*
 * Binds the read_more_book layout: a RelativeLayout root plus four children (three TextViews and a
 * Button), each found once by id and kept in a final field. inflate builds the hierarchy and
 * passes its top view to bind; bind can also wrap an existing view and throws a
 * NullPointerException naming the first missing child.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class ReadMoreBookBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView cuiSId;

  @NonNull
  public final TextView moreBook;

  /**
   * Typed Button, so bind's cast fails with ClassCastException if the view at more_good_book_id is
   * not a Button.
   */
  @NonNull
  public final Button moreGoodBookId;

  @NonNull
  public final TextView weixinShare;

  /**
   * Keeps the references unchanged; nothing is checked here.
   */
  public ReadMoreBookBinding(@NonNull RelativeLayout rootView, @NonNull TextView cuiSId,
      @NonNull TextView moreBook, @NonNull Button moreGoodBookId, @NonNull TextView weixinShare) {
    this.rootView = rootView;
    this.cuiSId = cuiSId;
    this.moreBook = moreBook;
    this.moreGoodBookId = moreGoodBookId;
    this.weixinShare = weixinShare;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReadMoreBookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReadMoreBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so root is the layout's own top view; attaching, when asked for,
    // happens via addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.read_more_book, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReadMoreBookBinding bind(@NonNull View rootView) {
    // Each view's name is recorded before its lookup so a missing one can be reported.
    String missingId;
    // Example: if cui_s_id, more_book and more_good_book_id are found but weixin_share is not, the
    // break leaves missingId as "weixinShare" and the message ends with that name.
    missingId:
    {
      missingId = "cuiSId";
      TextView cuiSId = (TextView) rootView.findViewById(R.id.cui_s_id);
      if (cuiSId == null) {
        break missingId;
      }

      missingId = "moreBook";
      TextView moreBook = (TextView) rootView.findViewById(R.id.more_book);
      if (moreBook == null) {
        break missingId;
      }

      missingId = "moreGoodBookId";
      Button moreGoodBookId = (Button) rootView.findViewById(R.id.more_good_book_id);
      if (moreGoodBookId == null) {
        break missingId;
      }

      missingId = "weixinShare";
      TextView weixinShare = (TextView) rootView.findViewById(R.id.weixin_share);
      if (weixinShare == null) {
        break missingId;
      }

      // rootView must be a RelativeLayout for this cast to succeed.
      return new ReadMoreBookBinding((RelativeLayout) rootView, cuiSId, moreBook, moreGoodBookId,
          weixinShare);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
