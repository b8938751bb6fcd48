/*
 * Vertical LinearLayout that places an inflated header (activity banner or recommended book) above
 * a content child and reveals it by scrolling itself: a negative top padding of headerHeight hides
 * the header, and negative scrollY pulls it into view. onInterceptTouchEvent decides whether a
 * vertical drag at the top or bottom of refreshableView starts a pull. onTouchEvent then maps
 * finger travel to scroll through updateScrollPosition and, on release, either holds the header
 * open or scrolls back. Every animated move goes through scrollHeaderTo, which posts a
 * HeaderScroller on the shared handler. refreshState goes from NONE to START once the header is
 * pulled past half its height, to END or BOTH while it is held open, and back to NONE on reset.
 */
package com.torbedor.iReader.PullToRefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.core.view.ViewCompat;

import active.ActiveBean;

import bookshelf.EditMode;
import bookshelf.ShelfFilterMode;

import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.bookshelf.ui.ViewGridBookShelf;
import com.torbedor.iReader.nativeBookStore.model.RecommendBook;
import com.torbedor.iReader.nativeBookStore.ui.view.BannerLayout;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.read.R;
import com.torbedor.read.kt.floatviewandbanner.model.FloatViewAndBannerLocalDataItem;
import com.torbedor.read.kt.statistic.model.BannerEventModels;

import quamevo.FloatViewAndBannerManager;

import java.util.List;

import bookshelf.ShelfRecommendController;
import q8.ShelfManager;

public class BookShelfPullLayout extends LinearLayout{

	public interface OnCollapseListener {
        void onCollapse();
    }

	/**
	 * 阻尼系数
	 */
    public static final float DRAG_RATE = 2.0f;
    
    /**
     * Measured header height plus its top and bottom margins, set by measureHeader; it is used
     * both as the hiding padding and as the open scroll distance.
     */
    public int headerHeight;

    /**
     * Last pointer position, used for the slop check and as the current end of the drag.
     */
    public float lastTouchY;

    public float lastTouchX;

    /**
     * Direction of the active pull; with MODE_BOTH it is chosen per gesture in
     * onInterceptTouchEvent.
     */
    public int currentMode;

    public boolean disableScrollingWhileRefreshing = true;

    public boolean pullToRefreshEnabled = true;
   
    public int pullMode = MODE_START;

    public HeaderScroller headerScroller;

    /**
     * Y of the ACTION_DOWN that began the gesture; the scroll amount is derived from initialY -
     * lastTouchY.
     */
    public float initialY;

    /**
     * downY and dragOffset are used only while the header is held open, to detect an upward push
     * that collapses it.
     */
    public int downY;

    public int dragOffset;

    public static final int MODE_START = 1;

    public static final int MODE_END = 2;
    
    public static final int MODE_BOTH = 3;

    public static final int STATE_NONE = 0;

    /**
     * STATE_START means pulled past the threshold but not yet released; STATE_END and STATE_BOTH
     * both count as refreshing.
     */
    public static final int STATE_START = 1;

    public static final int STATE_END = 2;

    public static final int SCROLL_NONE = 0;

    public static final int SCROLL_START = 1;

    public static final int SCROLL_END = 2;
    
    public static final int STATE_BOTH = 3;
    
    public View refreshableView;

    public FrameLayout headerLayout;

    public BannerLayout bannerLayout;

	public ViewGroup recommendLayout;

    public ShelfRecommendController recommendHelper;

    public RefreshListener refreshListener;

    /**
     * Bound to the thread that builds the view; HeaderScroller frames are posted here.
     */
    public final Handler handler = new Handler();

    public int refreshState = STATE_NONE;

    public boolean dragging = false;

    public int touchSlop;
    public boolean gestureEnabled = true;
    /**
     * When gestures are off, onInterceptTouchEvent sets this back to true on any non-move event,
     * so setJustEnableGesture(false) blocks only the remainder of the current move sequence.
     */
    public boolean justGestureEnabled = true;

    /**
     * Display width minus twice dp_20; the field initializer runs after the super constructor, so
     * getContext() is already available.
     */
    public int bannerWidth = (int) (DeviceInfor.DisplayWidth() - getContext().getResources().getDimension(R.dimen.dp_20) * 2.0F);

    public View.OnClickListener forceCloseListener;

    /**
     * True while a HeaderScroller animates; both touch handlers then consume every event, so
     * children receive none.
     */
    public boolean interceptInnerScroll = false;

    public Paint paint;

    /** 0: none， 1: 活动banner，2：推荐书籍； */
    public int contentType = 0;

    public BookShelfPullLayout(Context context) {
        super(context);
        init(context, null);
    }

    public BookShelfPullLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
    
	
    private void init(final Context context, AttributeSet attrSet)
    {
        setOrientation(LinearLayout.VERTICAL);
        // Minimum travel before a move counts as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // header
		View head = LayoutInflater.from(getContext()).inflate(R.layout.bookshelf_pull_active_layout, this, false);
        // The header is added first, so it sits above the content child that addChildView adds
        // later.
        addView(head, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        headerLayout = findViewById(R.id.fl_bookshelf_header);
        // Stays GONE until showBanner or showRecommend has content to show.
        headerLayout.setVisibility(GONE);

        recommendLayout = findViewById(R.id.cl_bookshelf_recommend);
        bannerLayout = findViewById(R.id.active_content);

        recommendHelper = ShelfRecommendController.create(BookShelfPullLayout.this);
        // headerHeight 只需首次或变动时计算一次，可借监听实现，无需在各监听点重复计算
        headerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            int layoutCount = 0;
            int lastHeight = -1;
            @Override
            public void onGlobalLayout() {
                // 第一次进入，measureHeight 还没确定，取值为0
                if (lastHeight == -1 && headerLayout.getMeasuredHeight() == 0) return;
                if (headerLayout.getMeasuredHeight() != lastHeight){
                    measureHeader();
                    lastHeight = headerLayout.getMeasuredHeight();
                    LOG.d("viewTreeObserver: headerHeight=" + headerHeight + ", n=" + (++layoutCount));
                }
            }
        });

        // The recommend close button hides the header and the recommend layout, then notifies the
        // force-close listener if one is set.
        recommendHelper.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.iv_recommend_close){
                    hideRecommend(BookShelfPullLayout.this);
                    headerLayout.setVisibility(GONE);
                    getRecommendLayout(BookShelfPullLayout.this).setVisibility(GONE);
                    if (getForceCloseListenerOf(BookShelfPullLayout.this) != null){
                        getForceCloseListenerOf(BookShelfPullLayout.this).onClick(view);
                    }
                }
            }
        });

        // pullMode is already MODE_START from its field initializer here, so currentMode starts as
        // MODE_START.
        if (pullMode != MODE_BOTH) {
            currentMode = pullMode;
        }
        paint = new Paint();
        paint.setARGB(255, 238, 238, 238);

    }

    /**
     * Static accessors used by the inner listener and HeaderScroller; setInterceptInnerScrollOf
     * returns the value it stored.
     */
    public static boolean setInterceptInnerScrollOf(BookShelfPullLayout pullLayout, boolean intercept) {
        pullLayout.interceptInnerScroll = intercept;
        return intercept;
    }

    public static View.OnClickListener getForceCloseListenerOf(BookShelfPullLayout pullLayout) {
        return pullLayout.forceCloseListener;
    }

    public static ViewGroup getRecommendLayout(BookShelfPullLayout pullLayout) {
        return pullLayout.recommendLayout;
    }

    public static int getHeaderHeightOf(BookShelfPullLayout pullLayout) {
        return pullLayout.headerHeight;
    }

    public static FrameLayout getHeaderLayoutOf(BookShelfPullLayout pullLayout) {
        return pullLayout.headerLayout;
    }

    public static RefreshListener getRefreshListenerOf(BookShelfPullLayout pullLayout) {
        return pullLayout.refreshListener;
    }

    /**
     * Zero height with weight 1 makes the content fill all space left below the header.
     */
    public void addChildView(Context context, View headView) {


        addView(headView, new LayoutParams(LayoutParams.MATCH_PARENT,

                0, 1.0f));

    }

    
    /**
     * 根据Header的可见性，重置Header位置
     */
	public void updateHeaderVisibility() {
		if (headerLayout == null) {
			return;
		}
		// A GONE header disables the pull and clears the padding; otherwise the header is offset
		// and opened again.
		if (headerLayout.getVisibility() == View.GONE) {
			hideHeaderLayout();
		} else {
			showHeaderLayout();
		}
	}
    

	/**
	 * 根据header的测量高度设置padding，并复位滚动位置
	 */
	public void measureHeader() {
		// Nothing is measured while a pull could not start, such as when the refreshable view is
		// scrolled away from its top in MODE_START.
		if (!canStartPull()) {
			return;
		}

		// The header was added to this LinearLayout, so its params carry margins; e.g. a measured
		// 150 with margins 10 and 10 gives headerHeight 170 and a top padding of -170.
		MarginLayoutParams marginLayoutParams = (MarginLayoutParams) headerLayout.getLayoutParams();
		int headerLayoutMeasureHeight = headerLayout.getMeasuredHeight() + marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;
		headerHeight = headerLayoutMeasureHeight;
		switch (pullMode) {
		default:
		case MODE_START:
			setPadding(0, -headerHeight, 0, 0);
			break;
		case MODE_END:
			setPadding(0, 0, 0, -headerHeight);
			break;
		case MODE_BOTH:
			setPadding(0, -headerHeight, 0, -headerHeight);
		}

		// A header that is held open stays at -headerHeight after remeasuring; otherwise it
		// returns to 0.
		if (isRefreshing()) {
			scrollHeaderTo(currentMode == MODE_START ? -headerHeight : headerHeight);
		} else {
			scrollHeaderTo(0);
		}
	}
    


    @Override

    public void dispatchDraw(Canvas canvas) {


        getScrollY();

        super.dispatchDraw(canvas);

    }


    /**

     * Starts a refresh programatically.

     * The refreshable will scroll to the header.

     */

    public final void startRefreshing() {

        // Goes through setRefreshing, so it has no effect while the layout is already refreshing.
        setRefreshing(true);

    }



    public final int getCurrentMode() {

        return currentMode;

    }



    public int getCurrentOffset(){
        // Negated so that the value is positive while the header is pulled down.
        return -getScrollY();
    }


    public final int getHeaderHeight() {

        return headerHeight;

    }



    public final int getMode() {

        return pullMode;

    }



    public final View getRefreshableView() {

        return refreshableView;

    }

    


    public final void resetIfActive() {

        if (refreshState != STATE_NONE) {

            resetState();

        }

    }
    


    public final boolean isRefreshing() {

        // STATE_START does not count: the header is only pulled, not yet released open.
        return refreshState == STATE_END || refreshState == STATE_BOTH;

    }



    @Override

    public final boolean onInterceptTouchEvent(MotionEvent event) {

        // While the header animates, every event is taken from the children.
        if(interceptInnerScroll)return true;
        // With gestures off, default interception applies and nothing starts a pull.
        if(!gestureEnabled || !justGestureEnabled){
            if (event.getAction() != MotionEvent.ACTION_MOVE){
                justGestureEnabled = true;
            }
            return super.onInterceptTouchEvent(event);
        }

        if(!pullToRefreshEnabled){

            return false;

        }

        // While the header is open and scrolling is disabled, an upward push collapses it.
        // dragOffset adds the full distance from downY on every event, e.g. with slop 8, moves to
        // 495 and 490 after a down at 500 add 5 and then 10, so the total of 15 passes the slop on
        // the second move.
        if(isRefreshing() && disableScrollingWhileRefreshing){

            if(event.getAction() == MotionEvent.ACTION_DOWN){

                downY = (int) event.getY();

                dragOffset = 0;

            }



            int distance = (int) (downY - event.getY());

            if(accumulateDrag(distance)){

                resetState();

                downY = (int) event.getY();

                return true;

            }



            return super.onInterceptTouchEvent(event);

        }



        switch(event.getAction()){

            // Releasing or cancelling ends any drag and is never intercepted.
            case MotionEvent.ACTION_CANCEL:

            case MotionEvent.ACTION_UP: {

                dragging = false;

                return false;

            }



            default: {

                // Once dragging, every later event is intercepted, so the child gets a cancel and
                // the move goes to onTouchEvent.
                if(event.getAction() != MotionEvent.ACTION_DOWN && dragging){

                    return true;

                }



                switch(event.getAction()){

                    case MotionEvent.ACTION_DOWN: {

                        // The down only records the start point and is never intercepted, so
                        // children still see the tap.
                        if(canStartPull()){

                            lastTouchY = initialY = event.getY();

                            lastTouchX = event.getX();

                            dragging = false;

                        }



                        return dragging;

                    }



                    case MotionEvent.ACTION_MOVE: {



                        if(!canStartPull()){

                            return dragging;

                        }



                        float scrollY = event.getY();

                        float actualDistanceMoved = scrollY - lastTouchY;

                        float yThusFar = Math.abs(actualDistanceMoved);

                        float xThusFar = Math.abs(event.getX() - lastTouchX);

                        // The move must exceed the slop and be more vertical than horizontal; e.g.
                        // with slop 8, dy 12 and dx 5 passes, while dy 12 and dx 15 does not.
                        if(yThusFar <= touchSlop || yThusFar <= xThusFar){

                            return dragging;

                        }


                        // A downward move at the top starts a top pull; lastTouchY moves, but
                        // initialY keeps the down position, so the slop distance counts toward the
                        // scroll.
                        if((pullMode == MODE_START || pullMode == MODE_BOTH) && actualDistanceMoved >= .0001f && isAtTop()){

                            lastTouchY = scrollY;

                            dragging = true;

                            if(pullMode == MODE_BOTH){

                                currentMode = MODE_START;
                            }
                        } else if((pullMode == MODE_END || pullMode == MODE_BOTH) && actualDistanceMoved <= .0001f && isAtBottom()){

                            lastTouchY = scrollY;

                            dragging = true;

                            if(pullMode == MODE_BOTH){

                                currentMode = MODE_END;

                            }

                        }



                        return dragging;

                    }

                }

            }

        }



        return dragging;

    }


    @Override

    public final boolean onTouchEvent(MotionEvent event) {

        if(interceptInnerScroll) return true;

        if(!gestureEnabled || !justGestureEnabled){
            return false;
        }

        if(!pullToRefreshEnabled){

            return false;

        }

        // While the header is held open with scrolling disabled, only default View handling
        // applies.
        if(isRefreshing() && disableScrollingWhileRefreshing){

            return super.onTouchEvent(event);

        }

        // Down events that touch a screen edge are ignored.
        if(event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0){

            return false;

        }



        switch(event.getAction()){

            case MotionEvent.ACTION_CANCEL:

            case MotionEvent.ACTION_UP: {

                if(dragging){

                    dragging = false;

                    // Pulled past half the header: it is held open at -headerHeight and onRefresh
                    // is called, so a refresh listener must be set. Otherwise the header scrolls
                    // back.
                    if(refreshState == STATE_START){

                        setRefreshingInternal(true);

                        refreshListener.onRefresh();

                    } else {

                        scrollHeaderTo(0);

                    }



                    return true;

                }



                return false;

            }



            case MotionEvent.ACTION_DOWN: {

                // The down is consumed only when a pull can start, so that the following moves
                // arrive here.
                if(canStartPull()){

                    lastTouchY = initialY = event.getY();

                    return true;

                }



                return false;

            }



            case MotionEvent.ACTION_MOVE: {

                // Follows the finger; the threshold state is updated inside updateScrollPosition.
                if(dragging){

                    lastTouchY = event.getY();

                    updateScrollPosition();



                    return true;

                }



                return false;

            }



            default: {

                return false;

            }

        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**

     * Returns whether the scroll view is at the top.

     *

     * @return true if the scroll view is at the top & the user is allowed to scroll down.

     */

    public boolean isAtTop() {

        // Without a refreshable view, the top means that this layout is not scrolled.
        if(refreshableView == null){

            return getScrollY() == 0;

        }



        // A ListView is at its top only when item 0 is the first visible child and that child's
        // top is 0.
        if(refreshableView instanceof ListView){

            ListView listView = (ListView) refreshableView;

            final int firstVisible = listView.getFirstVisiblePosition();

            if(firstVisible != 0) {

                return false;

            }



            View firstView = listView.getChildAt(firstVisible);

            return firstView != null && firstView.getTop() == 0;

        }



        return !refreshableView.canScrollVertically(-1);
    }

    /**

     * Returns whether the scroll view is at the bottom.

     *

     * @return true if the scroll view is at the bottom & the user is allowed to scroll up.

     */

    public boolean isAtBottom() {
        // Without a refreshable view, any scroll of 0 or more counts as the bottom.
        if(refreshableView == null){
            return getScrollY() >= 0;
        }else if(refreshableView instanceof WebView){
            // A WebView is at its bottom once its scroll reaches the content height minus the view
            // height.
            return refreshableView.getScrollY() >= (((WebView) refreshableView).getContentHeight() - refreshableView.getHeight());
        }else{
            return !refreshableView.canScrollVertically(1);
        }
    }


    /**

     * Defines whether the scrolling is disabled while the refresh is running. Defaults to true.

     */

    public final void setDisableScrollingWhileRefreshing(boolean disable) {

        disableScrollingWhileRefreshing = disable;

    }



    /**

     * Defines whether the pull-to-refresh feature is enabled. Defaults to true.

     */

    public final void setPullToRefreshEnabled(boolean enable) {

        pullToRefreshEnabled = enable;

    }

    public void setEnableGesture(boolean enable){
        gestureEnabled = enable;
    }

    /** The pull gesture works only while the shelf is browsed: not in edit mode nor in filter mode. */
    public void updateMode(bookshelf.EditMode editMode, bookshelf.ShelfFilterMode shelfMode) {
        setEnableGesture(editMode == bookshelf.EditMode.Normal && shelfMode != bookshelf.ShelfFilterMode.Filter);
    }

    /**

     * Makes the view refresh.

     */

    public final void setRefreshing(boolean refreshing) {

        // Ignored while already refreshing. The argument only chooses whether to scroll; even
        // false leaves the state as STATE_BOTH.
        if(!isRefreshing()){

            setRefreshingInternal(refreshing);

            refreshState = STATE_BOTH;

        }

    }



    /**

     * Sets a listener to get notified when a refresh is triggered.

     */

    public final void setOnRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnForceRecommendCloseListener(View.OnClickListener listener) {
        forceCloseListener = listener;
    }


    @Override

    public void setLongClickable(boolean longClickable) {

        // Forwards to the refreshable view, so setRefreshView must have been called first.
        getRefreshableView().setLongClickable(longClickable);

    }



    public final void setHeaderScroll(int y){

        // Scrolls the whole layout; a negative y reveals the header.
        scrollTo(0, y);

    }

    public void setJustEnableGesture(boolean isEnable){
        justGestureEnabled = isEnable;
    }


    public void setInterceptInnerScroll(boolean b) {
        interceptInnerScroll = b;

    }

    public boolean isFeatureEnabled(){
        return ShelfManager.getInstance().isEnabled();
    }

    public boolean isRecommendMode(){
        return contentType==2;
    }

    public boolean isBannerMode(){
        return contentType==1;
    }

    /**
     * onCollapse is called by HeaderScroller on frames that move toward 0; onRefresh is called
     * when the user releases past the threshold.
     */
    public interface RefreshListener {

        /** 收起书架广告 */
        void onCollapse();

        void onRefresh();

    }



    public void setRefreshView(View refreshView) {
        refreshableView = refreshView;
    }



    public final boolean isPullToRefreshEnabled() {
        return pullToRefreshEnabled;
    }



    public final boolean isNotEndMode() {
        return currentMode != MODE_END;
    }

    public final boolean isDisableScrolling() {
        return disableScrollingWhileRefreshing;
    }

	
	
    public void resetState() {

        // Clears the drag and animates the header back to 0.
        refreshState = STATE_NONE;

        dragging = false;

        scrollHeaderTo(0);

    }



    public void setRefreshingInternal(boolean doScroll) {

        // The scroll target sign follows currentMode: -headerHeight opens the top header,
        // +headerHeight the bottom one.
        refreshState = STATE_END;

        if(doScroll){

            scrollHeaderTo(currentMode == MODE_START ? -headerHeight : headerHeight);

        }

    }


    /**
     * Adds to dragOffset and reports true once it exceeds the touch slop, clearing it so that the
     * next push starts from 0.
     */
    private boolean accumulateDrag(int amount) {


        dragOffset += amount;

        final int touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
        if(dragOffset > touchSlop){

            dragOffset = 0;

            return true;

        } else {

            return false;

        }



    }



    public final void scrollHeaderTo(int y){



        // A running animation is stopped first, so that two scrollers never post frames at once.
        if(headerScroller != null){

            headerScroller.stop();

            setInterceptInnerScroll(false);

        }



        // When the layout is already at y, no scroller starts, so neither onCollapse nor the shelf
        // refresh happens.
        if (getScrollY() == y) return;
        headerScroller = new HeaderScroller(handler, getScrollY(), y);

        handler.post(headerScroller);

    }


    /**
     * False without a refreshable view; otherwise reports whether it can still scroll toward its
     * top.
     */
    private boolean canRefreshableViewScrollUp() {
        View view = refreshableView;
        if (view == null) {
            return false;
        }
        return ViewCompat.canScrollVertically(view, -1);
    }


    /**
     * Decides whether a pull may start for the configured pullMode; unknown modes never pull.
     */
    private boolean canStartPull() {

        switch(pullMode) {

            case MODE_START: {

                return isAtTop();

            }

            case MODE_END: {

                return isAtBottom();

            }

            case MODE_BOTH: {

                return isAtBottom() || isAtTop();

            }



            default: {

                return false;

            }

        }

    }

    private boolean updateScrollPosition() {

        int previousScroll = getScrollY();

        // Finger travel halved by DRAG_RATE and clamped to one direction; e.g. in start mode with
        // initialY 100 and lastTouchY 300, min(-200, 0)/2 gives -100, revealing 100px.
        int newScroll = Math.round((currentMode != MODE_END

                ? Math.min(initialY - lastTouchY, 0)

                : Math.max(initialY - lastTouchY, 0)) / DRAG_RATE);



        setHeaderScroll(newScroll);



        if (newScroll != 0) {
            // With headerHeight 170 the threshold is 85, so -100 moves NONE to START; moving back
            // to 85 or less returns the state to NONE.
            if (refreshState == STATE_NONE
                    && (headerHeight / 2 < Math.abs(newScroll))) {
                refreshState =  STATE_START;

                return true;
            }
            if (refreshState == STATE_START && (headerHeight/2 >= Math.abs(newScroll))) {
                refreshState = STATE_NONE;

                return true;
            }

        }

        return previousScroll != newScroll;

    }



    /**
     * Eases scrollY from startY to targetY over DURATION_MS, posting one frame about every
     * FRAME_DELAY_MS on the given handler.
     */
    public final class HeaderScroller implements Runnable {

        public static final int DURATION_MS = 190;

        public static final int FRAME_DELAY_MS = 16;



        public final Interpolator interpolator;



        public final int startY;

        public final int targetY;

        public final Handler handler;



        public boolean running = true;



        public long startTime = -1;

        public int currentY = -1;



        public HeaderScroller(Handler handler, int start, int target) {

            this.handler = handler;

            startY = start;

            targetY = target;



            interpolator = new AccelerateDecelerateInterpolator();

        }



        public void stop() {

            running = false;

            handler.removeCallbacks(this);

        }



        @Override

        public void run() {

            // The first frame only records the start time and blocks child touches; movement
            // starts on the next frame.
            if(startTime == -1){

                startTime = System.currentTimeMillis();

                setInterceptInnerScroll(true);
            } else {

                // Elapsed time mapped to 0..1000; e.g. 95ms gives 500, the ease curve gives 0.5
                // there, so a move from -170 to 0 is at -85. At 190ms or later the value is 1000
                // and currentY equals targetY exactly.
                long normalizedTime = Math.max(Math.min(((System.currentTimeMillis() - startTime) * 1000L / DURATION_MS), 1000L), 0L);

                int deltaY = Math.round((startY - targetY) * interpolator.getInterpolation(normalizedTime / 1000f));

                currentY = startY - deltaY;

                LOG.d("viewTreeObserver: currentY = " + currentY);
                setHeaderScroll(currentY);


                // Called on every frame at or above the top while the header is being closed.
                // The refresh listener must be set.
                if (targetY == 0 && currentY <= 0){
                    getRefreshListenerOf(BookShelfPullLayout.this).onCollapse();
                }

            }



            // On the last frame the shelf grid with id bookShelf_GridShelf_ID is refreshed, so it
            // must be in this hierarchy, and child touches are allowed again.
            if(!running || targetY == currentY){

                ViewGridBookShelf bookShelf = findViewById(R.id.bookShelf_GridShelf_ID);
                bookShelf.refreshShelf(true);
                setInterceptInnerScroll(false);

            } else {

                handler.postDelayed(this, FRAME_DELAY_MS);
            }


        }

    }

	
	public final View getAdapterView()
	{
		return this;
	}
	
 
	

  
	

    /**
     * 展示尖角
     */
    public void showRecommend(RecommendBook book,boolean isShow) {
        if (recommendLayout == null){
            showBanner(isShow);
            return;
        }
        // Without a recommend layout or a book, the banner is tried instead.
        if (book == null){
            recommendLayout.setVisibility(GONE);
            showBanner(isShow);
            return;
        }

        // contentType becomes 2 even when the check below does not show anything.
        contentType = 2;

    	// Rebinds and opens the header only when the feature is on and the book differs from the
    	// one already bound.
    	if (isFeatureEnabled() && recommendHelper.isBookChanged(book)){
    		headerLayout.setVisibility(VISIBLE);
    		recommendLayout.setVisibility(VISIBLE);
    		bannerLayout.setVisibility(GONE);
    		recommendHelper.bind(book);


            showHeaderLayout();
    	}

    }

    /**
     * 收起尖角
     *
     */
    public static void hideRecommend(BookShelfPullLayout pullLayout) {
    	pullLayout.hideHeaderLayout();
    }

	/** 收起书架广告 */
	private void hideHeaderLayout() {
		// Called with the header GONE, so clearing the padding removes the offset that would
		// otherwise pull the content up by headerHeight; pulling is disabled first so a gesture
		// cannot reopen it.
		setPullToRefreshEnabled(false);
		resetState();
		setPadding(0, 0, 0, 0);

	}


	private void showHeaderLayout() {
		// Restores the hiding padding, then enables the pull and opens the header through
		// startRefreshing.
		if (pullMode == MODE_START) {
			if (getPaddingTop() != -headerHeight) {
				setPadding(0, -headerHeight, 0, 0);
			}
		}
		setPullToRefreshEnabled(true);
		startRefreshing();
	}

	public void onShelfModeChanged(EditMode editMode, ShelfFilterMode filterMode) {
		// Editing or filtering hides the header, plain browsing shows it, and other combinations
		// leave it as it is; the shelf grid is refreshed in every case.
		if (editMode == EditMode.Edit_Normal || editMode == EditMode.Edit_Drag
				|| filterMode == ShelfFilterMode.Filter){
			headerLayout.setVisibility(GONE); // 书架编辑状态时，去除尖角和活动的展示
			hideHeaderLayout();
		}else if(editMode == EditMode.Normal && filterMode == ShelfFilterMode.Normal){
			headerLayout.setVisibility(VISIBLE);
			showHeaderLayout();
		}
		((ViewGridBookShelf)findViewById(R.id.bookShelf_GridShelf_ID)).refreshShelf(true);
	}

	public void showBanner(boolean isShow){

    	if (bannerLayout == null){
			contentType = 0;
    		return;
		}

		List<FloatViewAndBannerLocalDataItem> datas = FloatViewAndBannerManager.INSTANCE.getCachedBannerItems(1);

        // The banner is shown only when the feature is on and the cache holds at least one item.
        if (isFeatureEnabled() && datas != null && datas.size() > 0) {
            contentType = 1;

			headerLayout.setVisibility(VISIBLE);
			bannerLayout.setVisibility(VISIBLE);
			bannerLayout.setDatas(datas);
			if (isShow) {
				bannerLayout.startAutoPlay(100);
			} else {
				bannerLayout.stopAutoPlay();
			}

            showHeaderLayout();

        }else {
			contentType = 0;
			// Teardown runs only when the header is visible, so repeated calls without data change
			// nothing.
			if (headerLayout.getVisibility() == VISIBLE) {
				headerLayout.setVisibility(GONE);
				bannerLayout.setVisibility(GONE);

                hideHeaderLayout();

			}
		}
    }



	/**
	 * Measures a child without a parent size: the height is exact for a positive LayoutParams
	 * height (e.g. 120) and unspecified for WRAP_CONTENT or MATCH_PARENT.
	 */
	private void measureView(View child) {

		ViewGroup.LayoutParams p = child.getLayoutParams();

		if (p == null) {

			p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);

		}



		int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
				0, p.width);

		int lpHeight = p.height;

		int childHeightSpec;

		if (lpHeight > 0) {

			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);

		} else {

			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);

		}

		child.measure(childWidthSpec, childHeightSpec);

	}

	@Deprecated
    public void setActiveBean(ActiveBean bean) {


    }

	public void setVisible(boolean isVisible) {
		if (headerLayout == null) return;
		// Resuming the banner also records a view event for the banner item currently shown; in
		// every other case autoplay stops.
		if (isVisible && bannerLayout.getVisibility() == VISIBLE) {
			bannerLayout.setAutoPlay(true);
			bannerLayout.startAutoPlay();
			BannerEventModels.trackBookShelfBannerEvent("get_bookshelf_content", bannerLayout.getCurrentData(), bannerLayout.getCurrentPosition());
		} else {
			bannerLayout.setAutoPlay(false);
			bannerLayout.stopAutoPlay();
		}
	}


}
