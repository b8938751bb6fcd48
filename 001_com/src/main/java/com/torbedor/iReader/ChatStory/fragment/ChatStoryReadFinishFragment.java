/*
 * Shows the end-of-reading page for a story. The story id, name, description and cover URL come
 * from the saved state when the page is recreated, or else from the arguments, under the same KEY_
 * constants. ReadFinishPresenter is created in onCreateView, and onViewCreated, which runs later,
 * uses it to load the cover info. reload makes the same request again. When the info arrives, the
 * page shows a related book's image, which opens that book in the book store when tapped. The
 * share, close and comment buttons each act through ShareHelper or ChatStoryRouter and log an
 * analytics event.
 */
package com.torbedor.iReader.ChatStory.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vellelor.iReader.ChatStory.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;

import model.StoryCoverInfo;

import presenter.ReadFinishPresenter;

import contract.ReadFinishListener;

import utils.ShareHelper;

import router.ChatStoryRouter;

public class ChatStoryReadFinishFragment extends BaseLoadingView implements View.OnClickListener, ReadFinishListener {

    public String storyId;
    public View titleView;
    public ImageView relateImage;

    public ImageView closeButton;
    public View contentView;
    public ReadFinishPresenter presenter;

    public static final int TYPE_READ_FINISH = 1;
    public static final String KEY_ID = "ID";
    public static final String KEY_TEXT_DES = "textdes";
    public static final String KEY_TEXT_NAME = "textname";
    public static final String KEY_COVER_URL = "coverUrl";
    public String coverUrl;
    public String textDes;
    public String textName;

    @Override
    public void reload() {
        // Requests the cover info again for the current storyId, as onViewCreated does the first
        // time.
        presenter.loadCoverInfo(storyId);
    }

    @Override
    public void initPageName() {
        pageName = "ChatStoryReadFinishFragment";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.chat_read_share) {
            // Shares the four story fields read in onViewCreated, so they are null if the bundle
            // lacked them.
            ShareHelper.share(storyId, textName, textDes, coverUrl, "read");
            BEvent.gaEvent("ChatStory", "finishreading", "cover_finishreading_share", null);
        } else if (id == R.id.iv_close) {
            ChatStoryRouter.getInstance().close(true);
            BEvent.gaEvent("ChatStory", "finishreading", "cover_finishreading_back", null);
        } else if (id == R.id.chat_read_to_comment) {
            Bundle bundle = new Bundle();
            bundle.putString("topicId", storyId);
            bundle.putString("channel", "chatstory");
            // Passes the story id as topicId with the chatstory channel to the router's comment
            // page.
            ChatStoryRouter.getInstance().startFragment(11, bundle);
            BEvent.gaEvent("ChatStory", "finishreading_comment", storyId, null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Child views and click listeners are set up on the inflated layout before it is wrapped
        // for gestures.
        rootView = inflater.inflate(R.layout.fragment_chat_story_read_finish_layout, null);
        closeButton = findView(R.id.iv_close);
        titleView = findView(R.id.read_finish_title);
        relateImage = findView(R.id.read_finish_relate_iv);
        closeButton.setOnClickListener(this);
        rootView.findViewById(R.id.chat_read_share).setOnClickListener(this);
        rootView.findViewById(R.id.chat_read_to_comment).setOnClickListener(this);
        // Must be created here, because onViewCreated calls loadCoverInfo on it right after this
        // method returns.
        presenter = new ReadFinishPresenter(this);
        setUseGesture(true);
        return wrapWithGesture(rootView);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the story fields so they can be restored when the page is recreated.
        outState.putString(KEY_ID, storyId);
        outState.putString(KEY_TEXT_DES, textDes);
        outState.putString(KEY_TEXT_NAME, textName);
        outState.putString(KEY_COVER_URL, coverUrl);
    }

    /**
     * 页面重建
     *  1. 销毁重建
     *  2. 外部拉起
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Saved state takes precedence, so a recreated page reuses the values written in
        // onSaveInstanceState; a page opened from outside must supply the same keys in its
        // arguments.
        Bundle bundle = savedInstanceState == null ? getArguments() : savedInstanceState;
        storyId = bundle.getString(KEY_ID);
        textDes = bundle.getString(KEY_TEXT_DES);
        textName = bundle.getString(KEY_TEXT_NAME);
        coverUrl = bundle.getString(KEY_COVER_URL);
        presenter.loadCoverInfo(storyId);
    }

    @Override
    public void onInfoLoaded(StoryCoverInfo coverInfo) {

        // Posted to the handler so that the view changes and the image request run as a separate
        // handler task, not inside the presenter callback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Without a related book, the title and image get no changes here.
                if (coverInfo.hasRelatedBook()) {
                    titleView.setVisibility(View.VISIBLE);
                    relateImage.setVisibility(View.VISIBLE);
                    VolleyLoader.getInstance().get(coverInfo.getImageUrl(), null , new ImageListener() {
                        @Override
                        public void onErrorResponse(ErrorVolley error) {
                        }

                        @Override
                        public void onResponse(ImageContainer response, boolean b) {
                            Bitmap bitmap = response.getBitmap();
                            // A missing or recycled bitmap is ignored and the image view stays as
                            // it was; load errors are ignored in the same way.
                            if (bitmap == null || bitmap.isRecycled()) {
                                return;
                            }
                            relateImage.setImageBitmap(response.getBitmap());
                        }
                    });

                    relateImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // 跳转
                            Bundle bundle = new Bundle();
                            // The numeric book id is passed to the book store as a string under
                            // mBookId.
                            bundle.putString("mBookId", String.valueOf(coverInfo.getBookId()));
                            bundle.putString("mBookName", coverInfo.getBookName());
                            BookStoreFragmentManager.getInstance().startFragment(1, bundle);
                        }
                    });
                }
            }
        });
    }
}
