/*
 * Binds the act_subscribe layout's FrameLayout root and 24 required child views to typed final
 * fields. Both inflate overloads build the tree from R.layout.act_subscribe and hand its root to
 * bind. bind looks up each child by ID in a fixed order, then either returns a fully populated
 * binding or throws an exception that names the first view it could not find. The binding only
 * holds references: it keeps no other state and does nothing after it is built.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.helper.widget.Layer;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;
import com.torbedor.read.kt.view.NoDataView;

public final class ActSubscribeBinding implements ViewBinding {
    /**
     * The same object that was passed to bind, cast to FrameLayout; the child fields below are all
     * found under it.
     */
    @NonNull
    public final FrameLayout root;

    @NonNull
    public final ConstraintLayout contentRoot;

    @NonNull
    public final MaterialProgressBar mdProgress;

    @NonNull
    public final AppCompatTextView moreId;

    @NonNull
    public final NoDataView noDataView;

    @NonNull
    public final ZYTitleBar publicTop;

    @NonNull
    public final Space recommendBookBottom;

    @NonNull
    public final View recommendBookDivider;

    /**
     * Flow and Layer are ConstraintLayout helpers that point to other views by ID rather than
     * containing them, so they get their own fields next to the views they arrange.
     */
    @NonNull
    public final Flow recommendBookFlow;

    @NonNull
    public final Layer recommendBookLayer;

    @NonNull
    public final AppCompatTextView recommendBookTitle;

    @NonNull
    public final Space recommendBookTitleBottom;

    @NonNull
    public final Space recommendBookTitleTop;

    @NonNull
    public final NestedScrollView scrollId;

    @NonNull
    public final Space spaceTitleId;

    @NonNull
    public final View statusBarBack;

    @NonNull
    public final RecyclerView subscribeCardContainer;

    @NonNull
    public final View subscribeDivider;

    @NonNull
    public final Flow subscribedFlow;

    @NonNull
    public final AppCompatTextView tipContent;

    @NonNull
    public final View tipDivider;

    @NonNull
    public final Layer tipLayer;

    @NonNull
    public final AppCompatTextView tipTitle;

    @NonNull
    public final AppCompatImageView unSubscribeBgIcon;

    @NonNull
    public final AppCompatTextView voucherBundle;

    public ActSubscribeBinding(@NonNull FrameLayout root, @NonNull ConstraintLayout contentRoot,
            @NonNull MaterialProgressBar mdProgress, @NonNull AppCompatTextView moreId,
            @NonNull NoDataView noDataView, @NonNull ZYTitleBar publicTop,
            @NonNull Space recommendBookBottom, @NonNull View recommendBookDivider,
            @NonNull Flow recommendBookFlow, @NonNull Layer recommendBookLayer,
            @NonNull AppCompatTextView recommendBookTitle, @NonNull Space recommendBookTitleBottom,
            @NonNull Space recommendBookTitleTop, @NonNull NestedScrollView scrollId,
            @NonNull Space spaceTitleId, @NonNull View statusBarBack,
            @NonNull RecyclerView subscribeCardContainer, @NonNull View subscribeDivider,
            @NonNull Flow subscribedFlow, @NonNull AppCompatTextView tipContent,
            @NonNull View tipDivider, @NonNull Layer tipLayer, @NonNull AppCompatTextView tipTitle,
            @NonNull AppCompatImageView unSubscribeBgIcon,
            @NonNull AppCompatTextView voucherBundle) {
        this.root = root;
        this.contentRoot = contentRoot;
        this.mdProgress = mdProgress;
        this.moreId = moreId;
        this.noDataView = noDataView;
        this.publicTop = publicTop;
        this.recommendBookBottom = recommendBookBottom;
        this.recommendBookDivider = recommendBookDivider;
        this.recommendBookFlow = recommendBookFlow;
        this.recommendBookLayer = recommendBookLayer;
        this.recommendBookTitle = recommendBookTitle;
        this.recommendBookTitleBottom = recommendBookTitleBottom;
        this.recommendBookTitleTop = recommendBookTitleTop;
        this.scrollId = scrollId;
        this.spaceTitleId = spaceTitleId;
        this.statusBarBack = statusBarBack;
        this.subscribeCardContainer = subscribeCardContainer;
        this.subscribeDivider = subscribeDivider;
        this.subscribedFlow = subscribedFlow;
        this.tipContent = tipContent;
        this.tipDivider = tipDivider;
        this.tipLayer = tipLayer;
        this.tipTitle = tipTitle;
        this.unSubscribeBgIcon = unSubscribeBgIcon;
        this.voucherBundle = voucherBundle;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        // Returns the FrameLayout root, the view a caller attaches to a window or a parent.
        return root;
    }

    @NonNull
    public static ActSubscribeBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and stays
        // detached until the caller adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActSubscribeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent goes to the inflater only so it can create matching layout params; attaching
        // happens separately below, and with attachToParent true a null parent makes addView throw
        // NullPointerException.
        View root = inflater.inflate(R.layout.act_subscribe, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so when a required child is missing the exception comes
        // after the root has already been added to parent.
        return bind(root);
    }

    @NonNull
    public static ActSubscribeBinding bind(@NonNull View rootView) {
        // Holds the name of the first required view that is missing
        String missingId;
        // The labeled block gives every lookup one shared way out on failure: a break skips the
        // return and lands on the throw, while missingId still holds the name set just before the
        // lookup that failed.
        missingId: {
            // Each step sets missingId before its lookup so the error names that view; because the
            // lookups run in this order, only the first missing view is reported when several are
            // absent.
            missingId = "contentRoot";
            // findViewById searches rootView and all its descendants, so these children may sit at
            // any depth under the root.
            ConstraintLayout contentRoot = rootView.findViewById(R.id.content_root);
            if (contentRoot == null) {
                break missingId;
            }

            missingId = "mdProgress";
            MaterialProgressBar mdProgress = rootView.findViewById(R.id.md_progress);
            if (mdProgress == null) {
                break missingId;
            }

            missingId = "moreId";
            AppCompatTextView moreId = rootView.findViewById(R.id.more_id);
            if (moreId == null) {
                break missingId;
            }

            missingId = "noDataView";
            NoDataView noDataView = rootView.findViewById(R.id.no_data_view);
            if (noDataView == null) {
                break missingId;
            }

            missingId = "publicTop";
            ZYTitleBar publicTop = rootView.findViewById(R.id.public_top);
            if (publicTop == null) {
                break missingId;
            }

            missingId = "recommendBookBottom";
            // Trace: if content_root through public_top are found but recommend_book_bottom is
            // not, the break here leaves missingId as "recommendBookBottom", and the message reads
            // "Missing required view with ID: recommendBookBottom".
            Space recommendBookBottom = rootView.findViewById(R.id.recommend_book_bottom);
            if (recommendBookBottom == null) {
                break missingId;
            }

            missingId = "recommendBookDivider";
            View recommendBookDivider = rootView.findViewById(R.id.recommend_book_divider);
            if (recommendBookDivider == null) {
                break missingId;
            }

            missingId = "recommendBookFlow";
            Flow recommendBookFlow = rootView.findViewById(R.id.recommend_book_flow);
            if (recommendBookFlow == null) {
                break missingId;
            }

            missingId = "recommendBookLayer";
            Layer recommendBookLayer = rootView.findViewById(R.id.recommend_book_layer);
            if (recommendBookLayer == null) {
                break missingId;
            }

            missingId = "recommendBookTitle";
            AppCompatTextView recommendBookTitle = rootView.findViewById(R.id.recommend_book_title);
            if (recommendBookTitle == null) {
                break missingId;
            }

            missingId = "recommendBookTitleBottom";
            Space recommendBookTitleBottom = rootView.findViewById(R.id.recommend_book_title_bottom);
            if (recommendBookTitleBottom == null) {
                break missingId;
            }

            missingId = "recommendBookTitleTop";
            Space recommendBookTitleTop = rootView.findViewById(R.id.recommend_book_title_top);
            if (recommendBookTitleTop == null) {
                break missingId;
            }

            missingId = "scrollId";
            NestedScrollView scrollId = rootView.findViewById(R.id.scroll_id);
            if (scrollId == null) {
                break missingId;
            }

            missingId = "spaceTitleId";
            Space spaceTitleId = rootView.findViewById(R.id.space_title_id);
            if (spaceTitleId == null) {
                break missingId;
            }

            missingId = "statusBarBack";
            View statusBarBack = rootView.findViewById(R.id.status_bar_back);
            if (statusBarBack == null) {
                break missingId;
            }

            missingId = "subscribeCardContainer";
            // Only the reference is taken here; this binding sets no adapter or layout manager on
            // the RecyclerView.
            RecyclerView subscribeCardContainer = rootView.findViewById(R.id.subscribe_card_container);
            if (subscribeCardContainer == null) {
                break missingId;
            }

            missingId = "subscribeDivider";
            View subscribeDivider = rootView.findViewById(R.id.subscribe_divider);
            if (subscribeDivider == null) {
                break missingId;
            }

            missingId = "subscribedFlow";
            Flow subscribedFlow = rootView.findViewById(R.id.subscribed_flow);
            if (subscribedFlow == null) {
                break missingId;
            }

            missingId = "tipContent";
            AppCompatTextView tipContent = rootView.findViewById(R.id.tip_content);
            if (tipContent == null) {
                break missingId;
            }

            missingId = "tipDivider";
            View tipDivider = rootView.findViewById(R.id.tip_divider);
            if (tipDivider == null) {
                break missingId;
            }

            missingId = "tipLayer";
            Layer tipLayer = rootView.findViewById(R.id.tip_layer);
            if (tipLayer == null) {
                break missingId;
            }

            missingId = "tipTitle";
            AppCompatTextView tipTitle = rootView.findViewById(R.id.tip_title);
            if (tipTitle == null) {
                break missingId;
            }

            missingId = "unSubscribeBgIcon";
            AppCompatImageView unSubscribeBgIcon = rootView.findViewById(R.id.un_subscribe_bg_icon);
            if (unSubscribeBgIcon == null) {
                break missingId;
            }

            missingId = "voucherBundle";
            // This is the last lookup, so reaching the return below means all 24 children were
            // found non-null.
            AppCompatTextView voucherBundle = rootView.findViewById(R.id.voucher_bundle);
            if (voucherBundle == null) {
                break missingId;
            }

            // The cast expects the layout's root to be a FrameLayout; a different root type throws
            // ClassCastException here, even after every child lookup has succeeded.
            return new ActSubscribeBinding((FrameLayout) rootView, contentRoot, mdProgress, moreId,
                    noDataView, publicTop, recommendBookBottom, recommendBookDivider,
                    recommendBookFlow, recommendBookLayer, recommendBookTitle,
                    recommendBookTitleBottom, recommendBookTitleTop, scrollId, spaceTitleId,
                    statusBarBack, subscribeCardContainer, subscribeDivider, subscribedFlow,
                    tipContent, tipDivider, tipLayer, tipTitle, unSubscribeBgIcon, voucherBundle);
        }
        // Reached only through a break, so bind never returns null; the message uses the camelCase
        // ID name, for example "tipTitle" for R.id.tip_title.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
