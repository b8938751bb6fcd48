// Stand-in for the view side of the native layout engine (no native library is here): it keeps the
// settings the reader sends (font, colours, spacing, padding), the surface size, the info-bar
// values and the callbacks, draws the current page that core laid out, and turns taps at the page
// edges into page turns and a middle tap into the reader's page action. The document side is in core.
package com.torbedor.iReader.JNI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.torbedor.iReader.JNI.controler.MainView;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.JNI.ui.JNIAdItemCallback;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIChapterPatchItem;
import com.torbedor.iReader.JNI.ui.JNIChapterPatchLoadCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNISearchCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;

import java.lang.ref.WeakReference;

public class UICore {

    public enum LAYOUT_H_ALIGN_ENUM {
        LAYOUT_H_ALIGN_NO, LAYOUT_H_ALIGN_LEFT, LAYOUT_H_ALIGN_RIGHT, LAYOUT_H_ALIGN_CENTER, LAYOUT_H_ALIGN_JUSTIFY
    }

    /** Config_Read's flag bits the page layout reads. */
    public static final int FLAG_SHOW_TOPINFOBAR = 0x0010;
    public static final int FLAG_SHOW_BOTTOMINFOBAR = 0x0020;
    public static final int FLAG_INDENT = 0x0100;

    static String sTime = "";
    static float sPower = 1f;

    protected int mEnableFlag = FLAG_SHOW_TOPINFOBAR | FLAG_SHOW_BOTTOMINFOBAR | FLAG_INDENT;
    protected int mEffectMode;
    protected int mBgColor = 0xFFFFFFFF;
    protected String mBgImgPath;
    protected boolean mUseBgImg;
    protected int mFontColor = 0xFF000000;
    protected int mFontSize = 54;
    protected int mDefFontSize = 54;
    protected int mInfobarFontSize = 30;
    protected String mFontFamily;
    protected String mFontEnFamily;
    protected float mLineSpacePer = 0.2f;
    protected float mSectSpacePer = 0.5f;
    protected int mPadLeft = 48, mPadTop = 96, mPadRight = 48, mPadBottom = 96;
    protected int mMarginLeft, mMarginTop, mMarginRight, mMarginBottom;
    protected boolean mVertical;
    protected int mLanguage;
    protected int mScrollMode, mScrollSpeed;
    protected LAYOUT_H_ALIGN_ENUM mAlign = LAYOUT_H_ALIGN_ENUM.LAYOUT_H_ALIGN_NO;
    protected int mWidth, mHeight;
    protected int mTouchSlop = 8;
    protected boolean mAutoScroll, mAutoScrollSuspended;
    protected String mTime = sTime;
    protected float mPower = sPower;
    protected RectF mIdeaRect;

    protected JNIEventCallback mEventCallback;
    protected JNITokenLoader mTokenLoader;
    protected JNIChapterGraphKeywordCallback mKeywordCallback;
    protected JNIChapterPatchLoadCallback mPatchCallback;
    protected JNIAdItemCallback mAdItemCallback;
    protected JNISearchCallback mSearchCallback;
    /** The painter of the selection (runtime.HighLighter); typed loosely so the engine builds without it. */
    protected Object mDrawCallback;
    protected WeakReference<MainView> mView;

    public static void setInformationTimeStatic(String time) {
        sTime = time;
    }

    public static void setInformationPowerStatic(float power) {
        sPower = power;
    }

    public void setInformationTimeParam(String time) {
        mTime = time;
        invalidate();
    }

    public void setInformationPowerParam(float power) {
        mPower = power;
        invalidate();
    }

    public void setInformationIdeaRectParam(RectF rect) {
        mIdeaRect = rect;
    }

    /** An ad slot becomes a patch page carrying the slot id and no HTML of its own. */
    public static JNIChapterPatchItem convertAdItemToChapterPatchItem(JNIAdItem item) {
        JNIChapterPatchItem patch = new JNIChapterPatchItem(String.valueOf(item.adId), "", new byte[0]);
        patch.forbidSelfPage = item.adForbidSelfPage;
        return patch;
    }

    protected JNIHandler mJNIHandler;

    /** The handler the engine's messages go to (the page action on a middle tap, the selection on a long press). */
    public void setJNIHandler(JNIHandler handler) {
        mJNIHandler = handler;
    }

    public void setEventCallback(JNIEventCallback callback) {
        mEventCallback = callback;
    }

    public void setTokenLoader(JNITokenLoader loader) {
        mTokenLoader = loader;
    }

    public void setChapterGraphKeywordCallback(JNIChapterGraphKeywordCallback callback) {
        mKeywordCallback = callback;
    }

    public void setChapterPatchLoadCallback(JNIChapterPatchLoadCallback callback) {
        mPatchCallback = callback;
    }

    public void setAdItemCallback(JNIAdItemCallback callback) {
        mAdItemCallback = callback;
    }

    public void setCoreDrawCallback(Object callback) {
        mDrawCallback = callback;
    }

    public void setSearchCallback(JNISearchCallback callback) {
        mSearchCallback = callback;
    }

    // ---- settings; a change takes effect on applyConfigChange / onRefreshPage ----

    public void setConfigEnableFlag(int flag) {
        mEnableFlag = flag;
    }

    public void setConfigEffectMode(int mode) {
        mEffectMode = mode;
    }

    public void setConfigBg(int color, String imagePath, boolean useImage) {
        mBgColor = color;
        mBgImgPath = imagePath;
        mUseBgImg = useImage;
        invalidate();
    }

    public void setConfigFontColor(int color) {
        mFontColor = color;
        invalidate();
    }

    public void setConfigFontSize(int px) {
        mFontSize = px;
    }

    public void setConfigDefFontSize(int px) {
        mDefFontSize = px;
    }

    public void setConfigInfobarFontSize(int px) {
        mInfobarFontSize = px;
    }

    public void setConfigFontFamily(String family) {
        mFontFamily = family;
    }

    public void setConfigFontEnFamily(String family) {
        mFontEnFamily = family;
    }

    public void setConfigLineSpacePer(float per) {
        mLineSpacePer = per;
    }

    public void setConfigLineSpaceInnerPer(float per) {
    }

    public void setConfigSectSpacePer(float per) {
        mSectSpacePer = per;
    }

    public void setConfigSectSpaceInnerPer(float per) {
    }

    public void setConfigPadding(int left, int top, int right, int bottom) {
        mPadLeft = left;
        mPadTop = top;
        mPadRight = right;
        mPadBottom = bottom;
    }

    public void setConfigMargin(int left, int top, int right, int bottom) {
        mMarginLeft = left;
        mMarginTop = top;
        mMarginRight = right;
        mMarginBottom = bottom;
    }

    public void setConfigIsVerticalLayout(boolean vertical) {
        mVertical = vertical;
    }

    public void setConfigLanguage(int language) {
        mLanguage = language;
    }

    public int getLanguageMode() {
        return mLanguage;
    }

    public void setConfigScrollMode(int mode) {
        mScrollMode = mode;
    }

    public void setConfigScrollSpeed(int speed) {
        mScrollSpeed = speed;
    }

    public void setLayoutHAlign(LAYOUT_H_ALIGN_ENUM align) {
        mAlign = align;
    }

    public void setTouchMinMoveDistance(int distance) {
        mTouchSlop = distance;
    }

    // Settings for parts of the native renderer this stand-in does not have (image borders,
    // two-page ridge, memory mode, key routing, fonts, ads, keyword marks): accepted and kept out.
    public void setConfigActiveImageBorder(int width) {
    }

    public void setConfigMiddleRidge(int width) {
    }

    public void setConfigLowMemory(boolean low) {
    }

    public void setConfigEnableKeyTouchEvent(boolean enable) {
    }

    public void setConfigInfobarH(int top, int bottom) {
    }

    public void setGestureArea(int count, int[] center, int[] left, int[] right) {
    }

    public void setIsMainTextUseSystemFont(boolean system) {
    }

    public void setEnableNewTTS(boolean enable) {
    }

    public void setEnableAdMode(boolean enable) {
    }

    public void setEnableBgDivide(boolean enable) {
    }

    public void setEnableSerialFullProgress(boolean enable) {
    }

    public void setForceFullscreenBgContainLayout(boolean force) {
    }

    public void setOpenGraphKeywordMode(boolean open) {
    }

    public void setNetMaxChapterIndex(int index) {
    }

    public static void setDictPath(String path) {
    }

    public boolean isDebugAble() {
        return false;
    }

    public boolean isTwoPage() {
        return false;
    }

    // ---- refresh ----

    /** Lays the open chapter out again with the current settings. */
    public void applyConfigChange() {
        relayout();
        invalidate();
    }

    public void onRefreshPage(boolean relayout) {
        if (relayout) {
            relayout();
        }
        invalidate();
    }

    public void reloadPage() {
        relayout();
        invalidate();
    }

    public void reloadTurnEffect() {
        invalidate();
    }

    public void reloadScrollEffect() {
        invalidate();
    }

    public void onRefreshInfobar() {
        invalidate();
    }

    public void onSurfaceChange(int width, int height) {
        mWidth = width;
        mHeight = height;
        relayout();
        invalidate();
    }

    public void removeCurtPatchPage() {
        invalidate();
    }

    public void reloadChapterPatchItem(boolean relayout) {
        if (relayout) {
            relayout();
        }
        invalidate();
    }

    /** core drops its page cache and keeps the reading position. */
    protected void relayout() {
    }

    protected void invalidate() {
        MainView view = mView == null ? null : mView.get();
        if (view != null) {
            view.postInvalidate();
        }
    }

    // ---- auto scroll: a timer that turns a page; here the flags only ----

    public void onTryStartAutoScroll() {
        mAutoScroll = true;
        mAutoScrollSuspended = false;
    }

    public void onStopAutoScroll() {
        mAutoScroll = false;
    }

    public void onSuspendAutoScroll() {
        mAutoScrollSuspended = true;
    }

    public void onResumeAutoScroll() {
        mAutoScrollSuspended = false;
    }

    // ---- view and drawing ----

    public MainView createMainView(Context context) {
        MainView view = new MainView(context, (core) this);
        mView = new WeakReference<>(view);
        return view;
    }

    protected int surfaceWidth() {
        return mWidth > 0 ? mWidth : 1080;
    }

    protected int surfaceHeight() {
        return mHeight > 0 ? mHeight : 1920;
    }

    /** The page background: the theme image when one is set and readable, else the colour. */
    public Bitmap getBgBitmap() {
        Bitmap bmp = Bitmap.createBitmap(surfaceWidth(), surfaceHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        drawBackground(canvas);
        return bmp;
    }

    /** The text layer of the current page on a transparent bitmap. */
    public Bitmap getFontBitmap() {
        Bitmap bmp = Bitmap.createBitmap(surfaceWidth(), surfaceHeight(), Bitmap.Config.ARGB_8888);
        drawText(new Canvas(bmp));
        return bmp;
    }

    public void drawPage(Canvas canvas) {
        drawBackground(canvas);
        drawText(canvas);
    }

    protected void drawBackground(Canvas canvas) {
        canvas.drawColor(mBgColor);
        if (mUseBgImg && mBgImgPath != null) {
            Bitmap img = BitmapFactory.decodeFile(mBgImgPath);
            if (img != null) {
                canvas.drawBitmap(img, null, new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), null);
            }
        }
    }

    /** core draws the lines of the current page and the info bars. */
    protected void drawText(Canvas canvas) {
    }

    protected Paint infoPaint() {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(mFontColor);
        p.setAlpha(0x99);
        p.setTextSize(mInfobarFontSize);
        return p;
    }

    // ---- touch: a tap on the left or right third turns the page, the middle one asks the reader for its menu ----

    public boolean onSingleTap(int x, int y) {
        int w = surfaceWidth();
        if (x < w / 3) {
            return turnPage(false);
        }
        if (x > w * 2 / 3) {
            return turnPage(true);
        }
        return send(90001, null);
    }

    /** Sends the engine message what (with obj) to the reader's handler; false when none is set. */
    protected boolean send(int what, Object obj) {
        android.os.Handler handler = mJNIHandler == null ? null : mJNIHandler.getHandler();
        return handler != null && handler.sendMessage(handler.obtainMessage(what, obj));
    }

    public boolean onFliping(int x1, int y1, int x2, int y2, float vx, float vy) {
        if (Math.abs(x2 - x1) < mTouchSlop) {
            return false;
        }
        return turnPage(x2 < x1);
    }

    public boolean onScroll(int x1, int y1, int x2, int y2, float dx, float dy) {
        return false;
    }

    public boolean onLongPress(int x, int y) {
        return false;
    }

    public boolean onTwoFingerPress(int x1, int y1, int x2, int y2) {
        return false;
    }

    public boolean onTouchEventBeforeGST(int x, int y, int globalX, int globalY, int action) {
        return false;
    }

    public boolean onTouchEventAfterGST(int x, int y, int globalX, int globalY, int action) {
        return false;
    }

    /** Volume keys turn pages (JNIEnum ordinals: 4 up, 5 down; action 1 down). */
    public boolean onKey(int keyCode, int action) {
        if (keyCode == 4 || keyCode == 5) {
            if (action == 1) {
                turnPage(keyCode == 5);
            }
            return true;
        }
        return false;
    }

    public boolean isDraggingPage() {
        return false;
    }

    protected boolean turnPage(boolean next) {
        return false;
    }
}
