/*
 * Builds and holds the views of the alrebex_search_layout resource. The two-argument and
 * three-argument inflate methods create the view tree and pass its root to bind. bind looks up the
 * list and the prompt text by id and stores them with the root, so a caller that already has an
 * inflated view can call bind directly. Once bind returns, the fields point into that one view
 * tree and do not change.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

/**
 * Holds the views of alrebex_search_layout. Each field is set once by the constructor and is
 * non-null whenever bind returns.
 */
public final class AlrebexSearchLayoutBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ListView alreBexSearchList;

    @NonNull
    public final TextView tvPrompt;

    public AlrebexSearchLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull ListView alreBexSearchList, @NonNull TextView tvPrompt) {
        this.rootView = rootView;
        this.alreBexSearchList = alreBexSearchList;
        this.tvPrompt = tvPrompt;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AlrebexSearchLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AlrebexSearchLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the inflater build layout params from parent without
        // adding the view; the manual addView below then does the attaching, so attachToParent
        // true needs a non-null parent or addView throws a NullPointerException.
        View root = inflater.inflate(R.layout.alrebex_search_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AlrebexSearchLayoutBinding bind(@NonNull View rootView) {
        // Each lookup records the binding name of the view reported if it is missing.
        int id;
        String missingId;
        // Any failed lookup breaks straight to the throw below, and missingId still names the view
        // just tried; lookups run in field order, so only the first absent view is reported.
        missingId: {
            id = R.id.alreBexSearchList;
            missingId = "alreBexSearchList";
            ListView alreBexSearchList = rootView.findViewById(id);
            if (alreBexSearchList == null) {
                break missingId;
            }

            id = R.id.tv_prompt;
            missingId = "tvPrompt";
            TextView tvPrompt = rootView.findViewById(id);
            if (tvPrompt == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a LinearLayout; any other root fails here
            // with a ClassCastException, not the missing-view error.
            return new AlrebexSearchLayoutBinding((LinearLayout) rootView, alreBexSearchList,
                    tvPrompt);
        }
        // Example: the list is found but R.id.tv_prompt is absent, so missingId is "tvPrompt" and
        // the message reads "Missing required view with ID: tvPrompt".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
