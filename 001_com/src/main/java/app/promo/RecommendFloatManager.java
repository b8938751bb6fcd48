/*
 * Manages a floating book-recommendation card at the bottom of the main tab. onPageChanged records
 * the page type and decides whether the card may show. The first eligible call goes through
 * fetchAndShow, which takes the current recommendation from TodayRecommendManager and schedules
 * showFloatView through the thread pool; later calls show the card directly while it is still
 * eligible. showFloatView waits one second, re-checks the fragment and the flags, inflates the
 * card into the fragment's root view, fills in the name, keywords and up to three tags, loads the
 * cover, and wires the close and open taps. canShow, floatShowing, dataRequested and recommendBean
 * are shared by these steps on a single lazily created instance, and each exposure or click is
 * reported with a source label derived from pageType.
 */
package app.promo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.cache.glide.ZyImageLoader;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.globalDialog.bean.TodayRecommendBean;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.MainTabFragment;
import com.torbedor.iReader.ui.view.FloatViewGroupBottom;
import com.torbedor.iReader.ui.view.MultiShapeView;

import java.util.List;
import java.util.Map;

import app.bookshelf.BookOpener;
import app.stats.upload.TrackingHelper;

/**
 * 推书浮层管理类
 */
public class RecommendFloatManager {
    public static RecommendFloatManager instance;
    /**
     * Current main-tab page type: 2 and 4 block the card, and the value also picks the tracking
     * source label.
     */
    public int pageType;

    /**
     * The card most recently shown, kept so a page change can stop its scrolling; clearFloatView
     * drops it.
     */
    public FloatViewGroupBottom floatView;

    /**
     * ：是否可以展示
     */
    public boolean canShow = true;
    /**
     * ：是否正在展示
     */
    public boolean floatShowing;

    /**
     * Set by fetchAndShow on every call and read by the view builder and by every tracker, so it
     * must be non-null before any of them runs.
     */
    public TodayRecommendBean recommendBean;
    /**
     * ：是否已提交过展示任务
     */
    public boolean dataRequested;

    /**
     * Creates the shared instance lazily on the first call.
     */
    public static RecommendFloatManager getInstance() {
        if (instance == null) {
            instance = new RecommendFloatManager();
        }
        return instance;
    }

    public void onPageChanged(MainTabFragment fragment, int pageType) {
        this.pageType = pageType;
        // Recomputed on every page change, so any page other than 2 or 4 re-enables the card even
        // after showFloatView had cleared canShow.
        canShow = pageType != 4 && pageType != 2;
        // When a card is up, a request was already made, or the page disallows it, the only effect
        // is to stop a running card's scrolling; nothing new is shown.
        if (floatShowing || dataRequested || !canShow) {
            if (floatView != null && floatView.scrolling) {
                floatView.setScrolling(false);
            }
        } else {
            fetchAndShow(fragment);
        }
    }

    public final void showFloatView(MainTabFragment tabFragment) {
        // Runs 1000 ms later on the app handler, by which time the fragment may be gone, so the
        // fragment and flags are checked again inside.
        APP.getCurrHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tabFragment.getActivity() == null || tabFragment.getActivity().isFinishing() || tabFragment.isDetached()) {
                    return;
                }
                // With a reader page open or a card already up, canShow is cleared, so
                // fetchAndShow will not retry until onPageChanged recomputes it.
                if (!canShow || floatShowing || hasOpenedBook()) {
                    canShow = false;
                    return;
                }
                floatShowing = true;
                // Removes any card left from an earlier display so only one is attached to the
                // root view.
                if (tabFragment.mFloatView != null) {
                    ((ViewGroup) tabFragment.getView()).removeView(tabFragment.mFloatView);
                }
                tabFragment.mFloatView = (FloatViewGroupBottom) LayoutInflater.from(tabFragment.getActivity()).inflate(R.layout.float_today_recommend, null, false);
                ((ViewGroup) tabFragment.getView()).addView(tabFragment.mFloatView);

                // Links the card to its fragment; the next line turns the bean's show time from
                // seconds into milliseconds, so 5 becomes an idle delay of 5000.
                tabFragment.mFloatView.setFragment(tabFragment);
                ((FloatViewGroupBottom) tabFragment.mFloatView).idleDelay = recommendBean.getShowTime() * 1000;

                floatView = (FloatViewGroupBottom) tabFragment.mFloatView;
                ImageView iv_close = tabFragment.mFloatView.findViewById(R.id.iv_close);
                MultiShapeView iv_cover = tabFragment.mFloatView.findViewById(R.id.iv_cover);
                TextView tv_book_name = tabFragment.mFloatView.findViewById(R.id.tv_book_name);
                TextView tv_keyWord = tabFragment.mFloatView.findViewById(R.id.tv_keyWord);

                View rl_root = tabFragment.mFloatView.findViewById(R.id.rl_root);
                LinearLayout ll_group = tabFragment.mFloatView.findViewById(R.id.ll_group);

                //书名
                tv_book_name.setText(recommendBean.getName());
                //关键词
                StringBuilder keyWord = new StringBuilder();
                List<String> words = recommendBean.getKeyWord();
                // Joins keywords with a middle dot, so a, b, c gives a·b·c; an empty list leaves
                // the text blank.
                for (int i = 0; i < words.size(); i++) {
                    if (i != 0) {
                        keyWord.append("\u00b7");
                    }
                    keyWord.append(words.get(i));
                }
                tv_keyWord.setText(keyWord);
                //标签布局
                int index = 0;
                LinearLayout.LayoutParams tagParams;
                //编辑推荐
                if (!TextUtils.isEmpty(recommendBean.getEditorRecommend())) {
                    // The editor tag counts toward the three-tag limit shared with the reason tags
                    // below.
                    TextView tv = createTagView(tabFragment, recommendBean.getEditorRecommend(), true);
                    tagParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    tagParams.rightMargin = Util.dipToPixel2(4);
                    ll_group.addView(tv, tagParams);
                    index++;
                }
                //推荐理由，与编辑推荐合计最多三个标签
                List<String> reasons = recommendBean.getTags();
                // index is raised before each reason, so the tag that brings it to 3 gets no right
                // margin and ends the loop. With an editor tag and reasons x, y, z, the row shows
                // editor, x, y.
                for (String item : reasons) {
                    index++;
                    TextView tv = createTagView(tabFragment, item, false);
                    tagParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    //最后一个标签不留右边距
                    if (index < 3) {
                        tagParams.rightMargin = Util.dipToPixel2(4);
                    }
                    ll_group.addView(tv, tagParams);
                    if (index >= 3) {
                        break;
                    }
                }

                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ignores a tap that comes too quickly after another.
                        if (Util.inQuickClick()) {
                            return;
                        }
                        // Closing only stops the scrolling; floatShowing is left set, so neither
                        // showFloatView nor fetchAndShow will put up another card.
                        tabFragment.mFloatView.setScrolling(false);
                        trackCloseClick();
                    }
                });
                loadCover(iv_cover, recommendBean.getPicUrl());
                rl_root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Util.inQuickClick()) {
                            return;
                        }
                        // Tapping the card body requests the recommended book's details, then
                        // stops scrolling and reports the click.
                        handleAddToShelf();
                        tabFragment.mFloatView.setScrolling(false);
                        trackContinueClick();
                    }
                });
                // Scrolling starts only after every view and listener is in place, and the
                // exposure is reported right after.
                tabFragment.mFloatView.setScrolling(true);
                trackExpose();
            }
        }, 1000);
    }

    public final boolean hasOpenedBook() {
        // True while any reader page is open: text, comic, PDF, notebook or HTML, as counted by
        // APP's page counters.
        return APP.pageTxt > 0 || APP.pageCartoon > 0 || APP.pagePDF > 0 || APP.pageNotebook > 0 || APP.pageHtml > 0;
    }

    /**
     * 获取推荐数据并展示浮层
     */
    public void fetchAndShow(final MainTabFragment fragment) {
        // recommendBean is refreshed on every call, even when the checks below then end the call
        // without showing anything.
        recommendBean = TodayRecommendManager.obtain().getRecommendBean();
        // A missing or default bean, a fragment without an activity, a finishing activity, a
        // detached fragment, or no tab layout ends the call.
        if (recommendBean == null || recommendBean.isDefault() || null == fragment || null == fragment.getActivity()
                || fragment.getActivity().isFinishing() || fragment.isDetached() || fragment.getTabLayout() == null) {
            return;
        }
        // The first call hops through the thread pool before showFloatView posts back to the
        // handler. dataRequested is never cleared here, so every later call takes the direct
        // branch.
        if (!dataRequested) {
            dataRequested = true;
            ThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    if (fragment == null || fragment.getActivity() == null
                            || fragment.getActivity().isFinishing() || fragment.isDetached() || fragment.getHandler() == null) {
                        return;
                    }
                    showFloatView(fragment);
                }
            });
        } else {
            if (canShow && !hasOpenedBook() && !floatShowing) {
                showFloatView(fragment);
            }
        }
    }

    public final void handleAddToShelf() {
        // A net type of -1 is treated as offline and only shows the network error toast.
        if (Device.getNetType() == -1) {
            APP.showToast(R.string.tip_net_error);
            return;
        }

        // The bean id must be a decimal integer string, since Integer.parseInt throws
        // NumberFormatException on anything else.
        BookOpener.loadChapterDetail(Integer.parseInt(recommendBean.getId()), 1);
    }

    public final void loadCover(MultiShapeView iv_cover, String url) {
        // The bundled default cover appears at once and is replaced only when the loader returns a
        // live, non-recycled bitmap; an error keeps the default.
        iv_cover.setImageBitmap(BitmapFactory.decodeResource(iv_cover.getResources(), R.drawable.cover_default_2));
        ZyImageLoader.getInstance().get(url, new ZyImageLoaderListener() {
            @Override
            public void onResponse(Bitmap bitmap, String url, boolean isImmediate) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    iv_cover.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onError(Exception error, String url, Drawable errorDrawable) {

            }
        }, 0, 0);
    }

    public final TextView createTagView(MainTabFragment mFragment, String text, boolean editorRecommend) {
        // Uses the card's context, so mFloatView must already be inflated, as it is inside
        // showFloatView.
        TextView tv = new TextView(mFragment.mFloatView.getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        tv.setText(text);
        tv.setSingleLine(true);
        // Editor tags and reason tags differ only in text color and background shape.
        if (editorRecommend) {
            tv.setTextColor(Color.parseColor("#CCA872"));
            tv.setBackgroundResource(R.drawable.bg_shape_editor_recommend);
        } else {
            tv.setTextColor(Color.parseColor("#FF6348"));
            tv.setBackgroundResource(R.drawable.bg_shape_reason_recommend);
        }
        return tv;
    }

    //清空view
    public void clearFloatView() {
        // Drops only the reference; the card view stays attached to the fragment's layout.
        floatView = null;
    }

    //展示时
    public final void trackExpose() {
        EventMapData event = new EventMapData();
        event.page_type = "float_window";
        event.page_name = "资源位推书浮窗";
        event.cli_res_type = "expose";
        event.station_uid = "S163100318793086";

        Map<String, Object> ext = TrackingHelper.getBaseParams();
        ext.put("book_id", recommendBean.getId());

        String source;
        if (pageType == 1) {
            source = "书城页";
        } else if (pageType == 2) {
            source = FreeControl.getInstance().isCurrentFreeMode() ? "福利页" : "会员页";
        } else if (pageType == 3) {
            source = FreeControl.getInstance().isCurrentFreeMode() ? "分类页" : "听书页";
        } else {
            source = "书架页";
        }

        ext.put("source", source);
        event.ext = ext;
        Util.showEvent(event, false);
    }

    //点击关闭时
    public final void trackCloseClick() {
        EventMapData event = new EventMapData();
        event.page_type = "float_window";
        event.page_name = "资源位推书浮窗";
        event.cli_res_type = "close";
        event.cli_res_name = "关闭";
        event.station_uid = "S163100332012053";

        Map<String, Object> ext = TrackingHelper.getBaseParams();
        ext.put("book_id", recommendBean.getId());

        String source;
        source = getSourceName();

        ext.put("source", source);
        event.ext = ext;
        Util.clickEvent(event, true);
    }

    //在读继续阅读按钮
    public final void trackContinueClick() {
        EventMapData event = new EventMapData();
        event.page_type = "float_window";
        event.page_name = "资源位推书浮窗";
        event.cli_res_type = "click";
        event.cli_res_name = "继续阅读按钮";
        event.station_uid = "S163100449736238";

        Map<String, Object> ext = TrackingHelper.getBaseParams();
        ext.put("book_id", recommendBean.getId());

        String source;
        source = getSourceName();

        ext.put("source", source);
        event.ext = ext;
        Util.clickEvent(event, true);
    }

    /**
     * Maps pageType to a tracking label: 1 is the bookstore page, 2 and 3 each pick one of two
     * labels by FreeControl's free mode, and any other value, such as 0 or 4, falls back to the
     * bookshelf label.
     */
    public final String getSourceName() {
        String source;
        if (pageType == 1) {
            source = "书城页";
        } else if (pageType == 2) {
            source = FreeControl.getInstance().isCurrentFreeMode() ? "福利页" : "会员页";
        } else if (pageType == 3) {
            source = FreeControl.getInstance().isCurrentFreeMode() ? "分类页" : "听书页";
        } else {
            source = "书架页";
        }
        return source;
    }

}
