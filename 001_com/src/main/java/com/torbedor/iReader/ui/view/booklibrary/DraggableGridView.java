/*
 * A four-column channel grid that, in edit mode, lets editable items be dragged into a new order.
 * A drag starts in one of two ways. The long-press listener installed on each touch-down also
 * switches editing on; while already editing, a finger that moves beyond the touch slop starts a
 * drag too. startDrag records the positions and scales the item up. onTouchEvent then moves the
 * dragged view with the finger, while updateTargetPosition and shiftItems slide the items in
 * between through the itemOrder map. The target item's animation end commits the move to the
 * EditableChannelAdapter. finishDrag snaps the view into its cell, refreshes the adapter and calls
 * endDrag, which reports to the DragListener.
 */
package com.torbedor.iReader.ui.view.booklibrary;

import booklibrary.EditableChannelAdapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.tools.Util;
import ui.layout.LayoutDimens;

/**
 * A grid view with an edit mode in which editable items can be reordered by dragging them after a long press.
 * A dropped item snaps into its target grid cell.
 */
public class DraggableGridView extends GridView {

    /**
     * Scale applied to the dragged item in startDrag; finishDrag animates it back to 1.
     */
    public static final float DRAG_SCALE = 1.1f;
    /**
     * Used for the scale-up when a drag starts and for the edit-mode animations; the shift and
     * settle animations use 400 ms instead.
     */
    public static final long ANIMATION_DURATION = 300;

    /**
     * 正在移动的item的view
     */
    public View dragView;

    /**
     * 当前拖动的item所对应的初始位置
     */
    public int startPosition;

    /**
     * 有其他item被拖动导致view发生位移的时候
     * <p>
     * 会把lastPosition赋值为targetPosition
     */
    public int lastPosition = GridView.INVALID_POSITION;

    /**
     * 当前拖动的item的目标位置
     */
    public int targetPosition;

    /**
     * Position of the child that is drawn on top of the others
     */
    public int hiddenPosition = GridView.INVALID_POSITION;

    /**
     * Maps each grid slot to a child index for the current drag. It is reset to the identity in
     * startDrag, then permuted by shiftItems as items slide aside.
     */
    public int[] itemOrder;

    /**
     * Cell pitch, set in startDrag as the dragged child's size plus the grid spacing;
     * getCellOffset multiplies slot row and column by these.
     */
    public int cellWidth, cellHeight;

    /**
     * isSettling is set while finishDrag's snap animation runs. isReordering is set while a shift
     * animation runs, which freezes the target. isEditAnimating is set while animateEditItems
     * runs.
     */
    public boolean isDragging, isSettling, isReordering, isEditing, isEditAnimating, isDragDisabled;

    /**
     * Last raw screen coordinates of the touch; each move is applied to the dragged view as a
     * delta from these.
     */
    public float lastRawX, lastRawY;

    public DragListener dragListener;

    public EditChangedListener editChangedListener;

    /**
     * 开始拖动所需的最小滑动距离
     */
    public int touchSlop;

    /**
     * Integer.MIN_VALUE marks that no down point is pending; the downX >= 0 check in onTouchEvent
     * skips moves until a new down is recorded.
     */
    public int downX = Integer.MIN_VALUE;

    public int downY = Integer.MIN_VALUE;

    /**
     * Reused for the slop square in onTouchEvent, so no Rect is allocated on each move.
     */
    public Rect hitRect = new Rect();

    public DraggableGridView(Context context) {
        super(context, null);
        initGrid();
    }

    public DraggableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGrid();
    }

    public DraggableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGrid();
    }

    public interface DragListener {
        void onDragHappened(boolean actionUp);

        void onDragStoped(int lastPosition);
    }

    public interface EditChangedListener {
        void onEditChanged(boolean isEditing);
    }

    public final void initGrid() {
        setNumColumns(4);
        // startDrag adds these same spacing constants to the child size to get the cell pitch used
        // when settling.
        setHorizontalSpacing(LayoutDimens.ICON_SIZE_PX);
        setVerticalSpacing(LayoutDimens.DOT_SIZE_PX);
        setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        // Lets getChildDrawingOrder draw the dragged child last, on top of the others.
        setChildrenDrawingOrderEnabled(true);
        setHapticFeedbackEnabled(false);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public int getChildDrawingOrder(int childCount, int i) {
        int lastChildIndex = childCount - 1;
        // Keeps the default order when nothing is hidden or the hidden child is already last.
        // Otherwise hiddenPosition is moved to the end and the children after it move up one: with
        // 5 children and hiddenPosition 1, the order is 0, 2, 3, 4, 1.
        if (lastChildIndex <= hiddenPosition || hiddenPosition == -1) {
            return super.getChildDrawingOrder(childCount, i);
        }
        if (lastChildIndex == i) {
            return hiddenPosition;
        }
        if (hiddenPosition <= i) {
            return i + 1;
        }
        return i;
    }

    public void setHiddenPosition(int position) {
        hiddenPosition = position;
    }

    public void setDragDisabled(boolean isDragDisabled) {
        this.isDragDisabled = isDragDisabled;
    }

    public void resetItemOrder() {
        // Each drag starts from the identity order, with one entry per adapter item.
        itemOrder = new int[getCount()];
        for (int i = 0; i < itemOrder.length; i++) {
            itemOrder[i] = i;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Each touch-down records raw coordinates for a later drag. Outside edit mode it also
        // installs the long-press listener that starts editing.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastRawX = ev.getRawX();
            lastRawY = ev.getRawY();
            if (!isEditing)
                enableLongPressEdit();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits MeasureSpec's 30-bit size field.
        // With AT_MOST, the GridView measures the height of all rows, so the whole grid is laid
        // out instead of being scrolled inside itself.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Active drag: startDrag sets lastPosition to a valid slot, and input is ignored while
        // settling or when dragging is disabled.
        if (isDragging && !isSettling && !isDragDisabled && lastPosition != -1) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastRawX = ev.getRawX();
                    lastRawY = ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The change in screen position since the last event is applied to the dragged
                    // view's current x and y.
                    float diffX = lastRawX - ev.getRawX();
                    float diffY = lastRawY - ev.getRawY();
                    moveDragView(dragView.getX() - diffX, dragView.getY() - diffY);
                    // While a shift animation runs the target stays fixed, so at most one shift is
                    // in progress at a time.
                    if (!isReordering) {
                        updateTargetPosition(x, y);
                    }
                    lastRawX = ev.getRawX();
                    lastRawY = ev.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    finishDrag();
                    // Undoes the requestDisallowInterceptTouchEvent(true) from startDrag, so
                    // parents can intercept again.
                    requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                    break;
            }
        } else if (!isDragging && !isSettling && !isDragDisabled && isEditing) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                //记录按下的位置
                downX = x;
                downY = y;
            } else if (downX >= 0 && downY >= 0 && MotionEvent.ACTION_MOVE == ev.getAction()) {
                //以按下位置为中心、touchSlop为边长的区域
                hitRect.left = downX - touchSlop / 2;
                hitRect.top = downY - touchSlop / 2;
                hitRect.right = downX + touchSlop / 2;
                hitRect.bottom = downY + touchSlop / 2;
                if (!hitRect.contains(x, y)) {//移出该区域后开始拖动
                    // Cleared before starting, so one gesture starts at most one drag, even when
                    // the point hits no item.
                    downX = downY = Integer.MIN_VALUE;
                    final int intPosition = pointToPosition(x, y);
                    if (intPosition != INVALID_POSITION) {
                        lastRawX = ev.getRawX();
                        lastRawY = ev.getRawY();
                        startDrag(intPosition);
                    }
                }
            }
            if (MotionEvent.ACTION_UP == ev.getAction() || MotionEvent.ACTION_CANCEL == ev.getAction()) {
                downX = downY = Integer.MIN_VALUE;
                // Lifting without dragging still calls endDrag, which re-enables the grid and
                // reports onDragStoped.
                endDrag();
            }
        }
        // The event is always passed on to GridView as well.
        return super.onTouchEvent(ev);
    }

    /**
     * Makes the editable item under the given point the drag target and shifts the items in between.
     */
    public void updateTargetPosition(int x, int y) {
        // pointToPosition tests layout bounds, which setX and setY on the dragged view do not
        // change, so this finds the cell under the finger.
        int newPosition = pointToPosition(x, y);
        if (newPosition != INVALID_POSITION && newPosition != lastPosition) {
            // A hover over an item that is not editable is ignored, so such items are never
            // displaced.
            if (!getAdapter().getItem(newPosition).isEditable) {
                return;
            }
            targetPosition = newPosition;
            // Shifts are always measured from startPosition, which the target item's animation end
            // moves forward after each committed move.
            lastPosition = startPosition;
            if (newPosition != lastPosition) {
                shiftItems();
            }
        }
    }

    /**
     * Shifts the items in the grid when the dragged item hovers over a new position.
     */
    public final void shiftItems() {
        // Reports that items are being moved, before the shift animations start.
        if (dragListener != null)
            dragListener.onDragHappened(true);
        int origPosition = itemOrder[lastPosition];
        if (lastPosition < targetPosition) {
            // Moving from slot 2 to slot 5 with itemOrder 0..5, children 3, 4 and 5 each slide one
            // cell left and the dragged child 2 takes slot 5, giving 0, 1, 3, 4, 5, 2.
            for (int i = lastPosition + 1; i <= targetPosition; i++) {
                itemOrder[i - 1] = itemOrder[i];
                animateShift(i);
            }
        } else if (lastPosition > targetPosition) {
            // When moving backwards, the items from the target up to the old slot each slide one
            // cell right.
            for (int i = lastPosition - 1; i >= targetPosition; i--) {
                itemOrder[i + 1] = itemOrder[i];
                animateShift(i);
            }
        }
        itemOrder[targetPosition] = origPosition;
    }

    /**
     * 显示当前拖动的item的所对应的view与其他view的嵌套的动画
     */
    public void animateShift(final int position) {
        int[] newXY = new int[2];
        // The cell a child moves into: one slot back when dragging forward, one slot forward when
        // dragging backward.
        int offsetPosition = (lastPosition < targetPosition) ? position - 1 : position + 1;//替换的位置
        getCellOffset(newXY, offsetPosition);

        // animateShift runs before slot position is overwritten in the next loop step, so
        // itemOrder[position] is still the child that was in that slot.
        final View child = getChildAt(itemOrder[position]);
        final boolean isTargetItem = position == targetPosition;
        AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                isReordering = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled shift still runs the commit logic below, so the adapter and the
                // positions stay in step.
                onAnimationEnd(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the child at the target slot commits, since its animation is the last one
                // shiftItems starts.
                if (isTargetItem) {
                    if (startPosition != targetPosition && startPosition >= 0 && targetPosition >= 0) {
                        // applyMove runs before moveChannel, so it reads the selected index as it
                        // was before the move.
                        applyMove(startPosition, targetPosition);
                        getAdapter().moveChannel(startPosition, targetPosition);//把改变后的转换真实的东西改变
                    }
                    startPosition = targetPosition;
                    lastPosition = targetPosition;
                    // Only this end clears isReordering; the ends of the other shifted children
                    // leave it set.
                    isReordering = false;
                }
            }
        };
        child.animate().x(newXY[0]).y(newXY[1]).setDuration(400).setInterpolator(new AccelerateDecelerateInterpolator()).setListener(listener).start();
    }

    /**
     * Keeps the selected index on the same item after an item moves from pos1 to pos2. With
     * selection 3, moving 5 to 1 shifts 1..4 right, so it becomes 4; moving 1 to 4 shifts 2..4
     * left, so it becomes 2; moving 3 itself gives pos2.
     */
    public void applyMove(int pos1, int pos2) {
        int current = getAdapter().getSelectedIndex();
        if (pos1 == current) {
            getAdapter().setSelectedIndex(pos2);
        } else if (pos1 > current && pos2 <= current) {
            getAdapter().setSelectedIndex(current + 1);
        } else if (pos1 < current && pos2 >= current) {
            getAdapter().setSelectedIndex(current - 1);
        }
    }

    public final void moveDragView(float x, float y) {
        if (dragView != null) {
            dragView.setX(x);
            dragView.setY(y);
        }
    }

    /**
     * Animates the dragged item into its target cell and cleans up
     */
    public final void finishDrag() {
        if (dragView == null || targetPosition == INVALID_POSITION) {
            return;
        }
        int[] newXY = new int[2];
        // The target cell's offset, from its grid row and column, is where the dragged view's x
        // and y end up.
        getCellOffset(newXY, targetPosition);
        final int offsetX = newXY[0];
        final int offsetY = newXY[1];
        final float startX = dragView.getX();
        final float startY = dragView.getY();
        final float startScaleX = dragView.getScaleX();
        final float startScaleY = dragView.getScaleY();
        ValueAnimator dragMoveAnimator = ValueAnimator.ofFloat(0, 1);
        dragMoveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // mul runs from 0 to 1 over 400 ms; values above 0.99 snap to 1, so the view lands
                // exactly on the cell at scale 1.
                float mul = (float) animation.getAnimatedValue();
                if (mul > 0.99f)
                    mul = 1.0f;
                dragView.setX(startX + mul * (offsetX - startX));
                dragView.setY(startY + mul * (offsetY - startY));
                dragView.setScaleX(startScaleX + mul * (1 - startScaleX));
                dragView.setScaleY(startScaleY + mul * (1 - startScaleY));
            }
        });
        dragMoveAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Rebinds the children from the adapter, so the grid shows the adapter's order
                // after the drag.
                getAdapter().notifyDataSetChanged();
                endDrag();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // isSettling blocks both branches of onTouchEvent until endDrag clears it.
                isSettling = true;
                isDragging = false;
            }
        });
        dragMoveAnimator.setDuration(400);
        dragMoveAnimator.start();
    }

    public final void endDrag() {
        isDragging = false;
        isSettling = false;
        // Undoes the setEnabled(false) from startDrag.
        setEnabled(true);
        if (dragListener != null)
            dragListener.onDragStoped(lastPosition);
    }

    public final void getCellOffset(int[] xy, int position) {
        if (position == -1) {
            return;
        }
        // Four columns: position 6 is column 2, row 1, so its offset is (2 * cellWidth,
        // cellHeight); -1 leaves xy untouched.
        xy[0] = (position % 4) * cellWidth;
        xy[1] = (position / 4) * cellHeight;
    }

    /**
     * Finds the child under the point by its layout bounds. While dragging, a point below or to the right of the
     * last child maps to the last child.
     */
    @Override
    public int pointToPosition(int x, int y) {
        // Returns a child index, and the bounds test includes every edge.
        final int count = getChildCount();
        if (count > 0) {
            int i = 0;
            for (; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (x >= child.getLeft() && x <= child.getRight() && y >= child.getTop() && y <= child.getBottom()) {
                    return i;
                }
            }
            View lastChild = getChildAt(i - 1);
            // After the loop, i equals the child count, so lastChild is the final child. During a
            // drag, a point below its bottom, or on its row to the right of it, maps to the last
            // slot, such as the empty part of a partly filled last row.
            if (i == getChildCount() && (y > lastChild.getBottom() || (y > lastChild.getTop() && x > lastChild.getRight())) && isDragging) {
                return i - 1;
            }
        }
        return INVALID_POSITION;
    }

    public void setEditing(boolean isEditing) {
        // The listener is told only on an actual change, so repeated calls with the same value are
        // silent.
        if (isEditing != this.isEditing) {
            this.isEditing = isEditing;
            if (editChangedListener != null) {
                editChangedListener.onEditChanged(isEditing);
            }
        }
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    public void setEditChangedListener(EditChangedListener editChangedListener) {
        this.editChangedListener = editChangedListener;
    }

    public void enableLongPressEdit() {
        // Replaces the listener on every touch-down outside edit mode.
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long id) {

                // The analytics event is sent only for the long press that enters editing.
                if (!isEditing) {
                    // BI上报
                    EventMapData data = new EventMapData();
                    data.page_type = "all_channel";
                    data.cli_res_type = "press_edit";
                    Util.clickEvent(data);
                }
                setEditing(true);
                // startDrag also returns true for an item that is not editable, so the long click
                // is consumed even though no drag starts.
                return startDrag(pos);
            }
        });
    }

    public final boolean startDrag(int index) {
        // Returns false when there is no item or a drag is already active, which leaves the long
        // press unconsumed.
        if (index == INVALID_POSITION || isDragging) {
            return false;
        }
        if (getAdapter().getItem(index) == null || !getAdapter().getItem(index).isEditable) {//当前的坐标值对应的位置必须是准许操作的位置
            return true;
        }
        // Disables the grid for the drag; endDrag enables it again.
        setEnabled(false);
        resetItemOrder();
        // index serves as both a child index and an adapter position, since pointToPosition
        // returns child indices.
        dragView = getChildAt(index);
        startPosition = targetPosition = lastPosition = index;
        // Draws the dragged child above the others through getChildDrawingOrder; the invalidate
        // below applies the new order.
        hiddenPosition = index;
        isDragging = true;

        cellWidth = dragView.getWidth() + LayoutDimens.ICON_SIZE_PX;
        cellHeight = dragView.getHeight() + LayoutDimens.DOT_SIZE_PX;

        dragView.animate().scaleX(DRAG_SCALE).scaleY(DRAG_SCALE).setDuration(ANIMATION_DURATION).setListener(null).start();
        invalidate();
        // Stops parent views from intercepting the moves that follow.
        requestDisallowInterceptTouchEvent(true);
        return true;
    }

    @Override
    public EditableChannelAdapter getAdapter() {
        // Any adapter other than an EditableChannelAdapter makes this cast throw
        // ClassCastException.
        return (EditableChannelAdapter) super.getAdapter();
    }

    public boolean isAnyActive() {
        // Also true while dragging is disabled, so callers treat that the same as a running
        // gesture or animation.
        return isDragging || isSettling || isReordering || isEditAnimating || isDragDisabled;
    }

    public boolean isEditing() {
        return isEditing;
    }

    public boolean isSettling() {
        return isSettling;
    }

    public void animateEditItems() {
        // A new run is skipped while isEditAnimating is still set from an earlier one.
        if (isEditAnimating) {
            return;
        }

        for (int position = 0; position < getCount(); position++) {
            if (getAdapter().getItem(position) != null) {
                View childView = getChildAt(position);
                if (!getAdapter().getItem(position).isEditable) {
                    Drawable background = childView.findViewById(R.ViewId.tv_channel).getBackground();
                    ObjectAnimator o = null;
                    // Items that are not editable fade their channel background out when editing
                    // starts and back in when it ends.
                    if (isEditing) {//显示进入编辑;
                        o = ObjectAnimator.ofInt(background, "Alpha", 255, 0);
                    } else if (!isEditing) {
                        o = ObjectAnimator.ofInt(background, "Alpha", 0, 255);
                    }
                    o.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            isEditAnimating = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            isEditAnimating = false;
                        }
                    });
                    o.setDuration(ANIMATION_DURATION);
                    o.start();
                }
                // Editable items grow and fade their edit mark in from 0 to full size when
                // editing, or shrink and fade it out when not.
                if (getAdapter().getItem(position).isEditable) {
                    ImageView imageView = childView.findViewById(R.ViewId.iv_editing);
                    int p = position;
                    AnimatorListenerAdapter listenerAdapter = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            // isEditAnimating is set by position 0's start and cleared by the last
                            // position's end, so those two positions bracket the run when they are
                            // editable.
                            if (p == 0) {
                                isEditAnimating = true;
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // isEditing is read when the animation ends, so the mark stays visible
                            // only if editing is still on at that time.
                            imageView.setVisibility(isEditing ? VISIBLE : INVISIBLE);
                            if (p == getCount() - 1) {
                                isEditAnimating = false;
                            }
                        }
                    };
                    ValueAnimator va = ValueAnimator.ofFloat(0, 1f);
                    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator value) {
                            float r = (float) value.getAnimatedValue();
                            if (isEditing) {
                                imageView.setVisibility(VISIBLE);
                                imageView.setScaleX(r);
                                imageView.setScaleY(r);
                                imageView.setAlpha(r);
                            } else if (!isEditing) {
                                imageView.setScaleX(1f - r);
                                imageView.setScaleY(1f - r);
                                imageView.setAlpha(1f - r);

                            }
                        }
                    });
                    va.addListener(listenerAdapter);
                    va.setDuration(ANIMATION_DURATION);
                    va.setInterpolator(new AccelerateInterpolator());
                    va.start();
                }
            }
        }
    }
}
