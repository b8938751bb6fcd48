/*
 * Shows a subject channel page by reusing the StoreChannelView screen with a StoreListLoader
 * presenter and a CommentPresenter built lazily for channelId, with channel "subject" and five
 * items per page.
 */
package com.torbedor.iReader.nativeBookStore.fragment;

import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.read.R;

import app.search.stat.SearchParams;

import ib.CommentPresenter;
import ib.FragmentHolder;
import presenter.StoreListLoader;

public class SubjectDetailFragment extends StoreChannelView {

    @Override
    public FragmentHolder createPresenter() {
        return new StoreListLoader(this);
    }

    @Override
    public CommentPresenter getCommentHelper() {
        // The helper is created once per fragment instance and then cached, so the page_show event
        // below fires only on the first call.
        if(commentHelper == null){
            commentHelper = new CommentPresenter(this,channelId);
            commentHelper.setChannel("subject");
            commentHelper.setPageSize(5);
            BEvent.umEvent("page_show", SearchParams.buildParams("page_name","store_topic_second_page","topic_id",String.valueOf(channelId)));
        }
        return commentHelper;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        titleBar.setTitleRes(R.string.subject);
    }
}
