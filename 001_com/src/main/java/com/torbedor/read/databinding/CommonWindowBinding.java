/*
 * Inflates common_window and binds its close image, title bar, title text and web view under a
 * RelativeLayout root. inflate builds the tree and passes it to bind. bind resolves the four
 * children in order, drawing one id from another package's R class, and builds the holder only
 * when all four are found.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.bookCityWindow.WindowWebView;
import com.torbedor.read.R;

public final class CommonWindowBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final ImageView ivWindowClose;

    @NonNull
    public final RelativeLayout rlWindowTitle;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final WindowWebView windowWebview;

    /**
     * Assigns the root and the four children as given with no checks; bind is the path that
     * guarantees each is non-null.
     */
    public CommonWindowBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivWindowClose,
            @NonNull RelativeLayout rlWindowTitle, @NonNull TextView tvTitle,
            @NonNull WindowWebView windowWebview) {
        this.rootView = rootView;
        this.ivWindowClose = ivWindowClose;
        this.rlWindowTitle = rlWindowTitle;
        this.tvTitle = tvTitle;
        this.windowWebview = windowWebview;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CommonWindowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CommonWindowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent supplies only layout params here; the root is attached afterwards, and only when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.common_window, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CommonWindowBinding bind(@NonNull View rootView) {
        // Each lookup records the binding name of the view reported if it is missing.
        int id;
        String missingId;
        missingId: {
            // Each failed lookup breaks to the throw below with missingId naming that view; the
            // later lookups are skipped.
            id = R.id.iv_window_close;
            missingId = "ivWindowClose";
            ImageView ivWindowClose = rootView.findViewById(id);
            if (ivWindowClose == null) {
                break missingId;
            }

            id = R.id.rl_window_title;
            missingId = "rlWindowTitle";
            // rlWindowTitle and the root share the RelativeLayout type, so a root that itself
            // carries R.id.rl_window_title would satisfy this lookup.
            RelativeLayout rlWindowTitle = rootView.findViewById(id);
            if (rlWindowTitle == null) {
                break missingId;
            }

            // Only this id comes from com.vellelor.iReader.R.id. The other three use this
            // package's R.id, so the layout mixes ids from both.
            id = com.vellelor.iReader.R.id.tv_title;
            missingId = "tvTitle";
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.window_webview;
            missingId = "windowWebview";
            // A view with R.id.window_webview of any type other than WindowWebView makes this
            // assignment throw a ClassCastException.
            WindowWebView windowWebview = rootView.findViewById(id);
            if (windowWebview == null) {
                break missingId;
            }

            // The root must be a RelativeLayout or this cast throws a ClassCastException.
            return new CommonWindowBinding((RelativeLayout) rootView, ivWindowClose, rlWindowTitle,
                    tvTitle, windowWebview);
        }
        // Example: the close image and title bar are found but the title text is not, so the
        // message reads "Missing required view with ID: tvTitle" and the web view is never
        // searched.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
