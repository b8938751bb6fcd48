/*
 * Wraps the book_voulumes_list_layout view tree in an object whose fields point straight at its
 * RecyclerView, ZYTitleBar and ViewStub. Either inflate overload builds the tree and passes its
 * root to bind, and bind can also be given a tree inflated elsewhere. bind looks up each child by
 * ID in a fixed order and throws on the first one it cannot find, so a binding is only constructed
 * with all three views present. The root must be a ZYShadowLinearLayout, because bind casts it to
 * that type.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.ZYShadowLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

public final class BookVoulumesListLayoutBinding implements ViewBinding {

    /**
     * Root of the tree given to bind; getRoot returns it with its concrete type rather than plain
     * View.
     */
    @NonNull
    public final ZYShadowLinearLayout root;

    @NonNull
    public final RecyclerView volumesRecyclerView;

    @NonNull
    public final ZYTitleBar titleBar;

    /**
     * Holds the stub as found at bind time; if the stub is later inflated, ViewStub removes itself
     * from its parent, so this field then refers to a detached view.
     */
    @NonNull
    public final ViewStub loadingErrorStub;

    public BookVoulumesListLayoutBinding(@NonNull ZYShadowLinearLayout rootView, @NonNull RecyclerView volumesRecyclerView, @NonNull ZYTitleBar titleBar, @NonNull ViewStub loadingErrorStub) {
        this.root = rootView;
        this.volumesRecyclerView = volumesRecyclerView;
        this.titleBar = titleBar;
        this.loadingErrorStub = loadingErrorStub;
    }

    @Override
    @NonNull
    public ZYShadowLinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static BookVoulumesListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BookVoulumesListLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The tree is inflated unattached even when attaching, but a non-null parent still
        // supplies LayoutParams for the root; the attach happens below, and with attachToParent
        // true a null parent fails at addView.
        View root = inflater.inflate(R.layout.book_voulumes_list_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BookVoulumesListLayoutBinding bind(@NonNull View rootView) {
        // Each missing view records its ID name and breaks out to the throw below.
        int id;
        String missingId;
        missingId:
        {
            id = R.id.book_volumes_list_recyclerview;
            RecyclerView volumesRecyclerView = rootView.findViewById(id);
            if (volumesRecyclerView == null) {
                missingId = "bookVolumesListRecyclerview";
                break missingId;
            }

            id = R.id.book_volumes_list_titlebar;
            ZYTitleBar titleBar = rootView.findViewById(id);
            if (titleBar == null) {
                missingId = "bookVolumesListTitlebar";
                break missingId;
            }

            id = R.id.store_loading_error;
            ViewStub loadingErrorStub = rootView.findViewById(id);
            if (loadingErrorStub == null) {
                missingId = "storeLoadingError";
                break missingId;
            }

            return new BookVoulumesListLayoutBinding((ZYShadowLinearLayout) rootView, volumesRecyclerView,
                    titleBar, loadingErrorStub);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
