/*
 * Binds the cartoon_download_layout_new resource, a LinearLayout root containing a ZYViewPager, a
 * ZYTitleBar and a nested LinearLayout. inflate creates the tree and hands it to bind. bind
 * resolves the three children by ID in order and returns a binding only when all are found.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.read.R;

public final class BraviLioLayoutNewBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final ZYViewPager cartDownViewPager;

    @NonNull
    public final ZYTitleBar publicTop;

    @NonNull
    public final LinearLayout themellSkinAndFont;

    public BraviLioLayoutNewBinding(@NonNull LinearLayout root, @NonNull ZYViewPager cartDownViewPager,
            @NonNull ZYTitleBar publicTop, @NonNull LinearLayout themellSkinAndFont) {
        this.root = root;
        this.cartDownViewPager = cartDownViewPager;
        this.publicTop = publicTop;
        this.themellSkinAndFont = themellSkinAndFont;
    }

    @NonNull
    public static BraviLioLayoutNewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent supplies layout parameters during inflation, but the root is attached only by the
     * explicit addView. When attachToParent is true, that call requires a non-null parent.
     */
    @NonNull
    public static BraviLioLayoutNewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.cartoon_download_layout_new, parent, false);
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
    public static BraviLioLayoutNewBinding bind(@NonNull View rootView) {
        // missingId holds the name of the view being looked up when a lookup fails.
        String missingId;
        // Each failed lookup breaks out with missingId already naming that field. The throw below
        // therefore reports the first absent view in the order cartDownViewPager, publicTop,
        // themellSkinAndFont.
        missingId: {
            missingId = "cartDownViewPager";
            ZYViewPager cartDownViewPager = (ZYViewPager) rootView.findViewById(R.id.cart_down_view_pager);
            if (cartDownViewPager == null) {
                break missingId;
            }

            missingId = "publicTop";
            ZYTitleBar publicTop = (ZYTitleBar) rootView.findViewById(R.id.public_top);
            if (publicTop == null) {
                break missingId;
            }

            missingId = "themellSkinAndFont";
            LinearLayout themellSkinAndFont = (LinearLayout) rootView.findViewById(R.id.themell_skin_and_font);
            if (themellSkinAndFont == null) {
                break missingId;
            }

            // rootView is cast to LinearLayout here, so a root of another type fails with
            // ClassCastException.
            return new BraviLioLayoutNewBinding((LinearLayout) rootView, cartDownViewPager, publicTop,
                    themellSkinAndFont);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
