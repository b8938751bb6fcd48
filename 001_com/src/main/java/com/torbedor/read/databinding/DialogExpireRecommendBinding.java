/*
 * Binds the dialog_expire_recommend layout's views to typed fields. The inflate overloads create
 * the tree and delegate to bind, which looks up ten children by id and constructs the holder only
 * if every one is present. The error names used by bind come from the ids, while several fields
 * use other names, so a reported name does not always match a field.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.read.R;

public final class DialogExpireRecommendBinding implements ViewBinding {
    /**
     * The dialog's root, which bind casts from its argument instead of finding it by id.
     */
    @NonNull
    public final LinearLayout rootView;
    /**
     * A Material ShapeableImageView, so the view under book_image must be of that class for the
     * typed lookup in bind to succeed.
     */
    @NonNull
    public final ShapeableImageView bookImage;
    @NonNull
    public final LinearLayout bookLayout;
    @NonNull
    public final TextView bookText;
    @NonNull
    public final Button browserButton;
    @NonNull
    public final ImageView closeImage;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final RelativeLayout rewardedLayout;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final TextView titleText;
    /**
     * Declared last, but passed to the constructor directly after closeImage, and bind supplies it
     * in that position.
     */
    @NonNull
    public final ImageView recommendImage;

    /**
     * The parameter order differs from the field order: recommendImage follows closeImage here.
     * Both are ImageView, so exchanging the two arguments in bind would compile and silently swap
     * the fields.
     */
    public DialogExpireRecommendBinding(@NonNull LinearLayout rootView, @NonNull ShapeableImageView bookImage, @NonNull LinearLayout bookLayout, @NonNull TextView bookText, @NonNull Button browserButton, @NonNull ImageView closeImage, @NonNull ImageView recommendImage, @NonNull LinearLayout contentLayout, @NonNull RelativeLayout rewardedLayout, @NonNull TextView nameText, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.bookImage = bookImage;
        this.bookLayout = bookLayout;
        this.bookText = bookText;
        this.browserButton = browserButton;
        this.recommendImage = recommendImage;
        this.closeImage = closeImage;
        this.contentLayout = contentLayout;
        this.rewardedLayout = rewardedLayout;
        this.nameText = nameText;
        this.titleText = titleText;
    }

    /**
     * Returns bind's argument as a LinearLayout; all ten child fields are descendants of it.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Without a parent, the root's layout_ attributes are not applied against any container, and
     * nothing is attached.
     */
    @NonNull
    public static DialogExpireRecommendBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The tree is never attached by the inflater itself, so the returned view is always the layout
     * root. When requested, attaching is a separate addView call.
     */
    @NonNull
    public static DialogExpireRecommendBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_expire_recommend, parent, false);
        // attachToParent true requires a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * missingId uses names taken from the ids, so btnBrowser refers to browserButton, ivRecommend
     * to recommendImage, layout to contentLayout, tvName to nameText and tvTitle to titleText.
     */
    @NonNull
    public static DialogExpireRecommendBinding bind(@NonNull View rootView) {
        String missingId;
        ShapeableImageView shapeableImageView = rootView.findViewById(R.id.book_image);
        if (shapeableImageView != null) {
            LinearLayout linearLayout = rootView.findViewById(R.id.book_layout);
            if (linearLayout != null) {
                TextView textView = rootView.findViewById(R.id.book_text);
                if (textView != null) {
                    Button button = rootView.findViewById(R.id.btn_browser);
                    if (button != null) {
                        ImageView imageView = rootView.findViewById(R.id.image_close);
                        if (imageView != null) {
                            ImageView imageView2 = rootView.findViewById(R.id.iv_recommend);
                            if (imageView2 != null) {
                                LinearLayout linearLayout2 = rootView.findViewById(R.id.layout);
                                if (linearLayout2 != null) {
                                    RelativeLayout relativeLayout = rootView.findViewById(R.id.rewarded_layout);
                                    if (relativeLayout != null) {
                                        TextView textView2 = rootView.findViewById(R.id.tv_name);
                                        if (textView2 != null) {
                                            // Unlike the other ids this one comes from
                                            // com.vellelor.iReader.R, so the view must carry that
                                            // package's tv_title id for the lookup to succeed.
                                            TextView textView3 = rootView.findViewById(com.vellelor.iReader.R.id.tv_title);
                                            if (textView3 != null) {
                                                // Argument order follows the constructor, not the
                                                // field declarations: imageView (image_close)
                                                // precedes imageView2 (iv_recommend).
                                                return new DialogExpireRecommendBinding((LinearLayout) rootView, shapeableImageView, linearLayout, textView, button, imageView, imageView2, linearLayout2, relativeLayout, textView2, textView3);
                                            }
                                            missingId = "tvTitle";
                                        } else {
                                            missingId = "tvName";
                                        }
                                    } else {
                                        missingId = "rewardedLayout";
                                    }
                                } else {
                                    missingId = "layout";
                                }
                            } else {
                                missingId = "ivRecommend";
                            }
                        } else {
                            missingId = "imageClose";
                        }
                    } else {
                        missingId = "btnBrowser";
                    }
                } else {
                    missingId = "bookText";
                }
            } else {
                missingId = "bookLayout";
            }
        } else {
            missingId = "bookImage";
        }
        // Example: if iv_recommend is absent, the five earlier lookups succeed and the message
        // ends with ivRecommend, not recommendImage. The remaining ids are left unchecked.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
