/*
 * Shows or hides a hint view laid over a text view, depending on how many lines the text wraps to.
 * Each draw pass reads the line count of child 0, which must be a TextView. It asks
 * resolveChildVisibility what visibility child 1 should have, applies it, and then draws.
 * lineThreshold and the two force flags are plain fields that are read on every draw, and if
 * either flag is set the hint stays GONE.
 */
package com.torbedor.iReader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 写书评：根据第一个子 TextView 的行数，决定是否显示第二个子视图（提示）
 */
public class BookNoteFrameLayout extends FrameLayout {
    public boolean forceVisible;
    public boolean forceHidden;
    public int lineThreshold;

    public BookNoteFrameLayout(Context context) {
        super(context);
    }

    public BookNoteFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookNoteFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // This needs at least two children. The line count is read at draw time, so it reflects
        // how the text currently wraps.
        View hinttipview = getChildAt(1);
        View editview = getChildAt(0);
        int editLineCnt = ((TextView) editview).getLineCount();
        if (editLineCnt <= lineThreshold) {
            // 行数未超过阈值时移除两个子视图的点击监听
            hinttipview.setOnClickListener(null);
            editview.setOnClickListener(null);
        }
        int action = resolveChildVisibility(hinttipview.getVisibility(), editLineCnt);
        if (action != -1) {
            hinttipview.setVisibility(action == 0 ? View.VISIBLE : View.GONE);
        }
        super.dispatchDraw(canvas);
    }

    // 返回提示视图应设置的可见性，无需改变时返回 -1
    public final int resolveChildVisibility(int childCurVis, int editLineCnt) {
        // Example: lineThreshold 3, 5 lines, both flags false, hint currently GONE (8) gives
        // VISIBLE (0). If the hint is already VISIBLE, it returns -1 and dispatchDraw leaves the
        // hint alone.
        boolean vis = editLineCnt > lineThreshold && !forceVisible && !forceHidden;
        return vis ? (childCurVis == 0 ? -1 : VISIBLE) : (childCurVis == 8 ? -1 : GONE);
    }

    public void setForceVisible(boolean forceVisible) {
        this.forceVisible = forceVisible;
    }

    public void setLineThreshold(int lineThreshold) {
        this.lineThreshold = lineThreshold;
    }

    public void setForceHidden(boolean forceHidden) {
        this.forceHidden = forceHidden;
    }
}
