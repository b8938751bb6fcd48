/*
 * Wraps the view tree of R.layout.layout_recharge_pack in one object that holds typed, final
 * references to its NestedScrollView root and to eight child views, so callers avoid repeated
 * lookups. The inflate overloads build the tree and pass its root to bind. bind looks up each
 * child by ID in field order and then either constructs the binding or throws. The binding keeps
 * no other state; its references are set once in the constructor and never change.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.torbedor.read.R;

public final class LayoutRechargePackBinding implements ViewBinding {
    /**
     * The same object that bind received, cast to NestedScrollView; getRoot returns it.
     */
    @NonNull
    public final NestedScrollView rootView;

    @NonNull
    public final ImageView ivIconShoucang;

    @NonNull
    public final MaterialButton mBtnSubscribe;

    @NonNull
    public final TextView mTvBottomTips;

    @NonNull
    public final TextView mTvContent;

    @NonNull
    public final TextView mTvLater;

    @NonNull
    public final TextView mTvName;

    @NonNull
    public final TextView mTvSubName;

    /**
     * A second NestedScrollView, found by ID within the root tree and kept as a field separate
     * from rootView.
     */
    @NonNull
    public final NestedScrollView nsvContainer;

    /**
     * Stores the views it is given without checking them; bind is the path that ensures none of
     * them is null.
     */
    public LayoutRechargePackBinding(@NonNull NestedScrollView rootView, @NonNull ImageView ivIconShoucang,
            @NonNull MaterialButton mBtnSubscribe, @NonNull TextView mTvBottomTips, @NonNull TextView mTvContent,
            @NonNull TextView mTvLater, @NonNull TextView mTvName, @NonNull TextView mTvSubName,
            @NonNull NestedScrollView nsvContainer) {
        this.rootView = rootView;
        this.ivIconShoucang = ivIconShoucang;
        this.mBtnSubscribe = mBtnSubscribe;
        this.mTvBottomTips = mTvBottomTips;
        this.mTvContent = mTvContent;
        this.mTvLater = mTvLater;
        this.mTvName = mTvName;
        this.mTvSubName = mTvSubName;
        this.nsvContainer = nsvContainer;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutRechargePackBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent, so the inflater has no parent from which to derive layout params
        // for the root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutRechargePackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always inflates with attachToRoot false and adds the root itself only when asked.
        // Passing parent still lets the inflater build layout params for the root. A null parent
        // with attachToParent true fails at addView with a NullPointerException.
        View root = inflater.inflate(R.layout.layout_recharge_pack, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutRechargePackBinding bind(@NonNull View rootView) {
        // Each failed lookup stores the field's name and breaks out of the labeled block. The
        // throw after the block is reached only then, because the success path returns from inside
        // it. Lookups stop at the first miss: if ivIconShoucang is found but mBtnSubscribe is not,
        // the message ends in "mBtnSubscribe" and the later views are never checked.
        String missingId;
        missingId: {
            // This lookup uses the imported R, unlike the lookups that follow it.
            ImageView ivIconShoucang = rootView.findViewById(R.id.iv_icon_shoucang);
            if (ivIconShoucang == null) {
                missingId = "ivIconShoucang";
                break missingId;
            }

            // From here the IDs come from com.vellelor.iReader.R rather than the imported R, so
            // these views must carry those IDs for lookup to succeed.
            MaterialButton mBtnSubscribe = rootView.findViewById(com.vellelor.iReader.R.id.mBtnSubscribe);
            if (mBtnSubscribe == null) {
                missingId = "mBtnSubscribe";
                break missingId;
            }

            TextView mTvBottomTips = rootView.findViewById(com.vellelor.iReader.R.id.mTvBottomTips);
            if (mTvBottomTips == null) {
                missingId = "mTvBottomTips";
                break missingId;
            }

            TextView mTvContent = rootView.findViewById(com.vellelor.iReader.R.id.mTvContent);
            if (mTvContent == null) {
                missingId = "mTvContent";
                break missingId;
            }

            TextView mTvLater = rootView.findViewById(com.vellelor.iReader.R.id.mTvLater);
            if (mTvLater == null) {
                missingId = "mTvLater";
                break missingId;
            }

            TextView mTvName = rootView.findViewById(com.vellelor.iReader.R.id.mTvName);
            if (mTvName == null) {
                missingId = "mTvName";
                break missingId;
            }

            TextView mTvSubName = rootView.findViewById(com.vellelor.iReader.R.id.mTvSubName);
            if (mTvSubName == null) {
                missingId = "mTvSubName";
                break missingId;
            }

            NestedScrollView nsvContainer = rootView.findViewById(com.vellelor.iReader.R.id.nsv_container);
            if (nsvContainer == null) {
                missingId = "nsvContainer";
                break missingId;
            }

            // The cast throws ClassCastException if the root passed in is not a NestedScrollView,
            // even when every child was found.
            return new LayoutRechargePackBinding((NestedScrollView) rootView, ivIconShoucang, mBtnSubscribe,
                    mTvBottomTips, mTvContent, mTvLater, mTvName, mTvSubName, nsvContainer);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
