/*
 * Binds the booklist detail screen R.layout.booklist_detail, exposing the back image, edit button,
 * name text, three LinearLayout sections, a ViewLoadMore list and a ViewReplenishContainer.
 * inflate builds the tree unattached, optionally adds it to a parent, and passes the root to bind.
 * bind resolves eight children in a fixed sequence. It returns a binding with every field set, or
 * throws NullPointerException naming the first id it did not find.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.online.ui.booklist.detail.ViewLoadMore;
import com.torbedor.iReader.online.ui.booklist.detail.ViewReplenishContainer;
import com.torbedor.read.R;

public final class BooklistDetailBinding implements ViewBinding {
    @NonNull
    public final LinearLayout addBookLayout;
    @NonNull
    public final ImageView backImage;
    @NonNull
    public final Button editButton;
    @NonNull
    public final LinearLayout editContainer;
    @NonNull
    public final ViewLoadMore listView;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final ViewReplenishContainer replenishContainer;
    @NonNull
    public final FrameLayout rootView;
    @NonNull
    public final LinearLayout titleBar;

    /**
     * Parameter order matches the lookup order in bind: back, edit, name, add-book, edit
     * container, title bar, list, container. addBookLayout, editContainer and titleBar are all
     * LinearLayout, so swapping them compiles but attaches behaviour to the wrong section.
     */
    public BooklistDetailBinding(@NonNull FrameLayout rootView, @NonNull ImageView backImage, @NonNull Button editButton, @NonNull TextView nameText, @NonNull LinearLayout addBookLayout, @NonNull LinearLayout editContainer, @NonNull LinearLayout titleBar, @NonNull ViewLoadMore listView, @NonNull ViewReplenishContainer replenishContainer) {
        this.rootView = rootView;
        this.backImage = backImage;
        this.editButton = editButton;
        this.nameText = nameText;
        this.addBookLayout = addBookLayout;
        this.editContainer = editContainer;
        this.titleBar = titleBar;
        this.listView = listView;
        this.replenishContainer = replenishContainer;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static BooklistDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BooklistDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attach set to false, the inflater returns the layout's own FrameLayout root, which
        // bind casts. A non-null parent only provides layout params.
        View root = inflater.inflate(R.layout.booklist_detail, parent, false);
        if (attachToParent) {
            // Throws NullPointerException when attachToParent is true and parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BooklistDetailBinding bind(@NonNull View rootView) {
        String missingId;
        // The first miss ends the search. For example, with detail_edit_add_book and listView_lv
        // both absent, the message names "detailEditAddBook" and listView_lv is never looked up.
        ImageView imageView = (ImageView) rootView.findViewById(R.id.booklist_detail_back_iv);
        if (imageView == null) {
            missingId = "booklistDetailBackIv";
        } else {
            Button button = (Button) rootView.findViewById(R.id.booklist_edit_bt);
            if (button == null) {
                missingId = "booklistEditBt";
            } else {
                TextView textView = (TextView) rootView.findViewById(R.id.booklist_name_tv);
                if (textView == null) {
                    missingId = "booklistNameTv";
                } else {
                    LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.detail_edit_add_book);
                    if (linearLayout == null) {
                        missingId = "detailEditAddBook";
                    } else {
                        LinearLayout linearLayout2 = (LinearLayout) rootView.findViewById(R.id.detail_edit_container);
                        if (linearLayout2 == null) {
                            missingId = "detailEditContainer";
                        } else {
                            LinearLayout linearLayout3 = (LinearLayout) rootView.findViewById(R.id.detail_title_bar);
                            if (linearLayout3 == null) {
                                missingId = "detailTitleBar";
                            } else {
                                // The field named listView has type ViewLoadMore, so a plain
                                // ListView under listView_lv throws ClassCastException here rather
                                // than the missing-view exception.
                                ViewLoadMore viewLoadMore = (ViewLoadMore) rootView.findViewById(R.id.listView_lv);
                                if (viewLoadMore == null) {
                                    missingId = "listViewLv";
                                } else {
                                    ViewReplenishContainer viewReplenishContainer = (ViewReplenishContainer) rootView.findViewById(R.id.replenish_container_ll);
                                    if (viewReplenishContainer != null) {
                                        // The root must be a FrameLayout, or this cast throws
                                        // ClassCastException.
                                        return new BooklistDetailBinding((FrameLayout) rootView, imageView, button, textView, linearLayout, linearLayout2, linearLayout3, viewLoadMore, viewReplenishContainer);
                                    }
                                    missingId = "replenishContainerLl";
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
