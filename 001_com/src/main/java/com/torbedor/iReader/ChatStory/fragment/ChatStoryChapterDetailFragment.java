/*
 * Shows one of the user's own chat stories: a collapsing header with its cover and a blurred
 * backdrop, and a list of its chapters. The story bean comes from the fragment arguments. Chapters
 * are read from local storage, and if the story is still flagged as unsynced with no local
 * chapters, they are downloaded through ChapterSyncPresenter. Download works as a chain:
 * onChaptersFetched starts the first chapter, each onChapterSynced starts the next, and the chain
 * ends by clearing the story's syncFlag and saving it. Cover images may come from a local file, a
 * download or the bundled default, and each path also builds the blurred scrim on a background
 * thread.
 */
package com.torbedor.iReader.ChatStory.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellelor.iReader.ChatStory.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.torbedor.iReader.ChatStory.adapter.ChatWriteChapterAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.widget.ImageBlur;

import java.util.List;

import router.ChatStoryRouter;

import model.ChapterBean;
import model.ChatStoryBean;

import data.ChatStoryDataManager;

import presenter.ChapterSyncPresenter;

import callback.ChapterSyncCallback;

import util.CoverNameUtil;
import util.ShareHelper;

public class ChatStoryChapterDetailFragment extends ChatStoryFragmentBase
        implements ChapterSyncCallback, View.OnClickListener {

    /**
     * 56dp converted to pixels once, when the class loads. It is used as the share icon's width
     * and height and to place the icon.
     */
    public final static int TITLE_MARGIN_START = Util.dipToPixel(APP.getAppContext(), 56);

    public CollapsingToolbarLayout collapsingToolbar;

    public ImageView coverImage;

    public RecyclerView chapterList;

    public ChatWriteChapterAdapter chapterAdapter;

    public ChapterSyncPresenter syncPresenter;

    /**
     * Holds the chapters being synced; it is non-null only while a sync chain is running, and both
     * the end of the chain and a failure set it back to null.
     */
    public List<ChapterBean> chapters;

    /**
     * Position in chapters of the chapter currently being synced.
     */
    public int chapterIndex;

    public ChatStoryBean story;

    /**
     * Read from "is_from_finish"; together with edited, it decides whether exitFragment refreshes
     * the user's fragment.
     */
    public boolean fromFinish = false;

    /**
     * Set by reloadStoryCover, so exitFragment knows to refresh the user's fragment.
     */
    public boolean edited = false;

    private void loadCover() {
        // 本地封面
        if (!TextUtils.isEmpty(story.coverPath) && FILE.isExist(story.coverPath)) {
            coverImage.setImageBitmap(VolleyLoader.getInstance().get(APP.getAppContext(), story.coverPath));
            applyBlurBackground(story.coverPath);
            // 远程封面
        } else if (story.hasRemoteCover()) {
            // The default cover is shown at once as a placeholder. The error callback is empty, so
            // a failed download leaves that placeholder in place.
            coverImage.setImageBitmap(
                    VolleyLoader.getInstance().get(getContext(), R.mipmap.default_cover));
            // The file name is the cover prefix plus the current time in milliseconds, so each
            // download gets its own name.
            final String coverName =
                    CoverNameUtil.getCoverPathPrefix() + System.currentTimeMillis();
            VolleyLoader.getInstance().get(story.coverUrl, coverName, new ImageListener() {
                
                @Override
                public void onErrorResponse(ErrorVolley error) {
                }
                
                @Override
                public void onResponse(ImageContainer container, boolean isImmediate) {
                    if (container.getBitmap() != null && !container.getBitmap().isRecycled()) {
                        coverImage.setImageBitmap(container.getBitmap());
                        // The new path is saved with updateStory, so later loads take the
                        // local-file branch instead of downloading again.
                        story.coverPath = coverName;
                        // 将封面路径存储本地
                        ChatStoryDataManager.getInstance().updateStory(story);
                        applyBlurBackground(story.coverPath);
                    }
                    
                }
            });
            // 默认封面
        } else {
            coverImage.setImageBitmap(
                    VolleyLoader.getInstance().get(getContext(), R.mipmap.default_cover));
            // A null path tells applyBlurBackground to blur the bundled default cover.
            applyBlurBackground((String) null);
        }

    }

    @Override
    public void onSyncFailed() {
        if (isActivityInvalid()) {
            return;
        }
        // 同步失败
        APP.hideProgressDialog();
        // Clearing chapters ends the chain; no further syncChapter call is made.
        APP.showToast(R.string.chat_story_chapter_msg_sync_fail);
        chapters = null;
    }

    @Override
    public void onChapterSynced() {
        if (isActivityInvalid()) {
            return;
        }
        // Advances to the next chapter. For example, with 3 chapters: onChaptersFetched syncs
        // index 0, the callbacks then sync 1 and 2, and the third callback makes the index 3,
        // which is at least the size of 3, so the sync finishes.
        chapterIndex++;
        // 同步结束
        if (chapterIndex >= chapters.size()) {
            APP.hideProgressDialog();
            APP.showToast(R.string.chat_story_sync_chapter_finish);
            // A syncFlag of 0 stops initChapterList from fetching again on later visits.
            story.syncFlag = 0;
            // 更新本地数据
            ChatStoryDataManager.getInstance().updateStory(story);
            chapters = null;
        } else {
            syncPresenter.syncChapter(story.storyId,
                    chapters.get(chapterIndex));
        }
    }

    @Override
    public void initPageName() {
        this.pageName = "ChatStoryChapterDetailFragment";
    }

    @Override
    public ChatStoryBean getStoryBean() {
        return story;
    }

    @Override
    public void exitFragment() {
        super.exitFragment();
        // The user's fragment is refreshed only after the story was just finished here or its
        // cover was reloaded.
        if (fromFinish || edited) {
            refreshUserFragment();
        }
        BEvent.gaEvent("ChatStory", "works", "personal_works_back", null);
    }

    public void initViews() {
        collapsingToolbar = (CollapsingToolbarLayout) findView(R.id.collapsing_toolbar_layout);
        AppBarLayout.LayoutParams parms =
                (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
        // With scroll plus exit-until-collapsed, the header scrolls away only until it reaches its
        // collapsed height, then stays.
        parms.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        collapsingToolbar.setLayoutParams(parms);
        collapsingToolbar.setExpandedTitleMarginStart(Util.dipToPixel(getContext(), 56));
        coverImage = (ImageView) findView(R.id.tool_image);
        CollapsingToolbarLayout.LayoutParams imageLayoutParams =
                (CollapsingToolbarLayout.LayoutParams) coverImage.getLayoutParams();
        imageLayoutParams.setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PARALLAX);
        imageLayoutParams.setParallaxMultiplier(0.7f);
        coverImage.setLayoutParams(imageLayoutParams);
        Toolbar toolbar = (Toolbar) findView(R.id.toolbar);


        CollapsingToolbarLayout.LayoutParams toolBarLayoutParams =
                (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
        toolBarLayoutParams.setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN);
        toolbar.setLayoutParams(toolBarLayoutParams);
        toolbar.setContentInsetsRelative(0, 0);
        chapterList = (RecyclerView) findView(R.id.chat_story_chapter_list);

        ViewGroup.LayoutParams layoutParams = chapterList.getLayoutParams();
        // This cast requires the chapter list to be a direct child of a CoordinatorLayout. The
        // scrolling behaviour is what ties the list's scrolling to the app bar's collapse.
        CoordinatorLayout.LayoutParams chapterLayoutParams =
                (CoordinatorLayout.LayoutParams) layoutParams;
        chapterLayoutParams.setBehavior(new AppBarLayout.ScrollingViewBehavior());
        chapterList.setLayoutParams(chapterLayoutParams);
        //分享
        ImageView shareImage = (ImageView) findView(R.id.chat_share_image);
        ViewGroup.MarginLayoutParams shareMarginLP = new Toolbar.LayoutParams(TITLE_MARGIN_START, TITLE_MARGIN_START);
        // Puts the share icon two icon-widths from the right edge. For example, on a 1080 px
        // screen at density 3, TITLE_MARGIN_START is 168 px, so leftMargin is 1080 − 336 = 744.
        shareMarginLP.leftMargin = DeviceInfor.DisplayWidth() - 2 * TITLE_MARGIN_START;
        shareImage.setLayoutParams(shareMarginLP);
        chapterList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Needs story and syncPresenter to be set already, because it reads story.localId and may
        // start a fetch.
        initChapterList();
        //监听事件
        shareImage.setOnClickListener(this);
        toolbar.findViewById(R.id.chat_back_image).setOnClickListener(this);
        coverImage.setOnClickListener(this);
        loadCover();
    }

    @Override
    public void onChaptersFetched(final List<ChapterBean> chapters) {
        // The callback may arrive off the main thread, so all UI and state changes are posted to
        // the main handler.
        IreaderApplication.getInstance().getHandler().post(new Runnable() {

            @Override
            public void run() {
                if (isActivityInvalid()) {
                    return;
                }
                APP.hideProgressDialog();
                if (chapters == null || chapters.size() == 0) {
                    APP.showToast(R.string.chat_story_chapter_sync_finish);
                    // 已经没有章节
                    story.syncFlag = 0;
                    ChatStoryDataManager.getInstance()
                                        .updateStory(story);
                } else {
                    APP.showProgressDialog(APP.getString(R.string.chat_story_sync_chapter_msg));
                    ChatStoryChapterDetailFragment.this.chapters =
                            chapters;
                    chapterAdapter.setData(chapters);
                    // Resetting the index and starting chapter 0 begins the chain that
                    // onChapterSynced continues.
                    chapterIndex = 0;
                    syncPresenter.syncChapter(story.storyId, chapters.get(chapterIndex));
                }
            }
        });
    }

    public void initChapterList() {
        List<ChapterBean> chapters =
                ChatStoryDataManager.getInstance().getChapters(story.localId);
        // The adapter and the one-time fetch check happen only on the first call. Later calls only
        // replace the adapter's data with the current local chapters.
        if (chapterAdapter == null) {
            chapterAdapter = new ChatWriteChapterAdapter(this, chapterList, chapters);
            chapterList.setAdapter(chapterAdapter);
            // 未同步完成且本地无章节时从服务端拉取
            if (story.syncFlag == 1
                    && (chapters == null || chapters.size() == 0)) {
                APP.showProgressDialog(APP.getString(R.string.chat_story_sync_chapter_data));
                syncPresenter.fetchChapterList(story.storyId);
            }
        } else {
            chapterAdapter.setData(chapters);
        }
    }

    public void refreshStory() {
        story = ChatStoryDataManager.getInstance().getStory(story.localId);
        // Re-reads the story from storage and redraws only adapter position 0.
        chapterAdapter.notifyItemChanged(0);
    }

    public void reloadStoryCover() {
        story = ChatStoryDataManager.getInstance().getStory(story.localId);
        loadCover();
        edited = true;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.chat_back_image) {
            exitFragment();
        } else if (id == R.id.chat_share_image) {
            // Only a story with a positive storyId can be shared; a story without one gets a toast
            // instead.
            if (story.storyId > 0) {
                ShareHelper.share(String.valueOf(story.storyId), story.title, story.intro,
                        story.shareImageUrl, "userStory");
                BEvent.gaEvent("ChatStory", "works", "personal_works_share", null);
            } else {
                APP.showToast(R.string.chat_story_can_not_share_tip);
            }

        } else if (id == R.id.tool_image) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("story_bean", getStoryBean());
            // 已发布则不再进入下一步
            if (getStoryBean() != null && getStoryBean().storyId > 0) {
                bundle.putSerializable("is_next_step", false);
            } else {
                bundle.putSerializable("is_next_step", true);
            }
            ChatStoryRouter.getInstance()
                                    .openFragment(4, bundle);
            BEvent.gaEvent("ChatStory", "works", "personal_works_edittitle", null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // story must come from "story_bean" here, because onCreateView dereferences it through
        // initViews.
        Bundle bundle = getArguments();
        if (bundle != null) {
            story = (ChatStoryBean) bundle.getSerializable("story_bean");
            fromFinish = bundle.getBoolean("is_from_finish", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Created before initViews, since initChapterList may call fetchChapterList on it straight
        // away.
        syncPresenter = new ChapterSyncPresenter(this);
        rootView = inflater.inflate(R.layout.fragment_chat_story_chapter_detail_layout, null);
        initViews();
        return rootView;
    }

    @Override
    public void onChapterListFailed() {
        if (isActivityInvalid()) {
            return;
        }
        // 获取章节列表失败
        APP.hideProgressDialog();
        APP.showToast(R.string.chat_story_chapter_sync_fail);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        syncPresenter.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only when more than two fragments are stacked and this one is on top. After 450 ms
        // it calls popFragments(1, count − 2, 0, 0); for example, with 5 stacked fragments this
        // becomes popFragments(1, 3, 0, 0).
        final int fragmentCount = ChatStoryRouter.getInstance().getFragmentCount();
        if (fragmentCount > 2 && ChatStoryRouter.getInstance().getTopFragment() == this) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    ChatStoryRouter.getInstance().popFragments(1, fragmentCount - 2, 0, 0);
                }
            }, 450L);
        }
    }

    /**
     * Blurring and compositing run on a new thread, and only setting the scrim is posted back to
     * the main handler. Any Throwable falls back to a solid colour scrim.
     */
    private void applyBlurBackground(final String coverPath) {
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Bitmap bitmap = null;
                    if (coverPath == null) {
                        bitmap = ImageBlur.doBlurJniBitMap(APP.getAppContext(),
                                R.mipmap.default_cover, 99);
                    } else {
                        bitmap =
                                ImageBlur.doBlurJniBitMapPath(APP.getAppContext(), coverPath, 99);
                    }
                    if (bitmap != null) {
                        // The blurred image is copied into a new ARGB_8888 bitmap, and two
                        // 0x66-alpha fills, white and then black, are drawn over it. The source
                        // bitmap can then be recycled, because only overlay is handed to the UI.
                        final Bitmap overlay = Bitmap.createBitmap(bitmap.getWidth(),
                                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                        Paint paint = new Paint();
                        Canvas canvas = new Canvas(overlay);
                        canvas.drawBitmap(bitmap, 0, 0, paint);

                        paint.setColor(0x66ffffff);
                        canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
                        paint.setColor(0x66000000);
                        canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
                        bitmap.recycle();
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                collapsingToolbar.setContentScrim(
                                        new BitmapDrawable(APP.getResources(), overlay));
                            }
                        });
                    }
                } catch (Throwable e) {
                    // The fallback is skipped when no handler exists and again, on the main
                    // thread, when the activity is invalid.
                    Handler mainHandler = handler;
                    if (mainHandler == null) {
                        return;
                    }
                    mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (isActivityInvalid()) {
                                return;
                            }
                            collapsingToolbar.setContentScrim(
                                    new ColorDrawable(
                                            getContext().getResources()
                                                    .getColor(R.color.plugin_top_bg)));
                        }
                    });
                }

            }
        });
        t.start();
    }
}
