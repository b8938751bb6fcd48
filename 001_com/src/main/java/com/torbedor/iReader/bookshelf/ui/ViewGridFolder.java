/*
 * Grid of books inside an opened shelf folder that turns a press into a tap, or after 300 ms into
 * a long press that lifts the book into a full-screen drag popup. While the drag view is shown,
 * touches are shifted into window coordinates and forwarded to it. Its callbacks drive auto-scroll
 * near the grid edges, reorders that rewrite the in-folder order in the database, and the settle
 * animation back into a slot. A release above dropLimit hands the book to the dismiss-folder
 * listener instead. selectedPosition, hoverPosition, canDrag and moveIdle are shared by the touch
 * handler, the posted runnables and the drag listeners.
 */
package com.torbedor.iReader.bookshelf.ui;

import bookshelf.EditMode;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;


import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.BasePopupWindow;


import bookshelf.FolderListener;

import q8.OnViewClickListener;
import q8.ShelfManager;

import r8.CodeListener;
import folder.DismissFolderListener;
import r8.DragAnimationListener;
import r8.DragOnBookFolderListener;
import listener.ItemLongClickListener;
import r8.RecycleFolderListener;
import grid.FoldableGridAdapter;
import shelfholder.BookHolder;
import r8.StringCallback;

// 书架文件夹
public class ViewGridFolder extends AbsViewGridBookShelf {

    /**
     * 80% of the display height, set in initSizes and updateSizes; a 2000 px display gives 1600.
     */
    public int folderHeight;
    /**
     * Y below which a released book leaves the folder: screenHeight - folderHeight -
     * IMenu.MENU_HEAD_HEI, so 2000 - 1600 - MENU_HEAD_HEI = 400 - MENU_HEAD_HEI.
     */
    public int dropLimit;
    public String className;
    public DismissFolderListener dismissFolderListener;
    public StringCallback notifyListener;
    public FoldableGridAdapter shelfAdapter;
    public BookHolder dragBook;
    /**
     * touchX and touchY hold the latest drag point in this view's own coordinates; lastTouchY and
     * lastEventTime feed the speed check in onDragMove.
     */
    public float touchX, touchY, downX, lastTouchY;
    public long lastEventTime, hoverStartTime;
    /**
     * longPressPosted is true while longPressRunnable is queued on the application handler, and
     * tapPending while the coming up event may still count as a tap. moveIdle must be true for a
     * reorder to start.
     */
    public boolean longPressPosted, tapPending, autoScrolling, scrolling, moveIdle = true;
    /**
     * -1 means not yet measured; initWindowOffset fills it after the first dispatchDraw.
     */
    public int windowOffsetY = -1;
    public int scrollTopEdge, scrollBottomEdge, previousPosition;
    public int screenHeight;

    /**
     * Runs 300 ms after a down on an item. It starts a drag only if that item is still on screen,
     * because startDrag casts and uses its child view.
     */
    public Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            resetDragState();
            if (selectedPosition <= getLastVisiblePosition() && selectedPosition >= getFirstVisiblePosition()) {
                startDrag(downX, downY);
                return;
            }
            longPressPosted = false;
        }
    };

    public RecycleFolderListener recycleFolderListener = new RecycleFolderListener() {

        @Override
        public void onRecycleFolder() {
            ViewGridFolder.this.dismissPopup();
        }
    };

    /**
     * State 1 is reported while an animation runs and blocks dragging; state 2 ends it. The event
     * values are the codes given to startDragAnimation: 21 for the lift in startDrag, 22 for a
     * settle into a visible slot, 23 for a settle toward an off-screen slot.
     */
    public DragAnimationListener dragAnimationListener = new DragAnimationListener() {

        @Override
        public void onDragAnimation(int state, int event, int code) {
            if (state != 1) {
                if (state == 2) {
                    canDrag = true;
                    switch (event) {
                        case 21:
                            // Once the lift finishes, the drag view stops following the target Y
                            // and the long-click listener learns of the press.
                            dragView.followTargetY = false;
                            notifyLongClickListener();
                            break;
                        case 22: {
                            stopAutoScroll();
                            shelfAdapter = (FoldableGridAdapter) getAdapter();
                            FoldableGridAdapter adapter = shelfAdapter;
                            if (adapter != null) {
                                // -100 is not a valid position, so it replaces the
                                // selectedPosition hidden in startDrag.
                                adapter.setHiddenIndex(-100);
                            }
                            BookImageView holder = (BookImageFolderView) getChildAt(selectedPosition
                                    - getFirstVisiblePosition());
                            if (holder != null) {
                                holder.setDraging(false);
                                holder.setVisibility(View.VISIBLE);
                            }
                            // The popup is dismissed 250 ms later, not at once.
                            postDismissPopup();
                            break;
                        }
                        case 23: {
                            stopAutoScroll();
                            shelfAdapter = (FoldableGridAdapter) getAdapter();
                            FoldableGridAdapter adapter = shelfAdapter;
                            if (adapter != null) {
                                adapter.setHiddenIndex(-100);
                            }
                            postDismissPopup();
                            break;
                        }
                        default:
                            break;
                    }
                }
            } else {
                canDrag = false;
            }
        }
    };

    /**
     * Event 1 from the drag view is a release and goes to onDragEnd with its MotionEvent; event 2
     * starts the settle animation.
     */
    public DragOnBookFolderListener dragFolderListener = new DragOnBookFolderListener() {

        @Override
        public void onDragOnBookFolder(int event, MotionEvent e) {
            if (event != 1) {
                if (event == 2) {
                    animateDragToSlot();
                }
            } else {
                onDragEnd(e);
            }
        }
    };

    // 拖动到边缘时自动滚动
    public Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            ImageView drag = dragView;
            if (drag != null && drag.isShown()) {
                // Scrolling down also needs room below: either the last item is not yet visible,
                // or the last row's top plus itemHeight reaches past the view's bottom.
                if (touchY > scrollBottomEdge && (getLastVisiblePosition() != getCount() - 1
                        || getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()).getTop()
                        + BookImageView.itemHeight > getHeight())) {
                    autoScrolling = true;
                    smoothScrollBy(AbsViewGridBookShelf.SCROLL_DISTANCE, 10);
                    // Re-posts itself every 10 ms while the finger stays past an edge. When it
                    // stops, autoScrolling is cleared so onDragMove can post it again.
                    postDelayed(ViewGridFolder.this.autoScrollRunnable, 10L);
                    return;
                }
            }
            ImageView dragAgain = dragView;
            if (dragAgain != null && dragAgain.isShown()) {
                if (touchY < scrollTopEdge && (getFirstVisiblePosition() != 0 || getChildAt(0).getTop() < 0)) {
                    autoScrolling = true;
                    int distance = -AbsViewGridBookShelf.SCROLL_DISTANCE;
                    // At the first row the step is clamped to the first child's negative top so
                    // the list stops flush. For example, a top of -20 with -SCROLL_DISTANCE below
                    // -20 gives a step of -20.
                    int step = getFirstVisiblePosition() == 0 && getChildAt(0).getTop() < 0
                            && getChildAt(0).getTop() > distance ? getChildAt(0).getTop() : distance;
                    smoothScrollBy(step, 10);
                    postDelayed(ViewGridFolder.this.autoScrollRunnable, 10L);
                    return;
                }
            }
            autoScrolling = false;
        }
    };

    public ViewGridFolder(Context context) {
        super(context);

        initSizes(context);
    }

    public ViewGridFolder(Context context, AttributeSet attrs) {
        super(context, attrs);

        initSizes(context);
    }

    public ViewGridFolder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initSizes(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the drag view is shown, every event is consumed here and never reaches the grid.
        ImageView drag = this.dragView;
        if (drag != null && drag.isShown()) {
            touchX = event.getX();
            touchY = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // Y is shifted by windowOffsetY because the drag view sits in a popup anchored
                    // at window 0,0.
                    event.setLocation(touchX, toWindowY((int) touchY));
                    this.dragView.handleTouch(event);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    event.setLocation(touchX, toWindowY(touchY));
                    this.dragView.handleTouch(event);
                    break;
                default:
                    break;
            }
            // Recorded for the speed check in onDragMove.
            lastTouchY = touchY;
            lastEventTime = event.getEventTime();

            return true;
        }
        // While the grid is scrolling, a pending long press and tap are dropped and the event goes
        // straight to the base grid.
        if (scrolling) {
            if (longPressPosted) {
                IreaderApplication.getInstance().getHandler().removeCallbacks(longPressRunnable);
                longPressPosted = false;
            }
            tapPending = false;
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                // 点在空白处,不处理事件
                if ((selectedPosition = getPositionAt((int) downX, (int) downY)) != -1) {
                    longPressPosted = true;
                    tapPending = true;
                    // A down on a blank cell (-1) posts nothing, so a later up fires no tap.
                    IreaderApplication.getInstance().getHandler().postDelayed(longPressRunnable, 300L);
                }
                break;
            case MotionEvent.ACTION_UP:
                // There is no break after the tap, so control falls through to the cancel branch,
                // which clears the press colour filter.
                if (tapPending) {
                    // 执行点击事件
                    BookImageFolderView folderView = (BookImageFolderView) getChildAt(selectedPosition
                            - getFirstVisiblePosition());
                    cancelLongPress();
                    tapPending = false;
                    OnViewClickListener clickListener = this.bookClickListener;
                    if (clickListener != null) {
                        // The index passed here is the child index (selectedPosition minus the
                        // first visible position), not the adapter position that the click
                        // listener set in setOnBookItemClickListener passes.
                        clickListener.onItemClick(folderView, 1, selectedPosition - getFirstVisiblePosition());
                    }
                }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                int position = selectedPosition - getFirstVisiblePosition();
                if (position >= 0 && position < getChildCount()) {
                    BookImageView bookImageView = (BookImageFolderView) getChildAt(position);
                    if (bookImageView != null) {
                        bookImageView.setDrawableColorFilter(false);
                    }
                }
                if (longPressPosted) {
                    IreaderApplication.getInstance().getHandler().removeCallbacks(longPressRunnable);
                    longPressPosted = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float x = (int) event.getX();
                float y = (int) event.getY();
                // Leaving the touch slop around the down point cancels both the long press and the
                // tap.
                if ((longPressPosted || tapPending) && !BookSHUtil.isWithinTouchSlop(downX, downY, x, y)) {
                    IreaderApplication.getInstance().getHandler().removeCallbacks(longPressRunnable);
                    longPressPosted = false;
                    tapPending = false;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        initWindowOffset();
    }

    private void initWindowOffset() {
        // Measured only once. toWindowY adds this value, which is the window Y minus the status
        // bar height.
        if (windowOffsetY == -1) {
            int[] windowLocation = new int[2];
            getLocationInWindow(windowLocation);
            windowOffsetY = windowLocation[1] - Util.getStatusBarHeight();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the drag listener reports not draggable, every touch is swallowed before the grid
        // sees it.
        if (dragListener != null && !dragListener.isDraggable()) {
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }

    private void notifyLongClickListener() {
        BookImageFolderView view = (BookImageFolderView) getChildAt(selectedPosition - getFirstVisiblePosition());
        ItemLongClickListener who = this.longClickListener;
        if (who != null && view != null) {
            who.onItemLongClick(view, 1);
        }
    }

    /**
     * Snapshots the pressed item, shows it in a full-screen popup holding BookDragView, and
     * animates it from the item toward the finger while scaling 1.0 to 1.1 over 250 ms. That
     * animation reports code 21 to dragAnimationListener.
     */
    private void startDrag(float x, float y) {
        BookImageFolderView holder = (BookImageFolderView) getChildAt(selectedPosition - getFirstVisiblePosition());
        holder.setDrawableColorFilter(false);
        BookImageView.ImageStatus oldStatus = holder.getImageStatus();
        // Only in Normal mode is the item marked Selected. If the snapshot fails, the old status
        // is restored and no drag starts.
        if (ShelfManager.getInstance().getMode() == EditMode.Normal) {
            holder.setImageStatus(BookImageView.ImageStatus.Selected);
        }
        holder.setDrawingCacheEnabled(true);
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(holder.getDrawingCache());
            // The copy is also stored in the VolleyLoader cache under "drag_bitmap_cache_folder".
            VolleyLoader.getInstance().addCache("drag_bitmap_cache_folder", bitmap);
        } catch (Exception e) {
            // 截图出错, 无法拖动当前条目
            holder.setDrawingCacheEnabled(false);
            holder.setImageStatus(oldStatus);
            return;
        }
        // createBitmap made a copy, so the drawing cache is freed here.
        holder.destroyDrawingCache();
        holder.setDraging(true);
        holder.clearAnimation();
        dragBook = holder.getBookItem(0);

        (this.dragView = (BookDragView) dragLayout.findViewById(com.torbedor.read.R.id.bookshelf_book_image)).reset();
        BookDragView drag = this.dragView;
        drag.inFolder = true;
        drag.setmIDragOnBookFolderListener(dragFolderListener);
        // The popup fills the parent. On API 22 and later it is detached from the
        // decor so it can cover the status bar area.
        PopupWindow window = dragPopup = new BasePopupWindow(dragLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            window.setAttachedInDecor(false);
        }
        this.dragView.setmIDragAnimationListener(dragAnimationListener);
        this.dragView.followTargetY = true;

        int[] windowLocation = new int[2];
        holder.getLocationInWindow(windowLocation);
        int windowX = windowLocation[0];
        int windowY = windowLocation[1];

        this.dragView.startDragAnimation(windowX + BookImageView.halfWidth, x,
                windowY + BookImageFolderView.cachedTop - Util.getStatusBarHeight(), toWindowY(y), 1.0F,
                1.1F, 250L, 21, -1);

        BitmapDrawable itemCache = new BitmapDrawable(bitmap);
        // The bounds centre the image horizontally on the drag point and place cachedTop of it
        // above that point.
        itemCache.setBounds(new Rect(-BookImageView.halfWidth, -BookImageFolderView.cachedTop,
                BookImageView.halfWidth, BookImageFolderView.cachedSpan));
        this.dragView.setImageDrawable(itemCache);
        FoldableGridAdapter gridAdapter = (FoldableGridAdapter) getAdapter();
        shelfAdapter = gridAdapter;
        if (gridAdapter != null) {
            // The adapter is given selectedPosition so the source slot stays hidden during the
            // drag.
            gridAdapter.setHiddenIndex(selectedPosition);
        }
        // Top and left, so the full-screen popup is anchored at window
        // position 0,0.
        dragPopup.showAtLocation(this, Gravity.TOP | Gravity.LEFT, 0, 0);

        // 拖动视图显示后隐藏原条目
        this.dragView.setmIBookDragViewVisibleListener(new CodeListener() {
            @Override
            public void onCode(int event) {
                if (event == 1) {
                    ImageView shown = ViewGridFolder.this.dragView;
                    if (shown != null && shown.isShown()) {
                        // The listener is removed first so the source cell is hidden only once.
                        ViewGridFolder.this.dragView.setmIBookDragViewVisibleListener(null);
                        IreaderApplication.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                BookImageView view = (BookImageFolderView) getChildAt(selectedPosition
                                        - getFirstVisiblePosition());
                                if (view != null) {
                                    view.setVisibility(View.INVISIBLE);
                                }
                            }
                        });
                    }
                }
            }
        });

        // When the drag view reports a state change, the popup and drag view references are
        // dropped and the item is rebound in Edit_Normal mode.
        this.dragView.setonViewStateChangeListener(new BookDragView.ViewStateChangeListener() {

            @Override
            public void onStateChange() {
                BookDragView current = ViewGridFolder.this.dragView;
                if (current != null) {
                    current.setmMode(0);
                }
                dragPopup = null;
                ViewGridFolder.this.dragView = null;
                if (dragListener != null) {
                    BookImageFolderView view = (BookImageFolderView) getChildAt(selectedPosition
                            - getFirstVisiblePosition());
                    dragListener.bindItem(EditMode.Edit_Normal, view, null);
                }
            }
        });
    }

    /**
     * Converts grid-local Y to popup window Y; with windowOffsetY 300, a y of 120 gives 420.
     */
    private int toWindowY(float y) {
        return (int) (y + windowOffsetY);
    }

    /**
     * A release above dropLimit, when a dismiss listener is set, stops auto-scroll. It registers
     * recycleFolderListener so the popup is closed once the folder is recycled, and hands over the
     * book and drag view. Any other release is handled like a move.
     */
    private void onDragEnd(MotionEvent event) {
        if (event.getY() < dropLimit) {
            BEvent.event("ps0602");
            if (dismissFolderListener != null) {
                autoScrolling = false;
                removeCallbacks(autoScrollRunnable);
                dragView.setmIRecyleFolderListener(recycleFolderListener);
                dismissFolderListener.onDismiss(dragBook, dragView);
                return;
            }
        }
        onDragMove(event);
    }

    @Override
    public void cancelLongPress() {
        if (longPressPosted) {
            IreaderApplication.getInstance().getHandler().removeCallbacks(longPressRunnable);
            longPressPosted = false;
        }
    }

    @Override
    public int getImagePaddingTop() {
        return BookImageFolderView.cachedPadding;
    }

    /**
     * Does nothing while an animation runs (canDrag false), while a reorder is pending (moveIdle
     * false) or while auto-scrolling. Otherwise it queues an auto-scroll check and then looks for
     * a new slot.
     */
    public void onDragMove(MotionEvent event) {
        if (!canDrag) {
            return;
        }
        if (!moveIdle) {
            return;
        }
        if (autoScrolling) {
            return;
        }
        // 开始自动滚动检查
        postDelayed(autoScrollRunnable, 10L);

        long eventTime = event.getEventTime();
        // Vertical speed in px/s is |dy| * 1000 / dt. For example, 30 px in 10 ms is 3000 px/s,
        // which with a touchSlop of 8 exceeds 24 and resets hoverPosition so the hover timer
        // restarts. An equal event time divides to infinity and counts as fast.
        if ((int) (Math.abs(touchY - lastTouchY) * 1000.0F / (eventTime - lastEventTime)) > touchSlop * 3) {
            hoverPosition = -1;
            return;
        }
        // 根据手势判断当前条目
        int to = getPositionOrLast((int) touchX, (int) touchY);
        if (to != selectedPosition && to != -1) {
            // The 250 ms hover timer restarts whenever the slot under the finger changes.
            if (to != hoverPosition) {
                hoverStartTime = eventTime;
            }
            // 停留超过250毫秒才更换位置
            if (eventTime - hoverStartTime > 250L) {
                ImageView holder = (BookImageFolderView) getChildAt(to - getFirstVisiblePosition());
                // Moving forward onto the first column of a row counts only once the finger passes
                // the left padding plus EDGE_MARGIN. The mirror check below applies to the last
                // column when moving back.
                if (to > selectedPosition && to % getNumColumns() == 0
                        && touchX < holder.getLeft() + BookImageView.leftPadding + AbsViewGridBookShelf.EDGE_MARGIN) {
                    return;
                }
                if (to < selectedPosition && (to + 1) % getNumColumns() == 0
                        && touchX > holder.getRight() - BookImageView.rightPadding - AbsViewGridBookShelf.EDGE_MARGIN) {
                    return;
                }
                if (to > selectedPosition
                        && touchX < holder.getRight() - BookImageView.rightPadding - AbsViewGridBookShelf.EDGE_MARGIN
                        && touchY < holder.getBottom()) {
                    // Moving forward while left of the target's right band and above its bottom
                    // lands one slot earlier; with selected 2 and target 5, the book goes to 4.
                    to--;
                }
                // 交换位置
                if (to != selectedPosition) {
                    moveItemInFolder(to);
                }
            }
        }
        hoverPosition = to;
    }

    /**
     * Moves the dragged book to the target book's in-folder order in the database. Books between
     * the two orders shift down by 1 when moving later and up by 1 when moving earlier, and equal
     * orders change nothing. It then hides the new slot, notifies the listener with className, and
     * animates the shift before the next draw.
     */
    private void moveItemInFolder(final int targetPosition) {
        if (!canDrag) {
            return;
        }
        if (!moveIdle) {
            return;
        }
        // Cleared before the database work so a second reorder cannot start; resetDragState sets
        // it back.
        moveIdle = false;
        int pos = DBAdapter.getInstance().queryShelfOrderInFolderById(dragBook.bookId);
        BookImageView subHolder = (BookImageFolderView) getChildAt(targetPosition - getFirstVisiblePosition());
        if (subHolder == null) {
            return;
        }
        BookHolder targetBook = subHolder.getBookItem(0);
        if (targetBook == null) {
            return;
        }
        // dragBookOrder is read from targetBook's id, so it is the target slot's order.
        int dragBookOrder = DBAdapter.getInstance().queryShelfOrderInFolderById(targetBook.id);
        if (pos < dragBookOrder) {
            DBAdapter.getInstance().updateShelfOrderInFolderSubtract1FromTo(pos, dragBookOrder, className);
        } else {
            if (pos <= dragBookOrder) {
                return;
            }
            DBAdapter.getInstance().updateShelfOrderInFolderPlus1FromTo(dragBookOrder, pos, className);
        }
        DBAdapter.getInstance().updateShelfOrderInFolderById(dragBook.bookId, dragBookOrder);
        (shelfAdapter = (FoldableGridAdapter) getAdapter()).setHiddenIndex(targetPosition);
        notifyListener.onResult(className);
        previousPosition = selectedPosition;
        selectedPosition = targetPosition;
        final ViewTreeObserver vto = getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                vto.removeOnPreDrawListener(this);
                // previousPosition is clamped into the visible range before animateShiftForward
                // runs.
                if (previousPosition > getLastVisiblePosition()) {
                    previousPosition = getLastVisiblePosition();
                } else if (previousPosition < getFirstVisiblePosition()) {
                    previousPosition = getFirstVisiblePosition();
                }
                animateShiftForward(previousPosition, targetPosition);
                return true;
            }
        });
    }

    /** The cells take the finger (AbsRemindAdapter): their taps go to this listener too, as on the shelf's grid. */
    public void setOnBookItemClickListener(OnViewClickListener onBookItemClickListener) {
        this.bookClickListener = onBookItemClickListener;
        setItemClickListener((parent, view, position, id) -> onBookItemClickListener.onItemClick((BookImageView) view, 1, position));
    }

    public void setmILongClickListener(ItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Chooses where the dragged book settles, scaling 1.1 back to 1.0 over 250 ms. A slot below
     * the visible rows uses its column in the first visible row and y = 1.1 × screenHeight (2200
     * for 2000 px) with code 23. A slot above uses y = screenHeight - folderHeight + 65 dp +
     * cachedPadding with code 23. A visible slot uses its own top with code 22.
     */
    private void animateDragToSlot() {
        BookDragView drag = this.dragView;
        if (drag == null) {
            return;
        }
        drag.followTarget = true;
        drag.setmMode(1);
        // 拖动的条目在文件夹中不显示时，移向首行对应列的位置
        if (selectedPosition > getLastVisiblePosition()) {
            // selectedPosition % getNumColumns() is the child index of the same column in the
            // first visible row.
            View view = getChildAt(selectedPosition % getNumColumns());
            if (view == null) {
                return;
            }
            int[] windowLocation = new int[2];
            view.getLocationInWindow(windowLocation);
            this.dragView.startDragAnimation(touchX, windowLocation[0] + BookImageView.halfWidth, toWindowY(touchY),
                    (int) (screenHeight * 1.1), 1.1F, 1.0F, 250L, 23, -1);
        } else if (selectedPosition < getFirstVisiblePosition()) {
            View view = getChildAt(selectedPosition % getNumColumns());
            if (view == null) {
                return;
            }
            int[] windowLocation = new int[2];
            view.getLocationInWindow(windowLocation);
            this.dragView.startDragAnimation(touchX, windowLocation[0] + BookImageView.halfWidth, toWindowY(touchY),
                    screenHeight - folderHeight + Util.dipToPixel2(APP.getAppContext(), 65)
                            + BookImageFolderView.cachedPadding, 1.1F, 1.0F, 250L, 23, -1);
        } else {
            ImageView child = (BookImageView) getChildAt(selectedPosition - getFirstVisiblePosition());
            if (child == null) {
                return;
            }
            int[] windowLocation = new int[2];
            child.getLocationInWindow(windowLocation);
            this.dragView.startDragAnimation(touchX, windowLocation[0] + BookImageView.halfWidth, toWindowY(touchY),
                    windowLocation[1] + BookImageFolderView.cachedTop - Util.getStatusBarHeight(), 1.1F,
                    1.0F, 250L, 22, -1);
        }
    }

    @Override
    public int getFingureCount() {
        return getChildCount();
    }

    private void postDismissPopup() {
        // Uses the same 250 ms as the settle animations.
        postDelayed(new Runnable() {

            @Override
            public void run() {
                ViewGridFolder.this.dismissPopup();
            }
        }, 250L);
    }

    /**
     * Any exception from dismiss is only printed, and dragPopup is cleared in every case.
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
     * On a 2000 px display: folderHeight 1600, scrollTopEdge 25 dp, scrollBottomEdge 1600 px minus
     * 130 dp, and dropLimit 400 - MENU_HEAD_HEI.
     */
    private void initSizes(Context context) {
        screenHeight = DeviceInfor.DisplayHeight(APP.getAppContext());
        folderHeight = (int) (screenHeight * 0.8F);
        scrollTopEdge = Util.dipToPixel2(APP.getAppContext(), 25);
        scrollBottomEdge = folderHeight - Util.dipToPixel2(APP.getAppContext(), 65) * 2;
        dropLimit = screenHeight - folderHeight - IMenu.MENU_HEAD_HEI;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 根据屏幕旋转进行高度调整
        updateSizes();
    }

    private void updateSizes() {
        int height = DeviceInfor.DisplayHeight(APP.getAppContext());
        screenHeight = height;
        // dropLimit is computed after folderHeight is updated, so it uses the new folderHeight.
        folderHeight = (int) (height * 0.8F);
        dropLimit = height - folderHeight - IMenu.MENU_HEAD_HEI;
    }

    public void setiNotifyListener(StringCallback iNotifyListener) {
        notifyListener = iNotifyListener;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * Called when the long press fires, before a new drag starts.
     */
    public void resetDragState() {
        hoverPosition = -1;
        lastTouchY = 0.0F;
        lastEventTime = 0L;
        autoScrolling = false;
        moveIdle = true;
    }

    /** Asked by the folder pager whether a drag is on. */
    public FolderListener folderListener;

    public void setListener(FolderListener listener) {
        folderListener = listener;
    }

    public void setIDismissFolderLitener(DismissFolderListener dismissListener) {
        dismissFolderListener = dismissListener;
    }

    /**
     * Cancels a queued auto-scroll step and lets onDragMove post a new one.
     */
    public void stopAutoScroll() {
        removeCallbacks(autoScrollRunnable);
        autoScrolling = false;
    }
}
