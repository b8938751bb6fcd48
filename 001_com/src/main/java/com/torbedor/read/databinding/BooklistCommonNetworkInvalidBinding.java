/*
 * Binds the no-network placeholder layout R.layout.booklist_common_network_invalid, exposing its
 * inner container and default text. inflate creates the view unattached, optionally adds it to a
 * parent, and calls bind. bind finds the two children by id or throws NullPointerException naming
 * the first one missing.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class BooklistCommonNetworkInvalidBinding implements ViewBinding {
    @NonNull
    public final TextView defaultText;
    @NonNull
    public final RelativeLayout noNetContainer;
    @NonNull
    public final RelativeLayout rootView;

    /**
     * Both the root and noNetContainer are RelativeLayout, so swapping them in a direct call
     * compiles but binds the wrong views.
     */
    public BooklistCommonNetworkInvalidBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout noNetContainer, @NonNull TextView defaultText) {
        this.rootView = rootView;
        this.noNetContainer = noNetContainer;
        this.defaultText = defaultText;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static BooklistCommonNetworkInvalidBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BooklistCommonNetworkInvalidBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is left to the code below, so bind receives the placeholder's own
        // RelativeLayout root.
        View root = inflater.inflate(R.layout.booklist_common_network_invalid, parent, false);
        if (attachToParent) {
            // Throws NullPointerException if attachToParent is true but parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BooklistCommonNetworkInvalidBinding bind(@NonNull View rootView) {
        String missingId;
        // The field noNetContainer is filled from booklist_channel_no_net. The message uses the
        // id-based name "booklistChannelNoNet", not the field name.
        RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(R.id.booklist_channel_no_net);
        if (relativeLayout == null) {
            missingId = "booklistChannelNoNet";
        } else {
            TextView textView = (TextView) rootView.findViewById(R.id.default_tv);
            if (textView != null) {
                // The cast throws ClassCastException if the root passed to bind is not a
                // RelativeLayout.
                return new BooklistCommonNetworkInvalidBinding((RelativeLayout) rootView, relativeLayout, textView);
            }
            missingId = "defaultTv";
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
