/*
 * Binds the second recommend layout into one object with a final field for each of its thirty
 * children. The root is a shadow frame layout. The children are a cover pager, three book cards
 * with their groups, covers and names, an author-books section, a comment card, two floating
 * buttons, a title bar, a scroll container and several text views. The inflate methods feed bind,
 * which checks the ids in field order and throws on the first absent one, naming its field. The
 * constructor only stores what it is given, so for an instance from bind every field refers to a
 * view inside the tree that getRoot returns.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torbedor.iReader.ui.extension.view.ZYShadowFrameLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

public final class FragmentRecommendV2Binding implements ViewBinding {
    /**
     * The view passed to bind, cast to the project's shadow frame layout. getRoot returns it with
     * that type, so callers need no cast.
     */
    @NonNull
    public final ZYShadowFrameLayout rootView;

    @NonNull
    public final ConstraintLayout clAuthorBooks;

    @NonNull
    public final CardView cvAuthorBooks;

    @NonNull
    public final CardView cvBook1;

    @NonNull
    public final CardView cvBook2;

    @NonNull
    public final CardView cvBook3;

    @NonNull
    public final CardView cvComment;

    @NonNull
    public final FloatingActionButton fabAdd;

    @NonNull
    public final FloatingActionButton fabBackTop;

    /**
     * A ConstraintLayout Group is itself a View, which is why findViewById can return it. It does
     * not contain the views it controls; it refers to them by id.
     */
    @NonNull
    public final Group gpBook1;

    @NonNull
    public final Group gpBook2;

    @NonNull
    public final Group gpBook3;

    @NonNull
    public final ImageView ivCover1;

    @NonNull
    public final ImageView ivCover2;

    @NonNull
    public final ImageView ivCover3;

    @NonNull
    public final ZYTitleBar mZYTitleBar;

    @NonNull
    public final MaterialButton mbtnComment;

    @NonNull
    public final NestedScrollView svContainer;

    @NonNull
    public final TextView tvAllComment;

    @NonNull
    public final TextView tvAuthorBooks;

    @NonNull
    public final TextView tvBookName;

    @NonNull
    public final TextView tvBookName1;

    @NonNull
    public final TextView tvBookName2;

    @NonNull
    public final TextView tvBookName3;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvDiscount;

    @NonNull
    public final TextView tvGuess;

    @NonNull
    public final TextView tvMore;

    @NonNull
    public final TextView tvPullTips;

    @NonNull
    public final TextView tvStatus;

    /**
     * Only the pager view itself; this binding holds no reference to its adapter or its pages.
     */
    @NonNull
    public final ViewPager2 vpCovers;

    /**
     * Arguments must come in the same order that bind passes them. There are twelve TextView, five
     * CardView, three ImageView and three Group parameters, so swapping two same-typed arguments
     * would still compile and bind a field to the wrong view.
     */
    public FragmentRecommendV2Binding(@NonNull ZYShadowFrameLayout rootView,
            @NonNull ConstraintLayout clAuthorBooks, @NonNull CardView cvAuthorBooks,
            @NonNull CardView cvBook1, @NonNull CardView cvBook2, @NonNull CardView cvBook3,
            @NonNull CardView cvComment, @NonNull FloatingActionButton fabAdd,
            @NonNull FloatingActionButton fabBackTop, @NonNull Group gpBook1,
            @NonNull Group gpBook2, @NonNull Group gpBook3, @NonNull ImageView ivCover1,
            @NonNull ImageView ivCover2, @NonNull ImageView ivCover3,
            @NonNull ZYTitleBar mZYTitleBar, @NonNull MaterialButton mbtnComment,
            @NonNull NestedScrollView svContainer, @NonNull TextView tvAllComment,
            @NonNull TextView tvAuthorBooks, @NonNull TextView tvBookName,
            @NonNull TextView tvBookName1, @NonNull TextView tvBookName2,
            @NonNull TextView tvBookName3, @NonNull TextView tvContent,
            @NonNull TextView tvDiscount, @NonNull TextView tvGuess, @NonNull TextView tvMore,
            @NonNull TextView tvPullTips, @NonNull TextView tvStatus,
            @NonNull ViewPager2 vpCovers) {
        this.rootView = rootView;
        this.clAuthorBooks = clAuthorBooks;
        this.cvAuthorBooks = cvAuthorBooks;
        this.cvBook1 = cvBook1;
        this.cvBook2 = cvBook2;
        this.cvBook3 = cvBook3;
        this.cvComment = cvComment;
        this.fabAdd = fabAdd;
        this.fabBackTop = fabBackTop;
        this.gpBook1 = gpBook1;
        this.gpBook2 = gpBook2;
        this.gpBook3 = gpBook3;
        this.ivCover1 = ivCover1;
        this.ivCover2 = ivCover2;
        this.ivCover3 = ivCover3;
        this.mZYTitleBar = mZYTitleBar;
        this.mbtnComment = mbtnComment;
        this.svContainer = svContainer;
        this.tvAllComment = tvAllComment;
        this.tvAuthorBooks = tvAuthorBooks;
        this.tvBookName = tvBookName;
        this.tvBookName1 = tvBookName1;
        this.tvBookName2 = tvBookName2;
        this.tvBookName3 = tvBookName3;
        this.tvContent = tvContent;
        this.tvDiscount = tvDiscount;
        this.tvGuess = tvGuess;
        this.tvMore = tvMore;
        this.tvPullTips = tvPullTips;
        this.tvStatus = tvStatus;
        this.vpCovers = vpCovers;
    }

    @Override
    @NonNull
    public ZYShadowFrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentRecommendV2Binding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the root gets no layout params from a container until something
        // adds it to one. Use the three-argument form when a parent is known.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentRecommendV2Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, so it returns the layout's own root rather
        // than the parent. Attaching is done by hand below, and only when asked.
        View root = inflater.inflate(R.layout.fragment_recommend_v2, parent, false);
        if (attachToParent) {
            // Reached only when attachToParent is true, and parent must then be non-null because
            // addView is called on it.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentRecommendV2Binding bind(@NonNull View rootView) {
        // Looks up each required child in order and reports the first one that is missing.
        int id;
        String missingId;
        missingId: {
            // The ids come from two R classes, com.torbedor.read.R and com.vellelor.iReader.R, so
            // each id must be defined in the class it is read from.
            id = R.id.cl_author_books;
            missingId = "clAuthorBooks";
            // Each step sets id and missingId before the lookup, so a break out of the labelled
            // block leaves both describing the view that was absent.
            ConstraintLayout clAuthorBooks = (ConstraintLayout) rootView.findViewById(id);
            if (clAuthorBooks == null) {
                break missingId;
            }

            id = com.vellelor.iReader.R.id.cv_author_books;
            missingId = "cvAuthorBooks";
            CardView cvAuthorBooks = (CardView) rootView.findViewById(id);
            if (cvAuthorBooks == null) {
                break missingId;
            }

            // The three book cards share one type, so the casts cannot catch ids given in the
            // wrong order. Only the id ties each field to its card.
            id = R.id.cv_book_1;
            missingId = "cvBook1";
            CardView cvBook1 = (CardView) rootView.findViewById(id);
            if (cvBook1 == null) {
                break missingId;
            }

            // For example, if cv_book_1 exists and cv_book_2 does not, the block is left at this
            // step with missingId "cvBook2". In that case cv_book_3 and every later id are never
            // looked up.
            id = R.id.cv_book_2;
            missingId = "cvBook2";
            CardView cvBook2 = (CardView) rootView.findViewById(id);
            if (cvBook2 == null) {
                break missingId;
            }

            id = R.id.cv_book_3;
            missingId = "cvBook3";
            CardView cvBook3 = (CardView) rootView.findViewById(id);
            if (cvBook3 == null) {
                break missingId;
            }

            id = R.id.cv_comment;
            missingId = "cvComment";
            CardView cvComment = (CardView) rootView.findViewById(id);
            if (cvComment == null) {
                break missingId;
            }

            id = com.vellelor.iReader.R.id.fab_add;
            missingId = "fabAdd";
            // A view with this id but of another type makes the cast throw ClassCastException
            // before the null check. Such a layout fails differently from one that lacks the id.
            FloatingActionButton fabAdd = (FloatingActionButton) rootView.findViewById(id);
            if (fabAdd == null) {
                break missingId;
            }

            id = com.vellelor.iReader.R.id.fab_back_top;
            missingId = "fabBackTop";
            FloatingActionButton fabBackTop = (FloatingActionButton) rootView.findViewById(id);
            if (fabBackTop == null) {
                break missingId;
            }

            id = com.vellelor.iReader.R.id.gp_book_1;
            missingId = "gpBook1";
            // The null check only proves that the Group itself exists. The views it refers to are
            // neither looked up nor checked here.
            Group gpBook1 = (Group) rootView.findViewById(id);
            if (gpBook1 == null) {
                break missingId;
            }

            id = com.vellelor.iReader.R.id.gp_book_2;
            missingId = "gpBook2";
            Group gpBook2 = (Group) rootView.findViewById(id);
            if (gpBook2 == null) {
                break missingId;
            }

            id = com.vellelor.iReader.R.id.gp_book_3;
            missingId = "gpBook3";
            Group gpBook3 = (Group) rootView.findViewById(id);
            if (gpBook3 == null) {
                break missingId;
            }

            // The cover images are numbered to match the cards and groups above, but the code
            // links them only by id. Nothing here checks that cover 1 sits inside card 1.
            id = com.vellelor.iReader.R.id.iv_cover_1;
            missingId = "ivCover1";
            ImageView ivCover1 = (ImageView) rootView.findViewById(id);
            if (ivCover1 == null) {
                break missingId;
            }

            id = com.vellelor.iReader.R.id.iv_cover_2;
            missingId = "ivCover2";
            ImageView ivCover2 = (ImageView) rootView.findViewById(id);
            if (ivCover2 == null) {
                break missingId;
            }

            id = com.vellelor.iReader.R.id.iv_cover_3;
            missingId = "ivCover3";
            ImageView ivCover3 = (ImageView) rootView.findViewById(id);
            if (ivCover3 == null) {
                break missingId;
            }

            id = com.vellelor.iReader.R.id.mZYTitleBar;
            missingId = "mZYTitleBar";
            // The project's own title bar class. Any other view type under this id fails the cast.
            ZYTitleBar mZYTitleBar = (ZYTitleBar) rootView.findViewById(id);
            if (mZYTitleBar == null) {
                break missingId;
            }

            id = com.vellelor.iReader.R.id.mbtn_comment;
            missingId = "mbtnComment";
            MaterialButton mbtnComment = (MaterialButton) rootView.findViewById(id);
            if (mbtnComment == null) {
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

            id = com.vellelor.iReader.R.id.tv_all_comment;
            missingId = "tvAllComment";
            TextView tvAllComment = (TextView) rootView.findViewById(id);
            if (tvAllComment == null) {
                break missingId;
            }

            id = R.id.tv_author_books;
            missingId = "tvAuthorBooks";
            TextView tvAuthorBooks = (TextView) rootView.findViewById(id);
            if (tvAuthorBooks == null) {
                break missingId;
            }

            id = com.vellelor.iReader.R.id.tv_book_name;
            missingId = "tvBookName";
            TextView tvBookName = (TextView) rootView.findViewById(id);
            // tv_book_name is a separate id from the numbered tv_book_name_1 to tv_book_name_3
            // below, and each is bound to its own field.
            if (tvBookName == null) {
                break missingId;
            }

            id = com.vellelor.iReader.R.id.tv_book_name_1;
            missingId = "tvBookName1";
            TextView tvBookName1 = (TextView) rootView.findViewById(id);
            if (tvBookName1 == null) {
                break missingId;
            }

            id = com.vellelor.iReader.R.id.tv_book_name_2;
            missingId = "tvBookName2";
            TextView tvBookName2 = (TextView) rootView.findViewById(id);
            if (tvBookName2 == null) {
                break missingId;
            }

            id = com.vellelor.iReader.R.id.tv_book_name_3;
            missingId = "tvBookName3";
            TextView tvBookName3 = (TextView) rootView.findViewById(id);
            if (tvBookName3 == null) {
                break missingId;
            }

            id = com.vellelor.iReader.R.id.tv_content;
            missingId = "tvContent";
            TextView tvContent = (TextView) rootView.findViewById(id);
            if (tvContent == null) {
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

            id = com.vellelor.iReader.R.id.tv_more;
            missingId = "tvMore";
            TextView tvMore = (TextView) rootView.findViewById(id);
            if (tvMore == null) {
                break missingId;
            }

            id = com.vellelor.iReader.R.id.tv_pull_tips;
            missingId = "tvPullTips";
            TextView tvPullTips = (TextView) rootView.findViewById(id);
            if (tvPullTips == null) {
                break missingId;
            }

            id = com.vellelor.iReader.R.id.tv_status;
            missingId = "tvStatus";
            TextView tvStatus = (TextView) rootView.findViewById(id);
            if (tvStatus == null) {
                break missingId;
            }

            id = com.vellelor.iReader.R.id.vp_covers;
            missingId = "vpCovers";
            // This is the last lookup; only when it succeeds does control reach the construction
            // below.
            ViewPager2 vpCovers = (ViewPager2) rootView.findViewById(id);
            if (vpCovers == null) {
                break missingId;
            }

            // Reached only after all thirty lookups succeed. The root cast throws
            // ClassCastException if the layout's top view is not a ZYShadowFrameLayout.
            return new FragmentRecommendV2Binding((ZYShadowFrameLayout) rootView, clAuthorBooks,
                    cvAuthorBooks, cvBook1, cvBook2, cvBook3, cvComment, fabAdd, fabBackTop,
                    gpBook1, gpBook2, gpBook3, ivCover1, ivCover2, ivCover3, mZYTitleBar,
                    mbtnComment, svContainer, tvAllComment, tvAuthorBooks, tvBookName, tvBookName1,
                    tvBookName2, tvBookName3, tvContent, tvDiscount, tvGuess, tvMore, tvPullTips,
                    tvStatus, vpCovers);
        }
        // Every break leaves with missingId set, so the message names one field: the first absent
        // one in lookup order. For example, a layout lacking only vp_covers reports "vpCovers".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
