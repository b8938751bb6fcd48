/*
 * Provides the shared base for splash-ad views. Subclasses supply the layout, the media and the
 * observed child view, while this class turns touches on that child into click, slide and dismiss
 * reports sent to an ADViewEventListener. addListener needs getObservedView to return a view: on
 * the first global layout it records the view height and reports the show, then it installs a
 * touch listener. That listener either treats any finger-up as a tap or, for slide buttons,
 * collects a coordinate track and measures it. touchHandler filters taps by redirect mode and a
 * 200 ms debounce, then chooses which dismiss and touch reports to send. Flags let the show,
 * dismiss and player start/end reports fire at most once per view.
 */
package com.vivo.adsdk.common.adview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.vivo.adsdk.common.constants.VivoADConstants;
import com.vivo.adsdk.common.model.ScreenButton;
import com.vivo.adsdk.common.util.DensityUtils;
import com.vivo.adsdk.common.util.DeviceInfo;
import com.vivo.adsdk.common.util.ResourceHelper;
import com.vivo.adsdk.common.util.VADLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开屏广告View的基类
 */
public abstract class BaseAdView extends FrameLayout {
    private static final String TAG = "BaseAdView";
    /**
     * May be null; every report path checks it before calling, so a view without a listener simply
     * reports nothing.
     */
    protected ADViewEventListener mADViewEventListener;
    protected Context mContext;
    protected ResourceHelper mResourceHelper;
    /**
     * 是否是音视频广告
     */
    protected boolean mIsMedia = false;
    /**
     * When set, its position in the window gives the top-left corner of the guide-bar hit
     * rectangle; when null, that rectangle starts at the window origin.
     */
    protected LinearLayout mGuideBarLayout;
    /**
     * Guide-bar hits are reported with the guide-bar type 101 only while this stays true.
     */
    protected boolean mIsStaticPic = true;
    /**
     * Set from the observed view's height on its first global layout; while it is 0 the guide bar
     * uses the fixed 180 px trigger height, and afterwards a tenth of this height.
     */
    protected int mAdViewHeight = 0;
    /**
     * 跳过按钮或者引导条  默认不显示
     */
    protected boolean mHasJumpButton = false;
    /**
     * Together with mIsStaticPic, this enables the guide-bar branch in touchHandler.
     */
    protected boolean mHasGuideBar = false;
    /**
     * 广告是否在显示中
     */
    protected boolean mAdIsShowing = false;
    /**
     * 是否仅动作按钮可点击
     */
    protected boolean onlyActionButtonClickable = true;
    /**
     * 是否使用默认的动作按钮
     */
    protected boolean isUsingDefaultActionButton = true;
    /**
     * -1 means unset; types 2, 3, 5 and 6 send a gesture longer than the touch slop through the
     * slide-distance check instead of the tap check.
     */
    protected int actionButtonType = -1;
    /**
     * X1/Y1 hold the raw down position and X2/Y2 the raw up position of the latest slide gesture;
     * the straight distance between them decides between slide and tap.
     */
    protected float X1 = 0, Y1 = 0, X2 = 0, Y2 = 0;
    // 屏幕边缘安全区的宽度，1080分辨率下的像素
    public static final double SLIDE_SAFE_DISTANCE = 56.0;
    // 最小触发滑动的距离，单位像素，在1080分辨率下像素
    private static final double MIN_SLIDE_LENGTH_PX = 200.0;
    /**
     * Fallback slop in px, used as the minimum straight distance for a slide and when the system
     * reports a touch slop that is not positive.
     */
    public static final double DEFAULT_MIN_TOUCH_SLOP = 24.0;
    /**
     * Raw screen points of the current gesture: cleared on ACTION_DOWN, then one point per move
     * and one on ACTION_UP; the first entry is the start point that isSlideDistanceReached
     * measures from.
     */
    protected List<Pair<Float, Float>> mCoordinateArray = new ArrayList<Pair<Float, Float>>();
    /**
     * 是否是互动降级的广告
     */
    private boolean mInteractiveDowngrade;
    /**
     * Written by isSlideDistanceReached and read through getRealSlideDistance; for types 2 and 3,
     * movement against the expected direction can store a negative value here.
     */
    private double mRealSlideDistance = 0;
    /**
     * Passed to the listener in onAdShow as the success argument.
     */
    protected boolean screenButtonLoadSuccess = false;
    /**
     * These three flags make the show, click and dismiss reports fire once; the click flag is
     * bypassed when isAllowMultiClick returns true.
     */
    private boolean mShowReported = false;
    private boolean mClickReported = false;
    private boolean mSkipEndReported = false;

    protected boolean isAppForeground = false;
    /**
     * The end flag only matters after the start was reported, because reportAdPlayerEnd requires
     * the start flag.
     */
    private boolean mIsPlayerStartReported = false;
    private boolean mIsPlayerEndReported = false;

    /**
     * 点击跳转模式，为0时不响应点击
     */
    private int mClickRedirect = 1;
    /**
     * Time in ms of the last accepted touchHandler call; calls within 200 ms are dropped without
     * moving it.
     */
    private long mLastTouchTime = 0L;

    /**
     * Builds a JSON array of objects with n, x and y stored as strings; an empty track gives an
     * empty array.
     */
    public String getTracyXY() {
        // sample tracy_xy data
        //[{"n":"1","x":"20","y":"80"},{"n":"2","x":"300","y":"450"}]

        List<Pair<Float, Float>> coordinateList = mCoordinateArray;
        // Long tracks are thinned to about ten points. Example: 25 points gives avg = 3, taking
        // indices 0, 3 ... 24 (nine points); the last point is appended only when (size - 1) % avg
        // != 0, so it always appears exactly once.
        if (coordinateList.size() > 10) {
            coordinateList = new ArrayList<Pair<Float, Float>>();
            // With 11 points avg is 2, taking indices 0, 2 … 10 (six points); (11 - 1) % 2 is 0,
            // so the last point is already included and is not added twice.
            int avg = mCoordinateArray.size() / 10 + 1;
            for (int i = 0; i < mCoordinateArray.size(); i = i + avg) {
                coordinateList.add(mCoordinateArray.get(i));
            }
            if ((mCoordinateArray.size() - 1) % avg != 0) {
                coordinateList.add(mCoordinateArray.get(mCoordinateArray.size() - 1));
            }
        }
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < coordinateList.size(); i++) {
            try {
                JSONObject jsonObject = new JSONObject();
                // n is the 1-based position in the thinned list, not the index in the full track.
                jsonObject.put("n", String.valueOf(i + 1));
                jsonObject.put("x", String.valueOf(coordinateList.get(i).first));
                jsonObject.put("y", String.valueOf(coordinateList.get(i).second));
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                // do nothing
            }
        }

        return jsonArray.toString();
    }

    /**
     * Main constructor; the other two pass null attributes and style -1 through to it. A
     * clickRedirect of 0 makes touchHandler ignore every tap.
     */
    public BaseAdView(Context context, AttributeSet attrs, int defStyleAttr,
            ADViewEventListener adViewEventListener, int clickRedirect) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mResourceHelper = new ResourceHelper(context);
        mADViewEventListener = adViewEventListener;
        mClickRedirect = clickRedirect;
    }

    public BaseAdView(Context context, ADViewEventListener adViewEventListener,
            int clickRedirect) {
        this(context, (AttributeSet) null, adViewEventListener, clickRedirect);
    }

    public BaseAdView(Context context, AttributeSet attrs, ADViewEventListener adViewEventListener
            , int clickRedirect) {
        this(context, attrs, -1, adViewEventListener, clickRedirect);
    }

    // 引导条默认的触发高度
    protected static final int DEFAULT_GUIDE_BAR_HEIGHT = 180;

    /**
     * 跳过按钮存在时可响应点击的区域
     */
    private RectF getRectF() {
        int height = DeviceInfo.getDeviceHeight();
        int width = DeviceInfo.getDeviceWidth();
        // The band spans the full width, starts 380 px below the vertical middle and is 240 px
        // tall; a 2340 px-high screen gives top 1550 and bottom 1790.
        int top = 380 + (height / 2);
        int bottom = top + 240;

        return new RectF(0, top, width, bottom);
    }

    /**
     * 获取引导条的范围
     */
    private RectF getGuideBarRectF() {
        int width = DeviceInfo.getDeviceWidth();
        int triggerGuideBarHeight = DEFAULT_GUIDE_BAR_HEIGHT;
        // For example, an ad view 2000 px high gives a 200 px trigger band.
        if (mAdViewHeight > 0) {
            triggerGuideBarHeight = mAdViewHeight / 10;
        }

        final int[] outLocation = new int[2];

        // If there is no guide bar, outLocation stays {0, 0}, so the band starts at the window's
        // top-left.
        if (mGuideBarLayout != null) {
            mGuideBarLayout.getLocationInWindow(outLocation);
        }
        int top = outLocation[1];
        int left = outLocation[0];
        int bottom = top + triggerGuideBarHeight;

        // The right edge is the device width rather than the bar's own width.
        return new RectF(left, top, width, bottom);
    }

    public void setADViewEventListener(ADViewEventListener adViewEventListener) {
        mADViewEventListener = adViewEventListener;
    }

    /**
     * 创建View
     */
    public abstract View createLayout();

    public abstract void setPerformanceADImage(Bitmap logo, Bitmap posalIcon,
            String clickBtnName, Bitmap downLoadIcon, String posalDesc, String clickBtnDesc,
            Bitmap posalImg);

    public abstract void setADImage(Bitmap logo);

    /**
     * 设置视频广告或者类视频广告的显示资源
     */
    public abstract void setMediaSource(String mediaSource);

    /**
     * 设置开发者自定义的底部View
     *
     * @param view 开发者的自定义View
     */
    public abstract void setCustomSplashBottomView(View view);

    public abstract void showSkipBtn(int skipTime, boolean isNeedClick);

    public abstract void setPreNotifyTime(long preloadVideoTime);

    public abstract void setShowTime(int showTime);

    public abstract void setHotLauncher(boolean hotLauncher);

    public abstract void setCoverDrawable(String logo);

    /**
     * 开屏广告类型为：多样板的显示
     */
    public abstract void setFullScreenLogoView(Bitmap logo, Drawable mediaBackground);

    public abstract void setGifBytes(byte[] gifBytes) throws Exception;

    public abstract void hideOtherView();

    /**
     * 设置按钮类型
     */
    public void setActionButtonType(int actionButtonType) {
        this.actionButtonType = actionButtonType;
    }

    public int getActionButtonType() {
        return actionButtonType;
    }

    public List<Pair<Float, Float>> getCoordinateArray() {
        return mCoordinateArray;
    }

    public double getRealSlideDistance() {
        return mRealSlideDistance;
    }

    public void setInteractiveDowngrade(boolean interactiveDowngrade) {
        this.mInteractiveDowngrade = interactiveDowngrade;
    }

    public boolean isInteractiveDowngrade() {
        return mInteractiveDowngrade;
    }

    /**
     * 是否使用默认的动作按钮
     */
    public void setUsingDefaultActionButton(boolean usingDefaultActionButton) {
        this.isUsingDefaultActionButton = usingDefaultActionButton;
    }

    public boolean isScreenButtonLoadSuccess() {
        return screenButtonLoadSuccess;
    }

    public void setScreenButtonLoadSuccess(boolean screenButtonLoadSuccess) {
        this.screenButtonLoadSuccess = screenButtonLoadSuccess;
    }

    /**
     * 监听布局完成后上报展示，并处理点击和滑动
     */
    public void addListener(final ScreenButton buttonInfo) {
        // 监听view的布局更新获取view的高度，为后续控制广告引导条使用
        try {
            // This listener runs once: it records the height, reports the show with click position
            // 1, then removes itself. Any exception, including a null observed view, is only
            // logged.
            getObservedView().getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            VADLog.i(TAG, "ad view show succ, ad view height : " + getObservedView
                                    ().getHeight());
                            mAdViewHeight = getObservedView().getHeight();
                            // The default-button flag is passed as isCustom and the media flag as
                            // customFlag.
                            reportAdShow(isUsingDefaultActionButton, 1, mIsMedia);
                            getObservedView().getViewTreeObserver().removeOnGlobalLayoutListener
                                    (this);
                        }
                    });
        } catch (Exception e) {
            VADLog.e(TAG, "observer ad exception", e);
        }

        if (this.getObservedView() != null) {
            this.getObservedView().setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // In default-button mode every event is consumed, and only ACTION_UP is passed
                    // on as a tap with clickArea 1.
                    if (isUsingDefaultActionButton) {
                        if (MotionEvent.ACTION_UP == event.getAction()) {
                            return touchHandler(event.getX(), event.getY(), -1, 1, 0);
                        }
                        return true;
                    } else { // 使用滑动按钮
                        // 手指按下，记录位置坐标
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            X1 = event.getRawX();
                            Y1 = event.getRawY();

                            // Clearing here makes each press start a fresh track, so an earlier
                            // gesture never affects the slide check.
                            mCoordinateArray.clear();
                            mCoordinateArray.add(new Pair<Float, Float>(X1, Y1));

                            return true;
                        }

                        if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            float slideX = event.getRawX();
                            float slideY = event.getRawY();

                            mCoordinateArray.add(new Pair<Float, Float>(slideX, slideY));
                            return true;
                        }

                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            X2 = event.getRawX();
                            Y2 = event.getRawY();

                            mCoordinateArray.add(new Pair<Float, Float>(X2, Y2));

                            // Slide-style buttons that need a distance check.
                            final boolean needLongSlide = actionButtonType == 2
                                    || actionButtonType == 3
                                    || actionButtonType == 5
                                    || actionButtonType == 6;

                            int width = DensityUtils.getScreenWidth(getContext());
                            double density = 1;
                            if (0 != width) {
                                // Scale relative to a 1080 px-wide layout; a 1440 px screen gives
                                // about 1.333. A width of 0 keeps the scale at 1.
                                density = width * 1.0 / 1080.0;
                            }

                            double scaledDown = Math.sqrt(Math.pow(X2 - X1, 2)
                                    + Math.pow(Y2 - Y1, 2));

                            // A slide-type gesture longer than 24 px is judged only as a slide. If
                            // it falls short, the up event is consumed with no report and never
                            // reaches the tap check below.
                            if (needLongSlide && scaledDown > DEFAULT_MIN_TOUCH_SLOP) {
                                // 判断是否到达滑动距离
                                if (isSlideDistanceReached(buttonInfo, density)) {
                                    return touchHandler(X2, Y2, -1, 2, 0);
                                } else {
                                    return true;
                                }
                            }
                            ViewConfiguration configuration = ViewConfiguration.get(getContext());
                            // Any other gesture counts as a tap only if it moved less than the
                            // system touch slop, or less than 24 px when that slop is not
                            // positive; longer moves are consumed silently.
                            int minTouchSlop = configuration.getScaledTouchSlop();
                            double dist = minTouchSlop > 0 ? minTouchSlop * 1.0 :
                                    DEFAULT_MIN_TOUCH_SLOP;

                            if (scaledDown < dist) {
                                return touchHandler(X2, Y2, -1, 1, 0);
                            }

                            return true;
                        }

                        return true;
                    }
                }
            });
        }
    }

    /**
     * 判断触摸点是否落在屏幕边缘的安全区内
     *
     * @return true 表示在安全区内
     */
    public boolean countSafeZone(Context context, float touchX, float touchY) {
        // Despite its name, this local holds the screen width in px.
        int density = DensityUtils.getScreenWidth(context);
        int realHeight = DensityUtils.getScreenHeight(context);
        double magicDensity = 1.0d;
        if (density != 0) {
            // 按照1080倍率计算
            magicDensity = density * 1.0d / 1080.0d;
        }
        // The edge margin is 56 px at 1080 width; a 720 px-wide screen gives about 37.3 px.
        double magicWidth = magicDensity * SLIDE_SAFE_DISTANCE;

        // The same width-derived margin is applied to all four edges, including top and bottom.
        if (touchX < magicWidth || touchX > density - magicWidth) {
            return true;
        }

        if (touchY < magicWidth || touchY > realHeight - magicWidth) {
            return true;
        }

        return false;
    }

    /**
     * 判断是否触发滑动监听
     */
    public boolean isSlideDistanceReached(ScreenButton buttonInfo, double screenDensity) {
        // Without a recorded start point there is nothing to measure.
        if (mCoordinateArray.isEmpty()) {
            return false;
        }

        boolean ret = false;
        float startX = mCoordinateArray.get(0).first;
        float startY = mCoordinateArray.get(0).second;

        // A gesture that starts inside the edge zone never triggers, whatever path it takes.
        if (countSafeZone(getContext(), startX, startY)) {
            return false;
        }

        // Each later point outside the edge zone is measured from the start; the loop stops at the
        // first point that reaches the threshold.
        for (int i = 1; i < mCoordinateArray.size(); i++) {
            Pair<Float, Float> pair = mCoordinateArray.get(i);

            float endX = pair.first;
            float endY = pair.second;

            if (countSafeZone(getContext(), endX, endY)) {
                continue;
            }

            double distance = Math.sqrt(Math.pow((endX - startX), 2) +
                    Math.pow((endY - startY), 2));
            // 滑动距离基准点,各个率转换
            double baseSlideLengthPX = MIN_SLIDE_LENGTH_PX * screenDensity;

            // 过滤触发条件
            switch (buttonInfo.getType()) {
                // Type 2 takes its threshold from slideY and type 3 from slideX; a value that is
                // not positive keeps the default of 200 px scaled by width.
                case 2:
                    if (buttonInfo.getSlideY() > 0) {
                        baseSlideLengthPX = buttonInfo.getSlideY() * screenDensity;
                    }
                    break;
                case 3:
                    if (buttonInfo.getSlideX() > 0) {
                        baseSlideLengthPX = buttonInfo.getSlideX() * screenDensity;
                    }
                    break;
                case 5:
                case 6:
                    // A point counts as horizontal when its distance exceeds twice its vertical
                    // offset, meaning within 30 degrees of horizontal; dx 300 and dy 100 give
                    // about 316 > 200, so slideX applies.
                    boolean settingXAxis = false;
                    // 根据角度和距离判断产生的位移
                    if (distance > Math.abs((endY - startY)) * 2) {
                        settingXAxis = true;
                    }

                    if (settingXAxis) {
                        if (buttonInfo.getSlideX() > 0) {
                            baseSlideLengthPX = buttonInfo.getSlideX() * screenDensity;
                        }
                    } else {
                        if (buttonInfo.getSlideY() > 0) {
                            baseSlideLengthPX = buttonInfo.getSlideY() * screenDensity;
                        }
                    }

                    break;
                default:
            }

            // Stays 0 when the movement goes the wrong way, so such a point can never reach the
            // threshold.
            double travel = 0;

            // 计算实际滑动距离
            switch (buttonInfo.getType()) {
                case 2:
                    // Type 2 counts only upward movement, where screen y decreases.
                    if (endY < startY) {
                        mRealSlideDistance = Math.max(mRealSlideDistance, distance);
                        travel = distance;
                    } else {
                        if (mRealSlideDistance < distance) {
                            mRealSlideDistance = -distance;
                        }
                    }
                    break;
                case 3:
                    // Type 3 counts only rightward movement.
                    if (endX > startX) {
                        mRealSlideDistance = Math.max(mRealSlideDistance, distance);
                        travel = distance;
                    } else {
                        if (mRealSlideDistance < distance) {
                            mRealSlideDistance = -distance;
                        }
                    }

                    break;
                case 5:
                case 6:
                default:
                    // 其他类型取最大值
                    if (Math.abs(mRealSlideDistance) < distance) {
                        mRealSlideDistance = distance;
                    }
                    // Types 5, 6 and any other type accept movement in any direction.
                    travel = distance;
                    break;
            }

            // For example, at width 1080 a type 2 button with slideY 150 has a threshold of 150,
            // so a point 160 px above the start returns true.
            if (travel >= baseSlideLengthPX) {
                ret = true;
                break;
            }
        }

        return ret;
    }

    /**
     * 是否可以多次点击
     *
     * @return true：可以多次点击，false：一次点击
     */
    public abstract boolean isAllowMultiClick();

    /**
     * 设置或者修改事件监听
     *
     * @return 返回比如图片, 视频等View
     */
    public abstract View getObservedView();

    /**
     * Forwards window attachment to the listener if one is set.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mADViewEventListener != null) {
            mADViewEventListener.onAttached();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Clearing this stops later player-start reports after the view leaves the window.
        mAdIsShowing = false;
        super.onDetachedFromWindow();
    }

    public void preNotify(long preloadVideoTime, long showTime) {
        if (mADViewEventListener != null) {
            mADViewEventListener.onPreNotify(preloadVideoTime, showTime);
        }
    }

    public void reportAdShow(boolean isCustom, int defaultClickPosition, boolean customFlag) {
        VADLog.i(TAG, "ad view is show!!!");
        // Marks the ad as showing on every call, but the listener hears only the first call.
        mAdIsShowing = true;
        if (mADViewEventListener != null && !mShowReported) {
            mShowReported = true;
            mADViewEventListener.onAdShow(isCustom, getActionButtonType(), isScreenButtonLoadSuccess(),
                    defaultClickPosition, this, customFlag);
        }
    }

    public void reportAdTouch(float touchX, float touchY, int type, int clickArea,
            int triggerAreaType, boolean hasGuideBar) {
        // Without multi-click only the first touch is forwarded; the flag is set even when no
        // listener is present.
        if (isAllowMultiClick() || !mClickReported) {
            mClickReported = true;
            //广告点击
            if (mADViewEventListener != null) {
                mClickReported = true;
                mADViewEventListener.onAdTouch(touchX, touchY, type, onlyActionButtonClickable,
                        clickArea, triggerAreaType, hasGuideBar, mInteractiveDowngrade);
            }
        }
    }

    public void reportAdDismiss(VivoADConstants.DismissReason reason) {
        // Dismiss also clears the showing state, so a player start reported afterwards is ignored.
        if (mADViewEventListener != null && !mSkipEndReported) {
            mSkipEndReported = true;
            mAdIsShowing = false;
            mADViewEventListener.onAdDismiss(reason);
        }
    }

    public void reportAdPlayerStart() {
        // The start is reported only between the show report and a dismiss or detach.
        if (mADViewEventListener != null && !mIsPlayerStartReported && mAdIsShowing) {
            mIsPlayerStartReported = true;
            mADViewEventListener.onPlayerStart();
        }
    }

    public void reportAdPlayerEnd(int totalTime, int errorCode) {
        // The end needs a reported start, so a player that never started produces no end event.
        if (mADViewEventListener != null && !mIsPlayerEndReported &&
                mIsPlayerStartReported) {
            mIsPlayerEndReported = true;
            mADViewEventListener.onPlayerEnd(totalTime, errorCode);
        }
    }

    public boolean touchHandler(float touchX, float touchY, int type, int clickArea, int
            triggerAreaType) {
        return touchHandler(touchX, touchY, type, clickArea, triggerAreaType, false);
    }

    public boolean touchHandler(float touchX, float touchY, int type, int clickArea, int
            triggerAreaType, boolean customReportCondition) {
        // Redirect mode 0 disables every click and slide report.
        if (mClickRedirect == 0) {
            VADLog.d(TAG, "SplashAD click but click redirect is 0");
            return false;
        }

        long nowTime = System.currentTimeMillis();
        // Calls at 1000 and 1150 ms drop the second; one at 1250 ms is accepted, because the gap
        // is measured from the last accepted call.
        if (nowTime - mLastTouchTime < 200) {
            return false;
        }
        mLastTouchTime = nowTime;

        VADLog.d(TAG, "onTouch mHasGuideBar: " + mHasGuideBar
                + "\nmIsStaticPic: " + mIsStaticPic + "\nmJumpButton: " + mHasJumpButton);
        // With a jump button, only touches inside the getRectF band (or forced by
        // customReportCondition) dismiss and report as type -1, clickArea 1 and no guide bar;
        // other touches go to onTouchOutside.
        if (mHasJumpButton) {
            RectF buttonRectF = getRectF();
            if (customReportCondition
                    || buttonRectF.contains(touchX, touchY)) {
                reportAdDismiss(VivoADConstants.DismissReason.CLICK_AD);
                reportAdTouch(touchX, touchY, -1, 1, triggerAreaType, false);
                VADLog.d(TAG, " contains => touchX : " + touchX + " touchY:"
                        + touchY);
            } else {
                if (mADViewEventListener != null) {
                    mADViewEventListener.onTouchOutside(touchX, touchY);
                }
                VADLog.d(TAG, "touchX : " + touchX + " touchY:" + touchY);
            }

        } else if (clickArea == 2
                || !onlyActionButtonClickable
                || type == 104) {
            // Otherwise a touch counts if it is a slide (clickArea 2), if the whole ad is
            // clickable, or if its type is 104; the dismiss is reported before the touch.
            reportAdDismiss(VivoADConstants.DismissReason.CLICK_AD);
            RectF guideBarRectF = getGuideBarRectF();

            // An unset type -1 becomes 101 for a guide-bar hit on a static picture and 102
            // elsewhere; any explicit type is passed through unchanged.
            if (mHasGuideBar
                    && mIsStaticPic
                    && guideBarRectF.contains(touchX, touchY)) {
                if (type != -1) {
                    reportAdTouch(touchX, touchY, type, clickArea, triggerAreaType,
                            false);
                } else {
                    reportAdTouch(touchX, touchY, 101, clickArea,
                            triggerAreaType, false);
                }
            } else {
                if (type != -1) {
                    reportAdTouch(touchX, touchY, type, clickArea, triggerAreaType,
                            false);
                } else {
                    reportAdTouch(touchX, touchY, 102, clickArea,
                            triggerAreaType, false);
                }
            }
        }


        // Every path returns false, so the touch listener returns false for each tap and slide it
        // hands over here.
        return false;
    }

    /**
     * Receives every report from this view: onAttached on window attach, onAdShow once after the
     * first layout, onAdTouch per accepted touch, onAdDismiss once, player start and end in that
     * order, and onPreNotify from preNotify.
     */
    public interface ADViewEventListener {

        void onAttached();

        void onAdShow(boolean custom, int scheme, boolean success, int defaultClickPosition,
                View customView, boolean customFlag);

        /**
         * 触碰广告区域，开屏广告使用
         *
         * @param isButtonArea 是否仅动作按钮可点击
         */
        void onAdTouch(float touchX, float touchY, int iconType,
                boolean isButtonArea, int clickArea, int triggerAreaType,
                boolean hasGuideBar, boolean interactiveDowngrade);

        /**
         * 广告展示结束，开屏广告使用
         */
        void onAdDismiss(VivoADConstants.DismissReason reason);

        void onPlayerStart();

        void onPlayerEnd(int totalTime, int cause);

        /**
         * Touch广告区域,外的区域
         */
        void onTouchOutside(float x, float y);

        /**
         * 进行创意广告设置上报
         */
        void onReportInfo(int totalTime, String adIdStr, String edcStr, String
                packageStr, String posidStr,
                String creativeTypeStr, String preFileSizeStr, String actualFileSizeStr, String
                success, String moduleInfo);

        void onPreNotify(long preloadVideoTime, long showTime);
    }
}
