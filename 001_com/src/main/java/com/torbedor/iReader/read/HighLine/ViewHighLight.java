/*
 * Draws and drives the text-selection overlay that sits over a reading page. Touches flow from
 * onTouchEvent through findTouchTarget and updateTouch into the page core's highlight calls, while
 * onDraw paints the HighLighter's picture, the handles, a magnifier lens and the page-turn zones.
 * Holding a dragged end inside a turn zone starts a 10 ms handler loop that turns the page once
 * magnifyDuration has passed and extends the selection onto the new page. The host learns of
 * results through messages on the shared handler: 2000 carries the selection, 2001 reports a
 * release outside the handles, and 2003 a new press. showFlag, selection, handPoint and the
 * magnifier state are shared by the touch path, the loop and drawing.
 */
package com.torbedor.iReader.read.HighLine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.JNI.highlight.TwoPointF;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

public class ViewHighLight extends View
{
    /**
     * Which part of the selection a gesture grabbed: nothing, the initial line drag, or one of the
     * two handles.
     */
    public enum TouchTarget
    {
        out, line, hand_top, hand_bottom;
    }

    public core pageCore;
    /**
     * Bit mask of which selection ends lie on the current page: bit 1 is the start handle and bit
     * 2 the end handle, so 3 means both; highlightSelection and findTouchTarget both read it.
     */
    public int showFlag;
    public TwoPointF selection;
    public Handler handler;
    public HighLighter highLighter;
    public boolean active;
    public boolean dictPluginInstalled;

    public BookItem bookItem;
    public int displayWidth;
    public int displayHeight;

    public Bitmap magnifierBitmap;
    public Bitmap copyIconUpBitmap;
    public Bitmap copyIconDownBitmap;

    public int magnifierWidth; // 放大镜宽度
    public int magnifierHeight; // 放大镜高
    public Point touchPoint; // （放大镜）当前的点击点（放大镜）
    public Rect handleRect; // 两手柄矩形
    public RectF startHandleRect;
    public RectF endHandleRect;
    public TouchTarget touchTarget;
    public int viewHeight; // ViewHighLight的高度
    public int moveThreshold;
    /**
     * Fixed end of the selection while the other end is dragged; findTouchTarget sets it to the
     * end opposite the grabbed one.
     */
    public PointF handPoint;
    public boolean multiPointer;
    /**
     * Set once a line drag passes moveThreshold plus menuHeadHeight; while it is false, onTouchUp
     * treats a line-mode release as a tap.
     */
    public boolean rectSwitched;
    public int maxTouchY;
    /**
     * Touch rows outside the open range (minTouchY, maxTouchY), one handle height from each edge,
     * leave the magnifier's y unchanged.
     */
    public int minTouchY; // 拖动的范围

    public int menuHeadHeight;

    public boolean handVisible; // 手柄显示

    public boolean turnPageVisible = false;
    public boolean magnifying;
    public Paint paint;
    /**
     * Hold time in ms inside a turn zone before the page turns; drawMagnifier fills its progress
     * bar over the same span.
     */
    public final int magnifyDuration = 1500;
    public long pressTime; // 触摸时间
    /**
     * Set when a timed page turn was refused, which stops the magnify loop.
     */
    public boolean pageTurnPending;
    /**
     * Which zone checkTurnArea last matched; scheduleMagnify passes it to turnPage as the
     * direction.
     */
    public boolean nextAreaHit;
    public RectF nextTurnArea;
    public RectF prevTurnArea;
    public boolean locked;
    public float maxFlingVelocity;
    public float minFlingVelocity;
    public VelocityTracker velocityTracker;

    public ViewHighLight(Context context, Handler handler, HighLighter highLighter, core pageCore, BookItem bookItem, int viewHeight)
    {
        super(context);
        this.pageCore = pageCore;
        this.handler = handler;
        this.highLighter = highLighter;
        this.bookItem = bookItem;
        initView(context);
        displayWidth = DeviceInfor.DisplayWidth(APP.getAppContext());
        displayHeight = DeviceInfor.DisplayHeight(APP.getAppContext());
        this.viewHeight = viewHeight;
        // initView must run first because it creates handleRect; with viewHeight 800 and a 40 px
        // handle, the drag band is rows 41 to 759.
        maxTouchY = viewHeight - handleRect.height();
        minTouchY = handleRect.height();
        menuHeadHeight = ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar ? IMenu.MENU_HEAD_HEI : 0;

    }

    @Override
    public void onDraw(Canvas canvas)
    {
        HighLighter.SelectMode mode = highLighter.getSelectMode();
        super.onDraw(canvas);
        // line and rect modes paint the same four layers in the same order, so the magnifier and
        // turn zones land above the handles; any other mode draws nothing.
        switch (mode)
        {
            case line:
                drawPicture(canvas);
                drawHand(canvas);
                drawMagnifier(canvas);
                drawTurnPageArea(canvas);
                break;
            case rect:
                drawPicture(canvas);
                drawHand(canvas);
                drawMagnifier(canvas);
                drawTurnPageArea(canvas);
                break;
            default:
                break;
        }

    }


    @Override
    public boolean onTouchEvent(MotionEvent event)
    {

        int touchX = (int) event.getX();
        int touchY = (int) event.getY();
        // The tracker is obtained on the first event of a gesture and released on up or cancel
        // below.
        if (velocityTracker == null)
        {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        int action = event.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        int pointerCount = event.getPointerCount();
        int pointerActionIndex = event.getActionIndex();
        switch (actionCode)
        {
            case MotionEvent.ACTION_DOWN:
                handler.sendEmptyMessage(2003);
                touchTarget = findTouchTarget(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                // x always follows the finger, while y is offset by half a handle height: below
                // the finger for hand_top, above it otherwise. For example, a 40 px handle at y
                // 300 gives 320 or 280.
                touchPoint.x = touchX;
                if (touchY < maxTouchY && touchY > minTouchY)
                {
                    if (TouchTarget.hand_top == touchTarget)
                    {
                        touchPoint.y = touchY + (handleRect.bottom >> 1);
                    }
                    else
                    {
                        touchPoint.y = touchY - (handleRect.bottom >> 1);
                    }
                }
                updateTouch(touchX, touchY, touchTarget);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                LOG.E("LOG", "ACTION_UP:" + pointerActionIndex);
                // Zeroing touchPoint hides the magnifier, because drawMagnifier returns when
                // either coordinate is 0.
                touchPoint.x = 0;
                touchPoint.y = 0;
                active = false;
                onTouchUp();
                invalidate();
                if (pointerCount <= 1)
                {
                    multiPointer = false;
                    LOG.E("LOG", "not multiPointer");
                }
                turnPageVisible = false;
                magnifying = false;
                break;
            // Cancel resets like up but skips onTouchUp, so no selection message is sent and
            // handVisible is left as it was.
            case MotionEvent.ACTION_CANCEL:
                touchPoint.x = 0;
                touchPoint.y = 0;
                multiPointer = false;
                turnPageVisible = false;
                magnifying = false;
                pageTurnPending = false;
                invalidate();
                break;
        }
        if (actionCode == MotionEvent.ACTION_UP || actionCode == MotionEvent.ACTION_CANCEL)
        {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        super.onTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    private TouchTarget findTouchTarget(int x, int y)
    {
        if (selection == null)
        {
            return TouchTarget.out;
        }
        else
        {
            // handleRect starts at 0,0, so its right and bottom are the handle icon's width and
            // height; each hit box extends one icon size on every side of its end point.
            startHandleRect.left = selection.mPoint1.x - handleRect.right;
            startHandleRect.right = selection.mPoint1.x + handleRect.right;
            startHandleRect.top = selection.mPoint1.y - handleRect.bottom;
            startHandleRect.bottom = selection.mPoint1.y + handleRect.bottom;

            endHandleRect.left = selection.mPoint2.x - handleRect.right;
            endHandleRect.right = selection.mPoint2.x + handleRect.right;
            endHandleRect.top = selection.mPoint2.y - handleRect.bottom;
            endHandleRect.bottom = selection.mPoint2.y + handleRect.bottom;

            // A handle is hit only if its bit in showFlag says that end is on this page.
            boolean touchStart = startHandleRect.contains(x, y) && (showFlag & 1) == 1;
            boolean touchEnd = endHandleRect.contains(x, y) && (showFlag & 2) == 2;
            // When both boxes contain the touch, the nearer end is grabbed. If the start is
            // farther away, the end is dragged, the start becomes the fixed handPoint, and the
            // target is hand_bottom.
            if (touchStart && touchEnd)
            {
                float startDistance = TwoPointF.getDistanceOf(x, y, selection.mPoint1.x, selection.mPoint1.y);
                float endDistance = TwoPointF.getDistanceOf(x, y, selection.mPoint2.x, selection.mPoint2.y);
                if (startDistance > endDistance)
                {
                    handPoint.set(selection.mPoint1.x, selection.mPoint1.y);
                    return TouchTarget.hand_bottom;
                }
                else
                {
                    handPoint.set(selection.mPoint2.x, selection.mPoint2.y);
                    return TouchTarget.hand_top;
                }
            }
            else if (touchStart && !touchEnd)
            {
                handPoint.set(selection.mPoint2.x, selection.mPoint2.y);
                return TouchTarget.hand_top;
            }
            else if (!touchStart && touchEnd)
            {
                handPoint.set(selection.mPoint1.x, selection.mPoint1.y);
                return TouchTarget.hand_bottom;
            }
            else
            {
                return TouchTarget.out;
            }
        }
    }

    private void updateTouch(int touchX, int touchY, TouchTarget target)
    {
        switch (target)
        {
            // Both handle cases build a span from the fixed handPoint to the finger; the pair
            // holds handPoint itself, and rect mode asks the core for a block selection.
            case hand_bottom:
                turnPageVisible = true;
                TwoPointF handleDown = new TwoPointF();
                handleDown.mPoint1 = handPoint;
                handleDown.mPoint2 = new PointF(touchX, touchY);
                highlightSelection(handleDown, highLighter.getSelectMode() == HighLighter.SelectMode.rect ? true : false);
                break;
            case hand_top:
                turnPageVisible = true;
                TwoPointF handleUp = new TwoPointF();
                handleUp.mPoint1 = handPoint;
                handleUp.mPoint2 = new PointF(touchX, touchY);
                highlightSelection(handleUp, highLighter.getSelectMode() == HighLighter.SelectMode.rect ? true : false);
                break;
            // line is only the initial target set in initView and is never returned by
            // findTouchTarget, so this branch serves moves that arrive before this view's first
            // ACTION_DOWN.
            case line:
                if (selection == null)
                    break;
                TwoPointF line = new TwoPointF();
                line.mPoint1 = highLighter.getTouchPointF();
                line.mPoint2 = new PointF(touchX, touchY);
                // The first time the drag from the press point exceeds the threshold, the
                // selection starts. For example, with a 30 px threshold and no header, a 31 px
                // drag triggers it.
                if (!rectSwitched && line.getDistance() > moveThreshold + menuHeadHeight)
                {
                    rectSwitched = true;
                    turnPageVisible = true;
                    highlightSelection(line, false);
                }
                else if (!dictPluginInstalled || (dictPluginInstalled && rectSwitched))
                {
                    turnPageVisible = true;
                    highlightSelection(line, false);
                }
                break;
        }
        checkTurnArea(touchX, touchY);
    }

    private void checkTurnArea(final float x, final float y)
    {
        // Entering a zone records pressTime and starts the loop only when not already magnifying;
        // later moves inside keep it running, and the loop keeps the x and y of the first entry.
        if (prevTurnArea != null && prevTurnArea.contains(x, y) && !locked)
        {
            if (!magnifying)
            {
                pressTime = System.currentTimeMillis();
                scheduleMagnify(x, y);
            }
            magnifying = true;
            nextAreaHit = false;
        }
        else if (nextTurnArea != null && nextTurnArea.contains(x, y) && !locked)
        {
            if (!magnifying)
            {
                pressTime = System.currentTimeMillis();
                scheduleMagnify(x, y);
            }
            magnifying = true;
            nextAreaHit = true;
        }
        else
        {
            // Leaving both zones clears magnifying, which ends the loop at its next tick.
            magnifying = false;
            pageTurnPending = false;
        }
    }

    private void scheduleMagnify(final float x, final float y)
    {
        // Polls every 10 ms and redraws each time, so the magnifier's progress bar grows while the
        // finger is held.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                invalidate();
                if (magnifying)
                {
                    // After 1500 ms of holding, the page is turned. Success clears magnifying, so
                    // another turn needs a fresh entry into a zone; refusal sets pageTurnPending,
                    // which also stops the loop.
                    if (System.currentTimeMillis() - pressTime > magnifyDuration)
                    {
                        if (turnPage(nextAreaHit, x, y))
                        {
                            magnifying = false;
                            pressTime = System.currentTimeMillis();
                        }
                        else
                        {
                            pageTurnPending = true;
                        }
                    }
                }
                if (magnifying && !pageTurnPending)
                {
                    scheduleMagnify(x, y);
                }
            }
        }, 10);
    }

    private void drawPicture(Canvas canvas)
    {
        highLighter.drawPicture(canvas);
    }

    private void drawTurnPageArea(Canvas canvas)
    {
        if (!turnPageVisible)
        {
            return;
        }
        highLighter.drawTurnPageArea(canvas);
    }

    private void drawHand(Canvas canvas)
    {
        if (!handVisible)
        {
            return;
        }
        highLighter.drawHand(canvas);
    }

    private void drawMagnifier(Canvas canvas)
    {
        // touchPoint is zeroed on up and cancel, so a 0 coordinate means no drag is in progress.
        if (touchPoint.x == 0 || touchPoint.y == 0)
        {
            return;
        }

        if (touchTarget == TouchTarget.out)
        {
            return;
        }

        // The lens sits two lens heights above the touch point and is centred horizontally; page
        // content is shifted up by one lens height plus one handle height.
        int top = (touchPoint.y - (magnifierHeight << 1));
        int left = touchPoint.x - (magnifierWidth >> 1);
        int magnifierDistance = -(magnifierHeight + handleRect.bottom);
        // Example: with a 120 px lens, a 40 px handle and touch y 200, 200 − 240 is below 0, so
        // the lens moves below the finger to top 240 and the content shifts down by 120.
        if (touchPoint.y - (magnifierHeight << 1) < 0)
        {
            top = touchPoint.y + handleRect.bottom;
            magnifierDistance = magnifierHeight;
        }
        // Keeps the lens inside the screen width, from 0 to displayWidth minus the lens width.
        if (left < 0)
        {
            left = 0;
        }
        else if (left + magnifierWidth > displayWidth)
        {
            left = displayWidth - magnifierWidth;
        }

        Rect rect = new Rect(left, top, left + magnifierWidth, top + magnifierHeight);
        // The page is drawn at its normal scale, only translated and clipped into the lens
        // rectangle.
        canvas.save();
        canvas.clipRect(rect);
        canvas.translate(0, magnifierDistance);
        drawPageContent(canvas);
        canvas.restore();
        canvas.save();
        // Recomputes left for the frame, using the same clamping as the content above.
        left = touchPoint.x - (magnifierWidth >> 1);
        if (left + magnifierWidth > displayWidth)
        {
            left = displayWidth - magnifierWidth;
        }
        else if (left < 0)
        {
            left = 0;
        }
        canvas.translate(left, top);
        Rect mRect = new Rect(0, 0, magnifierWidth, magnifierHeight);
        NinePatch ninePatch = new NinePatch(magnifierBitmap, magnifierBitmap.getNinePatchChunk(), null);
        ninePatch.draw(canvas, mRect);
        // Progress bar: a translucent fill whose width is the share of magnifyDuration held so
        // far, capped at full. For example, 750 ms of 1500 fills half the lens.
        if (!locked && magnifying)
        {
            float timeFactor = (System.currentTimeMillis() - pressTime) / (float) magnifyDuration;
            if (timeFactor > 1f)
            {
                timeFactor = 1f;
            }
            canvas.drawRoundRect(new RectF(0.f, 0.f, magnifierWidth * timeFactor, magnifierHeight), 3, 3, paint);
        }
        canvas.restore();
    }

    private void drawPageContent(Canvas canvas)
    {
        // Layers are drawn as background, then text, then the highlight picture; null or recycled
        // bitmaps are skipped.
        Bitmap bgBitmap = pageCore.getBgBitmap();
        Bitmap fontBitmap = pageCore.getFontBitmap();
        if (bgBitmap != null && !bgBitmap.isRecycled())
        {
            canvas.drawBitmap(bgBitmap, 0, 0, null);
        }
        if (fontBitmap != null && !fontBitmap.isRecycled())
        {
            canvas.drawBitmap(fontBitmap, 0, 0, null);
        }
        highLighter.getPicture().draw(canvas);
    }

    private void sendSelectionMessage()
    {
        // Message 2000 carries this view's selection if one is set, otherwise the HighLighter's
        // current pair; obj stays null when both are missing.
        Message msg = handler.obtainMessage();
        msg.what = 2000;
        if (selection != null)
        {
            msg.obj = selection;
        }
        else if (highLighter != null)
        {
            msg.obj = highLighter.getTwoPointF();
        }
        handler.sendMessage(msg);
    }

    private void highlightAt(float x, float y)
    {

        // Without the dict plugin a tap selects a section; with it, a single point.
        if (!dictPluginInstalled)
        {
            highlightSect(x, y);
        }
        else
        {
            highlightPoint(x, y);
        }
    }

    private boolean highlightSelection(TwoPointF rect, boolean isRect)
    {
        // Each core highlight call first removes queued 7007 messages from the handler.
        cancelPendingHighlight();
        // With 1 or 2, only one end is on this page, so only the moving point is sent; with 3,
        // both points go to highlightRect.
        switch (showFlag)
        {
            case 0:
                return false;
            case 1:
                return pageCore.highlightTo(rect.mPoint2.x, rect.mPoint2.y, isRect);
            case 2:
                return pageCore.highlightTo(rect.mPoint2.x, rect.mPoint2.y, isRect);
            case 3:
                return pageCore.highlightRect(rect.mPoint1.x, rect.mPoint1.y, rect.mPoint2.x, rect.mPoint2.y, isRect);
            default:
                return false;
        }
    }

    private boolean highlightPoint(float x, float y)
    {
        cancelPendingHighlight();
        return pageCore.highlightPoint(x, y);
    }

    private boolean highlightSect(float x, float y)
    {
        cancelPendingHighlight();
        return pageCore.highlightSect(x, y);
    }

    private boolean turnPage(boolean next, final float x, final float y)
    {
        cancelPendingHighlight();
        boolean toastTop = false;
        boolean toastBottom = false;
        boolean toastTip = false;
        HighLighter.SelectMode mode = highLighter.getSelectMode();
        // A turn is refused with a toast when the chapter has no page in that direction, or when
        // the selection already moved that way (showFlag 2 after going forward, 1 after going
        // back). Otherwise showFlag records which end is on the new page and the selection is
        // extended to the finger.
        if (next)
        {
            toastBottom = !pageCore.hasNextPageThisChap();
            toastTip = showFlag == 2;
            if (!toastBottom && !toastTip)
            {
                // showFlag changes before the core call and is kept even when onHighlightNextPage
                // returns false.
                showFlag = 2;
                if (pageCore.onHighlightNextPage())
                {
                    pageCore.highlightTo(x, y, (mode == HighLighter.SelectMode.rect ? true : false));
                }
            }
        }
        else
        {
            toastTop = !pageCore.hasPrevPageThisChap();
            toastTip = showFlag == 1;
            if (!toastTop && !toastTip)
            {
                showFlag = 1;
                if (pageCore.onHighlightPrevPage())
                {
                    pageCore.highlightTo(x, y, (mode == HighLighter.SelectMode.rect ? true : false));
                }
            }
        }

        if (toastTop || toastBottom || toastTip)
        {
            APP.showToast(R.string.read_highlighter_toast);
            return false;
        }
        return true;
    }

    private void cancelPendingHighlight()
    {
        if (handler != null)
        {
            handler.removeMessages(7007);
        }
    }

    public void setSelection(TwoPointF pointF, int flag)
    {
        // The new pair holds the caller's PointF objects rather than copies.
        selection = new TwoPointF();
        PointF point1 = pointF.mPoint1;
        PointF point2 = pointF.mPoint2;
        selection.mPoint1 = point1;
        selection.mPoint2 = point2;
        this.showFlag = flag;
        LOG.I("LOG", "showFlag:" + flag);
        invalidate();
    }

    public boolean isActive()
    {
        return active;
    }

    private void onTouchUp()
    {
        // With no HighLighter, the method returns before clearing magnifying and pageTurnPending.
        if (highLighter == null)
        {
            return;
        }
        HighLighter.SelectMode selectMode = highLighter.getSelectMode();
        if (touchTarget == TouchTarget.out)
        {
            // A release outside the handles sends 2001 with the mode's ordinal in arg1.
            Message msg = handler.obtainMessage();
            msg.what = 2001;
            msg.arg1 = selectMode.ordinal();
            handler.sendMessage(msg);
        }
        else
        {
            // A line-mode release before the drag threshold was passed switches to rect mode,
            // selects at the original press point and reports the result.
            if (!rectSwitched && selectMode == HighLighter.SelectMode.line)
            {
                PointF touchPointF = highLighter.getTouchPointF();
                highLighter.setSelectMode(HighLighter.SelectMode.rect);
                highlightAt(touchPointF.x, touchPointF.y);
                sendSelectionMessage();
            }
            else
            {
                if (selectMode == HighLighter.SelectMode.rect)
                {
                    sendSelectionMessage();
                    BEvent.event("ps_adjust_line");
                }
                else
                {
                    // A line drag that ends before the handles have ever been shown logs an
                    // analytics event with the book's id and name.
                    if (selectMode == HighLighter.SelectMode.line && !handVisible)
                    {
                        if (bookItem != null)
                        {
                            BEvent.firebaseEvent("book_read_click", "slid_note", String.valueOf(bookItem.mBookID), bookItem.mName);
                        }
                    }
                }
            }
            // From the first handle or line release onward, drawHand paints the handles.
            handVisible = true;
        }

        magnifying = false;
        pageTurnPending = false;
    }

    private void initView(Context context)
    {
        // Starts as line so that moves arriving before any ACTION_DOWN drive the initial drag.
        touchTarget = TouchTarget.line;
        touchPoint = new Point();
        handPoint = new PointF();
        magnifierBitmap = VolleyLoader.getInstance().get(getContext(), R.drawable.magnifier_plus);
        copyIconUpBitmap = VolleyLoader.getInstance().get(getContext(), R.drawable.copy_icon_up);
        copyIconDownBitmap = VolleyLoader.getInstance().get(getContext(), R.drawable.copy_icon_down);
        handleRect = new Rect(0, 0, copyIconUpBitmap.getWidth(), copyIconUpBitmap.getHeight());
        startHandleRect = new RectF();
        endHandleRect = new RectF();
        magnifierWidth = Util.dipToPixel(context, 120);
        moveThreshold = Util.dipToPixel(context, 10);
        // The lens is 1.5 times the bitmap height; for example, an 80 px bitmap gives a 120 px
        // lens.
        magnifierHeight = magnifierBitmap.getHeight() * 2 - (magnifierBitmap.getHeight() >> 1);
        active = true;
        // The attribute constructors never assign highLighter, so its values are read only when
        // it is given.
        if (highLighter != null)
        {
            // Seeding touchPoint with the press position lets the magnifier show before the first
            // move.
            touchPoint.x = (int) highLighter.getTouchPointF().x;
            touchPoint.y = (int) highLighter.getTouchPointF().y;
            nextTurnArea = highLighter.getTurnPageAreaNext();
            prevTurnArea = highLighter.getTurnPageAreaPrev();
        }
        showFlag = 3;
        LOG.E("LOG", "AreaNext:" + nextTurnArea + ",AreaPrev:" + prevTurnArea);
        Util.closeHardwareAccelerated(this);
        paint = new Paint();
        // ARGB colour for the progress bar: translucent green.
        paint.setColor(0x2200FF00);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        dictPluginInstalled = PluginFactory.createPlugin("plugin_dict").isInstall(0.0, false);
    }

    /**
     * These constructors leave handler, highLighter, pageCore and bookItem null, and viewHeight,
     * maxTouchY and minTouchY at 0.
     */
    public ViewHighLight(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initView(context);
    }

    public ViewHighLight(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Releases the tracker if the view is detached while a gesture is still open.
        if (velocityTracker != null)
        {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
