/*
 * Wraps login_recoder_layout, whose binding holds only its root LinearLayout and looks up no child
 * views by id.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class LoginRecoderLayoutBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    public LoginRecoderLayoutBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoginRecoderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attach, so the root is returned detached and without parent layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoginRecoderLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches. addView is called by hand, so attachToParent true needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.login_recoder_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoginRecoderLayoutBinding bind(@NonNull View rootView) {
        // With no child lookups, nothing else would reject a null root: the cast below accepts
        // null, so this check throws instead of returning a binding whose root is null.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Any non-null view that is not a LinearLayout makes this cast throw ClassCastException.
        return new LoginRecoderLayoutBinding((LinearLayout) rootView);
    }
}
