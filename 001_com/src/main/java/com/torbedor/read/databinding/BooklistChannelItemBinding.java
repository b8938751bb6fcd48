/*
 * Binds one entry of the booklist channel layout: a LinearLayout root holding a title row, a
 * picture with its background, item text and a bottom row. inflate builds the tree from
 * booklist_channel_item and hands it to bind, which resolves eight children by ID in a fixed order
 * and throws on the first missing one. Since the constructor takes every view and bind passes only
 * non-null ones, code using the fields needs no null checks.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.online.ui.booklist.BookListChannelIconView;
import com.torbedor.iReader.online.ui.booklist.BookListItemTextView;
import com.torbedor.read.R;

public final class BooklistChannelItemBinding implements ViewBinding {

    @NonNull
    public final LinearLayout root;

    @NonNull
    public final LinearLayout bottomLayout;

    /**
     * Typed as plain View, so any widget under R.id.booklist_channel_title_bg satisfies the
     * lookup.
     */
    @NonNull
    public final View titleBackground;

    /**
     * From R.id.booklist_item_textview; the assignment from findViewById casts to
     * BookListItemTextView.
     */
    @NonNull
    public final BookListItemTextView itemTextView;

    /**
     * From R.id.booklist_pic; picBackground below comes from R.id.booklist_pic_bg.
     */
    @NonNull
    public final BookListChannelIconView picView;

    @NonNull
    public final ImageView picBackground;

    @NonNull
    public final LinearLayout titleLayout;

    /**
     * From R.id.booklist_title_more; titleNameText below comes from R.id.booklist_title_name.
     */
    @NonNull
    public final TextView titleMoreText;

    @NonNull
    public final TextView titleNameText;

    public BooklistChannelItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bottomLayout, @NonNull View titleBackground, @NonNull BookListItemTextView itemTextView, @NonNull BookListChannelIconView picView, @NonNull ImageView picBackground, @NonNull LinearLayout titleLayout, @NonNull TextView titleMoreText, @NonNull TextView titleNameText) {
        this.root = rootView;
        this.bottomLayout = bottomLayout;
        this.titleBackground = titleBackground;
        this.itemTextView = itemTextView;
        this.picView = picView;
        this.picBackground = picBackground;
        this.titleLayout = titleLayout;
        this.titleMoreText = titleMoreText;
        this.titleNameText = titleNameText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Same as passing a null parent and false, so the XML root's layout_ attributes get no
     * LayoutParams.
     */
    @NonNull
    public static BooklistChannelItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BooklistChannelItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached even when attaching, letting a non-null parent supply LayoutParams;
        // the add happens below, and a null parent with attachToParent true throws there.
        View root = inflater.inflate(R.layout.booklist_channel_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BooklistChannelItemBinding bind(@NonNull View rootView) {
        // Each missing view records its ID name and breaks out to the throw below.
        int id;
        String missingId;
        missingId:
        {
            // Order affects only which view is reported: with both booklist_pic and
            // booklist_title_name absent, the message names booklistPic because it is checked
            // first.
            id = R.id.booklist_bottom_ll;
            LinearLayout bottomLayout = rootView.findViewById(id);
            if (bottomLayout == null) {
                missingId = "booklistBottomLl";
                break missingId;
            }

            id = R.id.booklist_channel_title_bg;
            View titleBackground = rootView.findViewById(id);
            if (titleBackground == null) {
                missingId = "booklistChannelTitleBg";
                break missingId;
            }

            id = R.id.booklist_item_textview;
            BookListItemTextView itemTextView = rootView.findViewById(id);
            if (itemTextView == null) {
                missingId = "booklistItemTextview";
                break missingId;
            }

            id = R.id.booklist_pic;
            BookListChannelIconView picView = rootView.findViewById(id);
            if (picView == null) {
                missingId = "booklistPic";
                break missingId;
            }

            id = R.id.booklist_pic_bg;
            ImageView picBackground = rootView.findViewById(id);
            if (picBackground == null) {
                missingId = "booklistPicBg";
                break missingId;
            }

            id = R.id.booklist_title_ll;
            LinearLayout titleLayout = rootView.findViewById(id);
            if (titleLayout == null) {
                missingId = "booklistTitleLl";
                break missingId;
            }

            id = R.id.booklist_title_more;
            TextView titleMoreText = rootView.findViewById(id);
            if (titleMoreText == null) {
                missingId = "booklistTitleMore";
                break missingId;
            }

            id = R.id.booklist_title_name;
            TextView titleNameText = rootView.findViewById(id);
            if (titleNameText == null) {
                missingId = "booklistTitleName";
                break missingId;
            }

            // Arguments must follow the constructor's parameter order; several share the type
            // LinearLayout or TextView, so a swap among them would still compile.
            return new BooklistChannelItemBinding((LinearLayout) rootView, bottomLayout,
                    titleBackground, itemTextView, picView, picBackground, titleLayout, titleMoreText,
                    titleNameText);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
