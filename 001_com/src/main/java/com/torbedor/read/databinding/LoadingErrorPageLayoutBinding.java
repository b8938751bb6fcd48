/*
 * Binds the layout R.layout.loading_error_page_layout, a LinearLayout root containing a
 * LinearLayout container, an ImageView and a TextView. inflate creates the tree and passes its
 * root to bind. bind finds the three children by ID in field order and either returns a binding of
 * final references or throws a NullPointerException naming the first absent view.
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
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class LoadingErrorPageLayoutBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * A LinearLayout located by ID within the root tree, held apart from rootView.
     */
    @NonNull
    public final LinearLayout netErrorContainer;

    @NonNull
    public final ImageView netErrorIv;

    @NonNull
    public final TextView netErrorTv;

    public LoadingErrorPageLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout netErrorContainer,
            @NonNull ImageView netErrorIv, @NonNull TextView netErrorTv) {
        this.rootView = rootView;
        this.netErrorContainer = netErrorContainer;
        this.netErrorIv = netErrorIv;
        this.netErrorTv = netErrorTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoadingErrorPageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoadingErrorPageLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The root is added to parent only when attachToParent is true, so parent may be null only
        // when it is false.
        View root = inflater.inflate(R.layout.loading_error_page_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoadingErrorPageLayoutBinding bind(@NonNull View rootView) {
        // Each null lookup records the field name and breaks to the throw; a full set of children
        // returns from inside the block instead. If net_error_container is missing, the message is
        // "Missing required view with ID: netErrorContainer" and neither the image nor the text is
        // looked up.
        String missingId;
        missingId: {
            LinearLayout netErrorContainer = rootView.findViewById(R.id.net_error_container);
            if (netErrorContainer == null) {
                missingId = "netErrorContainer";
                break missingId;
            }

            ImageView netErrorIv = rootView.findViewById(R.id.net_error_iv);
            if (netErrorIv == null) {
                missingId = "netErrorIv";
                break missingId;
            }

            TextView netErrorTv = rootView.findViewById(R.id.net_error_tv);
            if (netErrorTv == null) {
                missingId = "netErrorTv";
                break missingId;
            }

            // Throws ClassCastException if the root is not a LinearLayout.
            return new LoadingErrorPageLayoutBinding((LinearLayout) rootView, netErrorContainer, netErrorIv,
                    netErrorTv);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
