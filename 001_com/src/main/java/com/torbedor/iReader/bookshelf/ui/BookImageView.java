/*
 * Draws one bookshelf grid cell. A cell shows either a single book cover or a folder of up to four
 * small covers, together with edge shadows, selection and count badges, and optional title and
 * description text below the image. The first measure with a real width, or a measure after a
 * theme change, computes static cover geometry that every cell shares; the drawing methods and the
 * animations then read those statics. bindBook builds a BookCoverDrawable for a slot and
 * loadCoverBitmap fills it from the cache or from an asynchronous VolleyLoader request. Four
 * Animation subclasses write interpolated positions, scale, background and alpha into fields that
 * onDraw reads. The start and end fields an animation reads must be set before it is started.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

import free.RecommendBookManager;

import app.stat.EventTracker;

import shelfholder.DownloadState;
import shelfholder.BookHolder;

import app.bookshelf.BookRecordStore;
import app.bookshelf.BookshelfSyncManager;
import app.bookshelf.TempAssetManager;

import app.util5.BitmapUtils;
import app.util2.StringUtil;

import app.bookshelf.listener.EditNumberDrawable;
import app.bookshelf.listener.FolderDrawable;
import app.bookshelf.listener.SelectCircleDrawable;

import r8.IndexCallback;
import ye.AnimationStateListener;
import ye.AnimationStatusListener;
import ye.FrameListener;
import ye.OnBookClickListener;

/**
 * Most geometry fields below are static, so every cell shares one layout. They hold -1 until some
 * cell runs onMeasure with a non-zero width, and anything sized from them before that sees -1.
 */
public class BookImageView extends ImageView {
    public static final String EMPTY_TEXT = "";
    public static final String ELLIPSIS = "...";
    /**
     * Capacity of bookItems, enforced by pushBookItem and addBookItem. It is static and not final,
     * so changing it changes the limit for every cell at once.
     */
    public static int maxBookCount = 4;
    // slot of the single-book cover; slots 0..3 are the folder grid covers
    public static final int MAX_COVER_TYPE = 10;
    /**
     * Names for the slot ints that getCoverDrawable, showCover, setCoverBitmap and
     * createCoverDrawable switch on. Those methods compare raw literals, and SLOT_NONE has the
     * same value as SLOT_DEFAULT.
     */
    public static final int SLOT_DEFAULT = 0;
    public static final int SLOT_SECOND = 1;
    public static final int SLOT_THIRD = 2;
    public static final int SLOT_FOURTH = 3;
    public static final int SLOT_NONE = 0;
    /**
     * Vertical space reserved above the cover. A full measure copies it into titleTopOffset, and
     * onDraw translates the canvas down by that amount before it paints the image part.
     */
    public static int imageTopOffset = Util.dipToPixel2(APP.getAppContext(), 20);
    /**
     * Thickness of the four edge-shadow bitmaps that shaderDraw stretches around the cover
     * rectangle.
     */
    public static final int shaderWidth = Util.dipToPixel2(APP.getAppContext(), 5);
    public static final int shaderTopHeight = Util.dipToPixel2(APP.getAppContext(), 5);
    public static final int shaderBottomHeight = Util.dipToPixel2(APP.getAppContext(), 10);
    /**
     * Inset of the cover inside the cell on each side; onMeasure computes coverWidth as the cell
     * width minus leftPadding and rightPadding.
     */
    public static final int leftPadding = Util.dipToPixel2(APP.getAppContext(), 10);
    public static final int rightPadding = leftPadding;
    public static final int topPadding = Util.dipToPixel2(APP.getAppContext(), 10);
    public static final int bottomPadding = topPadding;
    /**
     * How far the animated background rectangle grows beyond the cover on each side;
     * resetLayoutDefaults and resetLayoutAlt use it as the far end of the fade.
     */
    public static final int animOffset = Util.dipToPixel2(APP.getAppContext(), 5);
    /**
     * Horizontal margins of the folder grid; onMeasure subtracts both from the big cover width
     * before halving to get the small cover width.
     */
    public static final int innerPadding = Util.dipToPixel2(APP.getAppContext(), 6);
    public static final int innerGap = innerPadding;
    /**
     * These start at innerGap, but every full measure overwrites both with the top offset that
     * vertically centres the two folder rows inside the big cover.
     */
    public static int firstRowTop = innerGap;
    public static int secondRowTop = innerGap;
    public static final int coverGap = Util.dipToPixel2(APP.getAppContext(), 5);
    public static final int coverGapVertical = coverGap;
    public static final int smallGap = Util.dipToPixel2(APP.getAppContext(), 2);
    /**
     * The value -1 means "not measured yet". loadCoverBitmap and loadBookCover turn -1 into 0
     * before they ask VolleyLoader for a bitmap.
     */
    public static int coverWidthSmall = -1;
    public static int coverHeightSmall = -1;
    public static int coverWidth = -1;
    public static int coverHeight = -1;
    public static int viewWidth = -1;
    public static int itemHeight = -1;
    public static int centerX = -1;
    public static int coverCenterX = -1;
    /**
     * The initial value is replaced on each full measure by the small cover width divided by the
     * big cover width. resetAnimTargets uses it as the end scale, so the front cover shrinks to
     * exactly one folder slot.
     */
    public static float coverAspectRatio = 0.4022F;
    /**
     * Acts as the flag that shared geometry still needs computing: while it is -1, onMeasure takes
     * the full path. drawShelfDivider also positions the divider from it.
     */
    public static int measuredImageHeight = -1;
    public static int coverCenterY = -1;
    public static int firstRowCenterY = -1;
    /**
     * titleTopOffset is the downward shift of the image part. descOffset stores the item height
     * from the last full measure, which later short measures reuse as the measured height.
     */
    public static int titleTopOffset = -1;
    public static int descOffset = -1;
    /**
     * Pixel text sizes. measureItemHeight, splitTitle and drawTitles each reset titlePaint to one
     * of them before measuring or drawing, because one Paint serves both lines.
     */
    public static int titleTextSize = Util.spToPixel(APP.getAppContext(), 13);
    public static int descTextSize = Util.spToPixel(APP.getAppContext(), 10);
    public static int titleGap = Util.dipToPixel2(APP.getAppContext(), 5);
    public static int textTopOffset = Util.dipToPixel2(APP.getAppContext(), 0);
    public static int smallMargin = Util.dipToPixel2(APP.getAppContext(), 2);
    public static int tinyMargin = Util.dipToPixel2(APP.getAppContext(), 3);
    public static int descGap = Util.dipToPixel2(APP.getAppContext(), 5);
    /**
     * Status labels, resolved from the application context once when the class is loaded, so they
     * keep the locale in effect at that moment.
     */
    public static final String TEXT_READ_FINISH = APP.getAppContext().getString(R.string.shelf_book_has_read_finish);
    public static final String TEXT_READ_NEW = APP.getAppContext().getString(R.string.shelf_book_has_read_new);
    public static final String TEXT_LISTEN_NEW = APP.getAppContext().getString(R.string.shelf_voice_has_listen_new);
    public static final String TEXT_NEVER_READ = APP.getAppContext().getString(R.string.shelf_book_has_never_read);
    public static final String TEXT_NEVER_LISTEN = APP.getAppContext().getString(R.string.shelf_book_has_never_listen);
    public static final String TEXT_READ_TO = APP.getAppContext().getString(R.string.shelf_book_has_read_to);
    public static final String TEXT_READ_TO_CHAPTER = APP.getAppContext()
            .getString(R.string.shelf_book_has_read_to_chapter);
    public static final String TEXT_VOICE_CHAPTER_NOT_LISTEN = APP.getAppContext()
            .getString(R.string.shelf_voice_chapter_not_listen);
    public static final String TEXT_VOICE_CHAPTER_LISTENED = APP.getAppContext()
            .getString(R.string.shelf_voice_chapter_has_listen);
    public static final String TEXT_CARTOON_NOT_READ = APP.getAppContext()
            .getString(R.string.shelf_cartoon_chapter_not_read);
    public static final String TEXT_CARTOON_READ = APP.getAppContext()
            .getString(R.string.shelf_cartoon_chapter_has_read);
    public static final String TEXT_READ_TO_PAGE = APP.getAppContext().getString(R.string.shelf_book_has_read_to_page);
    /**
     * isChecked makes onDraw paint the animated background rectangle. isSelectedItem chooses
     * drawByMode over the fixed folder grid in edit mode. isHighlighted chooses the animated front
     * cover over the fixed one outside edit mode.
     */
    public boolean isMarked;
    public boolean isSelectedItem;
    public boolean isChecked;
    public boolean isHighlighted;
    public FrameListener frameListener;
    public AnimationStateListener stateListener;
    public AnimationStatusListener statusAnimListener;
    /**
     * Number of folder covers that drawByMode paints, from 1 to 4; any other value paints none.
     */
    public int drawMode;
    public String clickPath;
    public Paint bgPaint;
    /**
     * The latest interpolated time of ProgressAnimation, from 0 to 1. applyAnimOffsets adds it to
     * each per-cover offset to get that cover's alpha.
     */
    public float animProgress;
    public RectF tempRect;
    /**
     * When this is set, setImageStatus hands the new status to it and returns without
     * invalidating, so the listener must trigger any redraw.
     */
    public TemplateStatus coverBitmapStatus;
    public boolean isFlagged;
    public OnBookClickListener clickListener;
    /**
     * Extra reach, 40 dp converted to px, that onDraw adds to badgeRect so the top-right touch
     * target is larger than the drawn icon.
     */
    public int shadowPadding;
    public Paint titlePaint;
    public Paint redPaint;
    /**
     * Built lazily by initGrayFilter and shared by the pressed state and setDrawableColorFilter.
     */
    public ColorMatrixColorFilter grayFilter;
    public String bookName;
    /**
     * Folder covers for slots 0 to 3 are coverFirst to coverFourth; coverFront is slot 10, the
     * full-size single cover.
     */
    public BookCoverDrawable coverFirst;
    public String descText;
    public BookCoverDrawable coverSecond;
    public int bookCount;
    public BookCoverDrawable coverThird;
    public BookCoverDrawable coverFourth;
    public BookCoverDrawable coverFront;
    /**
     * Drawn across the bottom of the cover by drawShelfDivider in edit mode; its bounds are set
     * from coverWidth when it is assigned and again after each measure.
     */
    public FolderDrawable shelfDivider;
    public SelectCircleDrawable loadingDrawable;
    /**
     * The top-right touch target in view coordinates. onDraw recomputes it every frame before
     * translating the canvas, so it lines up with raw touch coordinates.
     */
    public Rect badgeRect;
    public Bitmap shaderLeft;
    public Bitmap shaderRight;
    public Bitmap shaderTop;
    public Bitmap shaderBottom;
    public Bitmap folderBg;
    public Rect shaderRect;
    public int bgColorLight;
    public int bgColorDark;
    /**
     * Start, end and current top-left corners of each cover. PositionAnimation and
     * ScaleMoveAnimation interpolate start to end into the Cur fields, and the draw helpers
     * translate by the Cur values.
     */
    public float frontStartX = 0.0F;
    public float firstStartX = 0.0F;
    public float secondStartX = 0.0F;
    public float thirdStartX = 0.0F;
    public float fourthStartX = 0.0F;
    public float frontStartY = 0.0F;
    public float firstStartY = 0.0F;
    public float secondStartY = 0.0F;
    public float thirdStartY = 0.0F;
    public float fourthStartY = 0.0F;
    public float frontEndX = 0.0F;
    public float firstEndX = 0.0F;
    public float secondEndX = 0.0F;
    public float thirdEndX = 0.0F;
    public float fourthEndX = 0.0F;
    public float frontEndY = 0.0F;
    public float firstEndY = 0.0F;
    public float secondEndY = 0.0F;
    public float thirdEndY = 0.0F;
    public float fourthEndY = 0.0F;
    public float frontCurX = 0.0F;
    public float firstCurX = 0.0F;
    public float secondCurX = 0.0F;
    public float thirdCurX = 0.0F;
    public float fourthCurX = 0.0F;
    public float frontCurY = 0.0F;
    public float firstCurY = 0.0F;
    public float secondCurY = 0.0F;
    public float thirdCurY = 0.0F;
    public float fourthCurY = 0.0F;
    /**
     * Number shown on the scaling folder badge; drawFolderAnimation draws nothing while it is 0.
     */
    public int folderCount = 0;
    public EditNumberDrawable badgeDrawable = null;
    /**
     * Base size of the folder badge before drawFolderAnimation scales it. It is read through
     * getContext(), which is available here because field initialisers run after the super
     * constructor.
     */
    public final int badgeWidth = Util.dipToPixel2(getContext(), 32);
    public final int badgeHeight = Util.dipToPixel2(getContext(), 32);
    /**
     * Null until onMeasure creates it. isTouchInside dereferences it, so touch tests need at least
     * one measure first.
     */
    public Rect clickRect = null;
    public float frontScale = 1.0F;
    public float scaleStart = 1.0F;
    public float scaleEnd = 1.0F;
    /**
     * Background rectangle: the animations interpolate from the animStart edges to the end edges
     * into the cur edges, and drawBackground paints the cur rectangle.
     */
    public float animStartLeft;
    public float animStartRight;
    public float animStartTop;
    public float animStartBottom;
    public float endLeft;
    public float endRight;
    public float endTop;
    public float endBottom;
    public float curLeft;
    public float curRight;
    public float curTop;
    public float curBottom;
    /**
     * Background colours: the animations blend startBgColor to endBgColor into curBgColor through
     * Util.getColor.
     */
    public int startBgColor;
    public int endBgColor;
    public int curBgColor;
    /**
     * Reused buffer into which drawFolderAnimation and drawLoading sample scaleAnimation, so no
     * allocation happens per frame for it.
     */
    public Transformation transformation;
    public PositionAnimation positionAnimation;
    public ScaleMoveAnimation scaleMoveAnimation;
    public ColorFadeAnimation colorFadeAnimation;
    /**
     * Switches onDraw to the folder rendering path. It also enables drawBadge, drawFolderAnimation
     * and isInsideEditArea, and makes drawTitles show clickPath with a book count.
     */
    public boolean editMode;
    public boolean isVoicePlaying;
    /**
     * Per-instance copy of the image height. drawFourthCover uses it as the bottom of its clip,
     * and onDraw translates by it before drawing titles.
     */
    public int mImageHeight;
    public int mCoverCenterY;
    public int mLowerHalfHeight;
    public int mFirstRowCenterY;
    public Drawable resDrawable;
    /**
     * Count drawn by drawBadge. decrementPending never lets it go below 0, and values of 100 or
     * more are shown as "99+".
     */
    public int pendingCount;
    public int mode;
    /**
     * Never attached to the view with startAnimation. drawFolderAnimation and drawLoading step it
     * by hand from the animation clock on each draw.
     */
    public ScaleAnimation scaleAnimation;
    /**
     * Holds at most maxBookCount books. Slot i reads index i, and slot 10 reads index 0.
     * pushBookItem adds at the front; addBookItem appends at the end.
     */
    public ArrayList<BookHolder> bookItems;
    public ImageStatus mImageStatus;
    public boolean isDefaultTheme;
    public boolean isBadgeTouched;
    public ProgressAnimation progressAnimation;
    /**
     * Five fade offsets. Index 0 is coverFront and indexes 1 to 4 are folder slots 0 to 3. A value
     * of -1 means that cover is not fading; otherwise alpha is animProgress plus the offset.
     */
    public float[] animOffsets;
    /**
     * True for the shelf layout and false after setShelfMode(1). It controls tag visibility, the
     * selection circle, and whether text height is added to the item.
     */
    public boolean isShelfMode;

    /**
     * All three constructors assign the same defaults and then call initView. bgColorLight and
     * bgColorDark are still 0 at this point because initView sets them later. The three colour
     * fields therefore hold 0 until resetLayoutDefaults, resetLayoutAlt, resetAnimTargets or
     * clearBooks copies the loaded colours in.
     */
    public BookImageView(Context context) {
        super(context);
        // The start and end bounds read the static coverWidth and coverHeight, which are -1 if no
        // cell has been measured yet.
        this.animStartLeft = leftPadding;
        this.animStartRight = leftPadding + coverWidth;
        this.animStartTop = topPadding;
        this.animStartBottom = topPadding + coverHeight;
        this.endLeft = 0.0F;
        this.endRight = leftPadding + coverWidth + rightPadding;
        this.endTop = 0.0F;
        this.endBottom = topPadding + coverHeight + bottomPadding;
        this.curLeft = 0.0F;
        this.curRight = 0.0F;
        this.curTop = 0.0F;
        this.curBottom = 0.0F;
        this.startBgColor = this.bgColorLight;
        this.endBgColor = this.bgColorDark;
        this.curBgColor = this.startBgColor;
        this.transformation = new Transformation();
        this.positionAnimation = new PositionAnimation();
        this.scaleMoveAnimation = new ScaleMoveAnimation();
        this.colorFadeAnimation = new ColorFadeAnimation();
        this.editMode = false;
        this.isVoicePlaying = false;
        this.mImageHeight = -1;
        this.mCoverCenterY = -1;
        this.mLowerHalfHeight = -1;
        this.mFirstRowCenterY = -1;
        this.resDrawable = null;
        this.pendingCount = 0;
        this.mode = 64;
        this.scaleAnimation = null;
        this.bookItems = new ArrayList<>();
        this.mImageStatus = ImageStatus.Normal;
        this.isDefaultTheme = false;
        this.isBadgeTouched = false;
        this.progressAnimation = new ProgressAnimation();
        // Every entry starts at -1, so no cover fades until showCover asks for an animated reveal.
        this.animOffsets = new float[] {
                -1.0F, -1.0F, -1.0F, -1.0F, -1.0F
        };
        this.isShelfMode = true;
        initView(context);
    }

    public BookImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.animStartLeft = leftPadding;
        this.animStartRight = leftPadding + coverWidth;
        this.animStartTop = topPadding;
        this.animStartBottom = topPadding + coverHeight;
        this.endLeft = 0.0F;
        this.endRight = leftPadding + coverWidth + rightPadding;
        this.endTop = 0.0F;
        this.endBottom = topPadding + coverHeight + bottomPadding;
        this.curLeft = 0.0F;
        this.curRight = 0.0F;
        this.curTop = 0.0F;
        this.curBottom = 0.0F;
        this.startBgColor = this.bgColorLight;
        this.endBgColor = this.bgColorDark;
        this.curBgColor = this.startBgColor;
        this.transformation = new Transformation();
        this.positionAnimation = new PositionAnimation();
        this.scaleMoveAnimation = new ScaleMoveAnimation();
        this.colorFadeAnimation = new ColorFadeAnimation();
        this.editMode = false;
        this.isVoicePlaying = false;
        this.mImageHeight = -1;
        this.mCoverCenterY = -1;
        this.mLowerHalfHeight = -1;
        this.mFirstRowCenterY = -1;
        this.resDrawable = null;
        this.pendingCount = 0;
        this.mode = 64;
        this.scaleAnimation = null;
        this.bookItems = new ArrayList<>();
        this.mImageStatus = ImageStatus.Normal;
        this.isDefaultTheme = false;
        this.isBadgeTouched = false;
        this.progressAnimation = new ProgressAnimation();
        this.animOffsets = new float[] {
                -1.0F, -1.0F, -1.0F, -1.0F, -1.0F
        };
        this.isShelfMode = true;
        initView(context);
    }

    public BookImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.animStartLeft = leftPadding;
        this.animStartRight = leftPadding + coverWidth;
        this.animStartTop = topPadding;
        this.animStartBottom = topPadding + coverHeight;
        this.endLeft = 0.0F;
        this.endRight = leftPadding + coverWidth + rightPadding;
        this.endTop = 0.0F;
        this.endBottom = topPadding + coverHeight + bottomPadding;
        this.curLeft = 0.0F;
        this.curRight = 0.0F;
        this.curTop = 0.0F;
        this.curBottom = 0.0F;
        this.startBgColor = this.bgColorLight;
        this.endBgColor = this.bgColorDark;
        this.curBgColor = this.startBgColor;
        this.transformation = new Transformation();
        this.positionAnimation = new PositionAnimation();
        this.scaleMoveAnimation = new ScaleMoveAnimation();
        this.colorFadeAnimation = new ColorFadeAnimation();
        this.editMode = false;
        this.isVoicePlaying = false;
        this.mImageHeight = -1;
        this.mCoverCenterY = -1;
        this.mLowerHalfHeight = -1;
        this.mFirstRowCenterY = -1;
        this.resDrawable = null;
        this.pendingCount = 0;
        this.mode = 64;
        this.scaleAnimation = null;
        this.bookItems = new ArrayList<>();
        this.mImageStatus = ImageStatus.Normal;
        this.isDefaultTheme = false;
        this.isBadgeTouched = false;
        this.progressAnimation = new ProgressAnimation();
        this.animOffsets = new float[] {
                -1.0F, -1.0F, -1.0F, -1.0F, -1.0F
        };
        this.isShelfMode = true;
        initView(context);
    }

    /**
     * Runs when ProgressAnimation ends, so voice playback on the covers resumes after a fade-in
     * finishes.
     */
    public static void finishFolderAnimation(BookImageView view) {
        view.startCoverVoice();
    }

    /**
     * Maps a slot number to its drawable. Any slot other than 0 to 3 or 10 gives null, and so does
     * an unbound slot.
     */
    public BookCoverDrawable getCoverDrawable(int slot) {
        switch (slot) {
            case 0:
                return this.coverFirst;
            case 1:
                return this.coverSecond;
            case 2:
                return this.coverThird;
            case 3:
                return this.coverFourth;
            case 10:
                return this.coverFront;
        }
        return null;
    }

    /**
     * The status is stored before the branch, so getImageStatus reflects it even when the listener
     * takes over the redraw.
     */
    public void setImageStatus(ImageStatus status) {
        this.mImageStatus = status;
        if (this.coverBitmapStatus != null) {
            this.coverBitmapStatus.onStatusChanged(status);
            return;
        }
        postInvalidate();
    }

    /**
     * Reveals a cover. With animate set, it starts a shared fade through the animOffsets index for
     * that slot: slots 0 to 3 use indexes 1 to 4, and slot 10 uses 0. For example, slot 2 fades
     * through index 3. Without animate, it sets full alpha at once. A null drawable leaves
     * everything unchanged.
     */
    public final void showCover(int slot, boolean animate) {
        switch (slot) {
            case 0:
                if (this.coverFirst != null) {
                    if (animate) {
                        startCoverAnimation(this.progressAnimation, 1);
                    } else {
                        this.coverFirst.alphaFactor = 1.0F;
                    }
                }
                break;
            case 1:
                if (this.coverSecond != null) {
                    if (animate) {
                        startCoverAnimation(this.progressAnimation, 2);
                    } else {
                        this.coverSecond.alphaFactor = 1.0F;
                    }
                }
                break;
            case 2:
                if (this.coverThird != null) {
                    if (animate) {
                        startCoverAnimation(this.progressAnimation, 3);
                    } else {
                        this.coverThird.alphaFactor = 1.0F;
                    }
                }
                break;
            case 3:
                if (this.coverFourth != null) {
                    if (animate) {
                        startCoverAnimation(this.progressAnimation, 4);
                    } else {
                        this.coverFourth.alphaFactor = 1.0F;
                    }
                }
                break;
            case 10:
                if (this.coverFront != null) {
                    if (animate) {
                        startCoverAnimation(this.progressAnimation, 0);
                    } else {
                        this.coverFront.alphaFactor = 1.0F;
                    }
                }
                break;
        }
    }

    /**
     * Lets several covers fade in one after another on a single ProgressAnimation. Each cover
     * already fading has the current progress folded into its offset before the animation restarts
     * from 0, so its alpha continues from where it was. For example, an offset of 0 at progress
     * 0.6 becomes 0.6, so that cover reaches full alpha when the new run hits 0.4. The new cover
     * starts at offset 0.
     */
    public void startCoverAnimation(Animation animation, int coverIdx) {
        for (int i = 0; i < this.animOffsets.length; i++) {
            float offset = this.animOffsets[i];
            if (offset != -1.0F) {
                this.animOffsets[i] = offset + this.animProgress;
            }
        }
        this.animOffsets[coverIdx] = 0.0F;
        // When the view is not visible, the offset is recorded but nothing runs, so that cover's
        // alpha stays where it was until another fade starts.
        if (this.getVisibility() == View.VISIBLE) {
            super.startAnimation(animation);
        }
    }

    /**
     * Built only once; later calls return immediately and reuse the same filter object.
     */
    public final void initGrayFilter() {
        if (this.grayFilter != null) {
            return;
        }
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.set(new float[] {
                0.8F, 0.0F, 0.0F, 0.0F, 0.7F, 0.0F, 0.8F, 0.0F, 0.0F, 0.7F, 0.0F, 0.0F, 0.8F, 0.0F, 0.7F,
                0.0F, 0.0F, 0.0F, 1.0F, 0.0F
        });
        this.grayFilter = new ColorMatrixColorFilter(colorMatrix);
    }

    /**
     * Animates only the background rectangle and colour; the cover positions stay where they are.
     */
    public void startFadeAnimation(long duration) {
        this.colorFadeAnimation.setDuration(duration);
        startAnimation(this.colorFadeAnimation);
    }

    /**
     * Loads colours, paints and bitmaps once per view. loadShaderBitmaps and drawFolderBg reload
     * any bitmap that is still null when they need it.
     */
    public void initView(Context context) {
        this.bgColorLight = this.getResources().getColor(R.color.color_fffcfcfc);
        this.bgColorDark = this.getResources().getColor(R.color.color_fff0f0f0);
        this.tempRect = new RectF();
        this.bgPaint = new Paint();
        this.bgPaint.setAntiAlias(true);
        this.bgPaint.setStyle(Paint.Style.FILL);
        this.bgPaint.setColor(this.bgColorLight);
        this.shaderLeft = VolleyLoader.getInstance().get(context, R.drawable.bookshelf_shader_left);
        this.shaderRight = VolleyLoader.getInstance().get(context, R.drawable.bookshelf_shader_right);
        this.shaderTop = VolleyLoader.getInstance().get(context, R.drawable.bookshelf_shader_top);
        this.shaderBottom = VolleyLoader.getInstance().get(context, R.drawable.bookshelf_shader_bottom);
        this.folderBg = VolleyLoader.getInstance().get(context, R.drawable.book_folder_bg);
        this.shaderRect = new Rect();
        this.badgeRect = new Rect();
        this.shadowPadding = Util.dipToPixel(this.getResources(), 40);
        this.titlePaint = new Paint();
        this.titlePaint.setAntiAlias(true);
        this.titlePaint.setStyle(Paint.Style.FILL);
        this.titlePaint.setTextAlign(Paint.Align.LEFT);
        this.redPaint = new Paint();
        this.redPaint.setAntiAlias(true);
        this.redPaint.setStyle(Paint.Style.FILL);
        this.redPaint.setColor(this.getResources().getColor(R.color.color_FFE8554D));
        // Cached so that onMeasure can detect a theme switch by comparing a fresh check with this
        // value.
        this.isDefaultTheme = this.checkDefaultTheme();
    }

    public void startScaleMoveAnimation(long duration) {
        this.scaleMoveAnimation.setDuration(duration);
        startAnimation(this.scaleMoveAnimation);
    }

    /**
     * Re-applies the current shared sizes to every existing drawable. Covers created before the
     * first measure were laid out with -1 sizes, and this is what corrects them after measuring.
     */
    public void updateCoverBounds() {
        if (this.coverFront != null) {
            this.coverFront.layoutBounds(0, 0, coverWidth, coverHeight);
        }
        if (this.coverFirst != null) {
            this.coverFirst.layoutBounds(0, 0, coverWidthSmall, coverHeightSmall);
        }
        if (this.coverSecond != null) {
            this.coverSecond.layoutBounds(0, 0, coverWidthSmall, coverHeightSmall);
        }
        if (this.coverThird != null) {
            this.coverThird.layoutBounds(0, 0, coverWidthSmall, coverHeightSmall);
        }
        if (this.coverFourth != null) {
            this.coverFourth.layoutBounds(0, 0, coverWidthSmall, coverHeightSmall);
        }
        Drawable divider = this.shelfDivider;
        if (divider != null) {
            divider.setBounds(0, 0, coverWidth, FolderDrawable.PADDING);
        }
    }

    public void startPositionAnimation(long duration) {
        this.positionAnimation.setDuration(duration);
        startAnimation(this.positionAnimation);
    }

    /**
     * Called at the start of every shaderDraw, so a shadow bitmap that was missing at construction
     * is fetched again on each frame until it loads.
     */
    public final void loadShaderBitmaps() {
        if (this.shaderLeft == null) {
            this.shaderLeft = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.bookshelf_shader_left);
        }
        if (this.shaderRight == null) {
            this.shaderRight = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.bookshelf_shader_right);
        }
        if (this.shaderTop == null) {
            this.shaderTop = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.bookshelf_shader_top);
        }
        if (this.shaderBottom == null) {
            this.shaderBottom = VolleyLoader.getInstance().get(APP.getAppContext(),
                    R.drawable.bookshelf_shader_bottom);
        }
    }

    /**
     * Inserts at the front. When the list is full and the book is new, the last item is dropped
     * first: with capacity 4, [A,B,C,D] plus E becomes [E,A,B,C]. Below capacity there is no
     * contains check, so a book can be inserted twice. The method returns false only when the list
     * is full and already holds the book.
     */
    public boolean pushBookItem(BookHolder book) {
        if (this.bookItems.size() == maxBookCount && !this.bookItems.contains(book)) {
            this.bookItems.remove(maxBookCount - 1);
            this.bookItems.add(0, book);
            return true;
        }
        if (this.bookItems.size() < maxBookCount) {
            this.bookItems.add(0, book);
            return true;
        }
        return false;
    }

    /**
     * Converts the event position to ints and tests it against clickRect, which exists only after
     * onMeasure.
     */
    public boolean isTouchInside(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        return this.getClickRect().contains(x, y);
    }

    /**
     * Matches two fixed tag labels exactly. bindBook uses the result to suppress the recommended
     * flag for books carrying either label.
     */
    public final boolean isVipText(String text) {
        return "超V免费".equals(text) || "VIP免费".equals(text);
    }

    /**
     * Requests the cover asynchronously, passing the slot along with the request, and does nothing
     * on error.
     */
    public void loadBookCover(BookHolder book, final int slot) {
        VolleyLoader volley = VolleyLoader.getInstance();
        String url = BookshelfSyncManager.getCoverUrl(book.type, book.bookId);
        String cacheKey = book.coverPath;
        ImageListener listener = new ImageListener() {
            @Override
            public void onResponse(ImageContainer container, boolean isFromCache) {
                // An invalid bitmap in the response is ignored, so the drawable keeps whatever it
                // showed before.
                if (BitmapUtils.isBitmapInvalid(container.mBitmap)) {
                    return;
                }
                // The cell may have been rebound to another book before the response arrives. The
                // bitmap is applied only when the response cache key still equals the coverPath of
                // the book now at this slot, which keeps a late image off the wrong book.
                BookHolder bookInfo;
                if (slot == 10) {
                    bookInfo = BookImageView.this.getBookItem(0);
                } else {
                    bookInfo = BookImageView.this.getBookItem(slot);
                }
                String responseKey = container.mCacheKey;
                if (responseKey != null && bookInfo != null && responseKey.equals(bookInfo.coverPath)
                        && !BitmapUtils.isBitmapInvalid(container.mBitmap)) {
                    // Passes animate as true, so a network-loaded cover fades in, unlike a cache
                    // hit in loadCoverBitmap.
                    BookImageView.this.setCoverBitmap(slot, container.mBitmap, true);
                }
            }

            @Override
            public void onErrorResponse(ErrorVolley error) {}
        };
        // -1 means unmeasured; it is turned into 0 so the loader is not given a negative size.
        int width = coverWidth == -1 ? 0 : coverWidth;
        volley.get(this, url, cacheKey, listener, width, coverHeight == -1 ? 0 : coverHeight, slot);
    }

    /**
     * Item height is the image height plus one title line, titleGap, one description line, descGap
     * and 20 px. For example, an image of 300 with line heights of 17 and 13 and gaps of 5 gives
     * 360. titlePaint is left at descTextSize afterwards, and drawTitles resets the size before
     * use.
     */
    public int measureItemHeight(int imageHeight) {
        this.titlePaint.setTextSize(titleTextSize);
        Paint.FontMetricsInt nameMetrics = this.titlePaint.getFontMetricsInt();
        LOG.D("BookImageView", "nameHeight " + (nameMetrics.descent - nameMetrics.ascent));
        int height = imageHeight + (nameMetrics.descent - nameMetrics.ascent) + titleGap;
        this.titlePaint.setTextSize(descTextSize);
        Paint.FontMetricsInt descMetrics = this.titlePaint.getFontMetricsInt();
        LOG.D("BookImageView", "descHeight " + (descMetrics.descent - descMetrics.ascent));
        return height + (descMetrics.descent - descMetrics.ascent) + descGap + 20;
    }

    /**
     * Releases voice playback on every bound cover and clears isVoicePlaying; unbound slots are
     * skipped.
     */
    public void releaseCoverVoice() {
        if (this.coverFront != null) {
            this.coverFront.releaseVoice();
        }
        if (this.coverThird != null) {
            this.coverThird.releaseVoice();
        }
        if (this.coverFourth != null) {
            this.coverFourth.releaseVoice();
        }
        if (this.coverFirst != null) {
            this.coverFirst.releaseVoice();
        }
        if (this.coverSecond != null) {
            this.coverSecond.releaseVoice();
        }
        this.isVoicePlaying = false;
    }

    /**
     * Stops all pending fades from changing alpha and rewinds progress, so a later
     * startCoverAnimation starts from a clean state.
     */
    public void resetAnimOffsets() {
        for (int i = 0; i < this.animOffsets.length; i++) {
            this.animOffsets[i] = -1.0F;
        }
        this.animProgress = 0.0F;
    }

    public final void startCoverVoice() {
        if (this.coverFront != null) {
            this.coverFront.startVoice();
        }
        if (this.coverThird != null) {
            this.coverThird.startVoice();
        }
        if (this.coverFourth != null) {
            this.coverFourth.startVoice();
        }
        if (this.coverFirst != null) {
            this.coverFirst.startVoice();
        }
        if (this.coverSecond != null) {
            this.coverSecond.startVoice();
        }
    }

    /**
     * Builds a 200 ms ScaleAnimation that is never attached to the view. drawFolderAnimation and
     * drawLoading sample it from their draw calls instead. alphaFrom and alphaTo are not read
     * here.
     */
    public void startFolderScale(float startX, float endX, float startY, float endY, float alphaFrom, float alphaTo,
            final Runnable onEnd) {
        this.scaleAnimation = new ScaleAnimation(startX, endX, startY, endY);
        this.scaleAnimation.setDuration(200L);
        this.scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                LOG.E("BookShelf", "animation onAnimationEnd");
                // Posting runs onEnd after the end callback has returned. This lets onEnd replace
                // scaleAnimation, as the second stage in showFolderBadge does, outside the
                // listener of the old animation.
                BookImageView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onEnd != null) {
                            onEnd.run();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                LOG.E("BookShelf", "animation Repeat");
            }

            @Override
            public void onAnimationStart(Animation animation) {
                LOG.E("BookShelf", "animation onAnimationStart");
            }
        });
        // The invalidate causes the next draw, and that first draw sets the start time of the new
        // animation.
        this.invalidate();
    }

    /**
     * Appends at the end, and refuses both duplicates and a full list. setBookInfo uses this to
     * fill the cell with one book.
     */
    public boolean addBookItem(BookHolder book) {
        if (this.bookItems.size() < maxBookCount && !this.bookItems.contains(book)) {
            this.bookItems.add(book);
            return true;
        }
        return false;
    }

    /**
     * Sets folder cover positions so that PositionAnimation moves each cover one slot forward.
     * First moves to the second column, second moves to the start of the next row, and third moves
     * to the fourth slot. Fourth slides right to viewWidth, where drawFourthCover clips it away.
     * Call this after measuring, because it reads the shared sizes.
     */
    public void computeLayoutTargets() {
        this.firstStartX = innerPadding + leftPadding;
        float secondX = this.secondStartX = innerPadding + leftPadding + coverWidthSmall + coverGap;
        float thirdX = this.thirdStartX = innerPadding + leftPadding;
        float fourthX = this.fourthStartX = innerPadding + leftPadding + coverWidthSmall + coverGap;
        this.firstStartY = topPadding + firstRowTop;
        float secondY = this.secondStartY = topPadding + firstRowTop;
        float thirdY = this.thirdStartY = topPadding + firstRowTop + coverHeightSmall + coverGapVertical;
        float fourthY = topPadding + firstRowTop + coverHeightSmall + coverGapVertical;
        this.fourthStartY = fourthY;
        this.firstEndX = secondX;
        this.secondEndX = thirdX;
        this.thirdEndX = fourthX;
        this.fourthEndX = viewWidth;
        this.firstEndY = secondY;
        this.secondEndY = thirdY;
        this.thirdEndY = fourthY;
        this.fourthEndY = fourthY;
    }

    /**
     * Clears the books and the four folder covers but keeps coverFront. It also collapses the
     * background rectangle and restores the light and dark colours and the Normal status.
     */
    public void clearBooks() {
        this.bookItems.clear();
        this.coverFirst = null;
        this.coverSecond = null;
        this.coverThird = null;
        this.coverFourth = null;
        this.curLeft = 0.0F;
        this.curRight = 0.0F;
        this.curTop = 0.0F;
        this.curBottom = 0.0F;
        this.startBgColor = this.curBgColor = this.bgColorLight;
        this.endBgColor = this.bgColorDark;
        this.isMarked = false;
        this.isChecked = false;
        this.mImageStatus = ImageStatus.Normal;
    }

    /**
     * Slots 0 to 3 get a compact cover laid out at the small folder size, with a default size of
     * 35 by 48. Slot 10 gets a full-size, non-compact cover. Any other slot creates nothing. Each
     * drawable receives this view through setVoiceEnabled, and isInRecord is not passed on to it.
     */
    public void createCoverDrawable(Context context, int slot, String bookName, String bookPath, Bitmap bitmap,
            DownloadState downloadInfo, boolean isHasReadFiction, boolean isHasListenFiction, byte resType,
            int bookType, int progressCurrent, int progressTotal, String progressText, boolean isRecommended,
            boolean voiceEnabled, boolean isLocalBook, boolean isInRecord, boolean isDiscount, String tagText) {
        switch (slot) {
            case 0: {
                BookCoverDrawable drawable = new BookCoverDrawable(context, bookName, bookPath, bitmap, downloadInfo,
                        isHasReadFiction, isHasListenFiction, resType, bookType, progressCurrent, progressTotal,
                        progressText, isLocalBook);
                this.coverFirst = drawable;
                drawable.defaultWidth = 35;
                drawable.defaultHeight = 48;
                drawable.setCompact(true);
                this.coverFirst.setRecommended(isRecommended);
                this.coverFirst.setTagsVisible(this.isShelfMode);
                this.coverFirst.setPriceRemind(isDiscount);
                this.coverFirst.layoutBounds(0, 0, coverWidthSmall, coverHeightSmall);
                this.coverFirst.setVoiceEnabled(voiceEnabled, this);
                this.coverFirst.setTypeLabel(tagText);
                break;
            }
            case 1: {
                BookCoverDrawable drawable = new BookCoverDrawable(context, bookName, bookPath, bitmap, downloadInfo,
                        isHasReadFiction, isHasListenFiction, resType, bookType, progressCurrent, progressTotal,
                        progressText, isLocalBook);
                this.coverSecond = drawable;
                drawable.defaultWidth = 35;
                drawable.defaultHeight = 48;
                drawable.setCompact(true);
                this.coverSecond.setRecommended(isRecommended);
                this.coverSecond.setTagsVisible(this.isShelfMode);
                this.coverSecond.setPriceRemind(isDiscount);
                this.coverSecond.layoutBounds(0, 0, coverWidthSmall, coverHeightSmall);
                this.coverSecond.setVoiceEnabled(voiceEnabled, this);
                this.coverSecond.setTypeLabel(tagText);
                break;
            }
            case 2: {
                BookCoverDrawable drawable = new BookCoverDrawable(context, bookName, bookPath, bitmap, downloadInfo,
                        isHasReadFiction, isHasListenFiction, resType, bookType, progressCurrent, progressTotal,
                        progressText, isLocalBook);
                this.coverThird = drawable;
                drawable.defaultWidth = 35;
                drawable.defaultHeight = 48;
                drawable.setCompact(true);
                this.coverThird.setRecommended(isRecommended);
                this.coverThird.setTagsVisible(this.isShelfMode);
                this.coverThird.setPriceRemind(isDiscount);
                this.coverThird.layoutBounds(0, 0, coverWidthSmall, coverHeightSmall);
                this.coverThird.setVoiceEnabled(voiceEnabled, this);
                this.coverThird.setTypeLabel(tagText);
                break;
            }
            case 3: {
                BookCoverDrawable drawable = new BookCoverDrawable(context, bookName, bookPath, bitmap, downloadInfo,
                        isHasReadFiction, isHasListenFiction, resType, bookType, progressCurrent, progressTotal,
                        progressText, isLocalBook);
                this.coverFourth = drawable;
                drawable.defaultWidth = 35;
                drawable.defaultHeight = 48;
                drawable.setCompact(true);
                this.coverFourth.setRecommended(isRecommended);
                this.coverFourth.setTagsVisible(this.isShelfMode);
                this.coverFourth.setPriceRemind(isDiscount);
                this.coverFourth.layoutBounds(0, 0, coverWidthSmall, coverHeightSmall);
                this.coverFourth.setVoiceEnabled(voiceEnabled, this);
                this.coverFourth.setTypeLabel(tagText);
                break;
            }
            case 10:
                this.coverFront = new BookCoverDrawable(context, bookName, bookPath, bitmap, downloadInfo,
                        isHasReadFiction, isHasListenFiction, resType, bookType, progressCurrent, progressTotal,
                        progressText, isLocalBook);
                this.coverFront.setCompact(false);
                this.coverFront.setTypeLabel(tagText);
                this.coverFront.setRecommended(isRecommended);
                this.coverFront.setTagsVisible(this.isShelfMode);
                this.coverFront.setPriceRemind(isDiscount);
                this.coverFront.layoutBounds(0, 0, coverWidth, coverHeight);
                this.coverFront.setVoiceEnabled(voiceEnabled, this);
                break;
        }
    }

    /**
     * Binds the book at the slot, with slot 10 reading index 0, and returns quietly when there is
     * none. coverPath is stored on the holder before the drawable is built and the bitmap
     * requested, because the asynchronous listener in loadBookCover checks responses against this
     * value.
     */
    public void bindBook(Context context, int slot, Bitmap coverBitmap, String coverPath, boolean isAlpha,
            boolean isHasReadFiction, boolean isHasListenFiction, boolean showVoiceIcon) {
        BookHolder bookInfo = slot == 10 ? this.getBookItem(0) : this.getBookItem(slot);
        if (bookInfo == null) {
            return;
        }
        DownloadState downloadInfo = bookInfo.downloadState;
        // Copies the status from the download state onto the holder so the holder matches it
        // before the cover is built.
        if (downloadInfo != null) {
            bookInfo.downloadStatus = downloadInfo.status;
        }
        bookInfo.coverPath = coverPath;
        // A bookId of 0 is also what marks the book as local below; such books skip both lookups
        // and count as in neither set.
        boolean isInRecord = bookInfo.bookId != 0
                && BookRecordStore.getInstance().isFreeLimited(String.valueOf(bookInfo.bookId));
        boolean isInTemp = bookInfo.bookId != 0
                && TempAssetManager.getInstance().isActive(String.valueOf(bookInfo.bookId));
        // A book that is active in TempAssetManager but absent from BookRecordStore loses
        // showRecommend on the holder itself, so the change persists past this call.
        if (!isInRecord && isInTemp) {
            bookInfo.showRecommend = false;
        }
        // The recommended flag is true when the holder or RecommendBookManager marks the book,
        // unless its tag is one of the isVipText labels.
        this.createCoverDrawable(context, slot, bookInfo.name, bookInfo.path, coverBitmap,
                bookInfo.downloadState, isHasReadFiction, isHasListenFiction, (byte) bookInfo.resourceType, bookInfo.type,
                bookInfo.progressCurrent, bookInfo.progressTotal, bookInfo.progressText,
                (bookInfo.showRecommend || RecommendBookManager.containsBookId(bookInfo.bookId))
                        && !isVipText(bookInfo.tagText),
                bookInfo.voiceEnabled, bookInfo.bookId == 0, isInRecord || isInTemp, bookInfo.isDiscount,
                bookInfo.tagText);
        if (bookInfo.isDiscount) {
            EventTracker.show_bookshelf_discount_book("" + bookInfo.bookId, bookInfo.name);
        }
        this.loadCoverBitmap(bookInfo, slot);
    }

    /**
     * The count is clamped at 0, so extra decrements cannot make drawBadge's count negative.
     */
    public void decrementPending() {
        if (--this.pendingCount < 0) {
            this.pendingCount = 0;
        }
    }

    /**
     * Fills an empty coverPath with a path derived from the cover URL, so both the cache lookup
     * and the response check have a key. Books of type 13 skip bitmap loading and only redraw.
     * Other types try the memory cache synchronously and fall back to loadBookCover on a miss.
     */
    public void loadCoverBitmap(BookHolder book, int slot) {
        if (TextUtils.isEmpty(book.coverPath)) {
            book.coverPath = FileDownloadConfig
                    .getDownloadFullIconPathHashCode(BookshelfSyncManager.getCoverUrl(book.type, book.bookId));
        }
        if (book.type == 13) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            VolleyLoader volley = VolleyLoader.getInstance();
            int width = coverWidth == -1 ? 0 : coverWidth;
            int height = coverHeight == -1 ? 0 : coverHeight;
            Bitmap bitmap = volley.getCachedBitmap(book.coverPath, width, height);
            if (!BitmapUtils.isBitmapInvalid(bitmap)) {
                // A cache hit is applied without a fade, because the cover is shown in the same
                // frame it is bound.
                this.setCoverBitmap(slot, bitmap, false);
            } else {
                this.loadBookCover(book, slot);
            }
        }
    }

    /**
     * Draws the front cover at the position and scale written by ScaleMoveAnimation, not at the
     * fixed cover origin.
     */
    public void drawFrontCover(Canvas canvas) {
        if (this.coverFront != null) {
            canvas.save();
            canvas.translate(this.frontCurX, this.frontCurY);
            float scale = this.frontScale;
            canvas.scale(scale, scale);
            this.coverFront.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Finds the book whose path matches and stores the new coverPath on it. When the cell holds a
     * single book, the matching drawable is coverFront at slot 10, because single cells draw that
     * one. The method returns true on a path match even when no drawable exists yet, and false for
     * an empty path or no match.
     */
    public boolean updateCoverByPath(String bookPath, String coverPath) {
        if (StringUtil.isEmpty(bookPath)) {
            return false;
        }
        int count = getBookCount();
        for (int i = 0; i < count; i++) {
            BookHolder book = getBookItem(i);
            LOG.I("LOF", "holder.mBookPath:" + book.path + " bookPath:" + bookPath);
            int slot = count == 1 ? 10 : i;
            if (book.path.equals(bookPath)) {
                book.coverPath = coverPath;
                BookCoverDrawable drawable = getCoverDrawable(slot);
                if (drawable != null) {
                    drawable.setCoverBitmap(VolleyLoader.getInstance().get(coverPath, coverWidth, coverHeight));
                    ViewCompat.postInvalidateOnAnimation(this);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Draws the first folder cover at its interpolated position, without a clip or a status
     * update.
     */
    public void drawFirstCover(Canvas canvas) {
        if (this.coverFirst != null) {
            canvas.save();
            canvas.translate(this.firstCurX, this.firstCurY);
            this.coverFirst.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Stores the bitmap and then calls showCover, which fades the cover in or sets full alpha. An
     * unknown index changes nothing but still schedules a redraw.
     */
    public void setCoverBitmap(int coverIdx, Bitmap bitmap, boolean animate) {
        switch (coverIdx) {
            case 0:
                if (this.coverFirst != null) {
                    this.coverFirst.setCoverBitmap(bitmap);
                }
                break;
            case 1:
                if (this.coverSecond != null) {
                    this.coverSecond.setCoverBitmap(bitmap);
                }
                break;
            case 2:
                if (this.coverThird != null) {
                    this.coverThird.setCoverBitmap(bitmap);
                }
                break;
            case 3:
                if (this.coverFourth != null) {
                    this.coverFourth.setCoverBitmap(bitmap);
                }
                break;
            case 10:
                if (this.coverFront != null) {
                    this.coverFront.setCoverBitmap(bitmap);
                }
                break;
        }
        this.showCover(coverIdx, animate);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * The draw helpers chain: each draws the lower-numbered covers first, so drawByMode with n
     * paints covers 1 to n in slot order.
     */
    public void drawSecondCover(Canvas canvas) {
        this.drawFirstCover(canvas);
        if (this.coverSecond != null) {
            canvas.save();
            canvas.translate(this.secondCurX, this.secondCurY);
            this.coverSecond.draw(canvas);
            canvas.restore();
        }
    }

    public void drawThirdCover(Canvas canvas) {
        this.drawSecondCover(canvas);
        if (this.coverThird != null) {
            canvas.save();
            canvas.translate(this.thirdCurX, this.thirdCurY);
            this.coverThird.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * For each fading cover, alpha is animProgress plus its offset, clamped to 1. For example, an
     * offset of 0.6 at progress 0.5 gives 1.1, which is stored as 1.0. Covers whose offset is -1
     * or whose drawable is null keep their alpha.
     */
    public void applyAnimOffsets() {
        float[] offsets = this.animOffsets;
        float frontOffset = offsets[0];
        if (frontOffset != -1.0F) {
            BookCoverDrawable cover = this.coverFront;
            if (cover != null && (cover.alphaFactor = this.animProgress + frontOffset) > 1.0F) {
                cover.alphaFactor = 1.0F;
            }
        }
        float firstOffset = offsets[1];
        if (firstOffset != -1.0F) {
            BookCoverDrawable cover = this.coverFirst;
            if (cover != null && (cover.alphaFactor = this.animProgress + firstOffset) > 1.0F) {
                cover.alphaFactor = 1.0F;
            }
        }
        float secondOffset = offsets[2];
        if (secondOffset != -1.0F) {
            BookCoverDrawable cover = this.coverSecond;
            if (cover != null && (cover.alphaFactor = this.animProgress + secondOffset) > 1.0F) {
                cover.alphaFactor = 1.0F;
            }
        }
        float thirdOffset = offsets[3];
        if (thirdOffset != -1.0F) {
            BookCoverDrawable cover = this.coverThird;
            if (cover != null && (cover.alphaFactor = this.animProgress + thirdOffset) > 1.0F) {
                cover.alphaFactor = 1.0F;
            }
        }
        float fourthOffset = offsets[4];
        if (fourthOffset != -1.0F) {
            BookCoverDrawable cover = this.coverFourth;
            if (cover != null && (cover.alphaFactor = this.animProgress + fourthOffset) > 1.0F) {
                cover.alphaFactor = 1.0F;
            }
        }
    }

    /**
     * The clip is the fourth grid cell, extended to the right inner edge and down to mImageHeight.
     * As PositionAnimation slides this cover toward viewWidth, it disappears at the right inner
     * margin of the cell.
     */
    public void drawFourthCover(Canvas canvas) {
        this.drawThirdCover(canvas);
        if (this.coverFourth != null) {
            canvas.save();
            canvas.clipRect(innerPadding + leftPadding + coverWidthSmall + coverGap,
                    topPadding + firstRowTop + coverHeightSmall + coverGapVertical,
                    viewWidth - rightPadding - innerGap, this.mImageHeight);
            canvas.translate(this.fourthCurX, this.fourthCurY);
            this.coverFourth.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Prepares a highlight: the background grows from the cover bounds to animOffset beyond each
     * edge and darkens from the light to the dark colour. resetLayoutAlt sets up the reverse.
     */
    public void resetLayoutDefaults() {
        this.animStartLeft = leftPadding;
        this.animStartRight = leftPadding + coverWidth;
        this.animStartTop = topPadding;
        this.animStartBottom = topPadding + coverHeight;
        this.endLeft = leftPadding - animOffset;
        this.endRight = leftPadding + coverWidth + animOffset;
        this.endTop = topPadding - animOffset;
        this.endBottom = topPadding + coverHeight + animOffset;
        this.startBgColor = this.bgColorLight;
        this.endBgColor = this.bgColorDark;
    }

    /**
     * Truncates the interpolated edges to whole pixels before painting, so the rectangle grows in
     * one-pixel steps.
     */
    public void drawBackground(Canvas canvas) {
        this.tempRect.set((int) this.curLeft, (int) this.curTop, (int) this.curRight, (int) this.curBottom);
        this.bgPaint.setColor(this.curBgColor);
        canvas.drawRect(this.tempRect, this.bgPaint);
    }

    /**
     * Any drawMode outside 1 to 4 draws no folder covers at all.
     */
    public void drawByMode(Canvas canvas) {
        switch (this.drawMode) {
            case 1:
                this.drawFirstCover(canvas);
                break;
            case 2:
                this.drawSecondCover(canvas);
                break;
            case 3:
                this.drawThirdCover(canvas);
                break;
            case 4:
                this.drawFourthCover(canvas);
                break;
        }
    }

    /**
     * Tries once more to load the folder background and skips drawing on this frame when it is
     * still unavailable.
     */
    public void drawFolderBg(Canvas canvas) {
        if (this.folderBg == null) {
            this.folderBg = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.book_folder_bg);
            if (this.folderBg == null) {
                return;
            }
        }
        canvas.save();
        canvas.translate(leftPadding, topPadding);
        this.tempRect.set(0.0F, 0.0F, coverWidth, coverHeight);
        canvas.drawBitmap(this.folderBg, null, this.tempRect, null);
        canvas.restore();
    }

    /**
     * Pushes the current status into coverFront on every frame so the drawable renders to match
     * it. Edit and Selected then add a circle icon at the top-right through drawLoading, each with
     * a different resource; Normal adds none.
     */
    public void drawSingleCover(Canvas canvas) {
        if (this.coverFront != null) {
            canvas.save();
            canvas.translate(leftPadding, topPadding);
            this.coverFront.setImageStatus(this.mImageStatus);
            this.coverFront.draw(canvas);
            canvas.restore();
        }
        ImageStatus status = this.mImageStatus;
        if (status == ImageStatus.Edit) {
            this.drawLoading(canvas, SelectCircleDrawable.SELECTED_RES);
        } else if (status == ImageStatus.Selected) {
            this.drawLoading(canvas, SelectCircleDrawable.UNSELECTED_RES);
        }
    }

    /**
     * Only draws in edit mode. A pending count takes precedence over the Edit status icon. The
     * badge overlaps the top-right corner of the cover: for a size of 40 px it sits 32 px inside
     * the right edge and 8 px above the top. A new number drawable is built on every frame.
     */
    public void drawBadge(Canvas canvas) {
        if (!this.editMode) {
            return;
        }
        canvas.save();
        if (this.pendingCount > 0) {
            int size = SelectCircleDrawable.ICON_WIDTH;
            EditNumberDrawable numberDrawable = new EditNumberDrawable(this.getContext(), false);
            numberDrawable.setBounds(0, 0, size, size);
            numberDrawable.setText(this.pendingCount < 100 ? String.valueOf(this.pendingCount) : "99+");
            canvas.translate(coverWidth - size * 4 / 5 + leftPadding, topPadding - size / 5);
            numberDrawable.draw(canvas);
        } else if (this.mImageStatus == ImageStatus.Edit) {
            this.drawLoading(canvas, SelectCircleDrawable.SELECTED_RES);
        }
        canvas.restore();
    }

    /**
     * Paints in a fixed order: the touch rectangle, a shift down by the title offset, shadows,
     * then single or folder content. The canvas is shifted back up before titles are painted below
     * the image. frameListener is notified last.
     */
    @Override
    public void onDraw(Canvas canvas) {
        Rect rect = this.badgeRect;
        if (rect != null) {
            // Spans from shadowPadding left of the right inset to the right edge, and from the top
            // to below the cover top. This covers the corner where drawBadge and drawLoading place
            // their icons.
            rect.set(this.getMeasuredWidth() - rightPadding - this.shadowPadding, 0, this.getMeasuredWidth(),
                    imageTopOffset + topPadding + this.shadowPadding);
        }
        canvas.translate(0.0F, this.getItemOffsetY());
        this.shaderDraw(canvas);
        // Outside edit mode the cell shows one book. isHighlighted chooses the front cover with
        // animated position and scale; otherwise the cover is drawn at the fixed origin with a
        // status icon.
        if (!this.editMode) {
            if (this.isChecked) {
                this.drawBackground(canvas);
            }
            if (this.isHighlighted) {
                this.drawFrontCover(canvas);
            } else {
                this.drawSingleCover(canvas);
            }
        } else {
            // In edit mode the background is either the animated highlight or the folder
            // background bitmap. The covers are either the sliding set chosen by drawMode or the
            // fixed 2x2 grid.
            if (this.isChecked) {
                this.drawBackground(canvas);
            } else {
                this.drawFolderBg(canvas);
            }
            if (this.isSelectedItem) {
                this.drawByMode(canvas);
            } else {
                this.drawFolderLayout(canvas);
            }
            this.drawShelfDivider(canvas);
            this.drawBadge(canvas);
            this.drawFolderAnimation(canvas);
        }
        LOG.D("season", "onDraw mImageViewHeight" + this.mImageHeight);
        // Undoes the earlier translation, so the title offset below is measured from the top of
        // the view with mImageHeight.
        canvas.translate(0.0F, -this.getItemOffsetY());
        if (BookshelfSyncManager.getInstance().isDefaultTheme2() && this.isShelfMode) {
            canvas.save();
            canvas.translate(0.0F, this.mImageHeight);
            this.drawTitles(canvas);
            canvas.restore();
        }
        if (this.frameListener != null) {
            this.frameListener.onFrameDrawn(1);
        }
    }

    /**
     * The first measure with a non-zero width, or a measure after a theme switch, recomputes the
     * shared geometry. Any other measure rebuilds only the per-instance values from the existing
     * statics.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Compared against the cached flag before that flag is overwritten on the next line; after
        // the overwrite the comparison would always say the theme was unchanged.
        boolean themeUnchanged = this.checkDefaultTheme() == this.isDefaultTheme;
        this.isDefaultTheme = this.checkDefaultTheme();
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // A zero width, as an unspecified spec gives, never triggers the full path, even before
        // the first layout.
        if (width > 0 && (measuredImageHeight == -1 || !themeUnchanged)) {
            // Worked example: width 300 with paddings of 30 gives a big cover of 240 by 320. With
            // innerPadding and innerGap of 18 and coverGap of 15, the small cover is
            // (240-18-18-15)>>1 = 94 wide and 125 tall.
            int bigWidth = width - leftPadding - rightPadding;
            coverWidth = bigWidth;
            int bigHeight = bigWidth * 4 / 3;
            coverHeight = bigHeight;
            int smallWidth = (bigWidth - innerPadding - innerGap - coverGap) >> 1;
            coverWidthSmall = smallWidth;
            int smallHeight = smallWidth * 4 / 3;
            coverHeightSmall = smallHeight;
            // Centres the two small rows and their gap vertically inside the big cover. With the
            // example sizes, (320 - 250 - 15) >> 1 = 27.
            int rowTop = (bigHeight - (smallHeight << 1) - coverGapVertical) >> 1;
            firstRowTop = rowTop;
            secondRowTop = rowTop;
            titleTopOffset = imageTopOffset;
            int centerY = imageTopOffset + topPadding + (bigHeight >> 1);
            this.mCoverCenterY = centerY;
            coverCenterY = centerY;
            centerX = width >> 1;
            // With the example sizes, the ratio is 94/240, about 0.39. resetAnimTargets uses it so
            // the front cover shrinks to one folder slot.
            coverAspectRatio = (float) smallWidth / bigWidth;
            int imageHeight = imageTopOffset + topPadding + bottomPadding + bigHeight;
            this.mImageHeight = imageHeight;
            measuredImageHeight = imageHeight;
            viewWidth = width;
            this.mLowerHalfHeight = imageHeight - centerY;
            coverCenterX = innerPadding + leftPadding + (smallWidth >> 1);
            firstRowCenterY = this.mFirstRowCenterY = rowTop + topPadding + imageTopOffset + (smallHeight >> 1);
            this.clickRect = new Rect(leftPadding, imageTopOffset + topPadding, viewWidth - rightPadding,
                    this.mImageHeight - bottomPadding);
            itemHeight = this.mImageHeight;
            // Text height below the image is added to the item only for the isDefaultTheme2 theme
            // or outside shelf mode; otherwise the item is exactly the image height.
            if (BookshelfSyncManager.getInstance().isDefaultTheme2() || !this.isShelfMode) {
                itemHeight = this.measureItemHeight(this.mImageHeight);
            }
            descOffset = itemHeight;
            LOG.D("season", "mItemViewHeight:" + itemHeight + " mImageViewHeight:" + this.mImageHeight);
        } else {
            // Recomputes the per-instance heights and clickRect from the current shared sizes, and
            // reports the height saved in descOffset by the last full measure.
            int centerY = this.mCoverCenterY = imageTopOffset + topPadding + (coverHeight >> 1);
            this.mLowerHalfHeight = (this.mImageHeight = imageTopOffset + topPadding + bottomPadding + coverHeight)
                    - centerY;
            this.mFirstRowCenterY = firstRowTop + topPadding + imageTopOffset + (coverHeightSmall >> 1);
            this.clickRect = new Rect(leftPadding, imageTopOffset + topPadding, viewWidth - rightPadding,
                    this.mImageHeight - bottomPadding);
            itemHeight = descOffset;
        }
        // Resizes existing drawables to the possibly new shared sizes before the view reports its
        // dimensions.
        this.updateCoverBounds();
        this.setMeasuredDimension(width, itemHeight);
    }

    /**
     * On ACTION_DOWN it records whether the touch landed in the edit-mode badge area. On ACTION_UP
     * inside that area it toggles selection for clickPath, provided a listener exists and
     * clickPath is not empty. While the recorded flag is set, the method returns true without
     * calling super, so the view consumes the gesture instead of handling it as a normal click.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_UP && this.isInsideEditArea((int) event.getX(), (int) event.getY())
                    && this.clickListener != null && !TextUtils.isEmpty(this.clickPath)) {
                this.clickListener.toggleSelectAll(this.clickPath);
            }
        } else {
            this.isBadgeTouched = this.isInsideEditArea((int) event.getX(), (int) event.getY());
        }
        return this.isBadgeTouched || super.onTouchEvent(event);
    }

    /**
     * Draws the fixed 2x2 folder grid and applies the current status to each cover. With the
     * example sizes and an inset of 48, the columns are at x 48 and 157. The second row sits an
     * extra smallGap lower than the slot spacing.
     */
    public void drawFolderLayout(Canvas canvas) {
        canvas.save();
        if (this.coverFirst != null) {
            canvas.save();
            canvas.translate(innerPadding + leftPadding, topPadding + firstRowTop);
            this.coverFirst.setImageStatus(this.mImageStatus);
            this.coverFirst.draw(canvas);
            canvas.restore();
        }
        if (this.coverSecond != null) {
            canvas.save();
            canvas.translate(innerPadding + leftPadding + coverWidthSmall + coverGap, topPadding + firstRowTop);
            this.coverSecond.setImageStatus(this.mImageStatus);
            this.coverSecond.draw(canvas);
            canvas.restore();
        }
        if (this.coverThird != null) {
            canvas.save();
            canvas.translate(innerPadding + leftPadding,
                    topPadding + firstRowTop + coverHeightSmall + coverGapVertical + smallGap);
            this.coverThird.setImageStatus(this.mImageStatus);
            this.coverThird.draw(canvas);
            canvas.restore();
        }
        if (this.coverFourth != null) {
            canvas.save();
            canvas.translate(innerPadding + leftPadding + coverWidthSmall + coverGap,
                    topPadding + firstRowTop + coverHeightSmall + coverGapVertical + smallGap);
            this.coverFourth.setImageStatus(this.mImageStatus);
            this.coverFourth.draw(canvas);
            canvas.restore();
        }
        canvas.restore();
    }

    /**
     * Skipped for the isDefaultTheme2 theme. The canvas is already shifted down by imageTopOffset,
     * so this y value puts the bottom of the divider on the bottom edge of the cover.
     */
    public void drawShelfDivider(Canvas canvas) {
        if (this.shelfDivider != null && !BookshelfSyncManager.getInstance().isDefaultTheme2()) {
            canvas.save();
            canvas.translate(leftPadding,
                    measuredImageHeight - imageTopOffset - bottomPadding - FolderDrawable.PADDING);
            this.shelfDivider.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Draws the "+N" badge centered on the cover, scaled by the manually stepped scaleAnimation.
     * It keeps invalidating until the animation ends. It draws nothing while badgeDrawable is
     * null.
     */
    public void drawFolderAnimation(Canvas canvas) {
        // The drawable's bounds were set around the origin, so this translation centres the badge
        // on the cover.
        if (this.editMode && this.folderCount > 0 && this.badgeDrawable != null) {
            canvas.save();
            Rect newBounds = new Rect(this.badgeDrawable.getBounds());
            canvas.translate((coverWidth >> 1) + leftPadding, (coverHeight >> 1) + topPadding);
            long now = AnimationUtils.currentAnimationTimeMillis();
            Animation animation = this.scaleAnimation;
            // An animation that has ended keeps being sampled only when fillAfter is set;
            // otherwise the badge is drawn at its last bounds.
            if (animation != null && (!animation.hasEnded() || this.scaleAnimation.getFillAfter())) {
                // Time starts with the first frame that draws it, not when startFolderScale built
                // it.
                if (!this.scaleAnimation.hasStarted()) {
                    this.scaleAnimation.setStartTime(now);
                }
                float[] point = {
                        1.0F, 1.0F
                };
                // The ScaleAnimation has no pivot, so mapping (1,1) through its matrix gives the
                // current x and y scale factors. For example, a factor of 1.3 turns a 96 px badge
                // into 125 px.
                this.scaleAnimation.getTransformation(now, this.transformation);
                this.transformation.getMatrix().mapPoints(point);
                int newWidth = Math.round(this.badgeWidth * point[0]);
                int newHeight = Math.round(this.badgeHeight * point[1]);
                LOG.E("BookImageView", "new With : " + newWidth + "newHeight :\u3000" + newHeight);
                int rectCenterX = newBounds.centerX();
                int halfWidth = newWidth / 2;
                int halfHeight = newHeight / 2;
                newBounds.set(rectCenterX - halfWidth, rectCenterX - halfHeight, halfWidth + rectCenterX,
                        rectCenterX + halfHeight);
                // Requests another frame so the hand-stepped animation keeps advancing until it
                // ends.
                this.invalidate();
            }
            this.badgeDrawable.setBounds(newBounds);
            this.badgeDrawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * The value 1 turns shelf mode off; every other value turns it on. Callers must rebind covers,
     * because createCoverDrawable reads isShelfMode once.
     */
    public void setShelfMode(int bookshelfModel) {
        if (bookshelfModel == 1) {
            this.isShelfMode = false;
        } else {
            this.isShelfMode = true;
        }
    }

    /**
     * Only drawn in shelf mode. It tints a shared circle drawable with the theme colour and places
     * it at the same top-right spot as drawBadge. The second argument is forwarded to drawIcon.
     */
    public void drawLoading(Canvas canvas, int color) {
        if (!this.isShelfMode) {
            return;
        }
        if (this.loadingDrawable == null) {
            this.loadingDrawable = new SelectCircleDrawable();
        }
        this.loadingDrawable.setColorFilter(ThemeManager.getInstance().getColor(R.color.bookshelf_download_cicle),
                PorterDuff.Mode.SRC_ATOP);
        canvas.save();
        canvas.translate(coverWidth - SelectCircleDrawable.ICON_WIDTH * 4 / 5 + leftPadding,
                topPadding - SelectCircleDrawable.ICON_HEIGHT / 5);
        Rect newBounds = new Rect(this.loadingDrawable.getBounds());
        long now = AnimationUtils.currentAnimationTimeMillis();
        Animation animation = this.scaleAnimation;
        // Samples the same hand-stepped scaleAnimation as drawFolderAnimation and keeps the
        // circle's current centre while resizing it around that centre.
        if (animation != null && (!animation.hasEnded() || this.scaleAnimation.getFillAfter())) {
            if (!this.scaleAnimation.hasStarted()) {
                this.scaleAnimation.setStartTime(now);
            }
            float[] point = {
                    1.0F, 1.0F
            };
            this.scaleAnimation.getTransformation(now, this.transformation);
            this.transformation.getMatrix().mapPoints(point);
            int newWidth = Math.round(SelectCircleDrawable.ICON_WIDTH * point[0]);
            int newHeight = Math.round(SelectCircleDrawable.ICON_HEIGHT * point[1]);
            LOG.E("BookImageView", "new With : " + newWidth + "newHeight :\u3000" + newHeight);
            int cx = newBounds.centerX();
            int cy = newBounds.centerY();
            int halfWidth = newWidth / 2;
            int halfHeight = newHeight / 2;
            newBounds.set(cx - halfWidth, cy - halfHeight, cx + halfWidth, cy + halfHeight);
            this.invalidate();
        }
        this.loadingDrawable.setBounds(newBounds);
        this.loadingDrawable.drawIcon(canvas, color);
        canvas.restore();
    }

    /**
     * Only cells whose parent is AbsViewGridBookShelf pass the pressed state to super; any other
     * parent ignores it. A repeated call with the same state returns early. In multi-select the
     * filter is cleared. Otherwise pressing greys coverFront and marks it dirty, and releasing
     * restores it.
     */
    @Override
    public void setPressed(boolean isPressed) {
        if (this.getParent() != null && this.getParent() instanceof AbsViewGridBookShelf) {
            AbsViewBookShelf view = (AbsViewGridBookShelf) this.getParent();
            if (this.isPressed() == isPressed) {
                return;
            }
            super.setPressed(isPressed);
            if (this.coverFront == null) {
                return;
            }
            if (view.isMultiSelect) {
                this.coverFront.setColorFilter(null);
                return;
            }
            if (isPressed) {
                this.initGrayFilter();
                this.coverFront.setColorFilter(this.grayFilter);
            } else {
                this.coverFront.setColorFilter(null);
            }
            this.coverFront.setDirty(isPressed);
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Clears any running animation when visibility actually changes, and always drops the cover's
     * colour filter. Voice on coverFront pauses for View.INVISIBLE (4) and starts for View.VISIBLE
     * (0); GONE leaves it as it is.
     */
    @Override
    public void setVisibility(int visibility) {
        if (this.getVisibility() != visibility) {
            this.clearAnimation();
        }
        if (this.coverFront != null) {
            this.coverFront.setColorFilter(null);
            if (4 == visibility) {
                this.coverFront.pauseVoice();
            } else if (visibility == 0) {
                this.coverFront.startVoice();
            }
        }
        super.setVisibility(visibility);
    }

    /**
     * Stretches the left, right and top shadow bitmaps just outside the cover edges. The bottom
     * shadow is drawn only when the theme is not the default or is isDefaultTheme2, and the
     * resource is_wood is false. isWoodTheme returns false here.
     */
    public void shaderDraw(Canvas canvas) {
        this.loadShaderBitmaps();
        canvas.save();
        canvas.translate(leftPadding, topPadding);
        this.shaderRect.set(-shaderWidth, 0, 0, coverHeight);
        canvas.drawBitmap(this.shaderLeft, null, this.shaderRect, null);
        this.shaderRect.set(coverWidth, 0, coverWidth + shaderWidth, coverHeight);
        canvas.drawBitmap(this.shaderRight, null, this.shaderRect, null);
        this.shaderRect.set(-shaderWidth, -shaderTopHeight, coverWidth + shaderWidth, 0);
        canvas.drawBitmap(this.shaderTop, null, this.shaderRect, null);
        if (this.isWoodTheme() || (!ThemeManager.getInstance().isDefaultTheme()
                || BookshelfSyncManager.getInstance().isDefaultTheme2())
                && !ThemeManager.getInstance().getBoolean(R.bool.is_wood)) {
            this.shaderRect.set(-shaderWidth, coverHeight, coverWidth + shaderWidth, shaderBottomHeight + coverHeight);
            canvas.drawBitmap(this.shaderBottom, null, this.shaderRect, null);
        }
        canvas.restore();
    }

    /**
     * Edit mode shows clickPath with a count label built from bookCount; otherwise it shows
     * bookName and descText. Each text line uses a baseline of -ascent, so the text top sits at y
     * 0. For example, ascent -14 and descent 4 give 18 px lines, and a second title line moves the
     * description down by 36 plus the gaps.
     */
    public final void drawTitles(Canvas canvas) {
        String[] titles;
        if (this.editMode) {
            titles = this.splitTitle(this.clickPath, coverWidth);
        } else {
            titles = this.splitTitle(this.bookName, coverWidth);
        }
        String firstLine;
        if (titles != null && titles.length > 0) {
            firstLine = titles[0];
        } else {
            firstLine = null;
        }
        int lineHeight;
        if (!StringUtil.isEmpty(firstLine)) {
            canvas.save();
            canvas.translate(leftPadding, textTopOffset);
            this.titlePaint.setColor(this.getResources().getColor(R.color.color_f2222222));
            this.titlePaint.setTextSize(titleTextSize);
            Paint.FontMetricsInt fm = this.titlePaint.getFontMetricsInt();
            lineHeight = fm.descent - fm.ascent;
            int baseline = -fm.ascent;
            canvas.drawText(firstLine, 0.0F, baseline, this.titlePaint);
            if (titles != null && titles.length > 1 && !StringUtil.isEmpty(titles[1])) {
                canvas.drawText(titles[1], 0.0F, baseline + lineHeight, this.titlePaint);
            }
            canvas.restore();
        } else {
            lineHeight = 0;
        }
        String secondLine;
        if (this.editMode) {
            secondLine = "共" + this.bookCount + "本";
        } else {
            secondLine = this.descText;
        }
        if (!StringUtil.isEmpty(secondLine)) {
            canvas.save();
            // Counts two title lines whenever splitTitle returned two entries, even if the second
            // is empty, so the description position follows the array length.
            int lineCount = titles != null && titles.length > 1 ? 2 : 1;
            canvas.translate(leftPadding, lineHeight * lineCount + titleGap + textTopOffset);
            this.titlePaint.setColor(this.getResources().getColor(R.color.color_59222222));
            this.titlePaint.setTextSize(descTextSize);
            canvas.drawText(secondLine, 0.0F, -this.titlePaint.getFontMetricsInt().ascent, this.titlePaint);
            canvas.restore();
        }
    }

    /**
     * Sets up a "+N" badge, or "99+" from 100 upward, centred on the origin. It then runs three
     * stages: grow from 0 to 1.3 in 200 ms, settle from 1.3 to 1 in 200 ms, and after a 300 ms
     * pause clear the badge and run onDone. Each stage is started from the previous one's posted
     * end callback.
     */
    public void showFolderBadge(int count, final Runnable onDone) {
        this.folderCount = count;
        int halfSize = this.badgeWidth >> 1;
        EditNumberDrawable drawable = this.badgeDrawable = new EditNumberDrawable(getContext(), false,
                R.drawable.bookshelf__folder_grid_view__num_background, Util.sp2px(getContext(), 15.0F));
        drawable.setBounds(-halfSize, -halfSize, halfSize, halfSize);
        this.badgeDrawable.setText(count < 100 ? "+" + count : "99+");
        this.startFolderScale(0.0F, 1.3F, 0.0F, 1.3F, 255.0F, 255.0F, new Runnable() {
            @Override
            public void run() {
                BookImageView.this.startFolderScale(1.3F, 1.0F, 1.3F, 1.0F, 255.0F, 255.0F, new Runnable() {
                    @Override
                    public void run() {
                        BookImageView.this.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                BookImageView view = BookImageView.this;
                                view.folderCount = 0;
                                view.badgeDrawable = null;
                                view.invalidate();
                                if (onDone != null) {
                                    onDone.run();
                                }
                            }
                        }, 300L);
                    }
                });
            }
        });
    }

    /**
     * Returns null for an index at or past the end; a negative index still reaches ArrayList.get
     * and throws.
     */
    public BookHolder getBookItem(int index) {
        if (this.bookItems.size() <= index) {
            return null;
        }
        return this.bookItems.get(index);
    }

    /**
     * Reverse of resetLayoutDefaults: the background shrinks from animOffset beyond the cover back
     * to the cover bounds and lightens from dark to light.
     */
    public void resetLayoutAlt() {
        this.animStartLeft = leftPadding - animOffset;
        this.animStartRight = leftPadding + coverWidth + animOffset;
        this.animStartTop = topPadding - animOffset;
        this.animStartBottom = topPadding + coverHeight + animOffset;
        this.endLeft = leftPadding;
        this.endRight = leftPadding + coverWidth;
        this.endTop = topPadding;
        this.endBottom = topPadding + coverHeight;
        this.startBgColor = this.bgColorDark;
        this.endBgColor = this.bgColorLight;
    }

    // splits a title into at most two lines for the given width, ending the second with an ellipsis
    public final String[] splitTitle(String text, int maxWidth) {
        // A null or empty text, or a width of 0 or less, comes back unchanged as a single element.
        // A text that fits within maxWidth at titleTextSize also comes back as one line.
        boolean isEmpty = StringUtil.isEmpty(text);
        int secondEnd = 0;
        if (!isEmpty && maxWidth > 0) {
            String[] lines = new String[2];
            this.titlePaint.setTextSize(titleTextSize);
            float textWidth = this.titlePaint.measureText(text);
            float lineWidth = maxWidth;
            if (textWidth > lineWidth) {
                // Room left for characters once an ellipsis is reserved. For example, a width of
                // 100 with a 15 px ellipsis leaves 85.
                float available = lineWidth - this.titlePaint.measureText("...");
                float secondWidth = 0.0F;
                int firstEnd = 0;
                float firstWidth = 0.0F;
                // Adds character widths until the total passes the available width. With 10 px
                // characters, characters 0 to 7 fit in 80 and character 8 makes 90, so firstEnd
                // stops at 8. If the loop runs off the end, firstEnd falls back to 0.
                while (true) {
                    if (firstEnd >= text.length()) {
                        firstEnd = 0;
                        break;
                    }
                    int next = firstEnd + 1;
                    firstWidth += this.titlePaint.measureText(text.substring(firstEnd, next));
                    if (firstWidth > available) {
                        break;
                    }
                    firstEnd = next;
                }
                // The first line runs up to and including the character at firstEnd. In the
                // example it holds 9 characters, and the second line starts at index 9.
                int secondStart = firstEnd + 1;
                lines[0] = text.substring(0, secondStart);
                float overflow = textWidth - lineWidth;
                // Text wider than two lines is cut with an ellipsis. With 25 characters of 10 px,
                // the overflow is 150 against a width of 100, so this branch is taken.
                if (overflow > lineWidth) {
                    int next;
                    // Measures again from the start until the total exceeds twice the available
                    // width. In the example, 180 > 170 stops at index 17, so the second line is
                    // characters 9 to 17 followed by the ellipsis.
                    for (int index = 0; index < text.length(); index = next) {
                        next = index + 1;
                        secondWidth += this.titlePaint.measureText(text.substring(index, next));
                        if (secondWidth - available > available) {
                            secondEnd = index;
                            break;
                        }
                    }
                    lines[1] = text.substring(secondStart, secondEnd + 1) + "...";
                    return lines;
                }
                // Text that needs at most two widths keeps its whole remainder on the second line.
                // With 15 characters of 10 px, the second line is the last 6 characters with no
                // ellipsis.
                if (overflow <= lineWidth) {
                    lines[1] = text.substring(secondStart);
                }
                return lines;
            }
            return new String[] {
                    text
            };
        }
        return new String[] {
                text
        };
    }

    /**
     * Sets the front cover to move from the cover origin to the second-column top-row slot while
     * shrinking from 1 to coverAspectRatio. The background goes from light to dark.
     * ScaleMoveAnimation reads these values.
     */
    public void resetAnimTargets() {
        this.frontStartX = leftPadding;
        this.frontStartY = topPadding;
        this.frontEndX = innerPadding + leftPadding + coverWidthSmall + coverGap;
        this.frontEndY = topPadding + firstRowTop;
        this.scaleStart = 1.0F;
        this.scaleEnd = coverAspectRatio;
        this.startBgColor = this.bgColorLight;
        this.endBgColor = this.bgColorDark;
    }

    /**
     * Sets bounds from the current coverWidth, which is -1 before the first measure;
     * updateCoverBounds resizes the divider after each measure.
     */
    public void setFolderDrawable(FolderDrawable folderDrawable) {
        this.shelfDivider = folderDrawable;
        folderDrawable.setBounds(0, 0, coverWidth, FolderDrawable.PADDING);
    }

    /**
     * The amount onDraw shifts the image down. It is -1 until some cell completes a full measure.
     */
    public float getItemOffsetY() {
        return titleTopOffset;
    }

    public void setFrameListener(FrameListener listener) {
        this.frameListener = listener;
    }

    public void setStateListener(AnimationStateListener listener) {
        this.stateListener = listener;
    }

    public Rect getClickRect() {
        return this.clickRect;
    }

    public ImageStatus getImageStatus() {
        return this.mImageStatus;
    }

    public void incrementPending() {
        this.pendingCount++;
    }

    /**
     * Asked afresh on each call. onMeasure compares the result with the cached isDefaultTheme to
     * detect a theme switch.
     */
    public boolean checkDefaultTheme() {
        return ThemeManager.getInstance().isDefaultTheme();
    }

    /**
     * True only in edit mode, with a status other than Normal, and with the point inside
     * badgeRect. Coordinates must be in view space, like raw MotionEvent positions.
     */
    public boolean isInsideEditArea(int x, int y) {
        if (this.editMode) {
            Rect rect = this.badgeRect;
            if (rect != null && this.mImageStatus != ImageStatus.Normal && rect.contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Constant false, so in shaderDraw the bottom-shadow condition depends only on the theme
     * checks.
     */
    public boolean isWoodTheme() {
        return false;
    }

    public void setFlagged(boolean flagged) {
        this.isFlagged = flagged;
    }

    /**
     * Posts the invalidate for the next animation frame rather than invalidating at once; the
     * folder and scale-move animations use it after each step.
     */
    public void invalidateSelf() {
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void setDrawMode(int drawMode) {
        this.drawMode = drawMode;
    }

    public void setCoverThird(BookCoverDrawable coverThird) {
        this.coverThird = coverThird;
    }

    public void setCoverFirst(BookCoverDrawable coverFirst) {
        this.coverFirst = coverFirst;
    }

    public void setCoverSecond(BookCoverDrawable coverSecond) {
        this.coverSecond = coverSecond;
    }

    public void setBookCount(int count) {
        this.bookCount = count;
    }

    public void setPressedState(boolean pressed) {
        this.setPressed(pressed);
    }

    public void setVoicePlaying(boolean playing) {
        this.isVoicePlaying = playing;
    }

    public void setEditable(boolean editable) {
        this.editMode = editable;
    }

    /**
     * Resolves the drawable from the application's resources, not from this view's context.
     */
    public void setDrawableResource(int drawableResId) {
        this.resDrawable = IreaderApplication.getInstance().getResources().getDrawable(drawableResId);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setClickPath(String clickPath) {
        this.clickPath = clickPath;
    }

    public void setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
    }

    public void setStatusAnimListener(AnimationStatusListener listener) {
        this.statusAnimListener = listener;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setCoverBitmapStatus(TemplateStatus listener) {
        this.coverBitmapStatus = listener;
    }

    public void setClickListener(OnBookClickListener listener) {
        this.clickListener = listener;
    }

    public BookCoverDrawable getCoverFront() {
        return this.coverFront;
    }

    public void setDescText(String descText) {
        this.descText = descText;
    }

    public int getBookCount() {
        return this.bookItems.size();
    }

    public String getClickPath() {
        return this.clickPath;
    }

    /**
     * Moves the four folder covers from their start to their end positions and blends the
     * background rectangle and colour. It uses an accelerate-decelerate curve. It reports 1 at
     * start and 2 at end to stateListener.
     */
    public class PositionAnimation extends Animation {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            BookImageView view = BookImageView.this;
            view.firstCurX = view.firstStartX + (view.firstEndX - view.firstStartX) * interpolatedTime;
            view.secondCurX = view.secondStartX + (view.secondEndX - view.secondStartX) * interpolatedTime;
            view.thirdCurX = view.thirdStartX + (view.thirdEndX - view.thirdStartX) * interpolatedTime;
            view.fourthCurX = view.fourthStartX + (view.fourthEndX - view.fourthStartX) * interpolatedTime;
            view.firstCurY = view.firstStartY + (view.firstEndY - view.firstStartY) * interpolatedTime;
            view.secondCurY = view.secondStartY + (view.secondEndY - view.secondStartY) * interpolatedTime;
            view.thirdCurY = view.thirdStartY + (view.thirdEndY - view.thirdStartY) * interpolatedTime;
            view.fourthCurY = view.fourthStartY + (view.fourthEndY - view.fourthStartY) * interpolatedTime;
            view.curLeft = view.animStartLeft + (view.endLeft - view.animStartLeft) * interpolatedTime;
            view.curRight = view.animStartRight + (view.endRight - view.animStartRight) * interpolatedTime;
            view.curTop = view.animStartTop + (view.endTop - view.animStartTop) * interpolatedTime;
            view.curBottom = view.animStartBottom + (view.endBottom - view.animStartBottom) * interpolatedTime;
            view.curBgColor = Util.getColor(interpolatedTime, view.startBgColor, view.endBgColor);
            BookImageView.this.invalidateSelf();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            setInterpolator(new AccelerateDecelerateInterpolator());
            // initialize installs this listener every time the animation is initialized, so any
            // listener set on the object from outside is replaced.
            setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    AnimationStateListener listener = BookImageView.this.stateListener;
                    if (listener != null) {
                        listener.onAnimationState(2);
                    }
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    AnimationStateListener listener = BookImageView.this.stateListener;
                    if (listener != null) {
                        listener.onAnimationState(1);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
        }
    }

    /**
     * Moves and scales the front cover between the targets from resetAnimTargets and blends the
     * background. It reports start and end to stateListener with the same codes as
     * PositionAnimation.
     */
    public class ScaleMoveAnimation extends Animation {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            BookImageView view = BookImageView.this;
            view.frontCurX = view.frontStartX + (view.frontEndX - view.frontStartX) * interpolatedTime;
            view.frontCurY = view.frontStartY + (view.frontEndY - view.frontStartY) * interpolatedTime;
            view.frontScale = view.scaleStart + (view.scaleEnd - view.scaleStart) * interpolatedTime;
            view.curLeft = view.animStartLeft + (view.endLeft - view.animStartLeft) * interpolatedTime;
            view.curRight = view.animStartRight + (view.endRight - view.animStartRight) * interpolatedTime;
            view.curTop = view.animStartTop + (view.endTop - view.animStartTop) * interpolatedTime;
            view.curBottom = view.animStartBottom + (view.endBottom - view.animStartBottom) * interpolatedTime;
            view.curBgColor = Util.getColor(interpolatedTime, view.startBgColor, view.endBgColor);
            BookImageView.this.invalidateSelf();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            setInterpolator(new AccelerateDecelerateInterpolator());
            setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    AnimationStateListener listener = BookImageView.this.stateListener;
                    if (listener != null) {
                        listener.onAnimationState(2);
                    }
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    AnimationStateListener listener = BookImageView.this.stateListener;
                    if (listener != null) {
                        listener.onAnimationState(1);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
        }
    }

    /**
     * Blends only the background rectangle and colour. It reports to statusAnimListener rather
     * than stateListener, with 1 at start and 2 at end.
     */
    public class ColorFadeAnimation extends Animation {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            BookImageView view = BookImageView.this;
            view.curLeft = view.animStartLeft + (view.endLeft - view.animStartLeft) * interpolatedTime;
            view.curRight = view.animStartRight + (view.endRight - view.animStartRight) * interpolatedTime;
            view.curTop = view.animStartTop + (view.endTop - view.animStartTop) * interpolatedTime;
            view.curBottom = view.animStartBottom + (view.endBottom - view.animStartBottom) * interpolatedTime;
            view.curBgColor = Util.getColor(interpolatedTime, view.startBgColor, view.endBgColor);
            ViewCompat.postInvalidateOnAnimation(BookImageView.this);
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            setInterpolator(new AccelerateDecelerateInterpolator());
            setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    AnimationStatusListener listener = BookImageView.this.statusAnimListener;
                    if (listener != null) {
                        listener.onAnimationStatus(2);
                    }
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    AnimationStatusListener listener = BookImageView.this.statusAnimListener;
                    if (listener != null) {
                        listener.onAnimationStatus(1);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
        }
    }

    /**
     * Normal shows no overlay. Edit and Selected make the draw methods add a selection circle, and
     * make isInsideEditArea accept touches.
     */
    public enum ImageStatus {
        Normal,
        Edit,
        Selected
    }

    /**
     * Drives cover fade-ins: each step stores the progress, recomputes the alpha of every fading
     * cover, and redraws. The duration is fixed at 500 ms when the animation is initialized. When
     * it ends, voice playback on the covers is restarted.
     */
    public class ProgressAnimation extends Animation {
        public ProgressAnimation() {}

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            BookImageView view = BookImageView.this;
            view.animProgress = interpolatedTime;
            view.applyAnimOffsets();
            BookImageView.this.invalidate();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            setDuration(500L);
            setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    BookImageView.finishFolderAnimation(BookImageView.this);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationStart(Animation animation) {}
            });
        }
    }

    /**
     * Receives image status changes in place of setImageStatus's own invalidate; see
     * coverBitmapStatus.
     */
    public interface TemplateStatus {
        boolean checkCoverName(CharSequence name, CharSequence otherName);

        void onStatusChanged(ImageStatus status);
    }

    // ---- Cell geometry shared with the grids, the drag layer and the guides. ----
    /** Half a cover width; the drag layer centres a lifted cover with it. */
    public static int halfWidth = Util.dipToPixel2(APP.getAppContext(), 36);
    /** Where a cover lands relative to its cell when it flies into place (drop or icon). */
    public static final int ICON_OFFSET_X = leftPadding;
    public static final int ICON_OFFSET_Y = topPadding;
    /**
     * Carry the same values as leftPadding and topPadding, the insets that getCoverLocation adds
     * to a cell's screen corner.
     */
    public static final int DRAG_OFFSET_X = leftPadding;
    public static final int DRAG_OFFSET_Y = topPadding;
    /** Scale of a cover while it is dragged. */
    public static final float DRAG_TARGET_SCALE = 1.1F;
    /**
     * Equal to shaderTopHeight, the height of the top shadow strip drawn just above the cover.
     */
    public static final int shadowOffsetY = shaderTopHeight;
    public static final int coverOffsetY = topPadding;
    public static final int titlePadding = Util.dipToPixel2(APP.getAppContext(), 24);
    public static final int sItemTopMargin = topPadding;
    public static final int sGuideOffsetY = Util.dipToPixel2(APP.getAppContext(), 20);
    /** Height and top of the inner (small) covers of a folder cell. */
    public static final int innerHeight = Util.dipToPixel2(APP.getAppContext(), 48);
    public static final int innerOffsetTop = innerPadding;

    // ---- Cell state used by the shelf grids while editing and dragging. ----
    public boolean isFolder;
    public boolean isDragging;
    /**
     * Set by startDragMode and cleared by resetAnimState; each change requests a redraw.
     */
    public boolean isLifted;
    public boolean isBgAnimating;
    public boolean isDropPending;
    public boolean isNewFileDrop;
    public boolean isPlaceholder;
    public boolean isRecBook;
    public boolean isLocked;
    public boolean clickable = true;
    public boolean showReadProgress;
    public float readProgress;
    public IndexCallback startViewVisibleListener;
    public void setFolder(boolean folder) {
        this.isFolder = folder;
    }

    /**
     * The folder name is kept in clickPath. That is the same string onTouchEvent passes to
     * toggleSelectAll and drawTitles shows in edit mode.
     */
    public String getFolderName() {
        return this.clickPath;
    }

    public void setFolderName(String name) {
        setClickPath(name);
    }

    /**
     * Stores the flag and requests a redraw.
     */
    public void setDraging(boolean dragging) {
        this.isDragging = dragging;
        invalidate();
    }

    /** Lifts the cell for a drag: it is drawn raised until the drop. */
    public void startDragMode() {
        this.isLifted = true;
        invalidate();
    }

    /**
     * Ends a drag or highlight. It drops the lifted flag, cancels all cover fades and clears
     * whatever animation is attached to the view.
     */
    public void resetAnimState() {
        this.isLifted = false;
        this.isBgAnimating = false;
        resetAnimOffsets();
        clearAnimation();
    }

    /**
     * Marks the background as animating and runs ColorFadeAnimation with the current start and end
     * bounds and colours.
     */
    public void animateBackground(long duration) {
        this.isBgAnimating = true;
        startFadeAnimation(duration);
    }

    /**
     * Runs ScaleMoveAnimation, so resetAnimTargets or equivalent target setup must come first.
     */
    public void animateIn(long duration) {
        startScaleMoveAnimation(duration);
    }

    /**
     * Runs PositionAnimation, whose targets come from computeLayoutTargets and the background
     * reset methods.
     */
    public void animateOut(long duration) {
        startPositionAnimation(duration);
    }

    /**
     * Builds the grey filter on first use. It applies the filter or clears it on coverFront, and
     * redraws even when there is no front cover.
     */
    public void setDrawableColorFilter(boolean gray) {
        if (this.coverFront != null) {
            if (gray) {
                initGrayFilter();
            }
            this.coverFront.setColorFilter(gray ? this.grayFilter : null);
        }
        invalidate();
    }

    public void setShowReadProgress(boolean show) {
        this.showReadProgress = show;
        invalidate();
    }

    public void setReadProgress(float progress) {
        this.readProgress = progress;
        invalidate();
    }

    public void setHighlighted(boolean highlighted) {
        this.isHighlighted = highlighted;
        invalidate();
    }

    /** Shows one book in this cell. */
    public void setBookInfo(BookHolder book) {
        clearBooks();
        if (book != null) {
            addBookItem(book);
        }
    }

    public BookHolder getHolder(int index) {
        return getBookItem(index);
    }

    public int getChildHolderCount() {
        return getBookCount();
    }

    public BookCoverDrawable getChildCover(int index) {
        return getCoverDrawable(index);
    }

    /**
     * Only updates the holder of the first book; it does not reload the bitmap.
     */
    public void setCoverPath(String coverPath) {
        BookHolder book = getBookItem(0);
        if (book != null) {
            book.coverPath = coverPath;
        }
    }

    /** Number of selected books shown on a folder cell's badge. */
    public void setFolderSelectedBookCounts(int count) {
        this.folderCount = count;
        invalidate();
    }

    /**
     * Returns the cell to an empty, unanimated state. coverFront is kept, since clearBooks does
     * not clear it.
     */
    public void reset() {
        clearBooks();
        resetAnimState();
        this.isFolder = false;
        this.isDragging = false;
    }

    public void refresh() {
        invalidate();
    }

    public void setmIStartViewVisibleListener(IndexCallback listener) {
        this.startViewVisibleListener = listener;
    }

    /** Screen position of the cell's top-left corner. */
    public static int[] getLocation(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    public static int[] getLocationOnScreen(View view) {
        return getLocation(view);
    }

    /** Screen position of the cover inside the cell (the cell corner plus the cover insets). */
    public static int[] getCoverLocation(View view) {
        // Shifts the cell corner by the cover insets, the same offsets drawSingleCover uses for
        // the front cover.
        int[] location = getLocation(view);
        location[0] += leftPadding;
        location[1] += topPadding;
        return location;
    }

    /** Shakes a cell a little to show it can be dragged. */
    public static void startWiggle(BookImageView view) {
        if (view == null) {
            return;
        }
        android.view.animation.RotateAnimation wiggle = new android.view.animation.RotateAnimation(-2F, 2F,
                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        wiggle.setDuration(100L);
        wiggle.setRepeatMode(Animation.REVERSE);
        wiggle.setRepeatCount(3);
        view.startAnimation(wiggle);
    }

    /** Blinks a cell once to point the user at it. */
    public static void playHint(BookImageView view) {
        if (view == null) {
            return;
        }
        // Fades to 40% opacity and back over two 300 ms passes. There is no fill-after, so the
        // cell ends fully opaque.
        android.view.animation.AlphaAnimation hint = new android.view.animation.AlphaAnimation(1F, 0.4F);
        hint.setDuration(300L);
        hint.setRepeatMode(Animation.REVERSE);
        hint.setRepeatCount(1);
        view.startAnimation(hint);
    }
}
