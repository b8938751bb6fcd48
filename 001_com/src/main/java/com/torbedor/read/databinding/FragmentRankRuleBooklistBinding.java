/*
 * Wraps the rank-rule booklist layout so callers reach its five child views through typed final
 * fields instead of repeated lookups. Callers either inflate the layout with one of the two
 * inflate methods, which both end in bind, or pass a tree they already inflated straight to bind.
 * bind looks up each child and builds the object only when all of them are found. getRoot then
 * returns the ConstraintLayout at the top of the tree.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.read.R;
import com.torbedor.read.kt.view.NoDataView;

public final class FragmentRankRuleBooklistBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView booklistId;

    @NonNull
    public final MaterialProgressBar mdProgress;

    @NonNull
    public final NoDataView noDataView;

    @NonNull
    public final LinearLayoutCompat rankRuleRoot;

    @NonNull
    public final ScrollView rankRuleScroll;

    /**
     * Stores the views as given and checks none of them. The fields can be marked non-null because
     * bind calls this only after every lookup has succeeded.
     */
    public FragmentRankRuleBooklistBinding(@NonNull ConstraintLayout rootView,
            @NonNull RecyclerView booklistId, @NonNull MaterialProgressBar mdProgress,
            @NonNull NoDataView noDataView, @NonNull LinearLayoutCompat rankRuleRoot,
            @NonNull ScrollView rankRuleScroll) {
        this.rootView = rootView;
        this.booklistId = booklistId;
        this.mdProgress = mdProgress;
        this.noDataView = noDataView;
        this.rankRuleRoot = rankRuleRoot;
        this.rankRuleScroll = rankRuleScroll;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentRankRuleBooklistBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the root gets no layout params from a container. Use the
        // three-argument form when the root's size attributes must apply inside a known parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentRankRuleBooklistBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, so it returns the layout's own root rather
        // than the parent. Attaching is done by hand below, and only when asked.
        View root = inflater.inflate(R.layout.fragment_rank_rule_booklist, parent, false);
        if (attachToParent) {
            // Reached only when attachToParent is true, and parent must then be non-null because
            // addView is called on it.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentRankRuleBooklistBinding bind(@NonNull View rootView) {
        // Looks up each required child in order and reports the first one that is missing.
        int id;
        String missingId;
        missingId: {
            id = R.id.booklist_id;
            missingId = "booklistId";
            // findViewById also matches rootView itself and searches its whole subtree. If the
            // view with this id has another type, the cast throws ClassCastException instead of
            // the exception at the end.
            RecyclerView booklistId = (RecyclerView) rootView.findViewById(id);
            if (booklistId == null) {
                break missingId;
            }

            id = R.id.md_progress;
            missingId = "mdProgress";
            MaterialProgressBar mdProgress = (MaterialProgressBar) rootView.findViewById(id);
            if (mdProgress == null) {
                break missingId;
            }

            id = R.id.no_data_view;
            missingId = "noDataView";
            NoDataView noDataView = (NoDataView) rootView.findViewById(id);
            if (noDataView == null) {
                break missingId;
            }

            id = R.id.rank_rule_root;
            missingId = "rankRuleRoot";
            LinearLayoutCompat rankRuleRoot = (LinearLayoutCompat) rootView.findViewById(id);
            if (rankRuleRoot == null) {
                break missingId;
            }

            id = R.id.rank_rule_scroll;
            missingId = "rankRuleScroll";
            ScrollView rankRuleScroll = (ScrollView) rootView.findViewById(id);
            if (rankRuleScroll == null) {
                break missingId;
            }

            // Because of the root cast, a tree whose top view is not a ConstraintLayout fails here
            // with ClassCastException, even when all five children were found.
            return new FragmentRankRuleBooklistBinding((ConstraintLayout) rootView, booklistId,
                    mdProgress, noDataView, rankRuleRoot, rankRuleScroll);
        }
        // The message carries the field name, not the resource name. For example, a missing
        // R.id.md_progress is reported as "mdProgress".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
