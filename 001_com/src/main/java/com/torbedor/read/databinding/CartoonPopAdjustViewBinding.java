/*
 * Holds typed references to the views of the cartoon_pop_adjust_view layout: a LinearLayout root
 * with a SeekBar, a Slider and two TextViews. A caller either calls inflate, which inflates the
 * layout and hands its root to bind, or passes an already inflated root straight to bind. bind
 * looks up each child by resource ID and builds the binding only when all four are found.
 * Otherwise it throws, so a returned binding never holds a null view. The fields are final and set
 * once in the constructor.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.Slider;
import com.torbedor.read.R;

public final class CartoonPopAdjustViewBinding implements ViewBinding {
    /**
     * Root of the layout; bind casts the given root to LinearLayout, so the layout's top element
     * must be one.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final SeekBar disableSkbProgress;

    @NonNull
    public final Slider readJumpGroupId;

    @NonNull
    public final TextView readNextChap;

    @NonNull
    public final TextView readPreChap;

    /**
     * Parameters follow the order in which bind looks the views up; code that builds a binding
     * directly must keep that order.
     */
    public CartoonPopAdjustViewBinding(@NonNull LinearLayout rootView, @NonNull SeekBar disableSkbProgress,
            @NonNull Slider readJumpGroupId, @NonNull TextView readNextChap, @NonNull TextView readPreChap) {
        this.rootView = rootView;
        this.disableSkbProgress = disableSkbProgress;
        this.readJumpGroupId = readJumpGroupId;
        this.readNextChap = readNextChap;
        this.readPreChap = readPreChap;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CartoonPopAdjustViewBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, nothing is attached, and the root's layout_ attributes have no container
        // to be resolved against.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CartoonPopAdjustViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always inflates with attach false, even when attachToParent is true, and then adds the
        // root itself. Passing parent still lets the inflater build LayoutParams for it.
        // attachToParent true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.cartoon_pop_adjust_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CartoonPopAdjustViewBinding bind(@NonNull View rootView) {
        // Look up each child view in turn; the first missing one is reported by name.
        int id;
        String missingId;
        missingId: {
            id = R.id.disable_skbProgress;
            missingId = "disableSkbProgress";
            SeekBar disableSkbProgress = rootView.findViewById(id);
            if (disableSkbProgress == null) {
                break missingId;
            }

            id = R.id.read_jump_group_id;
            missingId = "readJumpGroupId";
            Slider readJumpGroupId = rootView.findViewById(id);
            if (readJumpGroupId == null) {
                break missingId;
            }

            id = R.id.read_next_Chap;
            missingId = "readNextChap";
            TextView readNextChap = rootView.findViewById(id);
            if (readNextChap == null) {
                break missingId;
            }

            id = R.id.read_pre_Chap;
            missingId = "readPreChap";
            TextView readPreChap = rootView.findViewById(id);
            if (readPreChap == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a LinearLayout.
            return new CartoonPopAdjustViewBinding((LinearLayout) rootView, disableSkbProgress, readJumpGroupId,
                    readNextChap, readPreChap);
        }
        // Reached only through a break, so missingId holds the name of the first lookup that
        // returned null. For example, if the seek bar and slider are found but read_next_Chap is
        // not, the message ends with "readNextChap".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
