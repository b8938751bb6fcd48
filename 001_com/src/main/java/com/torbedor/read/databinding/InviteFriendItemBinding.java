/*
 * Provides typed access to the invite_friend_item layout. Its ConstraintLayout root holds a
 * CircleImageView, an inner ConstraintLayout, two TextViews and a divider View. The inflate
 * overloads create the tree and pass its root to bind. bind looks for the five children in a fixed
 * order and either returns a binding holding them all or throws, naming the first absent ID.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.CircleImageView;
import com.torbedor.read.R;

public final class InviteFriendItemBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final CircleImageView avatar;

    @NonNull
    public final ConstraintLayout layout4;

    @NonNull
    public final TextView date;

    @NonNull
    public final TextView name;

    @NonNull
    public final View divider;

    /**
     * Parameter order matches the order in which bind finds the views, and no argument is checked
     * here.
     */
    public InviteFriendItemBinding(@NonNull ConstraintLayout rootView, @NonNull CircleImageView avatar, @NonNull ConstraintLayout layout4, @NonNull TextView date, @NonNull TextView name, @NonNull View divider) {
        this.rootView = rootView;
        this.avatar = avatar;
        this.layout4 = layout4;
        this.date = date;
        this.name = name;
        this.divider = divider;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static InviteFriendItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static InviteFriendItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.invite_friend_item, parent, false);
        // A true attachToParent with a null parent fails on this addView call, so a parent is
        // required whenever attaching is asked for.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static InviteFriendItemBinding bind(@NonNull View rootView) {
        // Breaking out of the block reports the first missing view by name.
        int id;
        String missingId;
        missingId: {
            id = R.id.iv_avatar;
            missingId = "ivAvatar";
            CircleImageView avatar = rootView.findViewById(id);
            if (avatar == null) {
                break missingId;
            }

            // The view with ID linearLayout4 is assigned to a ConstraintLayout variable, so it
            // must be a ConstraintLayout or subclass or this line throws ClassCastException; the
            // reported name stays "linearLayout4" because it comes from the ID as written.
            id = R.id.linearLayout4;
            missingId = "linearLayout4";
            ConstraintLayout layout4 = rootView.findViewById(id);
            if (layout4 == null) {
                break missingId;
            }

            id = com.vellelor.iReader.R.id.tv_date;
            missingId = "tvDate";
            TextView date = rootView.findViewById(id);
            if (date == null) {
                break missingId;
            }

            id = R.id.tv_name;
            missingId = "tvName";
            TextView name = rootView.findViewById(id);
            if (name == null) {
                break missingId;
            }

            // If every child but v_divider exists, the first four lookups pass, missingId ends as
            // "vDivider" and the message is "Missing required view with ID: vDivider".
            id = R.id.v_divider;
            missingId = "vDivider";
            View divider = rootView.findViewById(id);
            if (divider == null) {
                break missingId;
            }

            // Only reached once all five lookups succeed; the root itself must be a
            // ConstraintLayout.
            return new InviteFriendItemBinding((ConstraintLayout) rootView, avatar, layout4, date,
                    name, divider);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
