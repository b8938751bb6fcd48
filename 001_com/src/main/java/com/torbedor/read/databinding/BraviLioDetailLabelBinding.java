/*
 * Binds the cartoon_download_detail_label resource, a LinearLayout holding a label TextView and a
 * plain View. inflate produces the tree and hands it to bind, which resolves both children by ID.
 * bind either returns a complete binding or throws, so no field is ever null.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class BraviLioDetailLabelBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final TextView braviLioLabel;

    /**
     * Typed as View, so bind keeps it without a cast and accepts any widget type with this ID.
     */
    @NonNull
    public final View braviLioLabelLine;

    public BraviLioDetailLabelBinding(@NonNull LinearLayout root, @NonNull TextView braviLioLabel,
            @NonNull View braviLioLabelLine) {
        this.root = root;
        this.braviLioLabel = braviLioLabel;
        this.braviLioLabelLine = braviLioLabelLine;
    }

    @NonNull
    public static BraviLioDetailLabelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BraviLioDetailLabelBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only lends layout parameters here. The root is attached afterwards by addView
        // when asked, and that step needs a non-null parent.
        View root = inflater.inflate(R.layout.cartoon_download_detail_label, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static BraviLioDetailLabelBinding bind(@NonNull View rootView) {
        // missingId holds the name of the view being looked up when a lookup fails.
        String missingId;
        // A lookup that returns null breaks out past the return to the throw, carrying the name
        // set just before it.
        missingId: {
            missingId = "braviLioLabel";
            TextView braviLioLabel = (TextView) rootView.findViewById(R.id.cartoon_download_label);
            if (braviLioLabel == null) {
                break missingId;
            }

            missingId = "braviLioLabelLine";
            View braviLioLabelLine = rootView.findViewById(R.id.cartoon_download_label_line);
            if (braviLioLabelLine == null) {
                break missingId;
            }

            return new BraviLioDetailLabelBinding((LinearLayout) rootView, braviLioLabel,
                    braviLioLabelLine);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
