/*
 * Shows one feedback thread, picked by the fb_id argument, as a reply list above the shared input
 * area and lets the user post a follow-up to it. onCreate reads the id and turns off the
 * activity's swipe gesture; onCreateView builds the views and starts presenter.loadFeedback, which
 * load-more and retry call again. The FeedbackView callbacks pass replies to FeedbackInfoAdapter,
 * report submit results, and hand image upload results to the base class through sendUploadResult.
 */
package com.torbedor.iReader.feedback.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.CommonFragmentActivityBase;
import com.torbedor.iReader.feedback.adapter.FeedbackInfoAdapter;
import com.torbedor.iReader.feedback.adapter.FeedbackInfoItemDecoration;
import com.torbedor.iReader.feedback.model.FeedbackRecordsBean;
import com.torbedor.iReader.feedback.model.FeedbackReplyTypeBean;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import java.util.List;

import contract.FeedbackView;
import presenter.FeedbackPresenter;

/**
 * 反馈详情
 */
public class FeedbackDetailFragment extends FeedbackBaseFragment implements FeedbackView {
    public FeedbackInfoAdapter infoAdapter;
    /**
     * Read from the "fb_id" argument that FeedbackRecordAdapter puts in; it is used for both
     * loading and submitting.
     */
    public int feedbackId;

    @Override
    public void initPresenter() {
        // The base onCreate calls this before this class's onCreate body runs, so presenter exists
        // by the time onCreateView uses it.
        presenter = new FeedbackPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the page pops itself and feedbackId stays 0.
        if (bundle == null) {
            BookStoreFragmentManager.getInstance().popFragment();
            return;
        }
        feedbackId = bundle.getInt("fb_id");
        // The swipe gesture stays off while this page is shown; onDestroy calls refreshGuesture on
        // the same activity type.
        if (getActivity() instanceof CommonFragmentActivityBase) {
            ((CommonFragmentActivityBase) getActivity()).setGuestureEnable(false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.feedback_detail_layout, container, false);
        attachGesture(view);
        // All setup below and the returned view use rootView, not the local view, so attachGesture
        // has to run first.
        initDetailViews();
        // The first load starts only after initDetailViews has attached infoAdapter, so the
        // replies have somewhere to go.
        presenter.loadFeedback(feedbackId);
        return rootView;
    }

    private void initDetailViews() {
        ZYTitleBar titleBar = rootView.findViewById(R.id.public_title);
        titleBar.setTitleRes(R.string.slide_feedback);
        titleBar.getLeftIconView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });
        initViews(rootView);
        // The shared layout's record title is hidden and its top area set to white for this page.
        rootView.findViewById(R.id.feedback_record_title_text).setVisibility(View.GONE);
        rootView.findViewById(R.id.feedback_main_top_root_layout).setBackgroundColor(getResources().getColor(R.color.public_white));

        RecyclerView recyclerView = rootView.findViewById(R.id.feedback_detail_record_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new FeedbackInfoItemDecoration());
        infoAdapter = new FeedbackInfoAdapter(getActivity());
        recyclerView.setAdapter(infoAdapter);
        // Load-more and retry both make the same loadFeedback call; any paging state lives in the
        // presenter, which onSubmitSuccess clears with resetItems.
        infoAdapter.setLoadMoreListener(new BaseRVLoadMoreAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.loadFeedback(feedbackId);
            }

            @Override
            public void onRetry() {
                presenter.loadFeedback(feedbackId);
            }

            @Override
            public void onItemClick(View view) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (infoAdapter != null) {
            infoAdapter.reloadData();
        }
        if (getActivity() instanceof CommonFragmentActivityBase) {
            ((CommonFragmentActivityBase) getActivity()).refreshGuesture();
        }
    }


    @Override
    public void submitFeedback(String text, List<String> imageUrls) {
        // The reply is attached to this page's feedbackId.
        presenter.submitFeedback(feedbackId, text, imageUrls);
    }

    @Override
    public void onStart2() {
        infoAdapter.setLoading();
    }

    @Override
    public void onSubmitSuccess() {
        APP.hideProgressDialog();
        // After a post, the input is cleared, the adapter goes back to load-more, and the
        // presenter items are reset before reloading so the thread is fetched from scratch; the
        // scaled images in the feedback directory are then deleted.
        APP.showToast(R.string.feedback_post_success_tip);
        resetInput();
        infoAdapter.resetToLoadMore();
        presenter.resetItems();
        presenter.loadFeedback(feedbackId);
        FILE.deleteFilesInDirectory(PATH.getFeedbackDir());
    }

    @Override
    public void onSubmitFailed() {
        APP.hideProgressDialog();
        APP.showToast(R.string.feedback_post_failure_tip);
    }

    @Override
    public void onRecordsLoaded(FeedbackRecordsBean bean) {

    }

    @Override
    public void onReplyTypesLoaded(List<FeedbackReplyTypeBean> bean) {
        infoAdapter.setReplies(bean);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onEmpty() {

    }

    @Override
    public void onImageUploadFailed(String path, String imageUrl) {
        // Sent through the base handler path so the photo strip shows the failure toast.
        sendUploadResult(false, path, imageUrl);
    }

    @Override
    public void onImageSaved(String path, String imageUrl) {
        // The saved local path and uploaded URL become a new photo bean in handleMessage.
        sendUploadResult(true, path, imageUrl);
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void onPreLoad() {

    }
}
