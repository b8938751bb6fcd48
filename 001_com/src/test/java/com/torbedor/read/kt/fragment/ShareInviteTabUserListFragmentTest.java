package com.torbedor.read.kt.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder;
import com.torbedor.read.R;
import com.torbedor.read.kt.model.InviteUserBean;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The invited friends list: a row per friend with name and date, the footer after the last one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShareInviteTabUserListFragmentTest {

    @Test
    public void friendsAreListedWithTheDividerOffOnTheLastRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareInviteTabUserListFragment.ShareInviteTabUserListRvAdapter adapter =
                new ShareInviteTabUserListFragment.ShareInviteTabUserListRvAdapter(activity);
        adapter.replaceItems(Arrays.asList(
                new InviteUserBean("", "2026-12-01", "1", 0, "Ann", 5),
                new InviteUserBean("", "2026-12-02", "1", 0, "Bob", 0)));

        // The two friends and the load-more footer.
        assertEquals(3, adapter.getItemCount());
        FrameLayout parent = new FrameLayout(activity);
        BaseRVHolder first = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(first, 0);
        assertEquals("Ann", ((TextView) first.itemView.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("2026-12-01", ((TextView) first.itemView.findViewById(R.id.tv_date)).getText().toString());
        assertEquals(View.VISIBLE, first.itemView.findViewById(R.id.v_divider).getVisibility());

        // Once the last page is in, the footer goes and the last friend's row has no divider.
        adapter.markLoadEnd();
        BaseRVHolder last = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        adapter.onBindViewHolder(last, 1);
        assertEquals("Bob", ((TextView) last.itemView.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.GONE, last.itemView.findViewById(R.id.v_divider).getVisibility());
    }
}
