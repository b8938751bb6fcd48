/*
 * Binds the four views of the new_signed_gift_item layout, whose root is a RelativeLayout. inflate
 * builds that layout and passes its root to bind. bind looks up each view in turn, throws a
 * NullPointerException naming the first one that is absent, and otherwise hands all four to the
 * constructor. There are no optional fields, so every field of an instance built by bind is
 * non-null.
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

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.read.R;

public final class NewSignedGiftItemBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final RelativeLayout layoutSigninedItem;

    @NonNull
    public final TextView signedItemDay;

    @NonNull
    public final ShapeableImageView signedItemImage;

    @NonNull
    public final TextView tvSignedItemState;

    /**
     * Stores the references as given, without checks. bind passes them in lookup order, so this
     * parameter order must stay in step with that call.
     */
    public NewSignedGiftItemBinding(@NonNull RelativeLayout rootView,
                                     @NonNull RelativeLayout layoutSigninedItem,
                                     @NonNull TextView signedItemDay,
                                     @NonNull ShapeableImageView signedItemImage,
                                     @NonNull TextView tvSignedItemState) {
        this.root = rootView;
        this.layoutSigninedItem = layoutSigninedItem;
        this.signedItemDay = signedItemDay;
        this.signedItemImage = signedItemImage;
        this.tvSignedItemState = tvSignedItemState;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static NewSignedGiftItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is never told to attach. The root is added to parent afterwards only when
     * attachToParent is true, which needs a non-null parent, and bind runs after that add.
     */
    @NonNull
    public static NewSignedGiftItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                   boolean attachToParent) {
        View root = inflater.inflate(R.layout.new_signed_gift_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NewSignedGiftItemBinding bind(@NonNull View rootView) {
        // Each failed lookup records the binding name of the missing view before leaving the block.
        int id;
        String missingId;
        // Every break jumps to the throw below. The block ends in a return, so it cannot be left
        // any other way.
        missingId: {
            // Checks run in field order. For example, with both layout_signined_item and
            // tv_signed_item_state absent, the message names only layoutSigninedItem.
            id = R.id.layout_signined_item;
            RelativeLayout layoutSigninedItem = rootView.findViewById(id);
            if (layoutSigninedItem == null) {
                missingId = "layoutSigninedItem";
                break missingId;
            }

            id = R.id.signed_item_day;
            TextView signedItemDay = rootView.findViewById(id);
            if (signedItemDay == null) {
                missingId = "signedItemDay";
                break missingId;
            }

            id = R.id.signed_item_image;
            ShapeableImageView signedItemImage = rootView.findViewById(id);
            if (signedItemImage == null) {
                missingId = "signedItemImage";
                break missingId;
            }

            id = R.id.tv_signed_item_state;
            TextView tvSignedItemState = rootView.findViewById(id);
            if (tvSignedItemState == null) {
                missingId = "tvSignedItemState";
                break missingId;
            }

            // The cast to RelativeLayout comes after all four lookups, so a root of another type
            // fails with ClassCastException only once every view was found.
            return new NewSignedGiftItemBinding((RelativeLayout) rootView, layoutSigninedItem,
                    signedItemDay, signedItemImage, tvSignedItemState);
        }
        // Reached only through a break, with missingId holding the first absent view's name, for
        // example "Missing required view with ID: signedItemDay".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
