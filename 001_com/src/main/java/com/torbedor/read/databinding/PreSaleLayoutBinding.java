/*
 * Binds pre_sale_layout, whose ZYShadowLinearLayout root holds a title bar, a loading container
 * with a progress bar and a stub for the error view. It also holds header and cover images, an
 * order button and text views for the book name, author, description, content and times. Both
 * inflate overloads lead into bind, which resolves fourteen children one by one in a fixed order
 * and throws on the first one missing. An instance is therefore created only once every field can
 * be filled.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.iReader.ui.extension.view.ZYShadowLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

public final class PreSaleLayoutBinding implements ViewBinding {
  @NonNull
  public final ZYShadowLinearLayout rootView;

  @NonNull
  public final FrameLayout loadingContainer;

  @NonNull
  public final ImageView headImage;

  @NonNull
  public final ImageView preSaleCover;

  /**
   * This keeps the ViewStub itself. Once inflated, a ViewStub replaces itself in its parent, so
   * this reference does not point at the error view it produces.
   */
  @NonNull
  public final ViewStub errorViewStub;

  @NonNull
  public final MaterialProgressBar progressBar;

  @NonNull
  public final TextView orderButton;

  @NonNull
  public final ZYTitleBar titleBar;

  /**
   * Bound to tv_book_pre_sale_time, a different view from saleTimeText, which is bound to
   * tv_pre_sale_time.
   */
  @NonNull
  public final TextView bookSaleTime;

  @NonNull
  public final TextView headText;

  @NonNull
  public final TextView preContentText;

  @NonNull
  public final TextView authorText;

  @NonNull
  public final TextView bookNameText;

  @NonNull
  public final TextView descText;

  @NonNull
  public final TextView saleTimeText;

  public PreSaleLayoutBinding(@NonNull ZYShadowLinearLayout rootView,
      @NonNull FrameLayout loadingContainer, @NonNull ImageView headImage,
      @NonNull ImageView preSaleCover, @NonNull ViewStub errorViewStub,
      @NonNull MaterialProgressBar progressBar, @NonNull TextView orderButton,
      @NonNull ZYTitleBar titleBar, @NonNull TextView bookSaleTime, @NonNull TextView headText,
      @NonNull TextView preContentText, @NonNull TextView authorText,
      @NonNull TextView bookNameText, @NonNull TextView descText, @NonNull TextView saleTimeText) {
    this.rootView = rootView;
    this.loadingContainer = loadingContainer;
    this.headImage = headImage;
    this.preSaleCover = preSaleCover;
    this.errorViewStub = errorViewStub;
    this.progressBar = progressBar;
    this.orderButton = orderButton;
    this.titleBar = titleBar;
    this.bookSaleTime = bookSaleTime;
    this.headText = headText;
    this.preContentText = preContentText;
    this.authorText = authorText;
    this.bookNameText = bookNameText;
    this.descText = descText;
    this.saleTimeText = saleTimeText;
  }

  @Override
  @NonNull
  public ZYShadowLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreSaleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreSaleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachment off and uses parent only for layout params. attachToParent true
    // then requires a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.pre_sale_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreSaleLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records the name of the view it looks for, so a miss reports that name.
    int id;
    String missingName;
    missingId: {
      // The order of these checks decides which name is reported. With every view present except
      // tv_head, the message ends in tvHead even if later views are missing too.
      missingName = "homeLoadingProgress";
      id = R.id.home_loading_progress;
      FrameLayout loadingContainer = rootView.findViewById(id);
      if (loadingContainer == null) {
        break missingId;
      }

      missingName = "ivHead";
      id = R.id.iv_head;
      ImageView headImage = rootView.findViewById(id);
      if (headImage == null) {
        break missingId;
      }

      missingName = "ivPreSaleCover";
      id = R.id.iv_pre_sale_cover;
      ImageView preSaleCover = rootView.findViewById(id);
      if (preSaleCover == null) {
        break missingId;
      }

      missingName = "loadingErrorViewStub";
      id = R.id.loading_error_view_stub;
      // The stub can be found only while it is still in the tree. After it is inflated, a ViewStub
      // removes itself from its parent, so a root bound after that point cannot be bound here.
      ViewStub errorViewStub = rootView.findViewById(id);
      if (errorViewStub == null) {
        break missingId;
      }

      missingName = "mdProgress";
      id = R.id.md_progress;
      MaterialProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      missingName = "preSaleOrderBtn";
      id = R.id.pre_sale_order_btn;
      TextView orderButton = rootView.findViewById(id);
      if (orderButton == null) {
        break missingId;
      }

      missingName = "publicTitle";
      id = R.id.public_title;
      ZYTitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      missingName = "tvBookPreSaleTime";
      id = R.id.tv_book_pre_sale_time;
      TextView bookSaleTime = rootView.findViewById(id);
      if (bookSaleTime == null) {
        break missingId;
      }

      missingName = "tvHead";
      id = R.id.tv_head;
      TextView headText = rootView.findViewById(id);
      if (headText == null) {
        break missingId;
      }

      missingName = "tvPreContent";
      id = R.id.tv_pre_content;
      TextView preContentText = rootView.findViewById(id);
      if (preContentText == null) {
        break missingId;
      }

      missingName = "tvPreSaleAuthor";
      id = R.id.tv_pre_sale_author;
      TextView authorText = rootView.findViewById(id);
      if (authorText == null) {
        break missingId;
      }

      missingName = "tvPreSaleBookName";
      id = R.id.tv_pre_sale_book_name;
      TextView bookNameText = rootView.findViewById(id);
      if (bookNameText == null) {
        break missingId;
      }

      missingName = "tvPreSaleDes";
      id = R.id.tv_pre_sale_des;
      TextView descText = rootView.findViewById(id);
      if (descText == null) {
        break missingId;
      }

      missingName = "tvPreSaleTime";
      id = R.id.tv_pre_sale_time;
      TextView saleTimeText = rootView.findViewById(id);
      if (saleTimeText == null) {
        break missingId;
      }

      // All fourteen lookups succeeded at this point. The root must be a ZYShadowLinearLayout or
      // this cast throws ClassCastException.
      return new PreSaleLayoutBinding((ZYShadowLinearLayout) rootView, loadingContainer, headImage,
          preSaleCover, errorViewStub, progressBar, orderButton, titleBar, bookSaleTime, headText,
          preContentText, authorText, bookNameText, descText, saleTimeText);
    }
    // Only reached through a break, so the message names the first missing view in lookup order.
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
