/*
 * Collects the views of the online loading prompt under a LinearLayout root: loading text, a
 * loadMore container, an image and a reConnection container. The inflate overloads create the tree
 * and defer to bind. bind looks up the fields by id in declaration order and throws
 * NullPointerException at the first missing view, so a returned binding has every field set. No
 * visibility is set here; the class only hands out the references.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class OnlineLoadingPromptViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView defaultLoadingText;

  @NonNull
  public final TextView defaultLoadingText1;

  /**
   * Holds the container found under R.id.loadMore. Unlike most ids in this file, this id is
   * already camel case, so the exception text matches the id name exactly.
   */
  @NonNull
  public final LinearLayout loadMore;

  @NonNull
  public final ImageView onlineLoadingPromptViewImage;

  @NonNull
  public final LinearLayout reConnection;

  public OnlineLoadingPromptViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView defaultLoadingText, @NonNull TextView defaultLoadingText1,
      @NonNull LinearLayout loadMore, @NonNull ImageView onlineLoadingPromptViewImage,
      @NonNull LinearLayout reConnection) {
    this.rootView = rootView;
    this.defaultLoadingText = defaultLoadingText;
    this.defaultLoadingText1 = defaultLoadingText1;
    this.loadMore = loadMore;
    this.onlineLoadingPromptViewImage = onlineLoadingPromptViewImage;
    this.reConnection = reConnection;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnlineLoadingPromptViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnlineLoadingPromptViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps the returned view as the layout root, which
    // the cast in bind depends on.
    View root = inflater.inflate(R.layout.online_loading_prompt_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnlineLoadingPromptViewBinding bind(@NonNull View rootView) {
    TextView defaultLoadingText = rootView.findViewById(R.id.default_loading_text);
    if (defaultLoadingText == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("defaultLoadingText"));
    }
    TextView defaultLoadingText1 = rootView.findViewById(R.id.default_loading_text);
    if (defaultLoadingText1 == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("defaultLoadingText1"));
    }
    LinearLayout loadMore = rootView.findViewById(R.id.loadMore);
    if (loadMore == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("loadMore"));
    }
    // The resource id contains a double underscore, while the exception message uses the
    // camel-case name onlineLoadingPromptViewImage.
    ImageView onlineLoadingPromptViewImage = rootView.findViewById(R.id.online_loading_prompt_view__image);
    if (onlineLoadingPromptViewImage == null) {
      throw new NullPointerException(
          "Missing required view with ID: ".concat("onlineLoadingPromptViewImage"));
    }
    LinearLayout reConnection = rootView.findViewById(R.id.reConnection);
    if (reConnection == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("reConnection"));
    }
    // The root is cast to LinearLayout. A different root type throws ClassCastException, even
    // after all lookups have passed.
    return new OnlineLoadingPromptViewBinding((LinearLayout) rootView, defaultLoadingText,
        defaultLoadingText1, loadMore, onlineLoadingPromptViewImage, reConnection);
  }
}
