/*
 * Decides when the continue-reading float may appear, loads the record it shows, and handles its
 * taps and reports. onTabChanged sets canShow from the tab's source type and calls showFloat.
 * showFloat takes the show time and day range from TodayRecommendManager's bean, loads the latest
 * history record once on a ThreadPool thread, then posts a ReadContinueFloatTask after one second.
 * That task and both click listeners read and write the public fields canShow, hasShown,
 * showDuration, readHistoryInfo and floatView.
 */
package app.promo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.cache.glide.ZyImageLoader;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.globalDialog.bean.TodayRecommendBean;
import com.torbedor.iReader.history.bean.ReadHistoryInfo;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.MainTabFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.FloatViewGroupBottom;
import com.torbedor.iReader.ui.view.MultiShapeView;

import java.util.Map;

import reader.BookOpener;

import app.history.ReadHistoryDao;


import app.bookshelf.BookshelfSyncManager;

import app.stats.upload.TrackingHelper;

import app.util2.StringUtil;

public class ReadContinueManager {


    /**
     * Written by the background load in showFloat and cleared by reset(). It stays null until a
     * record within the bean's day range is found.
     */
    public ReadHistoryInfo readHistoryInfo;
    public static ReadContinueManager instance;
    /**
     * The last source type from onTabChanged, which getSourceName() maps to the name sent with
     * every report.
     */
    private int sourceType;
    public FloatViewGroupBottom floatView;

    public static ReadContinueManager getInstance() {
        if (instance == null) {
            instance = new ReadContinueManager();
        }
        return instance;
    }

    /**
     * In milliseconds: the bean's show time multiplied by 1000, later copied to the float's
     * idleDelay.
     */
    public int showDuration;// 浮窗展示时长
    private TodayRecommendBean recommendBean;
    /**
     * Cleared by onTabChanged for source types 0, 2 and 4, and by any skipped
     * ReadContinueFloatTask run.
     */
    public boolean canShow = true;
    /**
     * Set once the background load is submitted and never reset, so the history record is loaded
     * at most once per instance.
     */
    private boolean preparing;
    public boolean hasShown;

    /**
     * 当底tab发生切换时，调用本方法
     *
     * @param sourceType 入口分类
     */
    public void onTabChanged(final MainTabFragment tabFragment, int sourceType) {
        this.sourceType = sourceType;
        // For example, source type 1 or 3 allows the float, while 0, 2 and 4 do not.
        canShow = sourceType != 0
                && sourceType != 4
                && sourceType != 2;
        if (!hasShown && canShow) {
            showFloat(tabFragment);
        } else if (floatView != null && floatView.scrolling) {
            floatView.setScrolling(false);
        }
    }


    /**
     * 尝试展示继续阅读浮窗
     *
     * @param tabFragment tab主页
     */
    public void showFloat(final MainTabFragment tabFragment) {
        // A null bean stops here. Otherwise its show time sets showDuration (5 becomes 5000 ms),
        // and a zero or negative result stops below.
        recommendBean = TodayRecommendManager.obtain().getRecommendBean();
        if (recommendBean == null) {
            return;
        }
        showDuration = recommendBean.getShowTime() * 1000;
        LOG.I("ReadContinue", "prepare = " + preparing
                + ", canShow = " + canShow
                + ", duration = " + showDuration
                + ", hasShow = " + hasShown
                + ", readHistoryInfo = " + readHistoryInfo);
        if (showDuration <= 0) {
            return;
        }
        if (showDuration < 1000) {
            showDuration *= 1000;
        }
        if (tabFragment == null || tabFragment.getActivity() == null || tabFragment.getActivity().isFinishing() || tabFragment.isDetached() || tabFragment.tabLayout == null) {
            return;
        }
        // The first call loads on a pool thread. Later calls reuse readHistoryInfo and post
        // directly if the flags still allow it, and post nothing if no record was found.
        if (!preparing) {
            // 准备展示数据
            preparing = true;
            ThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    if (tabFragment == null || tabFragment.getActivity() == null || tabFragment.getActivity().isFinishing() || tabFragment.isDetached()) {
                        return;
                    }
                    // Only the latest record within the bean's day range counts; finding none
                    // means no float is posted.
                    readHistoryInfo = ReadHistoryDao.getInstance().getLatestRecord(recommendBean.getDay(), false);
                    if (readHistoryInfo == null) {
                        return;
                    }
                    BookItem bookItem = DBAdapter.getInstance().queryBookID(readHistoryInfo.mBookId);
                    // openItem uses this flag to choose between opening the book and loading
                    // chapter details.
                    readHistoryInfo.mIsInBookShelf = (bookItem != null);
                    // The fragment and its handler are checked again because the queries above ran
                    // on a pool thread.
                    if (tabFragment.getActivity() == null || tabFragment.getActivity().isFinishing() || tabFragment.isDetached() || tabFragment.getHandler() == null) {
                        return;
                    }
                    postShowFloat(tabFragment);
                }
            });
        } else if (canShow && !isReadingPage() && !hasShown) {
            if (readHistoryInfo != null) {
                postShowFloat(tabFragment);
            }
        }
    }

    /**
     * True while any reader page counter is above zero, which keeps the float off an open reader.
     */
    public boolean isReadingPage() {
        return APP.pageTxt > 0
                || APP.pageCartoon > 0
                || APP.pagePDF > 0
                || APP.pageNotebook > 0
                || APP.pageHtml > 0;
    }

    /**
     * 延迟展示浮窗
     *
     * @param tabFragment tab主页
     */
    private void postShowFloat(final MainTabFragment tabFragment) {
        // Posts on the app's current handler. The task re-checks the fragment and flags when it
        // runs.
        APP.getCurrHandler().postDelayed(new ReadContinueFloatTask(this,tabFragment), 1000);
    }

    /**
     * 上报关闭浮窗事件
     */
    public void reportCloseEvent() {
        EventMapData data = new EventMapData();
        data.page_type = "float_window";
        data.page_name = "继续阅读浮窗";
        data.cli_res_type = "close";
        data.cli_res_name = "关闭";
        data.station_uid = "S162866925760974";
        Map<String,Object> map = TrackingHelper.getBaseParams();
        // Reports book id 0 when no record was loaded.
        map.put("book_id", readHistoryInfo == null ? 0 : readHistoryInfo.mBookId);
        map.put("source", getSourceName());
        data.ext = map;
        Util.clickEvent(data, true);
    }

    /**
     * Source types 2 and 3 give different names in free mode; types other than 1 to 3 give an
     * empty string.
     */
    private String getSourceName() {
        switch (sourceType) {
            case 1:
                return "书城页";
            case 2:
                return FreeControl.getInstance().isCurrentFreeMode() ? "福利页" : "会员页";
            case 3:
                return FreeControl.getInstance().isCurrentFreeMode() ? "分类页" : "听书页";
        }
        return "";
    }

    /**
     * A null record does nothing. Types 26 and 27 open the player route, with the book id as
     * albumId, mLastestCid as audioId and isPlay true. Local or shelved books open directly; other
     * online books load chapter details from the record's chapter number, which needs a network.
     */
    public void openItem(BaseFragment baseFragment, ReadHistoryInfo option) {
        if (option == null) {
            return;
        }
        if (option.mResType == 27 || option.mResType == 26) {
            Bundle bundle = new Bundle();
            bundle.putInt("reqType", option.mResType);
            bundle.putInt("albumId", option.mBookId);
            bundle.putInt("audioId", option.mLastestCid);
            //是否播放
            bundle.putBoolean("isPlay", true);
            PluginRely.startActivityOrFragment(baseFragment.getActivity(), "page://main/ClubPlayerActivity", bundle);
        } else {
            if (option.mBookId == 0) {//本地书籍
                BookOpener.openBook(baseFragment.getActivity(), option, null);
            } else {
                if (option.mIsInBookShelf) {//已加入书架
                    BookOpener.openBook(baseFragment.getActivity(), option, null);
                } else {//未加入书架
                    // A network type of -1 shows the network error toast and opens nothing.
                    if (Device.getNetType() == -1) {//网络不好
                        APP.showToast(R.string.tip_net_error);
                        return;
                    }
                    int chapId = option.getChapterNumber();
                    app.bookshelf.BookOpener.loadChapterDetail(option.mBookId, chapId);
                }
            }
        }
    }

    /**
     * 上报继续阅读点击事件
     */
    public void reportContinueClick() {
        // Nothing is reported without a record, unlike the close and exposure reports, which send
        // id 0.
        if (readHistoryInfo == null) {
            return;
        }
        EventMapData data = new EventMapData();
        data.page_type = "float_window";
        data.page_name = "继续阅读浮窗";
        data.cli_res_type = "click";
        data.cli_res_name = "继续阅读按钮";
        data.station_uid = "S162866919765811";
        Map<String,Object> map = TrackingHelper.getBaseParams();
        map.put("book_id", readHistoryInfo == null ? 0 : readHistoryInfo.mBookId);
        map.put("source", getSourceName());
        data.ext = map;
        Util.clickEvent(data, true);
    }

    /**
     * 复位
     */
    public void reset() {
        // Only the float and record are cleared. canShow, hasShown and preparing keep their
        // values, so afterwards showFloat posts nothing until readHistoryInfo is set again.
        floatView = null;
        readHistoryInfo = null;
    }


    public void bindCover(MultiShapeView cover, ReadHistoryInfo info) {
        // The default cover is set first, so it shows while loading and stays if loading fails or
        // returns nothing usable.
        cover.setImageBitmap(BitmapFactory.decodeResource(cover.getResources(), R.drawable.cover_default_2));
        // mPicUrl is recomputed from type and id on every bind, replacing any value the record
        // held.
        info.mPicUrl = BookshelfSyncManager.getCoverUrl(info.mResType, info.mBookId);
        if (info.mBookId == 0) {// 本地书籍
            // Local covers load only when a cover path is set and the file exists.
            if (!StringUtil.isEmpty(info.mCoverPath) && FILE.isExist(info.mCoverPath) && !TextUtils.isEmpty(info.mCoverPath)) {
                PluginRely.loadImage(info.mCoverPath, new ZyImageLoaderListener() {
                    @Override
                    public void onResponse(final Bitmap bitmap, String url, boolean isInCache) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            cover.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onError(Exception error, String url, Drawable drawable) {

                    }
                }, -1, -1, null);
            }
        } else {// 在线书籍
            String text = info.mPicUrl;
            if (!TextUtils.isEmpty(text)) {
                ZyImageLoader.getInstance().get(info.mPicUrl, new ZyImageLoaderListener() {
                    @Override
                    public void onResponse(Bitmap bitmap, String url, boolean isFromMemory) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            cover.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onError(Exception error, String url, Drawable drawable) {

                    }
                }, 0, 0);

            }
        }
    }

    /**
     * 上报浮窗曝光事件
     */
    public void reportExposure() {
        // Sent through showEvent instead of clickEvent, with the same page fields and source as
        // the click reports.
        EventMapData data = new EventMapData();
        data.page_type = "float_window";
        data.page_name = "继续阅读浮窗";
        data.cli_res_type = "expose";
        data.station_uid = "S162866913477989";
        Map<String,Object> map = TrackingHelper.getBaseParams();
        map.put("book_id", readHistoryInfo == null ? 0 : readHistoryInfo.mBookId);
        map.put("source", getSourceName());
        data.ext = map;
        Util.showEvent(data, false);
    }

}
