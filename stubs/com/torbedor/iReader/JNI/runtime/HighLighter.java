// Stand-in for the native engine's highlight painter (no native library is here): it draws the
// current selection that core holds, its two handles and the page-turn strips, keeps the book's
// bookmarks to tell whether the current page has one, and keeps the highlight lightness the
// reading theme asks for.
package com.torbedor.iReader.JNI.runtime;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.highlight.TwoPointF;
import com.torbedor.iReader.read.Book.BookMark;

import java.util.ArrayList;
import java.util.List;

import app.idea.IdeaManager;
import app.magazine.PageAdListener;

public class HighLighter {

    public enum SelectMode {
        line, rect
    }

    /** Lightness (0..1) of highlight colours on dark themes; 0 on light ones. */
    static float sColorLightPercent;

    public static void setColorLightPercent(float percent) {
        sColorLightPercent = percent;
    }

    public static float getColorLightPercent() {
        return sColorLightPercent;
    }

    private final Handler mHandler;
    private core mCore;
    private IdeaManager mIdeaManager;
    private PageAdListener mInsertAdListener;
    private ArrayList<BookMark> mBookMarks = new ArrayList<>();
    private SelectMode mSelectMode = SelectMode.line;
    private int mSelectColor = 0x66FF7200;
    private boolean mVertical;
    private boolean mBookMarkAniming;
    private int mWidth, mHeight;
    private Picture mPicture = new Picture();

    public HighLighter(Handler handler) {
        mHandler = handler;
    }

    public void setCore(core engine) {
        mCore = engine;
    }

    public void setIdeaManager(IdeaManager manager) {
        mIdeaManager = manager;
    }

    public void setInsertAdListener(PageAdListener listener) {
        mInsertAdListener = listener;
    }

    public void setIsVertical(boolean vertical) {
        mVertical = vertical;
    }

    public void setCurrentWidth(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void setSelectColor(int color) {
        mSelectColor = color;
    }

    public SelectMode getSelectMode() {
        return mSelectMode;
    }

    public void setSelectMode(SelectMode mode) {
        mSelectMode = mode;
    }

    public void setBookMarks(ArrayList<BookMark> marks) {
        mBookMarks = marks == null ? new ArrayList<BookMark>() : marks;
    }

    public ArrayList<BookMark> getBookMarks() {
        return mBookMarks;
    }

    public boolean currPageIsHasBookMark() {
        if (mCore == null) {
            return false;
        }
        for (BookMark mark : mBookMarks) {
            if (mCore.isPositionInCurPage(mark.mPositon)) {
                return true;
            }
        }
        return false;
    }

    public boolean getBookMarkAniming() {
        return mBookMarkAniming;
    }

    public void setBookMarkAniming(boolean animing) {
        mBookMarkAniming = animing;
    }

    /** Selection colour, lighter on night themes so it stays visible. */
    private int selectColor() {
        if (sColorLightPercent <= 0) {
            return mSelectColor;
        }
        float[] hsv = new float[3];
        Color.colorToHSV(mSelectColor, hsv);
        hsv[2] = Math.max(hsv[2], sColorLightPercent);
        return Color.HSVToColor(Color.alpha(mSelectColor), hsv);
    }

    private List<RectF> rects() {
        return mCore == null ? new ArrayList<RectF>() : mCore.getSelectionRects();
    }

    public void drawPicture(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(selectColor());
        for (RectF r : rects()) {
            canvas.drawRect(r, paint);
        }
    }

    /** The selection as a picture, recorded afresh on each call. */
    public Picture getPicture() {
        mPicture = new Picture();
        Canvas canvas = mPicture.beginRecording(Math.max(mWidth, 1), Math.max(mHeight, 1));
        drawPicture(canvas);
        mPicture.endRecording();
        return mPicture;
    }

    public void clearPicture() {
        mPicture = new Picture();
    }

    /** The two selection handles: below the start of the first line and the end of the last. */
    public TwoPointF getTwoPointF() {
        TwoPointF points = new TwoPointF();
        List<RectF> rects = rects();
        if (!rects.isEmpty()) {
            RectF first = rects.get(0);
            RectF last = rects.get(rects.size() - 1);
            points.mPoint1.set(first.left, first.bottom);
            points.mPoint2.set(last.right, last.bottom);
        }
        return points;
    }

    public void drawHand(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(selectColor() | 0xFF000000);
        TwoPointF points = getTwoPointF();
        if (!rects().isEmpty()) {
            canvas.drawCircle(points.mPoint1.x, points.mPoint1.y, 12, paint);
            canvas.drawCircle(points.mPoint2.x, points.mPoint2.y, 12, paint);
        }
    }

    public PointF getTouchPointF() {
        return mCore == null ? new PointF() : new PointF(mCore.getTouchX(), mCore.getTouchY());
    }

    /** Dragging a handle into the bottom or top eighth of the page turns the page. */
    public RectF getTurnPageAreaNext() {
        return mHeight <= 0 ? null : new RectF(0, mHeight * 7 / 8f, mWidth, mHeight);
    }

    public RectF getTurnPageAreaPrev() {
        return mHeight <= 0 ? null : new RectF(0, 0, mWidth, mHeight / 8f);
    }

    public void drawTurnPageArea(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(0x11000000);
        RectF next = getTurnPageAreaNext();
        RectF prev = getTurnPageAreaPrev();
        if (next != null) {
            canvas.drawRect(next, paint);
            canvas.drawRect(prev, paint);
        }
    }

    public void recycle() {
        mPicture = new Picture();
        mBookMarks = new ArrayList<>();
        mCore = null;
    }
}
