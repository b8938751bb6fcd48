/*
 * Holds a typed reference to each of the thirty views of the reader_book_detail layout, so callers
 * can reach them without repeated lookups. inflate adds the layout's views straight into a given
 * parent and passes that parent to bind, so the parent becomes the root that getRoot returns. bind
 * finds each view by ID in a fixed order and throws a NullPointerException naming the first one it
 * cannot find. An instance therefore exists only when every view was found, and all fields are
 * final and set once in the constructor.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.helper.widget.Layer;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.read.R;
import com.torbedor.read.kt.view.NoDataView;

/**
 * 阅读详情页
 */
public final class ReaderBookDetailBinding implements ViewBinding {
    /**
     * The view bind searched in; when the binding comes from inflate this is the caller's parent
     * group, which may also hold views that are not part of this layout.
     */
    @NonNull
    public final View rootView;

    @NonNull
    public final AppCompatTextView addToBookshelf;

    @NonNull
    public final AppCompatTextView copyright;

    /**
     * A ConstraintLayout Group, so one visibility change here applies to every view it references
     * instead of to each view in turn; the same holds for descriptionExpend, reviewGroup and
     * summaryGroup.
     */
    @NonNull
    public final Group coverGroup;

    @NonNull
    public final Group descriptionExpend;

    @NonNull
    public final AppCompatImageView expendArrow;

    /**
     * Declared as a plain View because bind does no cast for this ID, so any view class with
     * expend_gra is accepted.
     */
    @NonNull
    public final View expendGra;

    @NonNull
    public final LinearLayoutCompat flowTags;

    @NonNull
    public final ShapeableImageView ivCover;

    @NonNull
    public final MaterialProgressBar mdProgress;

    @NonNull
    public final NoDataView noDataView;

    @NonNull
    public final ConstraintLayout rankIdRoot;

    @NonNull
    public final LinearLayoutCompat rankIdRootLeft;

    @NonNull
    public final AppCompatTextView rankNum;

    @NonNull
    public final AppCompatTextView rankType;

    @NonNull
    public final Group reviewGroup;

    /**
     * A ConstraintLayout Layer helper, which applies transforms such as rotation, scale or
     * translation to the views it references together; summaryLayer is the same kind of helper.
     */
    @NonNull
    public final Layer reviewLayer;

    @NonNull
    public final AppCompatTextView reviewer;

    @NonNull
    public final ConstraintLayout reviewsIdRoot;

    @NonNull
    public final AppCompatTextView score;

    @NonNull
    public final LinearLayoutCompat summaryDivider;

    @NonNull
    public final Group summaryGroup;

    @NonNull
    public final Layer summaryLayer;

    @NonNull
    public final AppCompatTextView tvAuthor;

    @NonNull
    public final AppCompatTextView tvBookName;

    @NonNull
    public final AppCompatTextView tvChapterTip;

    @NonNull
    public final AppCompatTextView tvDescription;

    @NonNull
    public final AppCompatTextView tvSummary;

    @NonNull
    public final ConstraintLayout viewIdRoot;

    @NonNull
    public final AppCompatTextView views;

    @NonNull
    public final AppCompatTextView viewsCount;

    public ReaderBookDetailBinding(@NonNull View rootView,
            @NonNull AppCompatTextView addToBookshelf, @NonNull AppCompatTextView copyright,
            @NonNull Group coverGroup, @NonNull Group descriptionExpend,
            @NonNull AppCompatImageView expendArrow, @NonNull View expendGra,
            @NonNull LinearLayoutCompat flowTags, @NonNull ShapeableImageView ivCover,
            @NonNull MaterialProgressBar mdProgress, @NonNull NoDataView noDataView,
            @NonNull ConstraintLayout rankIdRoot, @NonNull LinearLayoutCompat rankIdRootLeft,
            @NonNull AppCompatTextView rankNum, @NonNull AppCompatTextView rankType,
            @NonNull Group reviewGroup, @NonNull Layer reviewLayer,
            @NonNull AppCompatTextView reviewer, @NonNull ConstraintLayout reviewsIdRoot,
            @NonNull AppCompatTextView score, @NonNull LinearLayoutCompat summaryDivider,
            @NonNull Group summaryGroup, @NonNull Layer summaryLayer,
            @NonNull AppCompatTextView tvAuthor, @NonNull AppCompatTextView tvBookName,
            @NonNull AppCompatTextView tvChapterTip, @NonNull AppCompatTextView tvDescription,
            @NonNull AppCompatTextView tvSummary, @NonNull ConstraintLayout viewIdRoot,
            @NonNull AppCompatTextView views, @NonNull AppCompatTextView viewsCount) {
        this.rootView = rootView;
        this.addToBookshelf = addToBookshelf;
        this.copyright = copyright;
        this.coverGroup = coverGroup;
        this.descriptionExpend = descriptionExpend;
        this.expendArrow = expendArrow;
        this.expendGra = expendGra;
        this.flowTags = flowTags;
        this.ivCover = ivCover;
        this.mdProgress = mdProgress;
        this.noDataView = noDataView;
        this.rankIdRoot = rankIdRoot;
        this.rankIdRootLeft = rankIdRootLeft;
        this.rankNum = rankNum;
        this.rankType = rankType;
        this.reviewGroup = reviewGroup;
        this.reviewLayer = reviewLayer;
        this.reviewer = reviewer;
        this.reviewsIdRoot = reviewsIdRoot;
        this.score = score;
        this.summaryDivider = summaryDivider;
        this.summaryGroup = summaryGroup;
        this.summaryLayer = summaryLayer;
        this.tvAuthor = tvAuthor;
        this.tvBookName = tvBookName;
        this.tvChapterTip = tvChapterTip;
        this.tvDescription = tvDescription;
        this.tvSummary = tvSummary;
        this.viewIdRoot = viewIdRoot;
        this.views = views;
        this.viewsCount = viewsCount;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the view given to bind, not a view created from the layout, so after inflate
        // this is the parent.
        return rootView;
    }

    /**
     * Because parent is non-null, the two-argument LayoutInflater.inflate attaches the layout's
     * views to it, and the method then binds the parent rather than a separate new root.
     */
    @NonNull
    public static ReaderBookDetailBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // Fails before inflating, with the message "parent"; with a null root the inflated views
        // would not be attached to anything, and bind would then be handed null.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // Calling this twice on the same parent adds a second set of views, and bind then gets
        // whichever view with a given ID the tree search reaches first.
        inflater.inflate(R.layout.reader_book_detail, parent);
        return bind(parent);
    }

    @NonNull
    public static ReaderBookDetailBinding bind(@NonNull View rootView) {
        // Each lookup records its name first so a missing view can be reported.
        String missingId;
        // A break anywhere in this block jumps straight to the throw after it, with missingId
        // still holding the name set just before the failed lookup; the return is reached only
        // when every lookup succeeded.
        missingId: {
            missingId = "addToBookshelf";
            // The cast runs before the null check, so a view that has this ID but a different
            // class throws ClassCastException instead of the missing-view error; every cast below
            // behaves the same way.
            AppCompatTextView addToBookshelf = (AppCompatTextView) rootView.findViewById(R.id.add_to_bookshelf);
            if (addToBookshelf == null) {
                break missingId;
            }

            missingId = "copyright";
            AppCompatTextView copyright = (AppCompatTextView) rootView.findViewById(R.id.copyright);
            if (copyright == null) {
                break missingId;
            }

            missingId = "coverGroup";
            Group coverGroup = (Group) rootView.findViewById(R.id.cover_group);
            if (coverGroup == null) {
                break missingId;
            }

            missingId = "descriptionExpend";
            Group descriptionExpend = (Group) rootView.findViewById(R.id.description_expend);
            if (descriptionExpend == null) {
                break missingId;
            }

            missingId = "expendArrow";
            AppCompatImageView expendArrow = (AppCompatImageView) rootView.findViewById(R.id.expend_arrow);
            if (expendArrow == null) {
                break missingId;
            }

            missingId = "expendGra";
            // There is no cast here, so this lookup can fail only by finding nothing.
            View expendGra = rootView.findViewById(R.id.expend_gra);
            if (expendGra == null) {
                break missingId;
            }

            missingId = "flowTags";
            LinearLayoutCompat flowTags = (LinearLayoutCompat) rootView.findViewById(R.id.flow_tags);
            if (flowTags == null) {
                break missingId;
            }

            missingId = "ivCover";
            // The ID comes from com.vellelor.iReader.R, not this module's R, so the layout must use
            // that resource's iv_cover.
            ShapeableImageView ivCover = (ShapeableImageView) rootView.findViewById(com.vellelor.iReader.R.id.iv_cover);
            if (ivCover == null) {
                break missingId;
            }

            missingId = "mdProgress";
            // The view must be the MaterialProgressBar class from the com.torbedor.iReader package
            // imported above; a progress bar of another class with md_progress fails at the cast.
            MaterialProgressBar mdProgress = (MaterialProgressBar) rootView.findViewById(R.id.md_progress);
            if (mdProgress == null) {
                break missingId;
            }

            missingId = "noDataView";
            // The view with no_data_view must be the NoDataView class from
            // com.torbedor.read.kt.view for the cast to pass.
            NoDataView noDataView = (NoDataView) rootView.findViewById(R.id.no_data_view);
            if (noDataView == null) {
                break missingId;
            }

            missingId = "rankIdRoot";
            ConstraintLayout rankIdRoot = (ConstraintLayout) rootView.findViewById(R.id.rank_id_root);
            if (rankIdRoot == null) {
                break missingId;
            }

            missingId = "rankIdRootLeft";
            LinearLayoutCompat rankIdRootLeft = (LinearLayoutCompat) rootView.findViewById(R.id.rank_id_root_left);
            if (rankIdRootLeft == null) {
                break missingId;
            }

            missingId = "rankNum";
            AppCompatTextView rankNum = (AppCompatTextView) rootView.findViewById(R.id.rank_num);
            if (rankNum == null) {
                break missingId;
            }

            missingId = "rankType";
            AppCompatTextView rankType = (AppCompatTextView) rootView.findViewById(R.id.rank_type);
            if (rankType == null) {
                break missingId;
            }

            missingId = "reviewGroup";
            Group reviewGroup = (Group) rootView.findViewById(R.id.review_group);
            if (reviewGroup == null) {
                break missingId;
            }

            missingId = "reviewLayer";
            Layer reviewLayer = (Layer) rootView.findViewById(R.id.review_layer);
            if (reviewLayer == null) {
                break missingId;
            }

            missingId = "reviewer";
            AppCompatTextView reviewer = (AppCompatTextView) rootView.findViewById(R.id.reviewer);
            if (reviewer == null) {
                break missingId;
            }

            missingId = "reviewsIdRoot";
            ConstraintLayout reviewsIdRoot = (ConstraintLayout) rootView.findViewById(R.id.reviews_id_root);
            if (reviewsIdRoot == null) {
                break missingId;
            }

            missingId = "score";
            AppCompatTextView score = (AppCompatTextView) rootView.findViewById(R.id.score);
            if (score == null) {
                break missingId;
            }

            missingId = "summaryDivider";
            LinearLayoutCompat summaryDivider = (LinearLayoutCompat) rootView.findViewById(R.id.summary_divider);
            if (summaryDivider == null) {
                break missingId;
            }

            missingId = "summaryGroup";
            Group summaryGroup = (Group) rootView.findViewById(R.id.summary_group);
            if (summaryGroup == null) {
                break missingId;
            }

            missingId = "summaryLayer";
            Layer summaryLayer = (Layer) rootView.findViewById(R.id.summary_layer);
            if (summaryLayer == null) {
                break missingId;
            }

            missingId = "tvAuthor";
            AppCompatTextView tvAuthor = (AppCompatTextView) rootView.findViewById(R.id.tv_author);
            if (tvAuthor == null) {
                break missingId;
            }

            missingId = "tvBookName";
            // Like ivCover, this ID is taken from com.vellelor.iReader.R; a tv_book_name defined
            // only in this module would not match.
            AppCompatTextView tvBookName = (AppCompatTextView) rootView.findViewById(com.vellelor.iReader.R.id.tv_book_name);
            if (tvBookName == null) {
                break missingId;
            }

            missingId = "tvChapterTip";
            AppCompatTextView tvChapterTip = (AppCompatTextView) rootView.findViewById(R.id.tv_chapter_tip);
            if (tvChapterTip == null) {
                break missingId;
            }

            missingId = "tvDescription";
            AppCompatTextView tvDescription = (AppCompatTextView) rootView.findViewById(R.id.tv_description);
            if (tvDescription == null) {
                break missingId;
            }

            missingId = "tvSummary";
            AppCompatTextView tvSummary = (AppCompatTextView) rootView.findViewById(R.id.tv_summary);
            if (tvSummary == null) {
                break missingId;
            }

            missingId = "viewIdRoot";
            ConstraintLayout viewIdRoot = (ConstraintLayout) rootView.findViewById(R.id.view_id_root);
            if (viewIdRoot == null) {
                break missingId;
            }

            missingId = "views";
            AppCompatTextView views = (AppCompatTextView) rootView.findViewById(R.id.views);
            if (views == null) {
                break missingId;
            }

            missingId = "viewsCount";
            AppCompatTextView viewsCount = (AppCompatTextView) rootView.findViewById(R.id.views_count);
            if (viewsCount == null) {
                break missingId;
            }

            // Arguments are passed by position, and many of them share the type AppCompatTextView.
            // Swapping two of them, for example tvAuthor and tvBookName, would still compile but
            // would store each view in the other's field.
            return new ReaderBookDetailBinding(rootView, addToBookshelf, copyright, coverGroup,
                    descriptionExpend, expendArrow, expendGra, flowTags, ivCover, mdProgress,
                    noDataView, rankIdRoot, rankIdRootLeft, rankNum, rankType, reviewGroup,
                    reviewLayer, reviewer, reviewsIdRoot, score, summaryDivider, summaryGroup,
                    summaryLayer, tvAuthor, tvBookName, tvChapterTip, tvDescription, tvSummary,
                    viewIdRoot, views, viewsCount);
        }
        // The message holds the field name, not the resource ID. A missing tv_summary gives
        // "Missing required view with ID: tvSummary".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
