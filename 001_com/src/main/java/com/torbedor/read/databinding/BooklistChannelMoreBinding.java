/*
 * Binds booklist_channel_more, a LinearLayout root with a ListView, a no-network RelativeLayout
 * and a ZYTitleBar. inflate creates the tree and passes it to bind, which checks the three IDs in
 * order and throws naming the first one absent.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

public final class BooklistChannelMoreBinding implements ViewBinding {

    @NonNull
    public final LinearLayout root;

    /**
     * From R.id.booklist_channel_more_listview, whereas BooklistChannelBinding's list uses
     * R.id.booklist_channel_listview.
     */
    @NonNull
    public final ListView channelListView;

    /**
     * From R.id.booklist_channel_no_net; BooklistChannelBinding looks up the same ID, but each
     * lookup searches only the root it is given.
     */
    @NonNull
    public final RelativeLayout noNetLayout;

    @NonNull
    public final ZYTitleBar titleBar;

    public BooklistChannelMoreBinding(@NonNull LinearLayout rootView, @NonNull ListView channelListView, @NonNull RelativeLayout noNetLayout, @NonNull ZYTitleBar titleBar) {
        this.root = rootView;
        this.channelListView = channelListView;
        this.noNetLayout = noNetLayout;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static BooklistChannelMoreBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BooklistChannelMoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached and adds the root afterwards, so a non-null parent shapes
        // LayoutParams either way, and attachToParent true with a null parent throws at addView.
        View root = inflater.inflate(R.layout.booklist_channel_more, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BooklistChannelMoreBinding bind(@NonNull View rootView) {
        // Each missing view records its ID name and breaks out to the throw below.
        int id;
        String missingId;
        missingId:
        {
            id = R.id.booklist_channel_more_listview;
            ListView channelListView = rootView.findViewById(id);
            if (channelListView == null) {
                missingId = "booklistChannelMoreListview";
                break missingId;
            }

            id = R.id.booklist_channel_no_net;
            RelativeLayout noNetLayout = rootView.findViewById(id);
            if (noNetLayout == null) {
                missingId = "booklistChannelNoNet";
                break missingId;
            }

            id = R.id.public_title;
            ZYTitleBar titleBar = rootView.findViewById(id);
            if (titleBar == null) {
                missingId = "publicTitle";
                break missingId;
            }

            // If the root is not a LinearLayout, this cast throws ClassCastException before
            // construction.
            return new BooklistChannelMoreBinding((LinearLayout) rootView, channelListView,
                    noNetLayout, titleBar);
        }
        // For example, a tree without R.id.public_title gives "Missing required view with ID:
        // publicTitle".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
