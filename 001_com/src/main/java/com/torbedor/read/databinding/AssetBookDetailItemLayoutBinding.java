/*
 * Binds one detail row of the asset_book_detail_item_layout layout. It holds a download Button, a
 * price shown in a CustomFontTextView, and plain text views for time and title. inflate feeds the
 * new tree to bind, which resolves the four children in a fixed order and gives them to the
 * constructor. The result is immutable: every field is final and set once.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.nativeBookStore.ui.view.BottomLineLinearLayout;
import com.torbedor.iReader.ui.extension.view.CustomFontTextView;
import com.torbedor.read.R;

/**
 * A view binding for the layout file `asset_book_detail_item_layout.xml`.
 */
public final class AssetBookDetailItemLayoutBinding implements ViewBinding {
  @NonNull
  public final BottomLineLinearLayout rootView;

  @NonNull
  public final Button downButton;

  /**
   * The price is typed as CustomFontTextView, not a plain TextView, so the view at
   * asset_book_detail_price must be that class or a subclass of it.
   */
  @NonNull
  public final CustomFontTextView priceText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView titleText;

  /**
   * The parameter order follows bind's lookup order: down, price, time, title. Each parameter is
   * stored in the field with the shortened name.
   */
  public AssetBookDetailItemLayoutBinding(@NonNull BottomLineLinearLayout rootView,
      @NonNull Button assetBookDetailDown, @NonNull CustomFontTextView assetBookDetailPrice,
      @NonNull TextView assetBookDetailTime, @NonNull TextView assetBookDetailTitle) {
    this.rootView = rootView;
    this.downButton = assetBookDetailDown;
    this.priceText = assetBookDetailPrice;
    this.timeText = assetBookDetailTime;
    this.titleText = assetBookDetailTitle;
  }

  @Override
  @NonNull
  public BottomLineLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AssetBookDetailItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AssetBookDetailItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching so that parent only supplies layout params. When
    // attachToParent is true, addView attaches it, which needs a non-null parent.
    View root = inflater.inflate(R.layout.asset_book_detail_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AssetBookDetailItemLayoutBinding bind(@NonNull View rootView) {
    // The name of the view being looked up is kept for the error message if it is missing.
    String missingView;
    // Each step sets the name first and then looks up the view, so when the block breaks,
    // missingView already holds the name of the view that failed.
    missingId: {
      missingView = "assetBookDetailDown";
      Button assetBookDetailDown = rootView.findViewById(R.id.asset_book_detail_down);
      if (assetBookDetailDown == null) {
        break missingId;
      }

      missingView = "assetBookDetailPrice";
      // Assigning to CustomFontTextView casts the generic result, so a plain TextView at this id
      // throws ClassCastException before the null check.
      CustomFontTextView assetBookDetailPrice = rootView.findViewById(R.id.asset_book_detail_price);
      if (assetBookDetailPrice == null) {
        break missingId;
      }

      missingView = "assetBookDetailTime";
      TextView assetBookDetailTime = rootView.findViewById(R.id.asset_book_detail_time);
      if (assetBookDetailTime == null) {
        break missingId;
      }

      missingView = "assetBookDetailTitle";
      TextView assetBookDetailTitle = rootView.findViewById(R.id.asset_book_detail_title);
      if (assetBookDetailTitle == null) {
        break missingId;
      }

      // The root must be a BottomLineLinearLayout. Any other root type throws ClassCastException
      // here after all four lookups have succeeded.
      return new AssetBookDetailItemLayoutBinding((BottomLineLinearLayout) rootView,
          assetBookDetailDown, assetBookDetailPrice, assetBookDetailTime, assetBookDetailTitle);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingView));
  }
}
