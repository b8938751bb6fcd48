/*
 * Runs the feedback screen: a title bar, a header view, and a paged list of earlier feedback
 * records below it, with the presenter handling every request. onCreateView inflates and wires the
 * views, then onViewCreated asks the presenter for the first page. The adapter's load-more and
 * retry callbacks request further pages, and onRecordsLoaded appends each page and stops paging
 * when the page info shows none remain. Submissions pass from submitFeedback and submitContact to
 * the presenter, and its results return through onEmpty or onPostFailure.
 */
package com.torbedor.iReader.feedback.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.feedback.adapter.FeedbackRecordAdapter;
import com.torbedor.iReader.feedback.adapter.FeedbackRecordItemDecoration;
import com.torbedor.iReader.feedback.model.FeedbackRecordsBean;
import com.torbedor.iReader.feedback.model.FeedbackReplyTypeBean;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import app.search.stat.SearchParams;

import java.util.List;

import contract.FeedbackView;
import presenter.FeedbackPresenter;

public class FeedbackMainFragment extends FeedbackBaseFragment implements FeedbackView {
    /**
     * Created in initViews, so the callbacks below that touch it depend on onCreateView having
     * already run.
     */
    public FeedbackRecordAdapter recordAdapter;

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void initPresenter() {
        presenter = new FeedbackPresenter(this);
    }

    /**
     * Reads views from rootView, so it has to run after attachGesture in onCreateView; the same
     * header view goes to the adapter and then to initViews(head).
     */
    private void initViews() {
        ZYTitleBar titleBar =  rootView.findViewById(R.id.public_title);
        titleBar.setTitleRes(R.string.slide_feedback);

        RecyclerView recyclerView =  rootView.findViewById(R.id.feedback_history_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false));
        recyclerView.addItemDecoration(new FeedbackRecordItemDecoration());

        View head = View.inflate(getContext(),R.layout.feedback_main_top_item_layout,null);

        recordAdapter = new FeedbackRecordAdapter(getActivity());
        recordAdapter.setHeaderView(head);

        recyclerView.setAdapter(recordAdapter);

        // Load-more and retry both call the same loadRecords, so page tracking stays with the
        // presenter, which onEmpty resets before reloading.
        recordAdapter.setLoadMoreListener(new BaseRVLoadMoreAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.loadRecords();
            }

            @Override
            public void onRetry() {
                presenter.loadRecords();
            }

            @Override
            public void onItemClick(View v) {

            }
        });

        initViews(head);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRefresh() {
        // Only switches the adapter into its loading state; no request is made here.
        recordAdapter.setLoading();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Gesture handling is switched off before the layout is attached; attachGesture has to set
        // rootView, because initViews and the return value both use it.
        setUseGuesture(false);
        attachGesture(inflater.inflate(R.layout.feedback_main_layout,container,false));
        initViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first page load starts once the view exists, and a page_show event is logged with
        // the page name as its parameter.
        presenter.loadRecords();
        BEvent.umEvent("page_show", SearchParams.buildParams("page_name","me_account_service_page"));
    }

    @Override
    public void onEmpty() {
        // Success path of a post: close the dialog, confirm, clear the input, then empty both the
        // adapter and the presenter's record state before loading again, so the list is fetched
        // from the start instead of appended to, and finally delete the files in the feedback
        // directory.
        APP.hideProgressDialog();
        APP.showToast(R.string.feedback_post_success_tip);
        resetInput();

        recordAdapter.reset();
        presenter.resetRecords();
        presenter.loadRecords();

        FILE.deleteFilesInDirectory(PATH.getFeedbackDir());
    }

    @Override
    public void onContactSaved(String content, String contact) {
        // Differs from submitContact only in the false flag passed to postFeedback; content and
        // contact are passed through unchanged.
        presenter.postFeedback(false, content, contact);
    }

    @Override
    public void onPostFailure() {
        APP.hideProgressDialog();
        APP.showToast(R.string.feedback_post_failure_tip);
    }

    @Override
    public void submitFeedback(String content, List<String> imgList) {
        presenter.uploadFeedback(content, imgList);
    }

    @Override
    public void onTitlesLoaded() {

    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onReplyTypesLoaded(List<FeedbackReplyTypeBean> replyTypes) {

    }

    @Override
    public void onRecordsLoaded(FeedbackRecordsBean records) {
        // Stays true when the response carries no page info, so paging continues; with
        // current_page 2 and page_count 3 more pages follow, and with 3 and 3 the adapter is
        // marked ended after this page's items are added.
        boolean hasMore = true;

        if (records.page != null) {
           hasMore = records.page.current_page < records.page.page_count;
        }

        recordAdapter.addItems(records.data);

        if (!hasMore) {
            recordAdapter.markLoadEnd();
        }
    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void submitContact(String content, String contact) {
        presenter.postFeedback(true, content, contact);
    }
}
