/*
 * Binds the top-level login screen: a FrameLayout root holding a title bar, a ViewStub, and two
 * included sub-layouts. bind looks the views up in order. For each included layout it finds the
 * included root by id and hands it to that layout's own binding class, so the result holds nested
 * LoginCommonBottomLayoutBinding and LoginAccountLayoutBinding objects rather than plain views.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

public final class LoginNewLayoutBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final ZYTitleBar titleBar;

    /**
     * A nested binding object, not a view, built from the view found under login_new_bottom.
     */
    @NonNull
    public final LoginCommonBottomLayoutBinding bottomLayout;

    @NonNull
    public final LoginAccountLayoutBinding mainLoginLayout;

    /**
     * Holds the stub before inflation. Since ViewStub.inflate removes the stub from the hierarchy,
     * bind must run before any inflation, or the vs_other_login_layout lookup fails.
     */
    @NonNull
    public final ViewStub otherLoginStub;

    /**
     * Arguments are taken by position in the same order bind builds them, so reordering parameters
     * means updating bind's return as well.
     */
    public LoginNewLayoutBinding(@NonNull FrameLayout rootView, @NonNull ZYTitleBar titleBar,
                                  @NonNull LoginCommonBottomLayoutBinding bottomLayout,
                                  @NonNull LoginAccountLayoutBinding mainLoginLayout,
                                  @NonNull ViewStub otherLoginStub) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.bottomLayout = bottomLayout;
        this.mainLoginLayout = mainLoginLayout;
        this.otherLoginStub = otherLoginStub;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoginNewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoginNewLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches. With attachToParent true, parent must be non-null since
        // addView is called on it before bind.
        View root = inflater.inflate(R.layout.login_new_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoginNewLayoutBinding bind(@NonNull View rootView) {
        // missingId holds the name of the view being looked up, reported if it is absent.
        int id;
        String missingId;
        missingId:
        {
            // Lookups stop at the first missing view and report only its name, for example
            // accountMainHeader when the title bar is absent.
            id = R.id.account_main_header;
            missingId = "accountMainHeader";
            ZYTitleBar titleBar = rootView.findViewById(id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.login_new_bottom;
            missingId = "loginNewBottom";
            View viewlogin_new_bottom = rootView.findViewById(id);
            if (viewlogin_new_bottom == null) {
                break missingId;
            }
            // If the nested bind throws, its exception propagates from here, and the remaining
            // lookups and this method's own message are skipped.
            LoginCommonBottomLayoutBinding bottomLayout = LoginCommonBottomLayoutBinding.bind(viewlogin_new_bottom);

            id = R.id.main_login_layout;
            missingId = "mainLoginLayout";
            View viewmain_login_layout = rootView.findViewById(id);
            if (viewmain_login_layout == null) {
                break missingId;
            }
            // Same pattern as the bottom layout: the included root is found first, so a missing
            // include is reported here as mainLoginLayout before the nested bind is called.
            LoginAccountLayoutBinding mainLoginLayout = LoginAccountLayoutBinding.bind(viewmain_login_layout);

            id = R.id.vs_other_login_layout;
            missingId = "vsOtherLoginLayout";
            ViewStub otherLoginStub = rootView.findViewById(id);
            if (otherLoginStub == null) {
                break missingId;
            }

            // Casting to FrameLayout throws ClassCastException for any other root type, once every
            // lookup and both nested binds have succeeded.
            return new LoginNewLayoutBinding((FrameLayout) rootView, titleBar, bottomLayout,
                    mainLoginLayout, otherLoginStub);
        }
        // Reached only through a break, and each break follows an assignment to missingId.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
