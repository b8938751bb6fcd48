/*
 * Binds one book row of the asset_book_item_layout layout: a cover image, a name, a download
 * button, a price and a time. inflate creates the tree and passes it to bind. bind resolves the
 * five children by id in order, then the constructor stores them with the BottomLineLinearLayout
 * root. It shares the root type and the CustomFontTextView price with
 * AssetBookDetailItemLayoutBinding, but it adds a cover image and a name and uses its own ids.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.nativeBookStore.ui.view.BottomLineLinearLayout;
import com.torbedor.iReader.ui.extension.view.CustomFontTextView;
import com.torbedor.read.R;

/**
 * A view binding for the layout file `asset_book_item_layout.xml`.
 */
public final class AssetBookItemLayoutBinding implements ViewBinding {
  @NonNull
  public final BottomLineLinearLayout rootView;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final Button downloadButton;

  /**
   * This must be a CustomFontTextView or a subclass of it, because the assignment in bind casts to
   * that type.
   */
  @NonNull
  public final CustomFontTextView priceText;

  @NonNull
  public final TextView timeText;

  /**
   * The parameters keep the lookup names and map to renamed fields: assetBookCover becomes
   * coverImage, assetBookName becomes nameText, assetDownloadBtn becomes downloadButton,
   * assetPrice becomes priceText and assetTime becomes timeText.
   */
  public AssetBookItemLayoutBinding(@NonNull BottomLineLinearLayout rootView,
      @NonNull ImageView assetBookCover, @NonNull TextView assetBookName,
      @NonNull Button assetDownloadBtn, @NonNull CustomFontTextView assetPrice,
      @NonNull TextView assetTime) {
    this.rootView = rootView;
    this.coverImage = assetBookCover;
    this.nameText = assetBookName;
    this.downloadButton = assetDownloadBtn;
    this.priceText = assetPrice;
    this.timeText = assetTime;
  }

  @Override
  @NonNull
  public BottomLineLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AssetBookItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AssetBookItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps its layout params on the row. A caller that
    // passes attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.asset_book_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AssetBookItemLayoutBinding bind(@NonNull View rootView) {
    // The name of the view being looked up is kept for the error message if it is missing.
    String missingView;
    // The five lookups stop at the first null in the order cover, name, button, price, time. The
    // exception therefore names only that first absent view, for example assetDownloadBtn when
    // both it and assetTime are missing.
    missingId: {
      missingView = "assetBookCover";
      ImageView assetBookCover = rootView.findViewById(R.id.asset_book_cover);
      if (assetBookCover == null) {
        break missingId;
      }

      missingView = "assetBookName";
      TextView assetBookName = rootView.findViewById(R.id.asset_book_name);
      if (assetBookName == null) {
        break missingId;
      }

      missingView = "assetDownloadBtn";
      Button assetDownloadBtn = rootView.findViewById(R.id.asset_download_btn);
      if (assetDownloadBtn == null) {
        break missingId;
      }

      missingView = "assetPrice";
      // The generic return is cast to CustomFontTextView on assignment, so a view of another type
      // at asset_price throws ClassCastException instead of breaking to the message.
      CustomFontTextView assetPrice = rootView.findViewById(R.id.asset_price);
      if (assetPrice == null) {
        break missingId;
      }

      missingView = "assetTime";
      TextView assetTime = rootView.findViewById(R.id.asset_time);
      if (assetTime == null) {
        break missingId;
      }

      // The cast makes BottomLineLinearLayout a precondition for the root's type.
      return new AssetBookItemLayoutBinding((BottomLineLinearLayout) rootView, assetBookCover,
          assetBookName, assetDownloadBtn, assetPrice, assetTime);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingView));
  }
}
