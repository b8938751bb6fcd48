/*
 * Wraps the booklist_channel layout in an object holding direct references to its list, no-network
 * area, search panels, loading indicator, channel layout and title bar. inflate creates the tree
 * and passes the root to bind, which resolves nine child IDs one after another and stops at the
 * first missing one by throwing NullPointerException with that ID's name. The root itself is not
 * looked up but cast to LinearLayout, so the layout's top-level element must be that type or a
 * subclass. After this single lookup pass, callers reach every view through the public final
 * fields.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.online.ui.booklist.BookListChannelLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

public final class BooklistChannelBinding implements ViewBinding {

    @NonNull
    public final LinearLayout root;

    /**
     * Looked up under R.id.booklist_channel_listview.
     */
    @NonNull
    public final ListView channelListView;

    /**
     * From R.id.booklist_channel_no_net, the same ID that BooklistChannelMoreBinding looks up in
     * its own layout.
     */
    @NonNull
    public final RelativeLayout noNetLayout;

    @NonNull
    public final LinearLayout searchLayout;

    @NonNull
    public final LinearLayout searchTagsLayout;

    /**
     * From R.id.booklist_search_loadding; the icon below comes from the separate ID
     * R.id.booklist_search_loadding_iv.
     */
    @NonNull
    public final LinearLayout searchLoadingLayout;

    @NonNull
    public final ImageView searchLoadingIcon;

    @NonNull
    public final TextView searchNoNetText;

    @NonNull
    public final BookListChannelLayout channelLayout;

    /**
     * Found under R.id.public_title, an ID that BooklistChannelMoreBinding and
     * BooklistCommentBinding also look up in their layouts.
     */
    @NonNull
    public final ZYTitleBar titleBar;

    public BooklistChannelBinding(@NonNull LinearLayout rootView, @NonNull ListView channelListView, @NonNull RelativeLayout noNetLayout, @NonNull LinearLayout searchLayout, @NonNull LinearLayout searchTagsLayout, @NonNull LinearLayout searchLoadingLayout, @NonNull ImageView searchLoadingIcon, @NonNull TextView searchNoNetText, @NonNull BookListChannelLayout channelLayout, @NonNull ZYTitleBar titleBar) {
        this.root = rootView;
        this.channelListView = channelListView;
        this.noNetLayout = noNetLayout;
        this.searchLayout = searchLayout;
        this.searchTagsLayout = searchTagsLayout;
        this.searchLoadingLayout = searchLoadingLayout;
        this.searchLoadingIcon = searchLoadingIcon;
        this.searchNoNetText = searchNoNetText;
        this.channelLayout = channelLayout;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Passes no parent, so the layout_ attributes on the XML root are not turned into
     * LayoutParams.
     */
    @NonNull
    public static BooklistChannelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BooklistChannelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached and adds the root itself below; a non-null parent still shapes the
        // root's LayoutParams, and attachToParent true with a null parent throws at addView.
        View root = inflater.inflate(R.layout.booklist_channel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BooklistChannelBinding bind(@NonNull View rootView) {
        // Each missing view records its ID name and breaks out to the throw below.
        int id;
        String missingId;
        missingId:
        {
            // Lookups run in this order, so when several views are missing only the first is
            // reported; for example, if both the search tags layout and the title bar are absent,
            // the message names booklistChannelSearchTagsLl.
            id = R.id.booklist_channel_listview;
            ListView channelListView = rootView.findViewById(id);
            if (channelListView == null) {
                missingId = "booklistChannelListview";
                break missingId;
            }

            id = R.id.booklist_channel_no_net;
            RelativeLayout noNetLayout = rootView.findViewById(id);
            if (noNetLayout == null) {
                missingId = "booklistChannelNoNet";
                break missingId;
            }

            id = R.id.booklist_channel_search_ll;
            LinearLayout searchLayout = rootView.findViewById(id);
            if (searchLayout == null) {
                missingId = "booklistChannelSearchLl";
                break missingId;
            }

            id = R.id.booklist_channel_search_tags_ll;
            LinearLayout searchTagsLayout = rootView.findViewById(id);
            if (searchTagsLayout == null) {
                missingId = "booklistChannelSearchTagsLl";
                break missingId;
            }

            id = R.id.booklist_search_loadding;
            LinearLayout searchLoadingLayout = rootView.findViewById(id);
            if (searchLoadingLayout == null) {
                missingId = "booklistSearchLoadding";
                break missingId;
            }

            id = R.id.booklist_search_loadding_iv;
            ImageView searchLoadingIcon = rootView.findViewById(id);
            if (searchLoadingIcon == null) {
                missingId = "booklistSearchLoaddingIv";
                break missingId;
            }

            id = R.id.booklist_search_no_net;
            TextView searchNoNetText = rootView.findViewById(id);
            if (searchNoNetText == null) {
                missingId = "booklistSearchNoNet";
                break missingId;
            }

            id = R.id.channel_layout;
            BookListChannelLayout channelLayout = rootView.findViewById(id);
            if (channelLayout == null) {
                missingId = "channelLayout";
                break missingId;
            }

            id = R.id.public_title;
            ZYTitleBar titleBar = rootView.findViewById(id);
            if (titleBar == null) {
                missingId = "publicTitle";
                break missingId;
            }

            // If the root is not a LinearLayout, this cast throws ClassCastException rather than
            // the NullPointerException below.
            return new BooklistChannelBinding((LinearLayout) rootView, channelListView, noNetLayout,
                    searchLayout, searchTagsLayout, searchLoadingLayout, searchLoadingIcon,
                    searchNoNetText, channelLayout, titleBar);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
