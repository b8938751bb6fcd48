/*
 * Binds the cartoon_download_new resource, whose root is a ZYShadowLinearLayout holding a
 * TextView, a CartoonGridView, a second ZYShadowLinearLayout, a ZYTitleBar and a FrameLayout.
 * inflate builds the tree and passes it to bind, which looks up the five children by ID in a fixed
 * order. A binding exists only when every lookup succeeded, so callers can use each field without
 * null checks.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.cartoon.view.CartoonGridView;
import com.torbedor.iReader.ui.extension.view.ZYShadowLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

public final class BraviLioNewBinding implements ViewBinding {
    @NonNull
    public final ZYShadowLinearLayout root;

    @NonNull
    public final TextView braviLioBtn;

    @NonNull
    public final CartoonGridView braviLioGv;

    /**
     * This is a separate view from root. bind finds it by its own resource ID inside the tree and
     * does not reuse rootView.
     */
    @NonNull
    public final ZYShadowLinearLayout braviLioRootLayout;

    @NonNull
    public final ZYTitleBar publicTop;

    @NonNull
    public final FrameLayout topContent;

    public BraviLioNewBinding(@NonNull ZYShadowLinearLayout root, @NonNull TextView braviLioBtn,
            @NonNull CartoonGridView braviLioGv, @NonNull ZYShadowLinearLayout braviLioRootLayout,
            @NonNull ZYTitleBar publicTop, @NonNull FrameLayout topContent) {
        this.root = root;
        this.braviLioBtn = braviLioBtn;
        this.braviLioGv = braviLioGv;
        this.braviLioRootLayout = braviLioRootLayout;
        this.publicTop = publicTop;
        this.topContent = topContent;
    }

    @NonNull
    public static BraviLioNewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BraviLioNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attachment is switched off during inflation, so the parent only contributes layout
        // parameters. The following addView attaches on request and throws NullPointerException if
        // parent is null.
        View root = inflater.inflate(R.layout.cartoon_download_new, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public ZYShadowLinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static BraviLioNewBinding bind(@NonNull View rootView) {
        // missingId holds the name of the view being looked up when a lookup fails.
        String missingId;
        // Every step writes the field name before its lookup, so a break carries the name of the
        // missing view down to the throw.
        missingId: {
            missingId = "braviLioBtn";
            TextView braviLioBtn = (TextView) rootView.findViewById(R.id.cartoon_download_btn);
            if (braviLioBtn == null) {
                break missingId;
            }

            missingId = "braviLioGv";
            CartoonGridView braviLioGv = (CartoonGridView) rootView.findViewById(R.id.cartoon_download_gv);
            if (braviLioGv == null) {
                break missingId;
            }

            missingId = "braviLioRootLayout";
            ZYShadowLinearLayout braviLioRootLayout = (ZYShadowLinearLayout) rootView.findViewById(R.id.cartoon_download_root_layout);
            if (braviLioRootLayout == null) {
                break missingId;
            }

            missingId = "publicTop";
            ZYTitleBar publicTop = (ZYTitleBar) rootView.findViewById(R.id.public_top);
            if (publicTop == null) {
                break missingId;
            }

            missingId = "topContent";
            FrameLayout topContent = (FrameLayout) rootView.findViewById(R.id.top_content);
            if (topContent == null) {
                break missingId;
            }

            // The root cast needs rootView to be a ZYShadowLinearLayout; any root that is not one
            // throws ClassCastException.
            return new BraviLioNewBinding((ZYShadowLinearLayout) rootView, braviLioBtn,
                    braviLioGv, braviLioRootLayout, publicTop, topContent);
        }
        // Only the first missing view is reported, by its field name such as "braviLioGv".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
