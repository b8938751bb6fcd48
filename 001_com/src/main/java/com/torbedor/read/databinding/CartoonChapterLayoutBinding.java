/*
 * Binds the cartoon_chapter_layout resource, a LinearLayout root holding bookmark and chapter
 * labels, two indicator Views, a ZYViewPager, a ZYTitleBar and a nested LinearLayout. inflate
 * builds the tree and always passes it through bind. bind resolves the seven children by resource
 * ID in declaration order and constructs the binding only when all are found. The first miss ends
 * the search with a NullPointerException naming that field.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.read.R;

public final class CartoonChapterLayoutBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final TextView cartDownBookmarkLabel;

    @NonNull
    public final TextView cartDownChaptersLabel;

    /**
     * Declared as plain View, so bind stores whatever widget has this ID without a cast. The same
     * holds for cartDownIndicatorChapters.
     */
    @NonNull
    public final View cartDownIndicatorBookmark;

    @NonNull
    public final View cartDownIndicatorChapters;

    @NonNull
    public final ZYViewPager cartDownViewPager;

    @NonNull
    public final ZYTitleBar publicTitle;

    @NonNull
    public final LinearLayout themellSkinAndFont;

    /**
     * Assigns all seven views and the root directly, with no checks. Only views obtained through
     * bind are guaranteed to be non-null.
     */
    public CartoonChapterLayoutBinding(@NonNull LinearLayout root, @NonNull TextView cartDownBookmarkLabel,
            @NonNull TextView cartDownChaptersLabel, @NonNull View cartDownIndicatorBookmark,
            @NonNull View cartDownIndicatorChapters, @NonNull ZYViewPager cartDownViewPager,
            @NonNull ZYTitleBar publicTitle, @NonNull LinearLayout themellSkinAndFont) {
        this.root = root;
        this.cartDownBookmarkLabel = cartDownBookmarkLabel;
        this.cartDownChaptersLabel = cartDownChaptersLabel;
        this.cartDownIndicatorBookmark = cartDownIndicatorBookmark;
        this.cartDownIndicatorChapters = cartDownIndicatorChapters;
        this.cartDownViewPager = cartDownViewPager;
        this.publicTitle = publicTitle;
        this.themellSkinAndFont = themellSkinAndFont;
    }

    @NonNull
    public static CartoonChapterLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no container layout parameters and stays
        // detached until the caller adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CartoonChapterLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is fixed at false so the inflater returns the layout root itself for bind.
        // The parent then attaches it only on request, and a true flag with a null parent throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.cartoon_chapter_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static CartoonChapterLayoutBinding bind(@NonNull View rootView) {
        // missingId holds the name of the view being looked up when a lookup fails.
        String missingId;
        // Lookups run in field order. For example, with both cartDownViewPager and publicTitle
        // absent, the search stops at cartDownViewPager and only that name reaches the message.
        missingId: {
            missingId = "cartDownBookmarkLabel";
            TextView cartDownBookmarkLabel = (TextView) rootView.findViewById(R.id.cart_down_bookmark_label);
            if (cartDownBookmarkLabel == null) {
                break missingId;
            }

            missingId = "cartDownChaptersLabel";
            TextView cartDownChaptersLabel = (TextView) rootView.findViewById(R.id.cart_down_chapters_label);
            if (cartDownChaptersLabel == null) {
                break missingId;
            }

            missingId = "cartDownIndicatorBookmark";
            View cartDownIndicatorBookmark = rootView.findViewById(R.id.cart_down_indicator_bookmark);
            if (cartDownIndicatorBookmark == null) {
                break missingId;
            }

            missingId = "cartDownIndicatorChapters";
            View cartDownIndicatorChapters = rootView.findViewById(R.id.cart_down_indicator_chapters);
            if (cartDownIndicatorChapters == null) {
                break missingId;
            }

            missingId = "cartDownViewPager";
            ZYViewPager cartDownViewPager = (ZYViewPager) rootView.findViewById(R.id.cart_down_view_pager);
            if (cartDownViewPager == null) {
                break missingId;
            }

            missingId = "publicTitle";
            ZYTitleBar publicTitle = (ZYTitleBar) rootView.findViewById(R.id.public_title);
            if (publicTitle == null) {
                break missingId;
            }

            missingId = "themellSkinAndFont";
            LinearLayout themellSkinAndFont = (LinearLayout) rootView.findViewById(R.id.themell_skin_and_font);
            if (themellSkinAndFont == null) {
                break missingId;
            }

            // Reached only after all seven lookups succeed. rootView must be a LinearLayout, or
            // this cast throws ClassCastException.
            return new CartoonChapterLayoutBinding((LinearLayout) rootView, cartDownBookmarkLabel,
                    cartDownChaptersLabel, cartDownIndicatorBookmark, cartDownIndicatorChapters, cartDownViewPager,
                    publicTitle, themellSkinAndFont);
        }
        // Reports the field name, such as "publicTitle", not the resource ID name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
