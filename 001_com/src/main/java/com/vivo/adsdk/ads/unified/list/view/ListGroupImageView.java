/*
 * Builds a list ad card with a title, one rounded composite picture made from three image URLs, a
 * source name, an optional app name, an action text and a close control. The constructor lays out
 * the views and applies colors through changeDarkMode. setResource turns each URL into an MD5 key
 * and loads any missing bitmaps on an executor. A CountDownLatch makes GroupBitmapCallable wait
 * until every slot is settled; it then combines the bitmaps and posts either the composite or a
 * placeholder restore to mUIHandler. mBitmaps, mGroupBitmap and mHasPic are shared between the
 * view and these tasks so reloads and color changes keep a finished picture.
 */
package com.vivo.adsdk.ads.unified.list.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.adsdk.R;
import com.vivo.adsdk.ads.unified.nativead.DataProcessUtil;
import com.vivo.adsdk.ads.view.BaseRoundImageView;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.util.BitmapUtil;
import com.vivo.adsdk.common.util.DensityUtils;
import com.vivo.adsdk.common.util.LoadBitmapCallable;
import com.vivo.adsdk.common.util.MD5Util;
import com.vivo.adsdk.common.util.ReflectUtils;
import com.vivo.adsdk.common.util.thread.SafeRunnable;
import com.vivo.adsdk.common.util.thread.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Relies on the inherited isDarkMode, mUIHandler, onCloseClick, updateButton and setBottomLine. A
 * composite picture is only attempted when the list holds exactly three URLs.
 */
public class ListGroupImageView extends BaseNativeListChildView {
    private TextView mTitleTextView;
    private List<String> mGroupPicUrlList;
    private BaseRoundImageView mGroupPicImageView;
    private TextView mDspNameTextView;
    private TextView mAppNameTextView;
    private ImageView mCloseButton;
    private TextView mDownloadBtn;
    /**
     * Composite set by GroupBitmapCallable; once present, setResource shows it directly and starts
     * no further loads.
     */
    private Bitmap mGroupBitmap;
    /**
     * Set to true once a composite is shown; changeDarkMode checks it so a color change does not
     * cover the real picture with the placeholder.
     */
    private boolean mHasPic = false;

    /**
     * Per-instance map from URL MD5 key to loaded bitmap. It is written on mUIHandler by
     * CustomLoadBitmapCallback and read by setResource and by GroupBitmapCallable on a worker
     * thread, hence a concurrent map.
     */
    private ConcurrentHashMap<String, Bitmap> mBitmaps = new ConcurrentHashMap<>();

    public ListGroupImageView(Context context,
                              ADModel adModel,
                              boolean isHasDownload,
                              String title,
                              String actionBtnDesc,
                              String dspName,
                              List<String> groupPicUrlList,
                              String adMark) {
        super(context, isHasDownload, adModel);

        // Stored by reference and read later by setResource.
        mGroupPicUrlList = groupPicUrlList;

        FrameLayout.LayoutParams parentRL = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout parent = new RelativeLayout(context);
        addView(parent, parentRL);

        RelativeLayout.LayoutParams titleRL = new RelativeLayout.LayoutParams(DensityUtils.dp2px(context, 312),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleRL.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleRL.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleRL.topMargin = DensityUtils.dp2px(context, 14);
        mTitleTextView = new TextView(getContext());
        mTitleTextView.setId(R.id.list_title);
        mTitleTextView.setText(title);
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        parent.addView(mTitleTextView, titleRL);

        // The placeholder and composite are requested with 102 dp by 66 dp pieces and 3 dp
        // spacing. For three pieces that is 3 × 102 + 2 × 3 = 312 dp, the width used here.
        int width = DensityUtils.dp2px(context, 312);
        int height = DensityUtils.dp2px(context, 66);
        RelativeLayout.LayoutParams groupPicRL = new RelativeLayout.LayoutParams(
                width,
                height);
        groupPicRL.addRule(RelativeLayout.CENTER_HORIZONTAL);
        groupPicRL.addRule(RelativeLayout.BELOW, mTitleTextView.getId());
        groupPicRL.topMargin = DensityUtils.dp2px(context, 6);
        mGroupPicImageView = new WHBaseRoundImageView(getContext(), width, height);
        mGroupPicImageView.setId(R.id.list_group_pic);
        mGroupPicImageView.setRoundRadius(DensityUtils.dp2px(context, 6));
        mGroupPicImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The placeholder stays until a composite exists; its background color follows the current
        // mode.
        if (isDarkMode) {
            mGroupPicImageView.setImageBitmap(BitmapUtil.getHorizontalGroupBitmapPureColor(
                    DensityUtils.dp2px(context, 102),
                    DensityUtils.dp2px(context, 66),
                    DensityUtils.dp2px(getContext(), 3),
                    getResources().getColor(R.color.vivo_ad_list_no_image_dark_mode_background_color)));
        } else {
            mGroupPicImageView.setImageBitmap(BitmapUtil.getHorizontalGroupBitmapPureColor(
                    DensityUtils.dp2px(context, 102),
                    DensityUtils.dp2px(context, 66),
                    DensityUtils.dp2px(getContext(), 3),
                    getResources().getColor(R.color.vivo_ad_list_no_image_background_color)));
        }
        parent.addView(mGroupPicImageView, groupPicRL);

        RelativeLayout.LayoutParams infoAndActionRL = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        infoAndActionRL.addRule(RelativeLayout.BELOW, mGroupPicImageView.getId());
        infoAndActionRL.topMargin = DensityUtils.dp2px(context, 3);
        infoAndActionRL.bottomMargin = DensityUtils.dp2px(context, 7);
        RelativeLayout groupImgInfoActions = new RelativeLayout(getContext());
        groupImgInfoActions.setGravity(Gravity.CENTER_VERTICAL);
        parent.addView(groupImgInfoActions, infoAndActionRL);

        RelativeLayout.LayoutParams dspNameRL = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        dspNameRL.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        dspNameRL.addRule(RelativeLayout.CENTER_VERTICAL);
        dspNameRL.bottomMargin = DensityUtils.dp2px(context, 13);
        mDspNameTextView = new TextView(getContext());
        mDspNameTextView.setId(R.id.list_dsp_name);
        mDspNameTextView.setText(dspName);
        mDspNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        mDspNameTextView.setAlpha(0.6f);
        groupImgInfoActions.addView(mDspNameTextView, dspNameRL);

        // The 18 by 24 dp frame is the click target around the 8.07 dp icon, so taps near the icon
        // still reach onCloseClick.
        RelativeLayout.LayoutParams closeFL = new RelativeLayout.LayoutParams(
                DensityUtils.dp2px(context, 18),
                DensityUtils.dp2px(context, 24));
        closeFL.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeFL.addRule(RelativeLayout.CENTER_VERTICAL);
        closeFL.bottomMargin = DensityUtils.dp2px(context, 6);
        FrameLayout dislikeProtectBtn = new FrameLayout(getContext());
        dislikeProtectBtn.setId(R.id.list_close_button);
        dislikeProtectBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onCloseClick(view);
            }
        });
        groupImgInfoActions.addView(dislikeProtectBtn, closeFL);

        FrameLayout.LayoutParams closeRL = new FrameLayout.LayoutParams(
                DensityUtils.dp2px(context, 8.07f),
                DensityUtils.dp2px(context, 8.07f));
        closeRL.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        closeRL.rightMargin = 0;
        mCloseButton = new ImageView(getContext());
        mCloseButton.setImageResource(R.drawable.vivo_ad_list_dislike_icon);
        dislikeProtectBtn.addView(mCloseButton, closeRL);

        RelativeLayout.LayoutParams downloadBtnRL;
        downloadBtnRL = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        downloadBtnRL.addRule(RelativeLayout.CENTER_VERTICAL);
        // Positioned by the close frame's id, so that frame must carry R.id.list_close_button; the
        // 18 dp right margin keeps the text clear of it.
        downloadBtnRL.addRule(RelativeLayout.LEFT_OF, R.id.list_close_button);
        downloadBtnRL.rightMargin = DensityUtils.dp2px(context, 18);
        downloadBtnRL.bottomMargin = DensityUtils.dp2px(context, 11);
        mDownloadBtn = new TextView(context);
        mDownloadBtn.setText(DataProcessUtil.getButtonDefaultText(context, adModel));
        mDownloadBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        mDownloadBtn.setTextColor(Color.parseColor("#456FFF"));
        groupImgInfoActions.addView(mDownloadBtn, downloadBtnRL);

        // The app name view exists only with a download; otherwise mAppNameTextView stays null,
        // which changeDarkMode checks before coloring it.
        if (isHasDownload) {
            RelativeLayout.LayoutParams appNameRL = new RelativeLayout.LayoutParams(
                    DensityUtils.dp2px(context, 181),
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            appNameRL.addRule(RelativeLayout.CENTER_VERTICAL);
            appNameRL.addRule(RelativeLayout.RIGHT_OF, R.id.list_dsp_name);

            appNameRL.leftMargin = DensityUtils.dp2px(context, 12);
            appNameRL.bottomMargin = DensityUtils.dp2px(context, 11);
            mAppNameTextView = new TextView(context);
            mAppNameTextView.setMaxLines(1);

            mAppNameTextView.setText(actionBtnDesc);
            mAppNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            mAppNameTextView.setAlpha(0.6f);
            groupImgInfoActions.addView(mAppNameTextView, appNameRL);

        }

        ReflectUtils.reflectSetNightMode(mCloseButton, 0);
        ReflectUtils.reflectSetNightMode(mDspNameTextView, 0);
        // Called last so every child view exists when the mode's colors, icon and bottom line are
        // applied.
        changeDarkMode(isDarkMode);
    }

    /**
     * Records the mode in the inherited isDarkMode, then colors the title, source, app name and
     * close icon for it. The placeholder is redrawn only while mHasPic is false.
     * GroupBitmapCallable also calls this to bring the placeholder back when no composite was
     * built.
     */
    @Override
    public void changeDarkMode(boolean isDark) {
        isDarkMode = isDark;
        if (isDarkMode) {
            mTitleTextView.setTextColor(getResources().getColor(R.color.vivo_ad_list_dark_mode_title_color));
            if (!mHasPic) {
                mGroupPicImageView.setImageBitmap(BitmapUtil.getHorizontalGroupBitmapPureColor(
                        DensityUtils.dp2px(getContext(), 102),
                        DensityUtils.dp2px(getContext(), 66),
                        DensityUtils.dp2px(getContext(), 3),
                        getResources().getColor(R.color.vivo_ad_list_no_image_dark_mode_background_color)));
            }
            mCloseButton.setImageResource(R.drawable.vivo_ad_list_dislike_dark_icon);
            mDspNameTextView.setTextColor(getResources().getColor(R.color.vivo_color_80FFFFFF));
            if (mAppNameTextView != null) {
                mAppNameTextView.setTextColor(getResources().getColor(R.color.vivo_color_80FFFFFF));
            }
        } else {
            mTitleTextView.setTextColor(getResources().getColor(R.color.vivo_ad_list_text_color));
            if (!mHasPic) {
                mGroupPicImageView.setImageBitmap(BitmapUtil.getHorizontalGroupBitmapPureColor(
                        DensityUtils.dp2px(getContext(), 102),
                        DensityUtils.dp2px(getContext(), 66),
                        DensityUtils.dp2px(getContext(), 3),
                        getResources().getColor(R.color.vivo_ad_list_no_image_background_color)));
            }
            mDspNameTextView.setTextColor(getResources().getColor(R.color.vivo_color_66000000));
            if (mAppNameTextView != null) {
                mAppNameTextView.setTextColor(getResources().getColor(R.color.vivo_color_66000000));
            }
            mCloseButton.setImageResource(R.drawable.vivo_ad_list_dislike_icon);
        }
        setBottomLine(isDarkMode);
    }

    /**
     * Always shows the placeholder for the current mode and leaves mHasPic and mGroupBitmap as
     * they are, so a later setResource shows the cached composite again.
     */
    @Override
    public void changeNoImageMode() {
        mGroupPicImageView.setImageBitmap(null);
        if (isDarkMode) {
            mGroupPicImageView.setImageBitmap(BitmapUtil.getHorizontalGroupBitmapPureColor(
                    DensityUtils.dp2px(getContext(), 102),
                    DensityUtils.dp2px(getContext(), 66),
                    DensityUtils.dp2px(getContext(), 3),
                    getResources().getColor(R.color.vivo_ad_list_no_image_dark_mode_background_color)));
        } else {
            mGroupPicImageView.setImageBitmap(BitmapUtil.getHorizontalGroupBitmapPureColor(
                    DensityUtils.dp2px(getContext(), 102),
                    DensityUtils.dp2px(getContext(), 66),
                    DensityUtils.dp2px(getContext(), 3),
                    getResources().getColor(R.color.vivo_ad_list_no_image_background_color)));
        }
    }

    /**
     * Shows the cached composite if there is one. Otherwise, for exactly three URLs, it starts one
     * load per uncached URL and one GroupBitmapCallable that waits for all of them. With a null or
     * empty list, or any other size, it returns and the placeholder stays.
     */
    @Override
    public void setResource() {
        super.setResource();
        if (mGroupPicImageView == null) {
            return;
        }
        if (mGroupBitmap != null) {
            mGroupPicImageView.setImageBitmap(mGroupBitmap);
            mHasPic = true;
            return;
        }
        if (mGroupPicUrlList == null || mGroupPicUrlList.isEmpty()) {
            return;
        }
        final int size = mGroupPicUrlList.size();
        // Only three URLs are combined; a two-URL list, for example, returns here with no loads
        // started.
        if (size != 3) {
            return;
        }

        // One count per URL. A slot is counted down when its bitmap is already cached, when
        // loading fails, when its key cannot be made, or after a loaded bitmap has been stored in
        // mBitmaps.
        CountDownLatch countDownLatch = new CountDownLatch(size);
        // Loads finish in any order on the executor, so urlKeys keeps the URL order in which
        // GroupBitmapCallable later reads the map.
        List<String> urlKeys = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            String url = mGroupPicUrlList.get(i);
            String urlKey = null;
            try {
                urlKey = MD5Util.generateMD5(url);
            } catch (Exception e) {
                // the key stays empty and loading stops below
            }
            // A failed or empty key stops the loop. Counting down this slot and every later one
            // keeps the latch total equal to size. Example: if the key fails at i = 1, two
            // count-downs happen here, slot 0 is counted by its cache hit or callback, and urlKeys
            // holds only the first key.
            if (TextUtils.isEmpty(urlKey)) {
                for (int j = i; j < size; j++) {
                    countDownLatch.countDown();
                }
                break;
            }
            urlKeys.add(urlKey);
            Bitmap bitmap = mBitmaps.get(urlKey);
            // Already cached from an earlier pass, so the slot is settled at once and no load
            // starts.
            if (bitmap != null) {
                countDownLatch.countDown();
            } else {
                // The callback gets the key, map and latch but no reference to the view.
                CustomLoadBitmapCallback customLoadBitmapCallback = new CustomLoadBitmapCallback(mUIHandler,
                        countDownLatch,
                        urlKey,
                        mBitmaps);
                LoadBitmapCallable callable = new LoadBitmapCallable(url, customLoadBitmapCallback);
                callable.setOnlyLocalLoad(true);
                callable.setNeedAlpha(true);
                callable.setReqHeight(0);
                callable.setReqWidth(0);
                callable.setSpared(false);
                callable.setNativeExpress(true);
                // Runs asynchronously; this slot is counted down only when the callback reports
                // success or failure.
                ThreadUtils.submitOnExecutor(callable);
            }
        }
        // Submitted after the loop so it waits on the same latch. It holds a worker thread in
        // await until the count reaches zero.
        GroupBitmapCallable groupBitmapCallable = new GroupBitmapCallable(countDownLatch, getContext(), this,
                mBitmaps, mUIHandler);
        // Assigned directly because the constructor takes no key list; it must be set before
        // submission.
        groupBitmapCallable.mUrlKeys = urlKeys;
        ThreadUtils.submitOnExecutor(groupBitmapCallable);
    }

    @Override
    public TextView getButton() {
        return mDownloadBtn;
    }

    /**
     * Returns the icon itself, not the larger click frame around it.
     */
    @Override
    public View getFeedBackShowView() {
        return mCloseButton;
    }

    /**
     * Delegates the download text styling to the inherited updateButton.
     */
    @Override
    public void setButton() {
        updateButton(mDownloadBtn);
    }

    /**
     * Static, so a pending load holds no reference to the view; it only touches the shared map and
     * the latch.
     */
    public static class CustomLoadBitmapCallback implements LoadBitmapCallable.LoadBitmapCallback {

        private String mUrlKey;
        private Handler mUIHandler;
        private CountDownLatch mCountDownLatch;
        ConcurrentHashMap<String, Bitmap> mBitmaps;

        public CustomLoadBitmapCallback(Handler handler,
                                        CountDownLatch countDownLatch,
                                        String urlKey,
                                        ConcurrentHashMap<String, Bitmap> bitmaps) {
            mUIHandler = handler;
            mCountDownLatch = countDownLatch;
            mUrlKey = urlKey;
            mBitmaps = bitmaps;
        }

        @Override
        public void onFail(String errorMsg) {
            // A failure stores nothing. Counting down still keeps the waiting group task from
            // blocking on this slot.
            mCountDownLatch.countDown();
        }

        @Override
        public void onSuccess(final Bitmap bitmap, String type) {
            // The store and the count-down run together on mUIHandler, with put before countDown.
            // So once await returns in GroupBitmapCallable, the bitmap is visible in mBitmaps.
            mUIHandler.post(new SafeRunnable(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(mUrlKey)) {
                        mBitmaps.put(mUrlKey, bitmap);
                    }
                    mCountDownLatch.countDown();
                }
            }));
        }
    }

    /**
     * Waits on the shared latch, combines the cached bitmaps and posts the outcome to mUIHandler.
     * The view is held weakly and only the application context is kept, so a waiting task retains
     * neither the view nor the view's own context.
     */
    public static class GroupBitmapCallable implements Callable {
        private CountDownLatch mCountDownLatch;
        private WeakReference<ListGroupImageView> mListGroupImageViewRef;
        private Context mContext;
        ConcurrentHashMap<String, Bitmap> mBitmaps;
        private Handler mUIHandler;
        private List<String> mUrlKeys = new ArrayList<>();

        public GroupBitmapCallable(CountDownLatch countDownLatch,
                                   Context context,
                                   ListGroupImageView iv,
                                   ConcurrentHashMap<String, Bitmap> bitmaps,
                                   Handler handler) {
            mCountDownLatch = countDownLatch;
            mContext = context.getApplicationContext();
            mListGroupImageViewRef = new WeakReference<>(iv);
            mBitmaps = bitmaps;
            mUIHandler = handler;
        }

        @Override
        public Object call() throws Exception {
            // Blocks, with no timeout, until every slot from setResource has counted down.
            mCountDownLatch.await();
            List<Bitmap> bitmapList = new ArrayList<>();
            // Takes the bitmaps held in mBitmaps in URL order, not only the ones loaded in this pass.
            for (String urlKey : mUrlKeys) {
                Bitmap cached = mBitmaps.get(urlKey);
                // Missing entries are skipped, so failed loads shrink the list; with one failure
                // out of three it holds two bitmaps.
                if (cached != null) {
                    bitmapList.add(cached);
                }
            }
            final Bitmap bitmap = BitmapUtil.getHorizontalGroupBitmap(
                    bitmapList,
                    DensityUtils.dp2px(mContext, 3),
                    DensityUtils.dp2px(mContext, 102),
                    DensityUtils.dp2px(mContext, 66));
            // A null result means no composite was built. The else branch then restores the mode's
            // placeholder through changeDarkMode, since mHasPic stays false until a composite is
            // set.
            if (bitmap != null) {
                mUIHandler.post(new SafeRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have been collected while this task waited; in that case
                        // the result is dropped.
                        ListGroupImageView iv = mListGroupImageViewRef.get();
                        if (iv != null) {
                            // Caching the composite lets a later setResource reuse it without
                            // loading again, and mHasPic then stops changeDarkMode from covering
                            // it.
                            iv.mGroupBitmap = bitmap;
                            iv.mGroupPicImageView.setImageBitmap(bitmap);
                            iv.mHasPic = true;
                        }
                    }
                }));
            } else {
                mUIHandler.post(new SafeRunnable(new Runnable() {
                    @Override
                    public void run() {
                        ListGroupImageView iv = mListGroupImageViewRef.get();
                        if (iv != null) {
                            iv.changeDarkMode(iv.isDarkMode);
                        }
                    }
                }));
            }
            return null;
        }
    }

}
