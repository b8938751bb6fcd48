/*
 * Binds the recommend layout into one object with a final field for each child. The LinearLayout
 * root holds a title bar, a scroll container, a cover image, a rating bar, two buttons, two
 * constraint sections and many text views. Both inflate methods end in bind, which walks the
 * twenty-three ids in a fixed order and stops at the first absent one. Fields are filled only on
 * success, so a caller that holds an instance from bind can read any field without a null check.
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
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

public final class FragmentRecommendBinding implements ViewBinding {
    /**
     * The view passed to bind, cast to LinearLayout. getRoot returns this same object.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final MaterialButton btnAdd;

    @NonNull
    public final MaterialButton btnRead;

    @NonNull
    public final CardView cardView;

    @NonNull
    public final ConstraintLayout clDiscountCoupon;

    @NonNull
    public final ConstraintLayout clRecommendContent;

    @NonNull
    public final ImageView ivCover;

    /**
     * Typed as the project's own title bar class, so the layout must use that class under this id
     * for bind to succeed.
     */
    @NonNull
    public final ZYTitleBar mZYTitleBar;

    @NonNull
    public final AppCompatRatingBar rbBook;

    @NonNull
    public final NestedScrollView svContainer;

    @NonNull
    public final TextView tvBookName;

    @NonNull
    public final TextView tvBookStatus;

    @NonNull
    public final TextView tvChange;

    @NonNull
    public final TextView tvChapterCount;

    @NonNull
    public final TextView tvClaim;

    @NonNull
    public final TextView tvComment;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvDate;

    @NonNull
    public final TextView tvDiscount;

    @NonNull
    public final TextView tvGuess;

    @NonNull
    public final TextView tvLabel;

    @NonNull
    public final TextView tvOff;

    @NonNull
    public final TextView tvStatus;

    /**
     * Held as a plain View, so bind accepts any view type under this id. Every other child is cast
     * to a specific class.
     */
    @NonNull
    public final View vBg;

    /**
     * Arguments must come in the same order that bind passes them. With thirteen TextView
     * parameters, two swapped arguments would still compile and leave two fields pointing at each
     * other's views.
     */
    public FragmentRecommendBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnAdd,
            @NonNull MaterialButton btnRead, @NonNull CardView cardView,
            @NonNull ConstraintLayout clDiscountCoupon,
            @NonNull ConstraintLayout clRecommendContent, @NonNull ImageView ivCover,
            @NonNull ZYTitleBar mZYTitleBar, @NonNull AppCompatRatingBar rbBook,
            @NonNull NestedScrollView svContainer, @NonNull TextView tvBookName,
            @NonNull TextView tvBookStatus, @NonNull TextView tvChange,
            @NonNull TextView tvChapterCount, @NonNull TextView tvClaim,
            @NonNull TextView tvComment, @NonNull TextView tvContent, @NonNull TextView tvDate,
            @NonNull TextView tvDiscount, @NonNull TextView tvGuess, @NonNull TextView tvLabel,
            @NonNull TextView tvOff, @NonNull TextView tvStatus, @NonNull View vBg) {
        this.rootView = rootView;
        this.btnAdd = btnAdd;
        this.btnRead = btnRead;
        this.cardView = cardView;
        this.clDiscountCoupon = clDiscountCoupon;
        this.clRecommendContent = clRecommendContent;
        this.ivCover = ivCover;
        this.mZYTitleBar = mZYTitleBar;
        this.rbBook = rbBook;
        this.svContainer = svContainer;
        this.tvBookName = tvBookName;
        this.tvBookStatus = tvBookStatus;
        this.tvChange = tvChange;
        this.tvChapterCount = tvChapterCount;
        this.tvClaim = tvClaim;
        this.tvComment = tvComment;
        this.tvContent = tvContent;
        this.tvDate = tvDate;
        this.tvDiscount = tvDiscount;
        this.tvGuess = tvGuess;
        this.tvLabel = tvLabel;
        this.tvOff = tvOff;
        this.tvStatus = tvStatus;
        this.vBg = vBg;
    }

    /**
     * The narrowed return type lets callers use LinearLayout methods on the root without a cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentRecommendBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the root gets no layout params from a container until something
        // adds it to one. Use the three-argument form when a parent is known.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentRecommendBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, so it returns the layout's own root rather
        // than the parent. Attaching is done by hand below, and only when asked.
        View root = inflater.inflate(R.layout.fragment_recommend, parent, false);
        if (attachToParent) {
            // Reached only when attachToParent is true, and parent must then be non-null because
            // addView is called on it.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentRecommendBinding bind(@NonNull View rootView) {
        // Looks up each required child in order and reports the first one that is missing.
        int id;
        String missingId;
        missingId: {
            // Each step sets id and missingId before the lookup. When break leaves the labelled
            // block, both still describe the view that was not found.
            id = com.vellelor.iReader.R.id.btn_add;
            missingId = "btnAdd";
            MaterialButton btnAdd = (MaterialButton) rootView.findViewById(id);
            if (btnAdd == null) {
                break missingId;
            }

            // For example, if btn_add is present and btn_read is absent, the block is left at this
            // step with missingId "btnRead", and no later id is looked up.
            id = com.vellelor.iReader.R.id.btn_read;
            missingId = "btnRead";
            MaterialButton btnRead = (MaterialButton) rootView.findViewById(id);
            if (btnRead == null) {
                break missingId;
            }

            id = com.vellelor.iReader.R.id.cardView;
            missingId = "cardView";
            CardView cardView = (CardView) rootView.findViewById(id);
            if (cardView == null) {
                break missingId;
            }

            // Two ConstraintLayout sections follow. Like the other same-typed views, they are told
            // apart only by id, so swapped ids would still pass the casts.
            id = com.vellelor.iReader.R.id.cl_discount_coupon;
            missingId = "clDiscountCoupon";
            ConstraintLayout clDiscountCoupon = (ConstraintLayout) rootView.findViewById(id);
            if (clDiscountCoupon == null) {
                break missingId;
            }

            id = com.vellelor.iReader.R.id.cl_recommend_content;
            missingId = "clRecommendContent";
            ConstraintLayout clRecommendContent = (ConstraintLayout) rootView.findViewById(id);
            if (clRecommendContent == null) {
                break missingId;
            }

            id = com.vellelor.iReader.R.id.iv_cover;
            missingId = "ivCover";
            ImageView ivCover = (ImageView) rootView.findViewById(id);
            if (ivCover == null) {
                break missingId;
            }

            // If a view with this id exists but is not a ZYTitleBar, the cast throws
            // ClassCastException before the null check. That error differs from the one for a
            // missing view.
            id = com.vellelor.iReader.R.id.mZYTitleBar;
            missingId = "mZYTitleBar";
            ZYTitleBar mZYTitleBar = (ZYTitleBar) rootView.findViewById(id);
            if (mZYTitleBar == null) {
                break missingId;
            }

            id = com.vellelor.iReader.R.id.rb_book;
            missingId = "rbBook";
            AppCompatRatingBar rbBook = (AppCompatRatingBar) rootView.findViewById(id);
            if (rbBook == null) {
                break missingId;
            }

            id = com.vellelor.iReader.R.id.sv_container;
            missingId = "svContainer";
            // NestedScrollView is required here. The platform ScrollView is not a subclass of it
            // and would fail this cast.
            NestedScrollView svContainer = (NestedScrollView) rootView.findViewById(id);
            if (svContainer == null) {
                break missingId;
            }

            id = com.vellelor.iReader.R.id.tv_book_name;
            missingId = "tvBookName";
            TextView tvBookName = (TextView) rootView.findViewById(id);
            if (tvBookName == null) {
                break missingId;
            }

            id = com.vellelor.iReader.R.id.tv_book_status;
            missingId = "tvBookStatus";
            TextView tvBookStatus = (TextView) rootView.findViewById(id);
            if (tvBookStatus == null) {
                break missingId;
            }

            id = com.vellelor.iReader.R.id.tv_change;
            missingId = "tvChange";
            TextView tvChange = (TextView) rootView.findViewById(id);
            if (tvChange == null) {
                break missingId;
            }

            id = com.vellelor.iReader.R.id.tv_chapter_count;
            missingId = "tvChapterCount";
            TextView tvChapterCount = (TextView) rootView.findViewById(id);
            if (tvChapterCount == null) {
                break missingId;
            }

            id = com.vellelor.iReader.R.id.tv_claim;
            missingId = "tvClaim";
            TextView tvClaim = (TextView) rootView.findViewById(id);
            if (tvClaim == null) {
                break missingId;
            }

            id = com.vellelor.iReader.R.id.tv_comment;
            missingId = "tvComment";
            TextView tvComment = (TextView) rootView.findViewById(id);
            if (tvComment == null) {
                break missingId;
            }

            id = com.vellelor.iReader.R.id.tv_content;
            missingId = "tvContent";
            TextView tvContent = (TextView) rootView.findViewById(id);
            if (tvContent == null) {
                break missingId;
            }

            id = com.vellelor.iReader.R.id.tv_date;
            missingId = "tvDate";
            TextView tvDate = (TextView) rootView.findViewById(id);
            if (tvDate == null) {
                break missingId;
            }

            id = com.vellelor.iReader.R.id.tv_discount;
            missingId = "tvDiscount";
            TextView tvDiscount = (TextView) rootView.findViewById(id);
            if (tvDiscount == null) {
                break missingId;
            }

            id = com.vellelor.iReader.R.id.tv_guess;
            missingId = "tvGuess";
            TextView tvGuess = (TextView) rootView.findViewById(id);
            if (tvGuess == null) {
                break missingId;
            }

            // This lookup uses the com.torbedor.read R class, while the lookups around it use
            // com.vellelor.iReader.R. The id must exist in the class that is referenced here.
            id = R.id.tv_label;
            missingId = "tvLabel";
            TextView tvLabel = (TextView) rootView.findViewById(id);
            if (tvLabel == null) {
                break missingId;
            }

            // tv_off is also read from this file's own R class, like tv_label above and v_bg
            // below.
            id = R.id.tv_off;
            missingId = "tvOff";
            TextView tvOff = (TextView) rootView.findViewById(id);
            if (tvOff == null) {
                break missingId;
            }

            id = com.vellelor.iReader.R.id.tv_status;
            missingId = "tvStatus";
            TextView tvStatus = (TextView) rootView.findViewById(id);
            if (tvStatus == null) {
                break missingId;
            }

            id = R.id.v_bg;
            missingId = "vBg";
            // No cast is needed because the field type is View; only presence is checked.
            View vBg = rootView.findViewById(id);
            if (vBg == null) {
                break missingId;
            }

            // Reached only after all twenty-three lookups succeed. The root cast throws
            // ClassCastException if the layout's top view is not a LinearLayout, even though every
            // child was found.
            return new FragmentRecommendBinding((LinearLayout) rootView, btnAdd, btnRead, cardView,
                    clDiscountCoupon, clRecommendContent, ivCover, mZYTitleBar, rbBook, svContainer,
                    tvBookName, tvBookStatus, tvChange, tvChapterCount, tvClaim, tvComment,
                    tvContent, tvDate, tvDiscount, tvGuess, tvLabel, tvOff, tvStatus, vBg);
        }
        // Every break leaves with missingId set, so this message names exactly one field: the
        // first absent one in lookup order. Views after it were never looked up.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
