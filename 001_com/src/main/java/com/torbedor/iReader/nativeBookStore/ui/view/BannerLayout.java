/*
 * Shows a list of images as an endlessly looping, auto-scrolling carousel with a row of indicator
 * dots. setDatas builds one framed image view per item, with two-item lists doubled to four views,
 * and setViews fills the dot row and hands the pages to LoopPagerAdapter. The adapter reports many
 * virtual pages and maps each position to a view by modulo, and the pager starts near the middle
 * so the user can swipe either way. A Handler re-posts MSG_LOOP every AUTO_PLAY_INTERVAL to
 * advance one page, while touches, window visibility and detachment stop or restart that chain.
 * Each page selection updates the dots, reports an exposure event and calls the page callback with
 * the position reduced modulo itemCount.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.model.StoreImageBean;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;
import com.torbedor.read.kt.floatviewandbanner.view.ImageWithDelete;

import banner.BannerImageStyler;

import java.util.ArrayList;
import java.util.List;

import kf.SensorsStats;

import nb.ImageUtil;

public class BannerLayout extends FrameLayout {
    //广告默认宽高比
    public static final float ASPECT_RATIO = 4.1566267F;

    /**
     * MODE_ARC switches on aspect-ratio measuring and ImageWithDelete pages; any other displayMode
     * value gives rounded ShapeableImageView pages.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_ARC = 1;
    public ViewPager viewPager;
    public int currentPosition;
    /**
     * MSG_AUTO_SCROLL holds the same value as MSG_LOOP, so the handler treats a message sent with
     * either alike.
     */
    public final int MSG_AUTO_SCROLL = 1000;
    public final int MSG_LOOP = 1000;
    /**
     * The list from the last setDatas call; every pager position is reduced modulo its size before
     * indexing it.
     */
    public List<? extends BannerItem> datas;
    public LinearLayout indicatorLayout;
    public Drawable selectedDrawable, normalDrawable;
    /**
     * Always the number of data items, not the number of page views, which is four when there are
     * two items.
     */
    public int itemCount;
    public boolean autoPlay = true;
    public OnBannerItemClickListener itemClickListener;//外部添加的轮播图点击监听
    public OnPageSelectedCallback pageSelectedCallback;
    public int horizontalMargin;//轮播图左右间距
    public int cornerSize;//广告图圆角
    public int displayMode;
    public int styleMode;
    public String channelId;//轮播图所属频道，用于打点
    public boolean showArc = false;//是否展示圆弧角效果
    /**
     * arcRect, clearPaint and bgPaint are created only by setShowArc(true), and dispatchDraw uses
     * them only while showArc is set.
     */
    public RectF arcRect;
    public Paint clearPaint, bgPaint;
    public int arcHeight;
    /**
     * Milliseconds between automatic advances, and the delay before the first one after
     * startAutoPlay().
     */
    public final int AUTO_PLAY_INTERVAL = 4000;

    public void setChannelID(String channelId) {
        this.channelId = channelId;
    }

    /**
     * Sums the path a drag has travelled since ACTION_DOWN, and once it exceeds touchSlop with
     * mostly horizontal movement, claims the gesture from both its parent and its page views.
     */
    public static class TouchInterceptViewPager extends ViewPager {

        public TouchInterceptViewPager(Context context) {
            super(context);
        }

        public float lastX;
        public float lastY;
        public float totalDeltaX;
        public float totalDeltaY;
        public float totalDistance;
        // 系统定义的滑动判定最小距离阈值的一半
        public final float touchSlop =
                ViewConfiguration.get(APP.getAppContext()).getScaledTouchSlop() / 2.0f;

        private void resetTouch() {
            totalDeltaX = 0;
            totalDeltaY = 0;
            totalDistance = 0;
        }

        /**
         * The threshold test uses the totals from earlier events before the current event is
         * added, so a decision always lags one MOVE behind.
         */
        public boolean shouldIntercept(MotionEvent event) {
            // 按下时重置相关参数的值
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lastX = event.getX();
                lastY = event.getY();
                resetTouch();
                return false;
            }

            // 在ACTION_MOVE事件判断滑动距离是否超过阈值，如果超过判定为水平滑动时拦截点击事件
            if (totalDistance > touchSlop) {
                // Horizontal counts as dominant when X travel exceeds half of Y travel, e.g.
                // totals X 6 and Y 10 intercept because 6 > 5, while X 4 and Y 10 do not.
                if (totalDeltaX > totalDeltaY / 2.0f) {
                    getParent().requestDisallowInterceptTouchEvent(true); // 禁止父容器再拦截点击事件
                    return true; // 拦截当前viewPager的点击事件
                }
                // Past the slop but mainly vertical, the parent may take the gesture again, for
                // example to scroll vertically, and accumulation carries on.
                getParent().requestDisallowInterceptTouchEvent(false); // 启用父容器拦截点击事件
            }

            // Deltas are measured from the previous event's point, so these are per-event steps,
            // and taking their absolute values makes back-and-forth jitter add up as well.
            float deltaX = lastX - event.getX(); // 获取x轴方向滑动距离
            float deltaY = lastY - event.getY(); // 获取y轴方向滑动距离

            // 累计x和y轴方向滑动的距离
            totalDeltaX = totalDeltaX + Math.abs(deltaX);
            totalDeltaY = totalDeltaY + Math.abs(deltaY);

            // 累计总滑动距离
            totalDistance = (float) (totalDistance + Math.hypot(deltaX, deltaY));
            // The path length adds up with hypot, so a step of 3 px in X and 4 px in Y adds 5 px.
            lastX = event.getX();
            lastY = event.getY();

            return false;
        }

        /**
         * For ACTION_DOWN shouldIntercept runs twice, and both calls reset the totals and return
         * false, so a fresh gesture never intercepts on its first event.
         */
        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                shouldIntercept(event);
            }

            APP.setEnableScrollToLeft(false);
            APP.setEnableScrollToRight(false);

            if (shouldIntercept(event)) {
                getParent().requestDisallowInterceptTouchEvent(true);
                // The superclass still sees the event so the pager's own drag tracking stays in
                // step, even though the return value is forced to true.
                super.onInterceptTouchEvent(event);
                return true;
            }

            return super.onInterceptTouchEvent(event);
        }
    }

    /**
     * Built on the constructing thread's Looper, and each MSG_LOOP posts the next one before
     * advancing, forming a self-renewing chain; startAutoPlay and stopAutoPlay clear every pending
     * message first, so repeated starts do not stack extra chains.
     */
    public final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_LOOP) {
                if (viewPager != null) {
                    if (autoPlay) {
                        handler.sendEmptyMessageDelayed(MSG_LOOP, AUTO_PLAY_INTERVAL);
                        // With a one-view adapter the count is 1, so ViewPager clamps this request
                        // and the page stays at 0.
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                    }
                }
            }
            return false;
        }
    });

    /**
     * With no attribute set, the margins come from dimension resources and the dots fall back to
     * the drawables made in initDrawables.
     */
    public BannerLayout(@NonNull Context context) {
        super(context);
        initAttrs(context, null, 0);
    }

    public BannerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);
    }

    /**
     * The pager is added before the indicator row, so the FrameLayout draws the dots on top of the
     * images.
     */
    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        int paddingBottom = 0;
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BannerLayout, defStyleAttr, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                this.saveAttributeDataForStyleable(context, R.styleable.BannerLayout, attrs, a, defStyleAttr, 0);
            }
            // These are indexes into R.styleable.BannerLayout; paddingBottom becomes a strip below
            // the pager in which the dots get centred.
            paddingBottom = a.getDimensionPixelOffset(0, 0);
            horizontalMargin = a.getDimensionPixelOffset(2, getResources().getDimensionPixelOffset(R.dimen.dp_15));
            cornerSize = a.getDimensionPixelOffset(1, getResources().getDimensionPixelOffset(R.dimen.dp_5));
            selectedDrawable = a.getDrawable(4);
            normalDrawable = a.getDrawable(6);
            displayMode = a.getInt(3, MODE_NORMAL);
            // styleMode defaults to 2 and is used only in arc mode, where it is passed to
            // BannerImageStyler.
            styleMode = a.getInt(5, 2);
            a.recycle();
        } else {
            horizontalMargin = getResources().getDimensionPixelOffset(R.dimen.dp_15);
            cornerSize = getResources().getDimensionPixelOffset(R.dimen.dp_5);
        }

        arcHeight = Util.dipToPixel(getContext(), 15);
        viewPager = new TouchInterceptViewPager(getContext());
        LayoutParams viewPagerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        viewPagerParams.bottomMargin = paddingBottom;
        addView(viewPager, viewPagerParams);

        indicatorLayout = new LinearLayout(getContext());
        indicatorLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams indicatorLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        indicatorLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // Only a selected drawable given as an attribute counts here, since initDrawables runs
        // after this and fills in the defaults.
        if (paddingBottom > 0 && selectedDrawable != null) {
            // E.g. a 40 px strip and a 10 px high drawable give (40 - 10) / 2 = 15 px, which
            // centres the dots vertically in the strip.
            indicatorLayoutParams.bottomMargin = (paddingBottom - selectedDrawable.getIntrinsicHeight()) / 2;
        } else {
            indicatorLayoutParams.bottomMargin = Util.dipToPixel(getContext(), 10);
        }
        addView(indicatorLayout, indicatorLayoutParams);
        initDrawables(context);
    }

    public List<? extends BannerItem> getDatas() {
        return datas;
    }

    public int scaleForAspect(int width) {
        return (int) (width / ASPECT_RATIO);
    }

    /**
     * In arc mode an exact width with a non-exact height becomes an exact height from
     * scaleForAspect, e.g. EXACTLY 1080 with WRAP_CONTENT measures 1080 x 259; all other cases
     * keep the specs as given.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int aspectWidth = MeasureSpec.getSize(widthMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        if (displayMode == MODE_ARC) {
            if (aspectWidth > 0 && MeasureSpec.EXACTLY == widthSpecMode && MeasureSpec.EXACTLY != heightSpecMode) {
                int aspectHeight = scaleForAspect(aspectWidth);//广告配比 高度
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(aspectHeight, MeasureSpec.EXACTLY));
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Needs itemCount and datas already set by setDatas; it makes one dot per data item whatever
     * the number of page views, and reuses or creates the adapter.
     */
    private void setViews(@NonNull List<View> viewList) {
        indicatorLayout.removeAllViews();

        for (int i = 0; i < itemCount; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageDrawable(normalDrawable);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = Util.dipToPixel(getContext(), 3);
            params.rightMargin = Util.dipToPixel(getContext(), 3);
            indicatorLayout.addView(imageView, params);
        }

        // Reusing the adapter calls notifyDataSetChanged, so views missing from the new list
        // report POSITION_NONE and get destroyed.
        if (viewPager.getAdapter() != null) {
            LoopPagerAdapter adapter = (LoopPagerAdapter) viewPager.getAdapter();
            adapter.setViewList(viewList);
        } else {
            LoopPagerAdapter loopPagerAdapter = new LoopPagerAdapter(viewList);
            viewPager.setAdapter(loopPagerAdapter);
        }

        if (itemCount == 0) {
            viewPager.clearOnPageChangeListeners();
            stopAutoPlay();
            return;
        }
        // E.g. itemCount 3 gives 500 - 2 = 498 and 498 % 3 = 0, so item 0 shows; itemCount 2 gives
        // 500, which is view 500 % 4 = 0 and item 500 % 2 = 0.
        int center = 500 - 500 % itemCount;// 使第一项在ViewPager中间位置，并且第一项在中间位置时是itemCount倍数，这样每个页面都可以在每个位置展示。
        if (viewList.size() < 2) {
            center = 0;
        }
        // Only positive positions apply, reduced modulo itemCount: with itemCount 3 a pending 4
        // gives 498 + 1 = 499, which is item 1; with an empty list the value stays until the next
        // non-empty setDatas.
        if (pendingPosition > 0) {
            center = center + (pendingPosition % itemCount);
            pendingPosition = 0;
        }
        currentPosition = center;
        // The jump happens before the listener is attached, so the first page reports no exposure
        // and fires no callback, and its dot is set by hand on the next line.
        viewPager.setCurrentItem(center, false);
        updateIndicator(center % itemCount); // 初始化指示器位置

        // Clearing first keeps repeated setDatas calls from piling up listeners, and this also
        // drops any listener added through getPager().
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                int currentItem = position % itemCount;

                updateIndicator(currentItem);
                // Passes the raw pager position, which trackBannerEvent reduces modulo the list
                // size.
                trackBannerEvent(datas, "banner_expose", position);
                if (pageSelectedCallback != null) {
                    pageSelectedCallback.onPageSelected(datas.get(currentItem), currentItem);
                }
            }
        });

        // Restarting here also resets the delay, so the first automatic advance comes a full
        // interval after new data.
        if (autoPlay) {
            startAutoPlay();
        }
    }

    /**
     * Fills only the drawables not given as attributes: a 5dp circle in translucent white for
     * normal dots, and a 15dp by 5dp white rounded bar for the selected one.
     */
    private void initDrawables(Context context) {
        int bannerGradientSize = context.getResources().getDimensionPixelOffset(R.dimen.dp_5);
        int selectedSizeWidth = context.getResources().getDimensionPixelOffset(R.dimen.dp_15);
        float indicatorRadius = context.getResources().getDimension(R.dimen.dp_2_5);
        if (normalDrawable == null) {
            GradientDrawable white = new GradientDrawable();
            white.setShape(GradientDrawable.OVAL);
            white.setColor(0x88FFFFFF);
            white.setSize(bannerGradientSize, bannerGradientSize);
            normalDrawable = new LayerDrawable(new Drawable[]{white});
        }
        if (selectedDrawable == null) {
            GradientDrawable gradient = new GradientDrawable();
            gradient.setShape(GradientDrawable.RECTANGLE);
            gradient.setColor(Color.WHITE);
            gradient.setCornerRadius(indicatorRadius);
            gradient.setSize(selectedSizeWidth, bannerGradientSize);
            selectedDrawable = new LayerDrawable(new Drawable[]{gradient});
        }
    }

    /**
     * A selectedPosition outside the dot range leaves every dot drawn as normal.
     */
    private void updateIndicator(int selectedPosition) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            ImageView imageView = (ImageView) indicatorLayout.getChildAt(i);
            imageView.setImageDrawable(i == selectedPosition ? selectedDrawable : normalDrawable);
        }
    }

    public int pendingPosition = 0;

    /**
     * The position is held in pendingPosition until setViews uses it to offset the starting page.
     */
    public void setDatasWithPosition(List<? extends BannerItem> datas, int position) {
        pendingPosition = position;
        setDatas(datas);
    }

    //初始化轮播数据列表
    public void setDatas(List<? extends BannerItem> datas) {
        // datas must be non-null, because its size is read at once.
        this.datas = datas;
        List<View> viewList = new ArrayList<>();
        itemCount = datas.size();
        // An empty list gives itemCount 0 and an empty view list, and setViews then returns
        // before it computes the center.
        if (itemCount >= 1) {
            if (itemCount < 2) {//只有一张图时只添加这一张
                viewList.add(createBannerView(datas.get(0).getUrl(), 0));
            } else if (itemCount < 3) {//只有两张图时每张各添加两次
                viewList.add(createBannerView(datas.get(0).getUrl(), 0));
                viewList.add(createBannerView(datas.get(1).getUrl(), 1));
                viewList.add(createBannerView(datas.get(0).getUrl(), 0));
                viewList.add(createBannerView(datas.get(1).getUrl(), 1));
            } else {//大于两张图按正常操作
                for (int i = 0; i < datas.size(); i++) {
                    viewList.add(createBannerView(datas.get(i).getUrl(), i));
                }
            }
        }
        // INVISIBLE rather than GONE keeps the row's space, so a single item shows no dots while
        // the layout stays the same.
        boolean isShowIndicator = itemCount > 1;
        setIndicatorShow(isShowIndicator);
        setViews(viewList);
    }

    //是否启用轮播功能
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * In arc mode the view is styled only by BannerImageStyler, with no click listener or image
     * load here; otherwise it gets rounded corners, a centre-cropped image and a click handler,
     * and either way it sits in a frame with horizontal margins.
     */
    private FrameLayout createBannerView(String imageUrl, int position) {
        View imageView;
        if (displayMode == MODE_ARC) {
            imageView = new ImageWithDelete(getContext());
            BannerImageStyler.Companion.applyStyle(styleMode, (ImageWithDelete) imageView, position);
        } else {
            imageView = new ShapeableImageView(getContext());
            ((ShapeableImageView) imageView).setShapeAppearanceModel(ShapeAppearanceModel.builder().setAllCornerSizes(cornerSize).build());
            imageView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                    // position is already an item index from 0 to itemCount - 1, so the modulo in
                    // trackBannerEvent leaves it unchanged, and clicks are tracked only while a
                    // listener is set.
                    trackBannerEvent(datas, "banner_click", position);
                }
            });
            ((ImageView) imageView).setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageUtil.loadImage((ImageView) imageView, imageUrl, R.drawable.img_store_banner_default);
        }
        FrameLayout frameLayout = new FrameLayout(getContext());
        MarginLayoutParams marginLayoutParams = new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        marginLayoutParams.leftMargin = marginLayoutParams.rightMargin = horizontalMargin;
        frameLayout.addView(imageView, marginLayoutParams);
        return frameLayout;
    }

    //打点
    public void trackBannerEvent(List<? extends BannerItem> datas, String eventType, int position) {
        // Only StoreImageBean items are reported; exposures send id, channel and position, and any
        // other event type also sends the bean's value as banner_url.
        if (datas == null) {
            return;
        }
        int pos = position % datas.size();
        if (datas.size() > pos && datas.get(pos) instanceof StoreImageBean) {
            StoreImageBean bean = (StoreImageBean) datas.get(pos);
            if ("banner_expose".equals(eventType)) {
                SensorsStats.INSTANCE.track(
                        eventType,
                        new Object[]{"banner_id", bean.getID(),
                                "banner_channel", channelId,
                                "position", String.valueOf(pos)}
                );
            } else {
                SensorsStats.INSTANCE.track(
                        eventType,
                        new Object[]{"banner_id", bean.getID(),
                                "banner_url", bean.getValue(),
                                "banner_channel", channelId,
                                "position", String.valueOf(pos)}
                );
            }
        }
    }

    //外部获取到的轮播图当前数据
    public BannerItem getCurrentData() {
        // The raw pager position is reduced to an item index, e.g. 499 with three items gives 1;
        // the result is null when no data was set.
        int currentItem = getCurrentPosition();
        if (datas != null && datas.size() > currentItem) {
            return datas.get(currentItem);
        }
        return null;
    }

    public void setIndicatorShow(boolean isShow) {
        if (indicatorLayout != null) {
            indicatorLayout.setVisibility(isShow ? VISIBLE : INVISIBLE);
        }
    }

    public interface BannerItem {
        String getUrl();
    }

    //获取当前位置
    public int getCurrentPosition() {
        // Returns 0 when there are no items, which also avoids a modulo by zero.
        return itemCount > 0 ? currentPosition % itemCount : 0;
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }

    //一些相关页面数据处理
    public interface OnPageSelectedCallback {
        //item 当前数据  position 当前页面位置
        void onPageSelected(BannerItem item, int position);
    }

    public void setOnPageSelectedCallback(OnPageSelectedCallback callback) {
        this.pageSelectedCallback = callback;
    }

    /**
     * An inner class, so the empty placeholder page can use the banner's context.
     */
    public class LoopPagerAdapter extends PagerAdapter {
        @NonNull
        public List<View> viewList;

        public LoopPagerAdapter(@NonNull List<View> viewList) {
            this.viewList = viewList;
        }

        /**
         * Two or more views give 1000 virtual pages, and with the start near 500 this allows
         * roughly 500 swipes each way; fewer than two views give one page, so nothing scrolls.
         */
        @Override
        public int getCount() {
            return viewList.size() < 2 ? 1 : 1000;// 至少有两个数据才能开启自动循环
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        /**
         * Views from the current list stay attached to the pager when they leave the screen;
         * instantiateItem detaches and re-adds them when they come back, and only views from a
         * replaced list are removed here.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // 只移除已不在列表中的页面View，其余供循环复用
            if (!viewList.contains(object)) {
                container.removeView((View) object);
            }
        }

        /**
         * This is what lets setViewList clear out old pages: views not in the new list report
         * POSITION_NONE and the pager destroys them.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return viewList.contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
        }

        /**
         * Each View object serves many virtual positions, so it is detached from the pager before
         * being added again, since a View can have only one parent.
         */
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            if (viewList.size() > 0) {
                View view = viewList.get(position % viewList.size());
                if (container.equals(view.getParent())) {
                    container.removeView(view);
                }
                container.addView(view);
                return view;
            } else {
                // With an empty list an unattached placeholder View is returned, and
                // isViewFromObject matches it by identity.
                return new View(getContext());
            }
        }

        //方便在外面更新数据后刷新数据重新动态添加
        public void setViewList(@NonNull List<View> viewList) {
            // Pages from the old list are torn down through getItemPosition and destroyItem during
            // the refresh.
            this.viewList = viewList;
            notifyDataSetChanged();
        }
    }

    //开启轮播
    public void startAutoPlay() {
        // Nothing is posted when autoPlay is false, but any pending message is still cleared.
        stopAutoPlay();
        if (autoPlay) {
            handler.sendEmptyMessageDelayed(MSG_LOOP, AUTO_PLAY_INTERVAL);
        }
    }

    //开启轮播
    public void startAutoPlay(int time) {
        // time sets only the first delay; the handler posts every later advance with
        // AUTO_PLAY_INTERVAL.
        stopAutoPlay();
        if (autoPlay) {
            handler.sendEmptyMessageDelayed(MSG_LOOP, time);
        }
    }

    //停止轮播
    public void stopAutoPlay() {
        // A null token removes every message and callback on this handler, including any other
        // pending MSG_LOOP.
        handler.removeCallbacksAndMessages(null);
    }

    //get viewPager
    public ViewPager getPager() {
        return viewPager;
    }

    /**
     * Removes only the pager's child views; the adapter and its view list stay as they are.
     */
    public void clearViews() {
        if (viewPager != null) {
            viewPager.removeAllViews();
        }
    }

    /**
     * Stops the handler chain so it no longer advances a pager that is off the window.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoPlay();
    }

    /**
     * Restarts only when both the window and this view are visible; a hidden ancestor view is not
     * checked.
     */
    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE && getVisibility() == VISIBLE) {
            if (autoPlay) {
                startAutoPlay();
            }
        } else {
            stopAutoPlay();
        }
    }

    /**
     * Holds the raw virtual pager position rather than an item index.
     */
    public static class SavedState extends BaseSavedState {
        public int position;

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel parcel) {
                return new SavedState(parcel);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.position);
        }

        public SavedState(Parcelable parcelable) {
            super(parcelable);
        }

        public SavedState(Parcel in) {
            super(in);
            this.position = in.readInt();
        }
    }

    /**
     * E.g. a banner on page 499 saves 499, not the item index 1.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superData = super.onSaveInstanceState();
        SavedState state = new SavedState(superData);
        state.position = this.currentPosition;
        return state;
    }

    /**
     * Restores currentPosition without moving the pager, so getCurrentPosition and getCurrentData
     * reflect it until the next setViews replaces it with a new start page.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        this.currentPosition = savedState.position;
        this.requestLayout();
    }

    /**
     * The paints and rectangle are built once and kept when the arc is later switched off.
     */
    public void setShowArc(boolean showArc) {
        this.showArc = showArc;
        if (showArc) {
            if (arcRect == null) {
                arcRect = new RectF();
            }
            if (bgPaint == null) {
                bgPaint = new Paint();
                bgPaint.setColor(Color.WHITE);
                bgPaint.setStyle(Paint.Style.FILL);
                bgPaint.setAntiAlias(true);
            }
            if (clearPaint == null) {
                clearPaint = new Paint();
                clearPaint.setColor(Color.BLUE);
                clearPaint.setStyle(Paint.Style.FILL);
                clearPaint.setAntiAlias(true);
                // CLEAR mode erases whatever lies under the shape, so this paint's colour does not
                // show.
                PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
                clearPaint.setXfermode(xfermode);
            }
        }
    }

    /**
     * Children are drawn first; the white strip and the clearing circle then go into an offscreen
     * layer, so CLEAR erases only that strip and not the images below it.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        try {
            if (showArc) {
                int saveCount;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
                } else {
                    saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
                }
                arcRect.set(0, getMeasuredHeight() - arcHeight, getMeasuredWidth(), getMeasuredHeight());
                canvas.drawRect(arcRect, bgPaint);
                final float rX = getMeasuredWidth() / 2f;
                // This radius makes the circle touch the bottom centre and pass through the
                // strip's top corners; e.g. width 1080 and arcHeight 45 give rX 540 and mR =
                // (291600 + 2025) / 90 = 3262.5, so white is left only in the two lower corners,
                // making a curved edge.
                final float mR = (rX * rX + arcHeight * arcHeight) / (2 * arcHeight);
                canvas.drawCircle(rX, getMeasuredHeight() - mR, mR, clearPaint);
                canvas.restoreToCount(saveCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Touch pauses the carousel on ACTION_DOWN and restarts it on UP or CANCEL; startAutoPlay
     * checks autoPlay itself, so a disabled carousel stays still.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoPlay();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startAutoPlay();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
