/*
 * Maps touch coordinates on a grid bookshelf to adapter positions, and animates neighbouring
 * covers sliding one cell while a dragged book moves. init installs a grid layout manager, and its
 * span count is the column count every lookup and animation reads. findDropPosition, reached
 * through getPositionAt and getPositionOrLast, finds the row from the vertical bounds of each
 * row's first child, then the column from boundaries between neighbouring covers. findPosition
 * instead requires the point to lie on a cover itself. The shift methods copy the column count
 * into fallbackColumns, and set animationIdle back to true when their last shifted views finish.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.general.AnimationHelper;
import com.torbedor.read.R;

import app.bookshelf.BookshelfListener;
import shelfholder.BookHolder;

import q8.OnViewClickListener;
import listener.ItemLongClickListener;

import grid.FoldableGridAdapter;

/**
 * Grid of book covers that maps touch points to adapter positions and animates neighbours shifting
 * while a book is dragged. It is a shelf list laid out by a grid layout manager.
 */
public abstract class AbsViewGridBookShelf extends AbsViewBookShelf {
    public static final int DEFAULT_COLUMNS = 3;

    public static final int INVALID_ID = -1;
    public static final int INVALID_POSITION = -1;
    public static final int DRAG_ANIM_DURATION = 300;
    public static final int SHIFT_ANIM_DURATION = 250;
    /**
     * Restoring uses the shift length, so changing SHIFT_ANIM_DURATION changes both.
     */
    public static final int RESTORE_ANIM_DURATION = SHIFT_ANIM_DURATION;
    public static final float SCALE_NORMAL = 1.0f;
    public static final float SCALE_UP = 1.1f;
    public static final float SCALE_DOWN = 0.95f;
    public static final int SCROLL_DELAY = 200;
    /** Step of the auto-scroll while a dragged book is held near the top or bottom edge. */
    public static final int SCROLL_DISTANCE = Util.dipToPixel2(APP.getAppContext(), 10);
    public static final int SETTLE_DURATION = 250;
    public static final int HORIZONTAL_SPACING = Util.dipToPixel2(APP.getAppContext(), 15);
    /**
     * Shifts each column boundary 25dp left of a cover's padded right edge in findDropPosition, so
     * a point over the right part of a cover already counts as the next column.
     */
    public static final int EDGE_MARGIN = Util.dipToPixel(
            IreaderApplication.getInstance(), 25);
    /**
     * True only while the list is settling after a fling. Every other scroll state clears it,
     * including while a finger drags the list.
     */
    public boolean isScrolling = false;
    public FrameLayout dragLayout;
    public BookshelfListener dragListener;
    public BookDragView dragView;
    public boolean isLongPressed = false;
    public BookHolder shelfListener;
    public FoldableGridAdapter dragController;
    public PopupWindow dragPopup;
    public OnViewClickListener gestureHelper;
    public OnViewClickListener shelfLayoutHelper;
    public OnViewClickListener bookClickListener;
    public ItemLongClickListener longClickListener;
    public int touchSlop;
    public long pressTime = 0;
    public long lastMoveTime = 0;
    public int rowHeight;
    public int pageSize;
    public float scrollOffset = 0;
    public float dragDistance;
    public int hoverPosition = INVALID_POSITION;
    public int dragFromPosition = INVALID_POSITION;
    /**
     * Set back to true by the listener attached to the final shifted views in animateShiftBack and
     * animateShiftForward.
     */
    public boolean animationIdle = true;
    public boolean isAnimating;
    public boolean canDrag = true;
    public boolean isDragMode = false;
    public float lastX, lastY;
    public float downY;
    /**
     * 列数
     */
    public int fallbackColumns = INVALID_POSITION;
    public int dropPosition;

    public int dragThreshold;

    public int scrollThreshold;

    public GridLayoutManager gridLayoutManager;
    public int horizontalSpacing;
    public int columnWidth;

    public AbsViewGridBookShelf(Context context) {
        super(context);
        init(context);
    }

    public AbsViewGridBookShelf(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AbsViewGridBookShelf(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    private void init(Context context) {
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        // Begins with DEFAULT_COLUMNS spans. setNumColumns can change this later, and every lookup
        // reads the live span count.
        gridLayoutManager = new BookShelfLayoutManager(context, DEFAULT_COLUMNS);
        setLayoutManager(gridLayoutManager);

        // Only this exact display size gets fixed spacing and column width. Other sizes leave both
        // fields at their defaults until the setters are called.
        if (DeviceInfor.DisplayWidth() == 1080 && DeviceInfor.DisplayHeight() == 1800) {
            setHorizontalSpacing(Util.dipToPixel2(context, 15));
            setColumnWidth(Util.dipToPixel2(context, 103));
        }

        addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView view, int scrollState) {
                if (scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
                    isScrolling = true;
                } else {
                    isScrolling = false;
                }
            }
        });
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's XML layout parameters take effect only once it is
        // added to a container.
        dragLayout = (FrameLayout) inflater.inflate(R.layout.bookshelf_drag_layout, null);
    }

    public abstract void cancelLongPress();


    public void setDragListener(BookshelfListener dragListener) {
        this.dragListener = dragListener;
    }

    public int getNumColumns() {
        return gridLayoutManager.getSpanCount();
    }

    public void setNumColumns(int columns) {
        // Zero or negative counts are ignored, which keeps the modulo arithmetic in the shift
        // animations from dividing by zero.
        if (columns > 0) {
            gridLayoutManager.setSpanCount(columns);
        }
    }

    @Override
    public int getSpanCount() {
        return getNumColumns();
    }

    public void setHorizontalSpacing(int spacing) {
        this.horizontalSpacing = spacing;
    }

    public void setColumnWidth(int width) {
        this.columnWidth = width;
    }

    @Override
    public void refreshLayout() {
        requestLayout();
    }

    @Override
    public void onThemeChanged() {
        invalidate();
    }

    /** Number of items in the adapter. */
    public int getCount() {
        return getItemCount2();
    }

    @Override
    public int getFirstVisiblePosition() {
        return gridLayoutManager.findFirstVisibleItemPosition();
    }

    @Override
    public int getLastVisiblePosition() {
        return gridLayoutManager.findLastVisibleItemPosition();
    }

    @Override
    public View getItemView(int pos) {
        return gridLayoutManager.findViewByPosition(pos);
    }

    /** Scrolls vertically by distance pixels; the duration is left to the list. */
    public void smoothScrollBy(int distance, int duration) {
        super.smoothScrollBy(0, distance);
    }

    // 根据坐标查找位置，列按相邻书籍右侧边界划分
    private int findDropPosition(int x, int y) {

        int rowId = INVALID_POSITION;
        int colId = INVALID_POSITION;
        int numColumns = getNumColumns();
        int childCount = getFingureCount();
        // Visits the first child of each row. A row matches when y lies between that child's
        // bottom and its top plus both top paddings, so a point in the padding above a cover
        // misses. Child 0 is taken as the first visible position.
        for (int i = 0; i < childCount; i += numColumns) {
            View mChild = getChildAt(i);
            if (y <= mChild.getBottom()
                    && y >= (mChild.getTop() + getImagePaddingTop() + BookImageView.topPadding)) {
                rowId = i / numColumns;
                break;
            }
        }

        // y out of range
        if (rowId == INVALID_POSITION) {
            return INVALID_POSITION;
        }

        // A short last row holds childCount % numColumns books; with 3 columns and 8 children, row
        // 2 has 8 - 6 = 2. The remainder is never 0 here, because the matched row starts below
        // childCount.
        int numColumnsInRow = numColumns;
        int rowIndex = childCount - numColumns * rowId;
        if (rowIndex < numColumns) {
            numColumnsInRow = childCount % numColumns;
        }

        // A lone book in the row takes every x.
        if (numColumnsInRow == 1) {
            colId = 0;
        } else {
            // Boundary b(i) is cover i's right edge minus its right padding and EDGE_MARGIN. The
            // first column takes x <= b(0), a middle column takes b(i-1) < x <= b(i), and the last
            // takes x >= b(n-2). With boundaries rising left to right, any x in the row therefore
            // picks a column, including points beyond the outer covers.
            for (int i = 0; i < numColumnsInRow; i++) {
                View mChild = getChildAt(rowId * numColumns + i);
                if (i == numColumnsInRow - 1) {
                    View beforeBookView = getChildAt(rowId * numColumns + numColumnsInRow - 2);
                    // Within boundary of last one
                    if (x >= beforeBookView.getRight() - BookImageView.rightPadding - EDGE_MARGIN) {
                        colId = i;
                        break;
                    }
                } else if (i == 0) {

                    // Within boundary of first one
                    if (x <= mChild.getRight() - BookImageView.rightPadding - EDGE_MARGIN) {
                        colId = i;
                        break;
                    }
                } else {
                    if (x <= mChild.getRight() - BookImageView.rightPadding - EDGE_MARGIN) {
                        View beforeBookView = getChildAt(rowId * numColumns + i - 1);
                        if (x > beforeBookView.getRight() - BookImageView.rightPadding - EDGE_MARGIN) {
                            colId = i;
                            break;
                        }
                    }
                }
            }
        }

        if (rowId == INVALID_POSITION || colId == INVALID_POSITION) {
            return INVALID_POSITION;
        } else {
            // With first visible position 12, 3 columns, row 1 and column 2, this gives 12 + 3 + 2
            // = 17.
            return getFirstVisiblePosition() + (rowId * getNumColumns()) + colId;
        }
    }

    /**
     * A point below the last counted child returns INVALID_POSITION. Otherwise the drop-slot
     * lookup decides, and with no counted children its row loop finds nothing.
     */
    public int getPositionAt(int x, int y) {
        int childCount = getFingureCount();
        if (childCount > 0) {
            View lastChild = getChildAt(childCount - 1);
            if (y > lastChild.getBottom()) {
                return INVALID_POSITION;
            }
        }
        return findDropPosition(x, y);
    }

    public abstract int getFingureCount();

    public abstract int getImagePaddingTop();

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 返回最后一个位置
     */
    public int getPositionOrLast(int x, int y) {
        int lastBottom = INVALID_POSITION;
        int childCount = getFingureCount();

        if (childCount > 0) {
            View lastChild = getChildAt(childCount - 1);
            lastBottom = lastChild.getBottom();
            // Instead of failing, a drop below the grid lands on the last counted child, at first
            // visible position plus childCount - 1.
            if (y > lastBottom) {
                return getFirstVisiblePosition() + childCount - 1;
            }
        }

        return findDropPosition(x, y);
    }

    /**
     * Slides every view from tartPos down to endPos inclusive, starting from the higher position;
     * positions with no attached child are skipped. The Rect only carries four offsets, passed in
     * the order left, right, top, bottom, and here the offsets fill the second and fourth
     * arguments.
     */
    public void animateShiftBack(int tartPos, final int endPos) {
        fallbackColumns = getNumColumns();
        Rect rect = new Rect();

        Animation.AnimationListener animListener = new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                animationIdle = true;
            }
        };

        for (int curPos = tartPos; curPos >= endPos; curPos--) {
            View v = getChildAt(curPos - getFirstVisiblePosition());
            if (v != null) {

                // Adding fallbackColumns leaves the remainder unchanged, so this picks the last
                // book in a row. With 3 columns, position 5 gives (5 + 1 + 3) % 3 == 0 and gets
                // -(width + Util.distance) * 2 and its height. Other positions get one width plus
                // Util.distance.
                if ((curPos + 1 + fallbackColumns) % fallbackColumns == 0) {
                    rect.set(0,
                            0,
                            (-v.getWidth() - Util.distance) * (fallbackColumns - 1),
                            v.getHeight());
                } else {
                    rect.set(0, 0, v.getWidth() + Util.distance, 0);
                }
                // Only positions endPos and endPos + 1 receive the listener, so animationIdle
                // turns true when one of those finishes.
                AnimationHelper.translateView(v, rect.left, rect.right, rect.top,
                        rect.bottom, SHIFT_ANIM_DURATION, true,
                        curPos > endPos + 1 ? null : animListener);
            }
        }
    }

    /**
     * Direction follows the sign of endPos - startPos. Forward, startPos is shifted but endPos is
     * not, so moving from 2 to 5 shifts 2, 3 and 4. Each shifted BookImageView has its dragging
     * flag cleared and is redrawn.
     */
    public void animateShiftForward(int startPos, int endPos) {

        fallbackColumns = getNumColumns();
        boolean dragForward = endPos > startPos;

        Rect rect = new Rect();
        Animation.AnimationListener animListener = new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                animationIdle = true;

            }
        };

        if (dragForward) {
            for (int curPos = startPos; curPos < endPos; curPos++) {
                View v = getChildAt(curPos - getFirstVisiblePosition());
                if (v == null) {
                    continue;
                }

                if (v instanceof BookImageView) {
                    BookImageView imageBook = (BookImageView) v;
                    imageBook.setDraging(false);
                    v.invalidate();
                }

                // Last book in a row: with 3 columns, position 2 gets -2 widths and one height,
                // and the others get one width. Here the offsets fill the first and third
                // arguments, unlike in animateShiftBack.
                if ((curPos + 1) % fallbackColumns == 0) {
                    rect.set(-v.getWidth() * (fallbackColumns - 1), v.getHeight(), 0, 0);
                } else {
                    rect.set(v.getWidth(), 0, 0, 0);
                }
                // Holds only for endPos - 1, the last view shifted, so just that animation resets
                // animationIdle.
                AnimationHelper.translateView(v, rect.left, rect.right, rect.top,
                        rect.bottom, SHIFT_ANIM_DURATION, false,
                        curPos > endPos - 2 ? animListener : null);

            }

        } else {
            // Backward, positions from startPos down to endPos + 1 move, and endPos itself does
            // not.
            for (int curPos = startPos; curPos > endPos; curPos--) {
                View v = getChildAt(curPos - getFirstVisiblePosition());
                if (v == null) {
                    continue;
                }
                if (v instanceof BookImageView) {
                    BookImageView imageBook = (BookImageView) v;
                    imageBook.setDraging(false);
                    v.invalidate();
                }
                // Picks the first book of a row: with 3 columns, position 3 gets (columns - 1)
                // widths and minus one height, and the others get minus one width.
                if ((curPos + fallbackColumns) % fallbackColumns == 0) {
                    rect.set(v.getWidth() * (fallbackColumns - 1), -v.getHeight(), 0, 0);
                } else {
                    rect.set(-v.getWidth(), 0, 0, 0);
                }

                // Only endPos + 1, the last view in this loop, receives the listener.
                AnimationHelper.translateView(v, rect.left, rect.right, rect.top,
                        rect.bottom, SHIFT_ANIM_DURATION, false,
                        curPos > endPos + 1 ? null : animListener);

            }
        }
    }

    /**
     * Find the position of the book whose cover contains the given point
     */
    public int findPosition(int x, int y) {

        int rowId = INVALID_POSITION;
        int colId = INVALID_POSITION;
        int numColumns = getNumColumns();
        // Unlike findDropPosition, this counts every attached child and also trims
        // BookImageView.bottomPadding from the row's lower edge.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i += numColumns) {
            View mChild = getChildAt(i);
            if (y <= (mChild.getBottom() - BookImageView.bottomPadding)
                    && y >= (mChild.getTop() + getImagePaddingTop() + BookImageView.topPadding)) {
                rowId = i / numColumns;
                break;
            }
        }

        // y out of range
        if (rowId == INVALID_POSITION) {
            return INVALID_POSITION;
        }

        int numColumnsInRow = getNumColumns();
        if ((childCount - getNumColumns() * rowId) < getNumColumns()) {
            numColumnsInRow = childCount % getNumColumns();
        }

        // x must lie strictly right of the cover's left edge plus left padding, and at most at its
        // right edge minus right padding. A point in the spacing between covers therefore returns
        // INVALID_POSITION.
        for (int i = 0; i < numColumnsInRow; i++) {
            View mChild = getChildAt(rowId * getNumColumns() + i);
            if (x <= (mChild.getRight() - BookImageView.rightPadding)
                    && x > (mChild.getLeft() + BookImageView.leftPadding)) {
                colId = i;
                break;
            }
        }

        if (rowId == INVALID_POSITION || colId == INVALID_POSITION) {
            return INVALID_POSITION;
        } else {
            return getFirstVisiblePosition() + (rowId * getNumColumns()) + colId;
        }

    }

}
