/*
 * Binds the book-end recommendation layout: a ConstraintLayout root holding an arrow icon, a plain
 * View line, an end text and five recommendation texts. inflate builds the view tree and bind
 * looks up the eight children by id in field order. It returns a holder only when all are present
 * and otherwise throws with the name of the first missing one. The holder stores references only
 * and never reassigns them.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

/**
 * All eight child fields are non-null after bind; nothing is looked up lazily, so reading a field
 * never touches the view tree.
 */
public final class LayoutBookEndForceRecommendBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView arrowIcon;

    /**
     * Held as plain View since bind does not cast it; any view class at this id passes the check.
     */
    @NonNull
    public final View lineBelowText;

    @NonNull
    public final AppCompatTextView endText;

    @NonNull
    public final AppCompatTextView recommendButton;

    @NonNull
    public final AppCompatTextView recommendContent;

    /**
     * A second content text with its own id beside recommendContent; bind requires both, so
     * removing either from the layout makes bind throw.
     */
    @NonNull
    public final AppCompatTextView recommendContentFake;

    @NonNull
    public final AppCompatTextView recommendName;

    @NonNull
    public final AppCompatTextView recommendTitle;

    /**
     * Argument order in bind's return must match this parameter list; six parameters are
     * AppCompatTextView, so a swap would compile and misassign views.
     */
    public LayoutBookEndForceRecommendBinding(@NonNull ConstraintLayout rootView,
                                              @NonNull AppCompatImageView arrowIcon, @NonNull View lineBelowText,
                                              @NonNull AppCompatTextView endText, @NonNull AppCompatTextView recommendButton,
                                              @NonNull AppCompatTextView recommendContent,
                                              @NonNull AppCompatTextView recommendContentFake,
                                              @NonNull AppCompatTextView recommendName,
                                              @NonNull AppCompatTextView recommendTitle) {
        this.rootView = rootView;
        this.arrowIcon = arrowIcon;
        this.lineBelowText = lineBelowText;
        this.endText = endText;
        this.recommendButton = recommendButton;
        this.recommendContent = recommendContent;
        this.recommendContentFake = recommendContentFake;
        this.recommendName = recommendName;
        this.recommendTitle = recommendTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutBookEndForceRecommendBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with a null parent and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutBookEndForceRecommendBinding inflate(@NonNull LayoutInflater inflater,
                                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only; attachment is done manually below, and
        // attachToParent true with a null parent throws at addView.
        View root = inflater.inflate(R.layout.layout_book_end_force_recommend, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutBookEndForceRecommendBinding bind(@NonNull View rootView) {
        // id and missingName outlive the labeled block so the throw can report which lookup
        // failed.
        int id;
        String missingName;
        missingId:
        {
            id = R.id.iv_recommend_btn_arrow;
            // Lookups run in field order, so the arrow icon is checked first; a layout missing
            // every child reports ivRecommendBtnArrow.
            AppCompatImageView arrowIcon = (AppCompatImageView) rootView.findViewById(id);
            if (arrowIcon == null) {
                missingName = "ivRecommendBtnArrow";
                break missingId;
            }

            id = R.id.line_below_end_text;
            View lineBelowText = rootView.findViewById(id);
            if (lineBelowText == null) {
                missingName = "lineBelowEndText";
                break missingId;
            }

            id = R.id.tv_book_end_text;
            AppCompatTextView endText = (AppCompatTextView) rootView.findViewById(id);
            if (endText == null) {
                missingName = "tvBookEndText";
                break missingId;
            }

            id = R.id.tv_book_recommend_btn;
            AppCompatTextView recommendButton = (AppCompatTextView) rootView.findViewById(id);
            if (recommendButton == null) {
                missingName = "tvBookRecommendBtn";
                break missingId;
            }

            id = R.id.tv_book_recommend_content;
            AppCompatTextView recommendContent = (AppCompatTextView) rootView.findViewById(id);
            if (recommendContent == null) {
                missingName = "tvBookRecommendContent";
                break missingId;
            }

            // Example: if only the fake content text is absent, the five preceding lookups
            // succeed, missingName becomes tvBookRecommendContentFake and the name and title
            // lookups never run.
            id = R.id.tv_book_recommend_content_fake;
            AppCompatTextView recommendContentFake = (AppCompatTextView) rootView.findViewById(id);
            if (recommendContentFake == null) {
                missingName = "tvBookRecommendContentFake";
                break missingId;
            }

            id = R.id.tv_book_recommend_name;
            AppCompatTextView recommendName = (AppCompatTextView) rootView.findViewById(id);
            if (recommendName == null) {
                missingName = "tvBookRecommendName";
                break missingId;
            }

            id = R.id.tv_book_recommend_title;
            AppCompatTextView recommendTitle = (AppCompatTextView) rootView.findViewById(id);
            if (recommendTitle == null) {
                missingName = "tvBookRecommendTitle";
                break missingId;
            }

            // The root cast requires a ConstraintLayout; another root class throws
            // ClassCastException instead of the missing-view exception.
            return new LayoutBookEndForceRecommendBinding((ConstraintLayout) rootView, arrowIcon,
                    lineBelowText, endText, recommendButton, recommendContent, recommendContentFake,
                    recommendName, recommendTitle);
        }
        // The message uses the camelCase id name, such as tvBookRecommendBtn for the
        // recommendButton field, not the field name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
