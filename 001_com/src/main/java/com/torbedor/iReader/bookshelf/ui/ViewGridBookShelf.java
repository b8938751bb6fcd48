/*
 * Grid shelf of book cells that turns a long press into an edit or drag session, then writes the
 * new order and folder membership of books through DBAdapter. A down event stores the pressed
 * position in scrollThreshold and posts longPressRunnable after 300 ms; startDragAt then either
 * selects the cell or copies it into a BookDragView shown in a full-screen popup. Moves reach
 * handleDragMove for shelf drags, or onDragTouch and handleDragToGridMove for drags handed in
 * through setDragSource. These track highlightedPosition and touchState to choose between merging
 * into a cell and reordering, and dragAnimationListener finishes each step when the drag view
 * reports a code.
 */
package com.torbedor.iReader.bookshelf.ui;

import bookshelf.ShelfFilterMode;
import bookshelf.EditMode;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListAdapter;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.BasePopupWindow;
import com.torbedor.read.R;
import com.torbedor.read.kt.statistic.model.ClickEditEventModel;
import com.torbedor.read.kt.statistic.model.EnterBookshelfEditEventModel;

import shelfholder.BookHolder;

import pg.EventTracker;

import shelf.CoverDrawable;
import q8.OnViewClickListener;
import shelf.BookshelfAdapter;
import q8.ShelfManager;


import ye.AnimationStatusListener;
import r8.CodeCallback;
import r8.CodeListener;
import r8.DragAnimationListener;
import grid.FoldableGridAdapter;
import r8.DragOnBookShelfListener;
import r8.IndexCallback;
import listener.ItemLongClickListener;
import listener.NotifyListener;
import r8.TouchMoveCallback;
import ye.AnimationStateListener;


/**
 * Implements CodeCallback so that onCode(2) can replay the move saved in pendingMotionEvent while
 * dragging was set.
 */
public class ViewGridBookShelf extends AbsViewGridBookShelf implements CodeCallback {

    /**
     * When true, updateDockMetrics and playHintAnimation return at once, so the window offsets and
     * hint animations stay as they are; resetState sets it back to false.
     */
    public boolean guideMode;

    public ViewGridBookShelf(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
        initItemListeners();
    }

    public ViewGridBookShelf(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
        initItemListeners();
    }

    /**
     * This constructor has no attribute set, so initAttributes is not run: backgroundResId stays 0
     * and loadDockDrawables is never called, leaving dockDrawable and layerCenterDrawable null
     * until a caller loads them.
     */
    public ViewGridBookShelf(Context context) {
        super(context);
        initItemListeners();
    }

    /**
     * The cells take the finger (AbsRemindAdapter): their taps go to the shelf's listener; a long press
     * selects the book and puts the shelf into Edit_Normal, as the grid's own long press does (startDragAt).
     */
    private void initItemListeners() {
        // A tap goes to gestureHelper with the adapter position; the lambda calls gestureHelper
        // directly, so setOnBookItemClickListener must have been called before the first tap.
        setItemClickListener((parent, view, position, id) -> gestureHelper.onItemClick((BookImageView) view, 0, position));
        setItemLongClickListener((parent, view, position, id) -> {
            // Only in the shelf's Normal mode is the cell marked Selected; in any other mode it
            // keeps its current status but is still bound to dragListener.
            if (ShelfCache.getInstance().getShelfMode() == BookShelfFragment.ShelfMode.Normal) {
                ((BookImageView) view).setImageStatus(BookImageView.ImageStatus.Selected);
            }
            dragListener.bindItem(EditMode.Edit_Normal, (BookImageView) view, null);
            return true;
        });
    }


    public static final int STATE_DRAG = 1;
    public static final int STATE_NONE = 0;

    public static final int STATE_DROP = 1;


    /**
     * Stays -1 until the first onDraw, which sets it to one BookImageView.itemHeight;
     * drawBottomLayer uses it as the height of the centre layer.
     */
    public int shelfRowHeight = -1;


    /**
     * Read from the bookshelf_dock_yoffset dimension in loadDockDrawables and subtracted from the
     * first child's bottom when onDraw places the dock.
     */
    public int dockYOffset = 0;

    public Drawable layerCenterDrawable;
    public Drawable dockDrawable;
    public int backgroundResId;
    /**
     * Intrinsic height of dockDrawable; drawDockLayer stretches the dock to the view width but
     * keeps this height.
     */
    public int dockHeight;

    public interface DrawCompleteListener {
        void onDrawComplete();
    }

    public NotifyListener notifyListener;
    /**
     * Allows one reorder at a time: reorderFolderItem and reorderShelfItem clear it before
     * writing, after which handleDragMove and handleDragToGridMove return early; resetState sets
     * it to true again.
     */
    public boolean stopScrollFlag;
    public DrawCompleteListener drawCompleteListener;

    /**
     * Adapter position of the cell currently lifted as a merge target, or -1; clearHighlight
     * animates that cell back down and resets this to -1.
     */
    public int highlightedPosition = -1;
    /**
     * -1 when the finger is over no other cell, 0 when it is inside a cell's inner merge
     * rectangle, 1 when it is over the cell's edge area; dropDraggedBook and onDragTouch merge
     * only in state 0.
     */
    public int touchState = -1;
    /**
     * Scale the drag copy currently has, used as the start scale of each new drag animation; the
     * listener sets it to 1.1 for codes 10 and 13 and to 1.0 for code 14.
     */
    public float dragScale = 1.0F;
    /**
     * Set by setDragSource; while it is true, onDragTouch only stores a copy of the event and
     * handleDragToGridMove returns at once.
     */
    public boolean dragging;
    /**
     * Copied from the source cell in startDragAt; a dragged folder is never merged into another
     * cell and its shelf order is looked up by class rather than by book id.
     */
    public boolean isFolderDrag;
    /**
     * Set once tryMoveToFolder has placed the handed-over book, so later moves do not place it
     * again; setDragSource clears it.
     */
    public boolean isPendingFolder = false;
    /**
     * A copy made with MotionEvent.obtain, so it has to be recycled; resetState recycles it and
     * sets it to null.
     */
    public MotionEvent pendingMotionEvent;
    /**
     * Read once at construction; updateDockMetrics subtracts twice this height from the display
     * height to get the bottom auto-scroll line.
     */
    public float topBarHeight = APP.getResources().getDimension(R.dimen.default_public_top_hei);

    /**
     * Takes over a drag that was started elsewhere: the holder becomes the dragged book and the
     * drag view's callbacks point at this shelf, so touch moves arrive through dragToGridListener
     * instead of dragOnShelfListener.
     */
    public void setDragSource(BookHolder item, BookDragView view) {
        dragging = true;
        this.dragView = view;
        this.shelfListener = item;
        dragView.setmIDragAnimationListener(dragAnimationListener);
        dragView.setmIDragToGridShelfListener(dragToGridListener);
        isPendingFolder = false;
    }

    private void initAttributes(Context context, AttributeSet attrs, int defAttr) {
        // Index 1 of the BookShelfView styleable gives the dock background; when it is absent the
        // id is 0, getDrawable throws inside loadDockDrawables, and the catch leaves dockDrawable
        // unset while layerCenterDrawable is already loaded.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BookShelfView, defAttr, 0);

        backgroundResId = ta.getResourceId(1, 0);
        loadDockDrawables(false);
        // The TypedArray must be recycled after the last read, as the framework pools these
        // arrays.
        ta.recycle();
    }

    /**
     * Cancels the next edge-scroll step and clears isAnimating, so handleDragMove and
     * handleDragToGridMove process moves again.
     */
    public void stopScroll() {
        removeCallbacks(scrollRunnable);
        isAnimating = false;
    }

    /**
     * Reloads both shelf drawables and the dock offset from resources; postInvalidate makes the
     * next draw use them and works from any thread, and any resource failure is swallowed by the
     * empty catch.
     */
    public void loadDockDrawables(boolean inNightMode) {
        try {
            layerCenterDrawable = APP.getResources().getDrawable(R.drawable.bookshelf_layer_center);

            dockDrawable = APP.getResources().getDrawable(backgroundResId);
            dockHeight = dockDrawable.getIntrinsicHeight();
            dockYOffset = APP.getResources().getDimensionPixelOffset(R.dimen.bookshelf_dock_yoffset);
            postInvalidate();
        } catch (Exception e) {
        }
    }

    /**
     * Runs 300 ms after a down on a cell unless a move beyond touch slop, an up, a cancel or a
     * scroll removes it first.
     */
    public Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            // resetState runs first so the highlight, touchState, dragScale, timing values and
            // stopScrollFlag start fresh for the new session; it also clears guideMode.
            resetState();

            // The pressed position may have scrolled out of view during the 300 ms delay, and then
            // no child maps to it, so the press is dropped.
            if (scrollThreshold > getLastVisiblePosition() || scrollThreshold < getFirstVisiblePosition()) {
                isDragMode = false;
                return;
            }

            BookImageView target = (BookImageView) getChildAt(scrollThreshold - getFirstVisiblePosition());
            if (target == null) {
                return;
            }

            if (!target.isFolder) {
                BookHolder item = target.getBookItem(0);
                // A non-folder cell whose first holder has type 13 cannot be dragged; the same
                // type is left out of getFingureCount and is ordered after the last shelf order in
                // tryMoveToFolder.
                if (item != null && item.type == 13) {
                    isDragMode = false;
                    return;
                }
            }

            // With filterLongPress set, the long press only reaches longClickListener. Otherwise
            // the drag starts unless the manager is in Filter mode and already in Edit_Drag or
            // Edit_Normal, since && binds tighter than || here.
            if (isFilterLongPressOf(ViewGridBookShelf.this)) {
                notifyItemLongClick();
            } else if (ShelfManager.getInstance().getFilterMode() != ShelfFilterMode.Filter
                    || ShelfManager.getInstance().getEditMode() != EditMode.Edit_Drag
                    && ShelfManager.getInstance().getEditMode() != EditMode.Edit_Normal) {
                // dragDistance and lastY hold the down coordinates stored at ACTION_DOWN.
                startDragAt(dragDistance, lastY);
                EventTracker.trackEvent(new EnterBookshelfEditEventModel());
            }

            isDragMode = false;
        }
    };

    /**
     * Counts the visible children, less one when the last visible cell's first holder has type 13;
     * for example 9 children ending in such a cell give 8.
     */
    @Override
    public int getFingureCount() {
        BookImageView target = (BookImageView) getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
        if (target != null) {
            BookHolder item = target.getBookItem(0);
            if (item != null) {
                if (13 == item.type) {
                    return getChildCount() - 1;
                }
            }
        }
        return getChildCount();
    }

    /**
     * In EditMode.Normal this only selects the cell and binds it to dragListener. In an edit mode
     * it snapshots the cell, shows the snapshot in a full-screen popup animating toward the finger
     * with scale 1.1 over 200 ms and code 10, and gives the slot to the adapter's hidden index.
     */
    private void startDragAt(float x, float y) {
        BookImageView target = (BookImageView) getChildAt(scrollThreshold - getFirstVisiblePosition());
        if (target == null) {
            return;
        }

        BookHolder item = target.getBookItem(0);

        // No drag starts from a cell without a holder or from a holder with shelfType 5.
        if (item == null || item.shelfType == 5) {
            return;
        }
        target.clearAnimation();

        if (ShelfManager.getInstance().getEditMode() == EditMode.Normal) {
            target.setImageStatus(BookImageView.ImageStatus.Selected);
            if (dragListener != null) {
                dragListener.bindItem(EditMode.Edit_Normal, target, null);
                isLongPressed = false;
            }
        } else {
            target.setDraging(true);
            target.setDrawableColorFilter(false);

            Bitmap bitmap;
            target.setDrawingCacheEnabled(true);
            // If the drawing cache or the bitmap copy fails, the cache and drag flags set above
            // are undone and no drag starts.
            try {
                bitmap = Bitmap.createBitmap(target.getDrawingCache());
                VolleyLoader.getInstance().addCache("drag_bitmap_cache", bitmap);
            } catch (Exception e) {
                target.setDrawingCacheEnabled(false);
                target.setDraging(false);
                return;
            }
            target.destroyDrawingCache();

            shelfListener = target.getBookItem(0);
            isFolderDrag = target.isFolder;

            // pageSize keeps the source position for the whole session: the visibility listener
            // hides that child, onStateChange rebinds it, and dropDraggedBook compares the drop
            // position with it.
            pageSize = scrollThreshold;
            // ShelfGridAdapter wraps another adapter in its adapter field; the pending-position
            // check needs the inner BookshelfAdapter.
            Object adapter = getAdapter() instanceof shelfui.ShelfGridAdapter ? ((shelfui.ShelfGridAdapter) getAdapter()).adapter : getAdapter();
            // When the adapter reports the pressed index as pending, the slot tracked during the
            // drag is the one before it; pressing 5 with 5 pending tracks 4.
            if (adapter instanceof BookshelfAdapter && ((BookshelfAdapter) adapter).isPendingPosition(scrollThreshold)) {
                scrollThreshold -= 1;
            }

            dragView = (BookDragView) dragLayout.findViewById(R.id.bookshelf_book_image);
            dragView.reset();
            dragView.inFolder = false;

            dragPopup = new BasePopupWindow(dragLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // PopupWindow has setAttachedInDecor only from API 22; detaching from the decor keeps
            // the parent's decor insets from being applied to the full-screen layer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                dragPopup.setAttachedInDecor(false);
            }

            // followTargetY stays true only until code 10 reports the end of this first animation,
            // where the listener clears it.
            dragView.followTargetY = true;
            int[] location = new int[2];
            target.getLocationInWindow(location);
            int absX = location[0];
            int absY = location[1];


            // The start point is the cell's window location plus the icon offsets, less the status
            // bar height because the popup sits at the window origin; the end point is the finger,
            // whose y gains getmOffsetTop as touch y is relative to this view.
            float targetX = absX + BookImageView.ICON_OFFSET_X;
            float targetY = absY + BookImageView.ICON_OFFSET_Y - Util.getStatusBarHeight();
            dragView.startDragAnimation(targetX,
                    x, targetY, y + getmOffsetTop(), dragScale, 1.1F, 200L, 10, -1);


            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            int halfWidth = Math.round(target.getWidth() / 2.0F);

            // Bounds are centred on the drawable origin: x from minus to plus half the width, y
            // from 3.5 topPadding minus a half height that includes 3.5 topPadding. Width 200,
            // height 300 and topPadding 20 give a half height of 185 and bounds (-100, -115, 100,
            // 185), still 300 tall.
            int halfHeightWithPadding = Math.round((target.getHeight() + (BookImageView.topPadding * 3.5F)) / 2.0F);

            drawable.setBounds(new Rect(-halfWidth, (int) ((BookImageView.topPadding * 3.5F) - halfHeightWithPadding),
                    halfWidth, halfHeightWithPadding));
            dragView.setImageDrawable(drawable);
            dragView.setmIDragAnimationListener(dragAnimationListener);
            dragView.setmIDragOnBookShelfListener(dragOnShelfListener);
            // When the drag view reports visible (1), the listener removes itself and the source
            // child at pageSize is made invisible on a later handler turn, so the cell and its
            // copy are not both shown.
            dragView.setmIBookDragViewVisibleListener(new CodeListener() {
                @Override
                public void onCode(int visible) {
                    if (visible == 1) {
                        if (dragView != null) {
                            dragView.setmIBookDragViewVisibleListener(null);
                        }
                        IreaderApplication.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                BookImageView target = (BookImageView) getChildAt(pageSize - getFirstVisiblePosition());
                                if (target != null) {
                                    target.setVisibility(INVISIBLE);
                                }

                            }
                        });
                    }
                }
            });
            // On a state change of the drag view, its mode is set to 0, the popup and drag view
            // references are dropped, and the source cell is rebound to dragListener in
            // Edit_Normal.
            dragView.setonViewStateChangeListener(new BookDragView.ViewStateChangeListener() {
                @Override
                public void onStateChange() {
                    if (dragView != null) {
                        dragView.setmMode(0);
                    }

                    dragPopup = null;
                    dragView = null;

                    if (dragListener != null) {
                        BookImageView bookImageView = (BookImageView) getChildAt(pageSize - getFirstVisiblePosition());
                        dragListener.bindItem(EditMode.Edit_Normal, bookImageView, null);
                    }
                }
            });


            // Top and left, so the full-screen popup is pinned to the
            // window origin.
            dragPopup.showAtLocation(ViewGridBookShelf.this, Gravity.TOP | Gravity.LEFT, 0, 0);
            // Passes the tracked slot to the adapter's hidden index; the value -100 is passed
            // wherever a drop ends in this class.
            dragController = (FoldableGridAdapter) getAdapter();
            if (dragController != null) {
                dragController.setHiddenIndex(scrollThreshold);
            }
        }
    }

    /**
     * Handles a move of a book dragged on this shelf. Once the finger has rested over another cell
     * for more than 250 ms at low speed, that cell is lifted as a merge target when the finger is
     * in its inner rectangle; when the finger has stayed 250 ms more in its edge area, the book is
     * reordered to it.
     */
    private void handleDragMove(MotionEvent event) {
        // isAnimating is set while scrollRunnable scrolls the grid; moves during a scroll are
        // ignored because the cells are moving under the finger.
        if (isAnimating) {
            return;
        }
        // Posted on each move; scrollRunnable checks the edges and posts itself again for as long
        // as it keeps scrolling.
        postDelayed(scrollRunnable, 10L);

        if (!stopScrollFlag) {
            return;
        }

        if (!canDrag) {
            return;
        }

        // downY and lastX are set from the event's x and y in onTouchEvent, so the lookup is by
        // finger x then y.
        int position = getPositionOrLast((int) downY, (int) lastX);
        long now = event.getEventTime();

        // A position equal to scrollThreshold is the dragged book's own slot, which is treated
        // like no target.
        if (position != scrollThreshold && position != -1) {
            // Reaching a different cell than on the previous move drops any lift and restarts the
            // 250 ms dwell timer.
            if (position != dragFromPosition) {
                restoreDragBook();
                clearHighlight();
                pressTime = now;
            }

            if (now - pressTime > 250L) {
                // Speed in px/s of the y change since the previous event: 30 px over 50 ms is 600.
                // Above three touch slops the finger counts as still moving and no target is
                // chosen; a zero interval gives infinity, which casts to Integer.MAX_VALUE and
                // also returns.
                float dragDuration = now - lastMoveTime;
                int swipeSpeed = (int) (Math.abs(lastX - scrollOffset) * 1000.0F / dragDuration);
                if (swipeSpeed > touchSlop * 3) {
                    return;
                }

                BookImageView target = (BookImageView) getChildAt(position - getFirstVisiblePosition());
                if (target == null) {
                    return;
                }

                // Inner merge rectangle of the cell, inset by padding plus EDGE_MARGIN at the
                // sides, two topPaddings at the top and bottomPadding at the bottom. A cell
                // (0,0,200,300) with paddings 10 and margin 20 gives (30,20,170,290).
                Rect folderBounds = new Rect(
                        target.getLeft() + BookImageView.leftPadding + EDGE_MARGIN,
                        target.getTop() + BookImageView.topPadding + BookImageView.topPadding,
                        target.getRight() - BookImageView.rightPadding - EDGE_MARGIN,
                        target.getBottom() - BookImageView.bottomPadding
                );

                if (folderBounds.contains((int) downY, (int) lastX)) {
                    // Entering state 0 from another state restarts the dwell timer.
                    if (touchState != 0) {
                        pressTime = now;
                    }
                    touchState = 0;
                    // A dragged folder can never be dropped into another cell, so any lift is
                    // undone.
                    if (isFolderDrag) {
                        resetDragHighlight();
                        return;
                    }

                    BEvent.event("ps0603");

                    if (highlightedPosition != -1 && highlightedPosition != position) {
                        clearHighlight();
                    }

                    // The target rises while the drag copy shrinks to 0.95, showing that releasing
                    // here merges the two.
                    liftBook(target);
                    shrinkDragBook();
                    highlightedPosition = position;

                } else {
                    if (touchState != 1) {
                        pressTime = now;
                    }
                    touchState = 1;

                    restoreDragBook();
                    clearHighlight();

                    // A further 250 ms in the edge state is needed before the book is moved.
                    if (now - pressTime > 250L) {
                        // Moving forward over a first-column cell with the finger left of its
                        // inner edge does nothing, and the same holds for a last-column cell of an
                        // earlier row with the finger right of its inner edge; with 4 columns,
                        // dragging from 2 to the left edge of 8 is skipped because 8 % 4 is 0.
                        if (position > scrollThreshold && position % getNumColumns() == 0
                                && downY < target.getLeft() + BookImageView.leftPadding + EDGE_MARGIN) {
                            return;
                        }

                        if (position < scrollThreshold && (position + 1) % getNumColumns() == 0 && downY > target.getRight() - BookImageView.rightPadding - EDGE_MARGIN) {
                            return;
                        }

                        // Moving forward with the finger on the target's left part, above its
                        // bottom, aims at the slot before it: dragging from 2 onto the left side
                        // of 6 reorders to 5.
                        if (position > scrollThreshold
                                && downY < target.getRight() - BookImageView.rightPadding - EDGE_MARGIN
                                && lastX < target.getBottom()) {
                            position--;
                        }

                        if (position != scrollThreshold) {
                            reorderFolderItem(position);
                        } else {
                            resetDragHighlight();
                        }
                    }
                }
            }
        } else {
            // Over the book's own slot or over no cell, any target and shrink are undone.
            touchState = -1;
            restoreDragBook();
            clearHighlight();
        }

        // Stored for the next move so that a change of cell can be detected.
        dragFromPosition = position;
    }

    /**
     * Runs once per lift, as isLifted is already set on a second call; marks the background as
     * animating and runs a 200 ms background animation.
     */
    private void liftBook(BookImageView target) {
        if (target == null || target.isLifted) {
            return;
        }
        target.isLifted = true;
        target.isBgAnimating = true;
        target.resetAnimState();
        target.animateBackground(200L);
    }

    /**
     * Reverse of liftBook, run only on a lifted cell; for a non-folder, status 2 from the cell
     * clears isBgAnimating and removes the listener.
     */
    private void animateBookBackground(final BookImageView target) {
        if (target == null || !target.isLifted) {
            return;
        }

        target.isLifted = false;
        target.isBgAnimating = true;

        target.setStatusAnimListener(new AnimationStatusListener() {
                                          @Override
                                          public void onAnimationStatus(int state) {
                                              if (state == 2 && !target.isFolder) {
                                                  target.isBgAnimating = false;
                                                  target.setStatusAnimListener(null);
                                              }
                                          }
                                      }
        );

        target.startDragMode();
        target.animateBackground(200L);
    }

    /**
     * Like resetDragState without the fly-back; it also forgets dragFromPosition, so the next move
     * restarts the dwell timer.
     */
    private void resetDragHighlight() {
        dragFromPosition = -1;
        touchState = -1;
        restoreDragBook();
        clearHighlight();
    }

    /**
     * If the highlighted cell has scrolled off screen, getChildAt returns null and only the index
     * is cleared.
     */
    private void clearHighlight() {
        if (highlightedPosition == -1) {
            return;
        }
        BookImageView target = (BookImageView) getChildAt(highlightedPosition - getFirstVisiblePosition());
        if (target != null) {
            animateBookBackground(target);
        }
        highlightedPosition = -1;
    }

    /**
     * Moves the dragged book or folder from its shelf order to the target's and shifts the orders
     * between by one. With dragged order 3 and target 7 the range 3 to 7 moves down and the book
     * takes 7; with 7 and 3 the range moves up and the book takes 3.
     */
    private void reorderFolderItem(final int newPos) {
        if (!canDrag) {
            return;
        }
        if (!stopScrollFlag) {
            return;
        }
        // The flag is cleared before any check that can return, so even a failed attempt blocks
        // further reorders until resetState.
        stopScrollFlag = false;
        BEvent.event("mu0601");

        if (shelfListener == null) {
            return;
        }

        int draggedOrder;
        if (isFolderDrag) {
            draggedOrder = DBAdapter.getInstance().queryShelfOrderByClass(shelfListener.bookClass);
        } else {
            draggedOrder = DBAdapter.getInstance().queryShelfOrderById(shelfListener.bookId);
        }

        BookImageView target = (BookImageView) getChildAt(newPos - getFirstVisiblePosition());
        if (target == null) {
            return;
        }
        BookHolder item = target.getBookItem(0);
        if (item == null) {
            return;
        }

        int targetOrder;
        if (target.isFolder) {
            targetOrder = DBAdapter.getInstance().queryShelfOrderByClass(item.bookClass);
        } else {
            targetOrder = DBAdapter.getInstance().queryShelfOrderById(item.bookId);
        }

        if (draggedOrder < targetOrder) {
            DBAdapter.getInstance().updateShelfOrderSubtract1FromTo(draggedOrder, targetOrder);
        } else if (draggedOrder > targetOrder) {
            DBAdapter.getInstance().updateShelfOrderPlus1FromTo(targetOrder, draggedOrder);
        } else {
            // Equal orders leave nothing to move.
            return;
        }
        if (isFolderDrag) {
            DBAdapter.getInstance().updateShelfOrderByClass(shelfListener.bookClass, targetOrder);
        } else {
            DBAdapter.getInstance().updateShelfOrderById(shelfListener.bookId, targetOrder);
        }
        dragController = (FoldableGridAdapter) getAdapter();
        dragController.setHiddenIndex(newPos);
        notifyShelfChanged();

        final ViewTreeObserver observer = getViewTreeObserver();
        // rowHeight keeps the old slot for the pre-draw step, where it is clamped to the visible
        // range so the shift starts on a laid-out child; an old slot 30 with last visible 20
        // starts at 20.
        rowHeight = scrollThreshold;
        scrollThreshold = newPos;
        // Waits for the first pre-draw after notifyShelfChanged so positions reflect the new
        // order; the listener removes itself so it runs only once.
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                observer.removeOnPreDrawListener(this);
                if (rowHeight > getLastVisiblePosition()) {
                    rowHeight = getLastVisiblePosition();
                } else if (rowHeight < getFirstVisiblePosition()) {
                    rowHeight = getFirstVisiblePosition();
                }
                animateShiftForward(rowHeight, newPos);
                return true;
            }
        }
        );
    }

    /**
     * Ends a shelf drag on release. The copy flies back to its slot unless a non-folder book is
     * over a target's inner rectangle (touchState 0); then it joins the target folder, or forms a
     * new folder with the target book once the target's animation reports 2.
     */
    private void dropDraggedBook() {
        int dropPosition = findPosition((int) downY, (int) lastX);
        // Records a move event whenever the release is over a slot other than the source slot in
        // pageSize.
        if (dropPosition != pageSize) {
            EventTracker.trackEvent(new ClickEditEventModel("move"));
        }

        if (dragView == null) {
            return;
        }
        dragView.setmMode(1);

        if (isFolderDrag) {
            animateDragToSlot();
            return;
        }
        if (touchState != 0) {
            animateDragToSlot();
            return;
        }

        // An empty shelf, or one holding a single non-folder cell, has nothing to merge with.
        if (!hasDraggableItems()) {
            resetDragState();
            return;
        }

        int position = findPosition((int) downY, (int) lastX);

        if (position == scrollThreshold || position == -1) {
            resetDragState();
        } else {
            final BookImageView target = (BookImageView) getChildAt(position - getFirstVisiblePosition());
            if (target == null) {
                return;
            }

            dragView.followTarget = true;
            int[] location = new int[2];
            target.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];

            float targetX = left + BookImageView.DRAG_OFFSET_X;
            float targetY = top + BookImageView.DRAG_OFFSET_Y;
            // Code 11 has no case in dragAnimationListener, so the finishing work is done by the
            // target's state listener instead.
            dragView.startDragAnimation(downY, targetX,
                    getMoveY(), targetY, dragScale, BookImageView.DRAG_TARGET_SCALE, 250L, 11, -1);

            if (target.isFolder) {
                target.computeLayoutTargets();
                target.setBookCount(target.getChildHolderCount());
                target.isDropPending = true;

                target.setStateListener(new AnimationStateListener() {
                    @Override
                    public void onAnimationState(int index) {
                        if (index == 2) {
                            BookHolder item = shelfListener;
                            if (item != null) {
                                // The book takes the folder's class and an in-folder order one
                                // below the folder's current first, so it sorts first: a first
                                // order of 4 gives 3.
                                DBAdapter.getInstance().updateBookClass(item.bookId, target.getFolderName());
                                int newOrderInFolder = DBAdapter.getInstance().queryFirstInFolderOrder(target.getFolderName());
                                DBAdapter.getInstance().updateShelfItemAll(item.bookId, target.getFolderName(), newOrderInFolder - 1, -1, 3);
                            }
                            animateNewFileDrop(target);
                        }
                    }
                }
                );

                target.startDragMode();
                target.isLifted = false;
                target.isBgAnimating = true;
                target.animateIn(250L);

            } else {
                target.resetAnimTargets();
                target.isNewFileDrop = true;
                target.isDropPending = true;

                target.setStateListener(new AnimationStateListener() {
                                                     @Override
                                                     public void onAnimationState(int index) {
                                                         if (index == 2) {
                                                             BookHolder item = shelfListener;

                                                             final BookHolder first = target.getBookItem(0);
                                                             if (first == null) {
                                                                 return;
                                                             }
                                                             int dropOrder = DBAdapter.getInstance().queryShelfOrderById(first.bookId);

                                                             if (item != null) {
                                                                 int modeIndex = 1;
                                                                 // Finds the lowest n from 1 for which no folder is
                                                                 // named with the bksh_folder string followed by n;
                                                                 // with 1 and 2 taken, the new folder uses 3, and if
                                                                 // none is free modeIndex stays 1.
                                                                 for (int dbClassName = 1; dbClassName < 100000; dbClassName++) {
                                                                     if (!DBAdapter.getInstance().queryIfExisClassNameFolder(APP.getString(R.string.bksh_folder) + dbClassName)) {
                                                                         modeIndex = dbClassName;
                                                                         break;
                                                                     }
                                                                 }
                                                                 String className = APP.getString(R.string.bksh_folder) + modeIndex;

                                                                 // Both books move into the new class with in-folder
                                                                 // orders 1000000 and 1000001, the dragged book
                                                                 // first, and the folder row is inserted at the
                                                                 // target book's former shelf order, all in one
                                                                 // transaction held under the DBAdapter lock.
                                                                 synchronized (DBAdapter.getInstance()) {
                                                                     DBAdapter.getInstance().beginTransaction();
                                                                     DBAdapter.getInstance().updateBookClass(item.bookId, className);
                                                                     DBAdapter.getInstance().updateBookClass(first.bookId, className);
                                                                     DBAdapter.getInstance().updateShelfItemAll(item.bookId, className, 1000000, -1, 3);
                                                                     DBAdapter.getInstance().updateShelfItemAll(first.bookId, className, 1000001, -1, 3);
                                                                     DBAdapter.getInstance().insertShelfItemFolder(className, dropOrder);
                                                                     DBAdapter.getInstance().setTransactionSuccessful();
                                                                     DBAdapter.getInstance().endTransaction();
                                                                 }
                                                             }
                                                             if (first != null) {
                                                                 ShelfManager.getInstance().setFolderId(first.bookId);
                                                             }
                                                             animateNewFileDrop(target);
                                                             TaskMgr.getInstance().addFeatureTask(2);
                                                         }
                                                     }
                                                 }
                );
                target.startDragMode();
                target.isLifted = false;
                target.isBgAnimating = true;
                target.animateOut(250L);
            }
        }
    }

    /**
     * Posted to the application handler so it runs after the state callback. It clears the drop
     * flags, resets the adapter's hidden index with -100 and asks for a reload; on the next
     * pre-draw it posts the popup dismissal and shifts the visible cells after the source slot.
     */
    private void animateNewFileDrop(final BookImageView target) {
        BEvent.event("newfile");
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
                                                               @Override
                                                               public void run() {
                                                                   if (shelfListener != null) {
                                                                       ShelfManager.getInstance().setFolderId(shelfListener.bookId);
                                                                   }

                                                                   target.isNewFileDrop = false;
                                                                   target.isDropPending = false;
                                                                   target.setDraging(false);
                                                                   target.invalidate();
                                                                   if (dragController != null) {
                                                                       dragController.setHiddenIndex(-100);
                                                                   }

                                                                   notifyShelfChanged();
                                                                   final ViewTreeObserver observer = getViewTreeObserver();
                                                                   observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                                                                                                     @Override
                                                                                                     public boolean onPreDraw() {
                                                                                                         observer.removeOnPreDrawListener(this);
                                                                                                         post(new Runnable() {
                                                                                                             @Override
                                                                                                             public void run() {
                                                                                                                 dismissPopup();
                                                                                                             }
                                                                                                         });
                                                                                                         // When the source slot is off screen or is the last
                                                                                                         // visible one, only the dismissal is done and
                                                                                                         // nothing shifts.
                                                                                                         if (scrollThreshold < getFirstVisiblePosition() || scrollThreshold >= getLastVisiblePosition()) {
                                                                                                             return true;
                                                                                                         }
                                                                                                         int last = getLastVisiblePosition();
                                                                                                         // If the last visible position equals the item count
                                                                                                         // it is stepped back one before the shift.
                                                                                                         if (last == getAdapter().getItemCount()) {
                                                                                                             last--;
                                                                                                         }
                                                                                                         animateShiftForward(scrollThreshold, Math.max(0, last));
                                                                                                         return true;
                                                                                                     }
                                                                                                 }
                                                                   );
                                                               }
                                                           }
        );
    }

    /**
     * Places a handed-over book at shelf slot position. It opens a gap by raising orders from the
     * target's order to the last, gives the book that order and shelf type 1, deletes its previous
     * class if now empty, then animates the shift; with target order 5 and last order 12, orders 5
     * to 12 rise and the book takes 5.
     */
    private boolean tryMoveToFolder(final int position) {
        // Only runs while scrollThreshold is -1 and no earlier call placed the book; once placed,
        // later moves reorder it with reorderShelfItem.
        if (scrollThreshold != -1 || isPendingFolder) {
            return false;
        }

        BookImageView target = (BookImageView) getChildAt(position - getFirstVisiblePosition());
        if (target == null) {
            return false;
        }

        BookHolder item = target.getBookItem(0);
        if (item == null) {
            return false;
        }

        int insertOrder;
        if (target.isFolder) {
            insertOrder = DBAdapter.getInstance().queryShelfOrderByClass(item.bookClass);
            int maxOrder = DBAdapter.getInstance().queryLastOrder();
            DBAdapter.getInstance().updateShelfOrderByFolderPlus1FromTo(insertOrder, maxOrder);
        } else if (item.type == 13) {
            // A type 13 target has no order lookup here; the book goes one past the last shelf
            // order.
            insertOrder = DBAdapter.getInstance().queryLastOrder() + 1;
        } else {
            int targetOrder = DBAdapter.getInstance().queryShelfOrderById(item.bookId);
            int maxOrder = DBAdapter.getInstance().queryLastOrder();
            DBAdapter.getInstance().updateShelfOrderByFolderPlus1FromTo(targetOrder, maxOrder);
            insertOrder = targetOrder;
        }

        // 更新拖动条目的书架类型与排序
        long bookId = shelfListener.bookId;
        DBAdapter.getInstance().updateShelftype(bookId, 1);
        DBAdapter.getInstance().updateShelfOrderById(bookId, insertOrder);

        DBAdapter.getInstance().deleteFolderIfIsEmpty(shelfListener.bookClass);

        dragController = (FoldableGridAdapter) getAdapter();
        dragController.setHiddenIndex(position);
        notifyShelfChanged();

        isPendingFolder = true;
        final ViewTreeObserver observer = getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                observer.removeOnPreDrawListener(this);
                // scrollThreshold takes the new slot only after relayout, so moves handled before
                // that still see -1.
                scrollThreshold = position;
                int last = getLastVisiblePosition();
                // Steps back one when the last visible cell is the adapter's final item, before
                // shifting from there toward the new slot.
                if (last == getAdapter().getItemCount() - 1) {
                    last--;
                }
                animateShiftForward(Math.max(0, last), scrollThreshold);
                return true;
            }
        }
        );

        return true;
    }

    /**
     * dragToGridListener routes ACTION_MOVE here. While dragging is set the event is only saved
     * for onCode(2); otherwise the book is placed on the shelf through dropIntoShelf unless
     * touchState is 0, in which case it joins the target cell as in dropDraggedBook.
     */
    public void onDragTouch(MotionEvent event) {
        if (dragView == null) {
            return;
        }

        if (getCount() == 0) {
            return;
        }

        dragView.setmMode(1);

        if (dragging) {
            // obtain copies the event, as the caller's instance can be recycled after dispatch;
            // resetState recycles the copy.
            pendingMotionEvent = MotionEvent.obtain(event);
            return;
        }

        downY = event.getX();
        // Subtracts getmOffsetTop to turn popup y into this view's y, the inverse of getMoveY.
        lastX = event.getY() - getmOffsetTop();

        if (touchState != 0) {
            dropIntoShelf();
            return;
        }

        int dropPosition = findPosition((int) downY, (int) lastX);

        if (dropPosition == scrollThreshold || dropPosition == -1 || dragging) {
            resetDragState();
            return;
        }

        final BookImageView target = (BookImageView) getChildAt(dropPosition - getFirstVisiblePosition());
        if (target == null) return;

        dragView.followTarget = true;
        int[] location = new int[2];
        target.getLocationInWindow(location);
        int left = location[0];
        int top = location[1];

        float targetX = left + BookImageView.DRAG_OFFSET_X;
        float targetY = top + BookImageView.DRAG_OFFSET_Y;
        dragView.startDragAnimation(
                downY,
                targetX,
                getMoveY(),
                targetY,
                dragScale,
                BookImageView.DRAG_TARGET_SCALE,
                250L,
                -1,
                -1
        );

        if (target.isFolder) {
            target.computeLayoutTargets();
            target.setBookCount(target.getChildHolderCount());
            target.isDropPending = true;

            target.setStateListener(new AnimationStateListener() {
                @Override
                public void onAnimationState(int index) {
                    if (index == 2) {
                        BookHolder item = shelfListener;
                        if (item != null) {
                            // Same join as in dropDraggedBook, but every other book in the folder
                            // also gets its in-folder order raised by one under the DBAdapter
                            // lock: with a first order of 4 the book takes 3, and 4 becomes 5, 5
                            // becomes 6.
                            synchronized (DBAdapter.getInstance()) {
                                DBAdapter.getInstance().updateBookClass(
                                        item.bookId,
                                        target.getFolderName()
                                );
                                int newOrderInFolder = DBAdapter.getInstance().queryFirstInFolderOrder(target.getFolderName());
                                DBAdapter.getInstance().updateShelfItemAll(
                                        item.bookId,
                                        target.getFolderName(),
                                        newOrderInFolder - 1,
                                        -1,
                                        3
                                );
                                Cursor cursor = DBAdapter.getInstance().queryShelfInFolderItemsByClass(target.getFolderName());
                                while (cursor.moveToNext()) {
                                    long id = cursor.getInt(cursor.getColumnIndex("shelfItemId"));
                                    if (id != item.bookId) {
                                        int order = cursor.getInt(cursor.getColumnIndex("shelfItemOrderInFolder"));
                                        DBAdapter.getInstance().updateShelfOrderInFolder(id, order + 1);
                                    }
                                }
                                Util.close(cursor);
                            }
                        }
                        finishNewFile(target);
                    }
                }
            });

            target.startDragMode();
            target.isLifted = false;
            target.isBgAnimating = true;
            target.animateIn(250L);

        } else {
            target.resetAnimTargets();
            target.isNewFileDrop = true;
            target.isDropPending = true;

            target.setStateListener(new AnimationStateListener() {
                @Override
                public void onAnimationState(int index) {
                    if (index != 2) return;

                    BookHolder item = shelfListener;
                    BookHolder first = target.getBookItem(0);
                    if (first == null) return;

                    int dropOrder = DBAdapter.getInstance().queryShelfOrderById(first.bookId);

                    if (item != null) {
                        int modeIndex = 1;
                        // Same free-name search as in dropDraggedBook, here up to 9999.
                        for (int i = 1; i < 10000; i++) {
                            if (!DBAdapter.getInstance().queryIfExisClassNameFolder(
                                    APP.getString(R.string.bksh_folder) + i)) {
                                modeIndex = i;
                                break;
                            }
                        }
                        String className = APP.getString(R.string.bksh_folder) + modeIndex;
                        synchronized (DBAdapter.getInstance()) {
                            DBAdapter.getInstance().beginTransaction();
                            DBAdapter.getInstance().updateBookClass(item.bookId, className);
                            DBAdapter.getInstance().updateBookClass(first.bookId, className);
                            DBAdapter.getInstance().updateShelfItemAll(
                                    item.bookId,
                                    className,
                                    1000000,
                                    -1,
                                    3
                            );
                            DBAdapter.getInstance().updateShelfItemAll(
                                    first.bookId,
                                    className,
                                    1000001,
                                    -1,
                                    3
                            );
                            DBAdapter.getInstance().insertShelfItemFolder(
                                    className,
                                    dropOrder
                            );
                            DBAdapter.getInstance().setTransactionSuccessful();
                            DBAdapter.getInstance().endTransaction();
                        }
                    }
                    if (first != null) {
                        ShelfManager.getInstance().setFolderId(first.bookId);
                    }
                    finishNewFile(target);
                }
            });

            target.startDragMode();
            target.isLifted = false;
            target.isBgAnimating = true;
            target.animateOut(250L);
        }
    }

    /**
     * Posted counterpart of animateNewFileDrop for handed-over drags: it resets the drag view on
     * the next pre-draw instead of dismissing the popup, and does not call setDraging or record
     * the dragged book as the folder id.
     */
    private void finishNewFile(final BookImageView target) {
        BEvent.event("newfile");
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                target.isNewFileDrop = false;
                target.isDropPending = false;

                if (dragController != null) {
                    dragController.setHiddenIndex(-100);
                }

                notifyShelfChanged();

                final ViewTreeObserver observer = getViewTreeObserver();
                observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        observer.removeOnPreDrawListener(this);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (dragView != null) {
                                    dragView.reset();
                                    dragView.followTarget = false;
                                    dragView = null;
                                }
                            }
                        });
                        if (scrollThreshold < getFirstVisiblePosition() || scrollThreshold >= getLastVisiblePosition()) {
                            return true;
                        }
                        int last = getLastVisiblePosition();
                        if (last == getAdapter().getItemCount()) {
                            last--;
                        }
                        animateShiftForward(scrollThreshold, last);
                        return true;
                    }
                }
                );
            }
        });
    }


    /**
     * Flies the copy back to its slot and drops any target.
     */
    private void resetDragState() {
        animateDragToSlot();
        touchState = -1;
        clearHighlight();
    }

    // Keeps scrolling while the dragged book stays near the bottom or top edge.
    public Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Scrolls down by HORIZONTAL_SPACING every 10 ms while the finger y (lastX) is below
            // dragThreshold and content remains below: the last item is not visible, or the last
            // visible cell reaches past the view's bottom.
            if (dragView != null && dragView.isShown() && lastX > dragThreshold &&
                    (getLastVisiblePosition() != getCount() - 1 || getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()).getTop() + BookImageView.itemHeight > getHeight())) {
                isAnimating = true;
                smoothScrollBy(HORIZONTAL_SPACING, 10);
                postDelayed(scrollRunnable, 10);
                // Any lift is undone so no cell stays raised while the grid moves under the
                // finger.
                restoreDragBook();
                clearHighlight();
                return;
            }
            // Scrolls up while the finger is above dropPosition (15 dp, set in updateDockMetrics)
            // and content remains above.
            if (dragView != null && dragView.isShown() && lastX < dropPosition &&
                    (getFirstVisiblePosition() != 0 || getChildAt(0).getTop() < getPaddingTop() + HORIZONTAL_SPACING)) {
                isAnimating = true;
                int offsetDelta = -HORIZONTAL_SPACING;
                // Clamps the last upward step so the first row stops flush: a first-row top of -8
                // with a step of 20 scrolls by -8.
                if (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() < 0 && getChildAt(0).getTop() > offsetDelta) {
                    offsetDelta = getChildAt(0).getTop();
                }
                smoothScrollBy(offsetDelta, 10);
                postDelayed(scrollRunnable, 10);
                restoreDragBook();
                clearHighlight();
                return;
            }
            // Neither edge applies, so scrolling stops and moves are handled again.
            isAnimating = false;
        }
    };


    /**
     * finally sets dragPopup to null even when dismiss throws, so canScrollVertically no longer
     * sees a popup; a second call does nothing.
     */
    private void dismissPopup() {
        try {
            if (dragPopup != null && dragPopup.isShowing()) {
                dragPopup.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dragPopup = null;
        }
    }


    /**
     * When true, longPressRunnable only reports the long press instead of dragging, and
     * onTouchEvent consumes every event without passing it to the grid.
     */
    public boolean filterLongPress = false;

    /** redraws the shelf from its adapter's data; relayout also lays it out again */
    public void refreshShelf(boolean relayout) {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
        if (relayout) {
            refreshLayout();
        }
    }

    public void setFilterLongPress(boolean longPress) {
        this.filterLongPress = longPress;
    }


    /**
     * Flies the copy back to the source slot. A slot below the visible range targets its column's
     * x in the first visible row and 1.1 display heights (code 15), one above targets -0.1 display
     * heights (code 15), and a visible slot targets the cell itself (code 12).
     */
    private void animateDragToSlot() {
        if (dragView == null) {
            return;
        }
        dragView.followTarget = true;

        if (scrollThreshold > getLastVisiblePosition()) {
            // The column picks a visible child for x only: slot 13 in 4 columns gives column 1, so
            // child 1 is used.
            int col = scrollThreshold % getNumColumns();
            View target = getChildAt(col);
            if (target == null) {
                return;
            }

            int[] location = new int[2];
            target.getLocationInWindow(location);
            int left = location[0];

            float targetX = left + BookImageView.ICON_OFFSET_X;
            int absHeight = (int) (DeviceInfor.DisplayHeight() * 1.1);

            dragView.startDragAnimation(downY, targetX, getMoveY(), absHeight, dragScale, 1.0f, 250L, 15, -1);

        } else if (scrollThreshold < getFirstVisiblePosition()) {
            int col = scrollThreshold % getNumColumns();
            View target = getChildAt(col);
            if (target == null) {
                return;
            }
            int[] location = new int[2];
            target.getLocationInWindow(location);
            int left = location[0];

            float targetX = left + BookImageView.ICON_OFFSET_X;
            int absHeight = (int) (-DeviceInfor.DisplayHeight() * 0.1);

            dragView.startDragAnimation(downY, targetX, getMoveY(), absHeight, dragScale, 1.0f, 250L, 15, -1);
        } else {

            BookImageView target = (BookImageView) getChildAt(scrollThreshold - getFirstVisiblePosition());
            if (target == null) {
                return;
            }


            int[] location = new int[2];
            target.getLocationInWindow(location);
            int absX = location[0];
            int absY = location[1];

            float targetX = absX + BookImageView.ICON_OFFSET_X;
            float targetY = absY + BookImageView.ICON_OFFSET_Y - Util.getStatusBarHeight();

            dragView.startDragAnimation(downY, targetX, getMoveY(), targetY, dragScale, 1.0f, 250L, 12, -1);
        }
    }

    /**
     * finished marks the shrunk state, so repeated moves over the same target start no new
     * animation; the copy shrinks in place to 0.95 over 200 ms with code 14.
     */
    private void shrinkDragBook() {
        if (dragView != null && !dragView.finished) {
            dragView.finished = true;
            float currentX = downY;
            dragView.startDragAnimation(currentX, currentX,
                    getMoveY(), getMoveY(), dragScale,
                    0.95F, 200L, 14, -1);
        }
    }

    /**
     * Reverse of shrinkDragBook: grows the copy back to 1.1 in place with code 13, only when it is
     * shrunk.
     */
    private void restoreDragBook() {
        if (dragView != null && dragView.finished) {
            dragView.finished = false;
            float downY = this.downY;
            dragView.startDragAnimation(downY, downY,
                    getMoveY(), getMoveY(), dragScale,
                    1.1F, 200L, 13, -1);
        }
    }


    /**
     * Runs after the fly-back ends with code 12: the source cell is shown again and the popup is
     * dismissed once the cell reports visible, with a timed dismissal after 250 ms; dismissPopup
     * does nothing on the second call.
     */
    private void startDropAnimation() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissPopup();
            }
        }, 250L);

        BookImageView target = (BookImageView) getChildAt(scrollThreshold - getFirstVisiblePosition());
        if (target == null) {
            return;
        }

        target.setmIStartViewVisibleListener(new IndexCallback() {
            @Override
            public void onIndex(int visible) {
                if (visible == 1) {
                    BookImageView current = (BookImageView) getChildAt(scrollThreshold - getFirstVisiblePosition());
                    if (current != null) {
                        current.setmIStartViewVisibleListener(null);
                    }
                    IreaderApplication.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            dismissPopup();
                        }
                    });
                }
            }
        }
        );

        target.setVisibility(VISIBLE);
        target.setDraging(false);
        target.invalidate();
    }

    /**
     * Runs for code 31: clears the drag flag on the slot cell, with failures such as a null child
     * printed and ignored, records the dragged book with ShelfManager, asks for a reload, and
     * resets the drag view 250 ms later.
     */
    private void endDrag() {
        try {
            BookImageView target = (BookImageView) getChildAt(scrollThreshold - getFirstVisiblePosition());
            target.setDraging(false);
            target.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (shelfListener != null) {
            ShelfManager.getInstance().setDraggedBook(shelfListener);
        }
        notifyShelfChanged();

        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dragView != null) {
                    dragView.reset();
                    dragView = null;
                }
            }
        }, 250L);
    }

    /**
     * Finishes a handed-over drag released outside any merge rectangle. If the book already has a
     * visible slot, the copy flies there with code 31 and that slot's order; otherwise the book is
     * written to the shelf at the first visible cell's order and the copy flies to that cell.
     */
    private void dropIntoShelf() {
        if (dragView == null) {
            return;
        }
        dragView.followTarget = true;


        if (scrollThreshold != -1 && scrollThreshold <= getLastVisiblePosition() && scrollThreshold >= getFirstVisiblePosition()) {
            int[] location = new int[2];
            BookImageView target = (BookImageView) getChildAt(scrollThreshold - getFirstVisiblePosition());
            if (target == null) {
                return;
            }
            target.getLocationInWindow(location);

            int targetOrder;
            if (target.isFolder) {
                targetOrder = DBAdapter.getInstance().queryShelfOrderByClass(target.getBookItem(0).bookClass);
            } else {
                targetOrder = DBAdapter.getInstance().queryShelfOrderById(target.getBookItem(0).bookId);
            }

            int absX = location[0];
            int absY = location[1];

            float targetX = absX + BookImageView.ICON_OFFSET_X;
            float targetYAdjusted = absY + BookImageView.ICON_OFFSET_Y - Util.getStatusBarHeight();

            // The last argument is the order that the code 31 case in dragAnimationListener writes
            // into the book's shelf row.
            dragView.startDragAnimation(downY, targetX, getMoveY(), targetYAdjusted, 1.1F, 1.0F, 250L, 31, targetOrder);
        } else {
            BookImageView target = (BookImageView) getChildAt(0);
            if (target == null) {
                return;
            }
            BookHolder item = target.getBookItem(0);
            if (item == null) {
                return;
            }

            int draggedOrder;
            if (target.isFolder) {
                draggedOrder = DBAdapter.getInstance().queryShelfOrderByClass(item.bookClass);
            } else {
                if (item.type == 13) {
                    // A type 13 first cell gets the fixed order 1000000 instead of a lookup.
                    draggedOrder = 1000000;
                } else {
                    draggedOrder = DBAdapter.getInstance().queryShelfOrderById(item.bookId);
                }
            }


            int positionOrder = DBAdapter.getInstance().queryLastOrder();
            // Opens a gap by raising every order from draggedOrder to the last shelf order, so the
            // book can take draggedOrder without a clash.
            DBAdapter.getInstance().updateShelfOrderByFolderPlus1FromTo(draggedOrder, positionOrder);
            long bookId = shelfListener.bookId;
            synchronized (DBAdapter.getInstance()) {
                DBAdapter.getInstance().beginTransaction();
                // The same fixed class name is written again by the code 31 case when the fly-back
                // ends.
                DBAdapter.getInstance().updateBookClass(bookId, "\u4e66\u67b6");
                DBAdapter.getInstance().updateShelfItemAll(bookId, "\u4e66\u67b6", -1, draggedOrder, 1);
                DBAdapter.getInstance().setTransactionSuccessful();
                DBAdapter.getInstance().endTransaction();
            }

            dragController = (FoldableGridAdapter) getAdapter();
            dragController.setHiddenIndex(getFirstVisiblePosition());

            // The book now occupies the first visible slot, which is also hidden in the adapter
            // until the drop ends.
            scrollThreshold = getFirstVisiblePosition();
            notifyShelfChanged();
            final ViewTreeObserver observer = getViewTreeObserver();
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    observer.removeOnPreDrawListener(this);
                    int last = getLastVisiblePosition();
                    if (last == getAdapter().getItemCount() - 1) {
                        last--;
                    }
                    animateShiftForward(Math.max(0, last), getFirstVisiblePosition());
                    return true;
                }
            }
            );

            int[] location = new int[2];
            target.getLocationInWindow(location);
            int absX = location[0];
            int absY = location[1];

            float targetX = absX + BookImageView.ICON_OFFSET_X;
            float targetY = absY + BookImageView.ICON_OFFSET_Y - Util.getStatusBarHeight();
            dragView.startDragAnimation(downY, targetX, getMoveY(), targetY, 1.1F, 1.0F, 250L, 31, draggedOrder);
        }
    }

    /**
     * Adds getmOffsetTop to the view-relative finger y to get the popup's y, since the popup
     * starts at the window origin.
     */
    private float getMoveY() {
        return lastX + getmOffsetTop();
    }

    /**
     * Recomputes hoverPosition, the view's top in the window less the status bar, only while it is
     * -1 or when asked. It also sets the top scroll line to 15 dp and the bottom line to the
     * display height less twice topBarHeight: a 1920 display with a 120 bar gives 1680.
     */
    public void updateDockMetrics(boolean forHover) {
        if (guideMode) {
            return;
        }
        if (hoverPosition == -1 || forHover) {
            int[] location = new int[2];
            getLocationInWindow(location);
            hoverPosition = location[1] - Util.getStatusBarHeight();
            dropPosition = Util.dipToPixel2(APP.getAppContext(), 15);
            dragThreshold = (int) (DeviceInfor.DisplayHeight() - topBarHeight * 2);
        }
        // While both entries of Util.position1 are 0, every draw starts the wiggle on the first
        // child.
        if (Util.position1[0] == 0 && Util.position1[1] == 0) {
            BookImageView.startWiggle((BookImageView) getChildAt(0));
        }
    }

    /**
     * gestureHelper receives taps both from the item click listener and from the release path in
     * onTouchEvent.
     */
    public void setOnBookItemClickListener(OnViewClickListener destination) {
        gestureHelper = destination;
    }

    public void setILongClickListener(ItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setiNotifyListener(NotifyListener notifyListener) {
        this.notifyListener = notifyListener;
    }

    /**
     * Each order change calls this so the owner can reload the adapter data; with no listener set,
     * the data is not reloaded.
     */
    private void notifyShelfChanged() {
        if (notifyListener != null) {
            notifyListener.onNotify();
        }
    }

    public void setIdrawCompleteListener(DrawCompleteListener listener) {
        drawCompleteListener = listener;
    }


    public void setGuideMode(boolean ya) {
        guideMode = ya;
    }


    /**
     * Metrics and hint run before the children draw, and drawCompleteListener is called after
     * every pass, not only the first.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        updateDockMetrics();
        playHintAnimation();
        super.dispatchDraw(canvas);

        if (drawCompleteListener != null) {
            drawCompleteListener.onDrawComplete();
        }
    }

    /**
     * Plays the hint on the child at index 1 for as long as Util.position2[0] is 0.
     */
    private void playHintAnimation() {
        if (guideMode) {
            return;
        }


        if (Util.position2[0] != 0) {
            return;
        }
        BookImageView b = (BookImageView) getChildAt(1);
        if (b != null) {
            BookImageView.playHint(b);
        }
    }

    private void updateDockMetrics() {
        updateDockMetrics(false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        updateDockMetrics();

        // shelfRowHeight is fixed on the first draw to one item height and kept after that.
        if (shelfRowHeight == -1) {
            shelfRowHeight = BookImageView.itemHeight * 1;
        }
        int num = getChildCount();
        int top = getHeight();

        int mFirstTop = getFirstVisiblePosition() / getNumColumns();
        int rowUnit = shelfRowHeight / 1;

        if (num > 0) {
            int heightY = getChildAt(0).getTop();
            int heightPixel = mFirstTop % 1;
            int childHeight = getChildAt(0).getHeight();
            int dockPosition = getChildAt(0).getBottom() - BookImageView.bottomPadding - dockYOffset;
            if (getFirstVisiblePosition() != 0 && dockPosition - BookImageView.itemHeight + dockHeight > getPaddingTop()) {
                int dockTop = BookImageView.itemHeight;
            }
        }
        super.onDraw(canvas);
    }

    /**
     * Draws the dock stretched to the view width at offsetY; save and restore keep the translation
     * from affecting later drawing.
     */
    private void drawDockLayer(int offsetY, Canvas canvas) {
        if (dockDrawable != null) {
            canvas.save();
            canvas.translate(0, offsetY);
            dockDrawable.setBounds(0, 0, getWidth(), dockHeight);
            dockDrawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Draws the centre layer one shelf row tall at offsetY, inside save and restore;
     * layerCenterDrawable must be loaded first.
     */
    private void drawBottomLayer(int offsetY, Canvas canvas) {
        canvas.save();
        canvas.translate(0, offsetY);
        layerCenterDrawable.setBounds(0, 0, getWidth(), shelfRowHeight);
        layerCenterDrawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the drag copy is shown, every event goes to it in popup coordinates and is
        // consumed; the grid gets none of them.
        if (dragView != null && dragView.isShown()) {
            downY = event.getX();
            lastX = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // x is kept and y gains getmOffsetTop, so the event matches the popup's
                    // coordinates.
                    event.setLocation(downY, getMoveY());
                    dragView.handleTouch(event);
                    break;
                case MotionEvent.ACTION_UP:
                    event.setLocation(downY, getMoveY());
                    dragView.handleTouch(event);
                    isScrolling = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    event.setLocation(downY, getMoveY());
                    dragView.handleTouch(event);
                    isScrolling = false;
                    break;
            }

            // Saved after handleTouch, so during that call scrollOffset and lastMoveTime still
            // hold the previous event's y and time for the speed check.
            scrollOffset = lastX;
            lastMoveTime = event.getEventTime();
            return true;
        }

        // A scroll flagged elsewhere cancels any pending long press and hands the event to the
        // grid.
        if (isScrolling) {
            if (isDragMode) {
                IreaderApplication.getInstance().getHandler().removeCallbacks(longPressRunnable);
                isDragMode = false;
            }
            isLongPressed = false;
            isScrolling = false;
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragDistance = (int) event.getX();
                lastY = (int) event.getY();
                // A down outside every cell gives -1 and posts no long press.
                scrollThreshold = findPosition((int) dragDistance, (int) lastY);
                if (scrollThreshold != -1) {
                    isDragMode = true;
                    isLongPressed = true;
                    IreaderApplication.getInstance().getHandler().postDelayed(longPressRunnable, 300L);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float currX = (int) event.getX();
                float currY = (int) event.getY();
                // Moving beyond touch slop from the down point cancels the pending long press, so
                // a scroll never becomes a drag.
                if ((isDragMode || isLongPressed)
                        && !BookSHUtil.isWithinTouchSlop(dragDistance, lastY, currX, currY)) {
                    IreaderApplication.getInstance().getHandler().removeCallbacks(longPressRunnable);
                    isDragMode = false;
                    isLongPressed = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release while isLongPressed is still set counts as a tap on the pressed cell;
                // the case then falls through, so the cleanup for OUTSIDE and CANCEL runs too.
                if (isLongPressed) {
                    BookImageView target = (BookImageView) getChildAt(scrollThreshold - getFirstVisiblePosition());
                    cancelLongPress();
                    isLongPressed = false;
                    if (gestureHelper != null && target != null) {
                        gestureHelper.onItemClick(target, 0, scrollThreshold - getFirstVisiblePosition());
                    }
                }
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
                int childIndex = scrollThreshold - getFirstVisiblePosition();
                // The pressed cell's pressed tint is removed only if it is still among the visible
                // children.
                if (childIndex >= 0 && childIndex < getChildCount()) {
                    BookImageView target = (BookImageView) getChildAt(childIndex);
                    if (target != null) {
                        target.setDrawableColorFilter(false);
                    }
                }
                if (isDragMode) {
                    IreaderApplication.getInstance().getHandler().removeCallbacks(longPressRunnable);
                    isDragMode = false;
                }
                isLongPressed = false;
                isScrolling = false;
                break;
        }

        // filterLongPress consumes the event, so the grid itself never scrolls in that mode.
        if (filterLongPress) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Reports the child at pageSize, the source slot of the last drag, to longClickListener with
     * index 0; nothing is reported if no listener is set or that child is off screen.
     */
    private void notifyItemLongClick() {
        int childIndex = pageSize - getFirstVisiblePosition();
        BookImageView target = (BookImageView) getChildAt(childIndex);
        if (longClickListener != null && target != null) {
            BookCoverDrawable drawable = target.getCoverFront();
            if (drawable != null) {
                drawable.setColorFilter(null);//去掉点击效果
            }
            longClickListener.onItemLongClick(target, 0);
        }
    }

    /**
     * These static helpers give the anonymous listeners and other callers access to private
     * members by passing the shelf explicitly.
     */
    public static void handleDragMoveOf(ViewGridBookShelf shelf, MotionEvent event) {
        shelf.handleDragMove(event);
    }

    public static float setDragScaleOf(ViewGridBookShelf shelf, float scale) {
        shelf.dragScale = scale;
        return scale;
    }

    public static void startDragAtOf(ViewGridBookShelf shelf, float x, float y) {
        shelf.startDragAt(x, y);
    }

    /**
     * Like reorderFolderItem, but the dragged item is always looked up by book id. If the clamped
     * old slot is still -1, the shift runs from newPos to one before the last visible position.
     */
    private void reorderShelfItem(final int newPos) {
        if (!canDrag) {
            return;
        }
        if (!stopScrollFlag) {
            return;
        }
        stopScrollFlag = false;
        if (shelfListener == null) {
            return;
        }

        int draggedOrder = DBAdapter.getInstance().queryShelfOrderById(shelfListener.bookId);


        BookImageView target = (BookImageView) getChildAt(newPos - getFirstVisiblePosition());
        if (target == null) {
            return;
        }
        BookHolder item = target.getBookItem(0);
        if (item == null) {
            return;
        }

        int targetOrder;
        if (target.isFolder) {
            targetOrder = DBAdapter.getInstance().queryShelfOrderByClass(item.bookClass);
        } else {
            targetOrder = DBAdapter.getInstance().queryShelfOrderById(item.bookId);
        }

        if (draggedOrder < targetOrder) {
            DBAdapter.getInstance().updateShelfOrderSubtract1FromTo(draggedOrder, targetOrder);
        } else if (draggedOrder > targetOrder) {
            DBAdapter.getInstance().updateShelfOrderPlus1FromTo(targetOrder, draggedOrder);
        } else {
            return;
        }

        DBAdapter.getInstance().updateShelfOrderById(shelfListener.bookId, targetOrder);
        dragController = (FoldableGridAdapter) getAdapter();
        dragController.setHiddenIndex(newPos);
        notifyShelfChanged();

        final ViewTreeObserver observer = getViewTreeObserver();
        rowHeight = scrollThreshold;
        scrollThreshold = newPos;
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                observer.removeOnPreDrawListener(this);
                if (rowHeight > getLastVisiblePosition()) {
                    rowHeight = getLastVisiblePosition();
                } else if (rowHeight < getFirstVisiblePosition()) {
                    rowHeight = getFirstVisiblePosition();
                }
                if (rowHeight == -1) {
                    animateShiftForward(newPos, getLastVisiblePosition() - 1);
                } else {
                    animateShiftForward(rowHeight, newPos);
                }
                return true;
            }
        }
        );
    }

    /**
     * Clears per-session drag state at the start of every long press; a saved event is recycled
     * rather than just dropped.
     */
    public void resetState() {
        guideMode = false;

        highlightedPosition = -1;
        dragFromPosition = -1;
        touchState = -1;
        dragScale = 1.0f;
        scrollOffset = 0;
        lastMoveTime = 0;
        stopScrollFlag = true;
        if (pendingMotionEvent != null) {
            pendingMotionEvent.recycle();
            pendingMotionEvent = null;
        }
    }


    public static boolean isFilterLongPressOf(ViewGridBookShelf shelf) {
        return shelf.filterLongPress;
    }


    public static Runnable getScrollRunnableOf(ViewGridBookShelf shelf) {
        return shelf.scrollRunnable;
    }


    public static void endDragOf(ViewGridBookShelf shelf) {
        shelf.endDrag();
    }

    public static void notifyItemLongClickOf(ViewGridBookShelf shelf) {
        shelf.notifyItemLongClick();
    }

    public static void clearHighlightOf(ViewGridBookShelf shelf) {
        shelf.clearHighlight();
    }

    public static void notifyShelfChangedOf(ViewGridBookShelf shelf) {
        shelf.notifyShelfChanged();
    }

    public static void restoreDragBookOf(ViewGridBookShelf shelf) {
        shelf.restoreDragBook();
    }

    public static void animateNewFileDropOf(ViewGridBookShelf shelf, BookImageView bookImageView) {
        shelf.animateNewFileDrop(bookImageView);
    }

    public static void dropDraggedBookOf(ViewGridBookShelf shelf) {
        shelf.dropDraggedBook();
    }

    public static void startDropAnimationOf(ViewGridBookShelf shelf) {
        shelf.startDropAnimation();
    }

    public static void finishNewFileOf(ViewGridBookShelf shelf, BookImageView bookImageView) {
        shelf.finishNewFile(bookImageView);
    }

    public static void dismissPopupOf(ViewGridBookShelf shelf) {
        shelf.dismissPopup();
    }


    /**
     * Routes ACTION_MOVE to onDragTouch and ACTION_UP to handleDragToGridMove, only while the drag
     * copy is shown; offsetX and time feed the speed check.
     */
    public TouchMoveCallback dragToGridListener = new TouchMoveCallback() {
        @Override
        public void onTouchMove(int eventAction, MotionEvent event, float offsetX, long time) {
            switch (eventAction) {
                case MotionEvent.ACTION_MOVE:
                    if (dragView != null && dragView.isShown()) {
                        onDragTouch(event);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (dragView != null && dragView.isShown()) {
                        handleDragToGridMove(event, offsetX, time);
                    }
                    break;
                default:
            }
        }
    };

    /**
     * Same dwell logic as handleDragMove for a handed-over book, with coordinates read from the
     * event. In the edge state it first tries tryMoveToFolder to give the book a slot, and
     * reorders go through reorderShelfItem.
     */
    public void handleDragToGridMove(MotionEvent event, float offsetX, long time) {
        if (dragging) {
            return;
        }
        postDelayed(scrollRunnable, 10);
        if (!stopScrollFlag) {
            return;
        }
        if (!canDrag) {
            return;
        }
        if (!hasDraggableItems()) {
            return;
        }

        downY = event.getX();
        lastX = event.getY() - getmOffsetTop();

        if (isAnimating) {
            return;
        }

        long now = event.getEventTime();
        int position = getPositionOrLast((int) downY, (int) lastX);

        if (position == scrollThreshold || position == -1) {
            touchState = -1;
            restoreDragBook();
            clearHighlight();
        } else {
            if (position != dragFromPosition) {
                restoreDragBook();
                clearHighlight();
                pressTime = now;
            }

            if (now - pressTime > 250L) {
                float dragDuration = now - time;
                // Here a fast finger also restarts the dwell timer on the current cell, so a
                // target is chosen only after 250 ms of slow movement over it.
                int swipeSpeed = (int) (Math.abs(event.getY() - offsetX) * 1000.0F / dragDuration);
                if (swipeSpeed > touchSlop * 3) {
                    dragFromPosition = position;
                    pressTime = now;
                    return;
                }

                BookImageView target = (BookImageView) getChildAt(position - getFirstVisiblePosition());
                if (target == null) {
                    return;
                }

                Rect folderBounds = new Rect(
                        target.getLeft() + BookImageView.leftPadding + EDGE_MARGIN,
                        target.getTop() + BookImageView.topPadding + BookImageView.topPadding,
                        target.getRight() - BookImageView.rightPadding - EDGE_MARGIN,
                        target.getBottom() - BookImageView.bottomPadding
                );

                if (folderBounds.contains((int) downY, (int) lastX)) {
                    if (touchState != 0) {
                        pressTime = now;
                    }
                    touchState = 0;

                    if (highlightedPosition != -1 && highlightedPosition != position) {
                        clearHighlight();
                    }

                    liftBook(target);
                    shrinkDragBook();
                    highlightedPosition = position;

                } else {
                    if (touchState != 1) {
                        pressTime = now;
                    }
                    touchState = 1;

                    restoreDragBook();
                    clearHighlight();

                    if (now - pressTime > 250L) {
                        // && binds tighter than ||, so slot position+1 is used either near the end
                        // (one of the last two items) with the finger right of the inner edge, or
                        // whenever the finger is below the target; with 10 items, the right edge
                        // of 8 gives slot 9.
                        if (position >= getAdapter().getItemCount() - 2 && (downY > target.getRight() - BookImageView.rightPadding) || lastX > target.getBottom()) {
                            if (tryMoveToFolder(position + 1)) {
                                return;
                            }
                        } else {
                            if (tryMoveToFolder(position)) {
                                return;
                            }
                        }

                        // Moving forward over a first-column cell is skipped except at the
                        // second-to-last index; moving back over a last-column cell is skipped
                        // when the finger is right of its inner edge.
                        if (position > scrollThreshold && position % getNumColumns() == 0 && position != this.getCount() - 2) {
                            return;
                        }
                        else if (position < scrollThreshold && (position + 1) % getNumColumns() == 0 && downY > target.getRight() - BookImageView.rightPadding) {
                            return;
                        }
                        if (position > scrollThreshold && downY < target.getRight() - BookImageView.rightPadding - EDGE_MARGIN && lastX < target.getBottom()) {
                            position--;
                        }

                        if (position != scrollThreshold) {
                            reorderShelfItem(position);
                        } else {
                            restoreDragBook();
                            clearHighlight();
                        }
                    }
                }
            }
        }

        dragFromPosition = position;
    }

    /**
     * Searches only the visible children, ignoring case; a folder that is off screen gives null.
     */
    public BookImageView findFolderView(final String folderName) {
        int first = getFirstVisiblePosition();
        int last = getLastVisiblePosition();
        for (int i = 0; i < last + 1 - first; i++) {
            BookImageView pointItem = (BookImageView) getChildAt(i);
            if (pointItem != null) {
                if (pointItem.isFolder) {
                    if (pointItem.getFolderName().equalsIgnoreCase(folderName)) {
                        return pointItem;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Index 1 clears canDrag, so moves are ignored while the drag view animates, and index 2 sets
     * it again and acts on the code. The codes match those passed by this class: 10 from
     * startDragAt, 12 and 15 from animateDragToSlot, 13 and 14 from restoreDragBook and
     * shrinkDragBook, 31 from dropIntoShelf.
     */
    public DragAnimationListener dragAnimationListener = new DragAnimationListener() {
        @Override
        public void onDragAnimation(int index, int value, final int newFolderId) {
            if (index == 1) {
                canDrag = false;
                return;
            }
            if (index != 2) {
                return;
            }
            canDrag = true;
            switch (value) {
                case 10:
                    // The lift from startDragAt has ended: y no longer follows the start point,
                    // the scale is 1.1, and the long press is reported.
                    dragView.followTargetY = false;
                    setDragScaleOf(ViewGridBookShelf.this, 1.1F);
                    notifyItemLongClickOf(ViewGridBookShelf.this);
                    break;
                case 12:
                    stopScroll();
                    dragView.followTarget = false;
                    if (dragController != null) {
                        dragController.setHiddenIndex(-100);
                    }
                    startDropAnimationOf(ViewGridBookShelf.this);
                    break;
                case 31:
                    dragView.followTarget = false;
                    // newFolderId carries the order passed by dropIntoShelf; the book is written
                    // to the fixed shelf class with that order and type 1, and its holder's class
                    // is updated to match.
                    BookHolder item = shelfListener;
                    long bookId = item.bookId;
                    item.bookClass = "\u4e66\u67b6";
                    DBAdapter.getInstance().updateBookClass(bookId, "\u4e66\u67b6");
                    DBAdapter.getInstance().updateShelfItemAll(bookId, "\u4e66\u67b6", -1,
                            newFolderId, 1);
                    if (dragController != null) {
                        dragController.setHiddenIndex(-100);
                    }
                    endDragOf(ViewGridBookShelf.this);
                    break;
                case 15:
                    stopScroll();
                    dragView.followTarget = false;
                    if (dragController != null) {
                        dragController.setHiddenIndex(-100);
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            dismissPopupOf(ViewGridBookShelf.this);
                        }
                    });
                    break;
                case 13:
                    setDragScaleOf(ViewGridBookShelf.this, 1.1F);
                    break;
                case 14:
                    setDragScaleOf(ViewGridBookShelf.this, 1.0F);
                    break;
                default:
            }
        }
    };

    /**
     * Action 1 is a move and action 2 is the release of a drag started on this shelf.
     */
    public DragOnBookShelfListener dragOnShelfListener = new DragOnBookShelfListener() {
        @Override
        public void onDragOnBookShelf(int eventAction, MotionEvent event) {
            switch (eventAction) {
                case 1:
                    handleDragMoveOf(ViewGridBookShelf.this, event);
                    break;
                case 2:
                    dropDraggedBookOf(ViewGridBookShelf.this);
                    break;
                default:
            }
        }
    };

    /**
     * false for an empty shelf; a single cell counts only if it is a folder, and two or more cells
     * always count.
     */
    private boolean hasDraggableItems() {
        if (getCount() > 0) {
            return getCount() != 1 || ((BookImageView) getChildAt(0)).isFolder;
        }
        return false;
    }

    /**
     * Returns hoverPosition in every case, the offset that getMoveY, onDragTouch and
     * handleDragToGridMove apply to finger y.
     */
    private int getmOffsetTop() {
        if (getParent() != null && getParent() instanceof ViewGroup) {
            return hoverPosition;
        }
        return hoverPosition;
    }

    /**
     * Reports this view as scrollable while the drag popup shows or dragListener has a pending
     * update, whatever the real scroll state.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        if (dragPopup != null && dragPopup.isShowing()) return true;
        if (dragListener.hasPendingUpdate()) return true;
        return super.canScrollVertically(direction);
    }

    /**
     * From API 11 on, this jumps straight to the position with offset 0 instead of animating.
     */
    @Override
    public void smoothScrollToPosition(int position) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            super.smoothScrollToPosition(position);
        } else {
            gridLayoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    /**
     * Only removes the pending long press when one is armed; the view's own long-press handling is
     * not called.
     */
    @Override
    public void cancelLongPress() {
        if (isDragMode) {
            IreaderApplication.getInstance().getHandler().removeCallbacks(longPressRunnable);
            isDragMode = false;
        }
    }

    /**
     * Swallows touch events while the edit handler reports it is draggable.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (dragListener.isDraggable())
            return true;
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Code 2 replays the last move saved while dragging was set.
     */
    @Override
    public void onCode(int code) {
        if (code == 2 && pendingMotionEvent != null) {
            onDragTouch(pendingMotionEvent);
        }
    }

    /**
     * Builds a comma-separated list of shelf item ids in shelfItemOrder, leaving out types 3, 4
     * and 5; ids 7, 2 and 9 give "7,2,9", and no rows give null.
     */
    public String getShelfAllShowOrder() {
        Cursor cursor = DBAdapter.getInstance().execRawQuery(" select shelfItemId from shelfitem where shelfItemType <> 3 and shelfItemType <> 4 and shelfItemType <> 5 order by shelfItemOrder");
        String json = null;
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("shelfItemId"));
                if (json == null) {
                    json = String.valueOf(id);
                } else {
                    json = json + "," + id;
                }
            }
        }
        Util.close(cursor);
        return json;
    }

    @Override
    public int getImagePaddingTop() {
        return BookImageView.topPadding;
    }
}
