/*
 * Binds item_launcher_ad_count_down, whose root is itself a TextView, exposing that view as
 * rootView and as skip. bind resolves the tv_skip ID and throws if it is absent.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class ItemLauncherAdCountDownBinding implements ViewBinding {
    @NonNull
    public final TextView rootView;

    @NonNull
    public final TextView skip;

    public ItemLauncherAdCountDownBinding(@NonNull TextView rootView, @NonNull TextView skip) {
        this.rootView = rootView;
        this.skip = skip;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemLauncherAdCountDownBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemLauncherAdCountDownBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so only layout params come from the parent; a true attachToParent
        // requires a non-null parent for addView.
        View root = inflater.inflate(R.layout.item_launcher_ad_count_down, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemLauncherAdCountDownBinding bind(@NonNull View rootView) {
        // Breaking out of the block reports the missing view by name.
        int id;
        String missingId;
        missingId: {
            id = com.vellelor.iReader.R.id.tv_skip;
            missingId = "tvSkip";
            // The root is a TextView with no children, so this lookup succeeds only when the
            // root's own ID is tv_skip; skip and rootView are then the same object, and any other
            // root ID fails with "tvSkip".
            TextView skip = rootView.findViewById(id);
            if (skip == null) {
                break missingId;
            }

            // The cast requires the root to be a TextView, which holds whenever the lookup above
            // found the root itself.
            return new ItemLauncherAdCountDownBinding((TextView) rootView, skip);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
