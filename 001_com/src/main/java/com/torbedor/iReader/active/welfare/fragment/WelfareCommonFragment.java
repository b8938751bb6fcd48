/*
 * Shows a list of welfare banners in one of two variants chosen by label. "1" selects the new-user
 * variant and any other value, null included, the activity variant; the choice sets the page name,
 * the adapter's item type and the screen event. The presenter delivers the whole list at once
 * through onListLoaded.
 */
package com.torbedor.iReader.active.welfare.fragment;

import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.active.welfare.view.WelfareItemAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter;
import com.torbedor.iReader.nativeBookStore.fragment.BaseListItemFragment;
import com.torbedor.read.R;

import app.welfare.BannerListPresenter;

import java.util.List;

import app.promo2.Banner;

public class WelfareCommonFragment extends BaseListItemFragment<BannerListPresenter, Banner> {
    @Override
    public void onListLoaded(final List<Banner> data) {
        // The UI work is posted to the handler and checked against isUnavailable when it runs, so
        // a fragment that has gone by then is left alone.
        handler.post(() -> {
            if (isUnavailable())
                return;
            onHide();
            recyclerView.setBackgroundColor(APP.getResources().getColor(R.color.md_text_color));
            // Replaces rather than appends, so each load shows exactly the delivered list.
            adapter.replaceItems(data);
        });
    }

    @Override
    public String getPageName() {
        return "1".equals(label) ? "welfare_newuser_page" : "welfare_activity_page";
    }

    @Override
    public BaseRVLoadMoreAdapter createAdapter() {
        String type = "1".equals(label) ? "newuser_item" : "activity_item";
        return new WelfareItemAdapter(getActivity(), type);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The base class's title bar is hidden for this list.
        titleBar.setVisibility(View.GONE);
        if ("1".equals(label)) {
            BEvent.firebaseScreenEvent("welfare_newuser");
        } else {
            BEvent.firebaseScreenEvent("welfare_activity");
        }
    }

    @Override
    public BannerListPresenter createPresenter() {
        // The new presenter is also stored in the base class's presenter2 field before being
        // returned.
        return presenter2 = new BannerListPresenter(this);
    }
}
