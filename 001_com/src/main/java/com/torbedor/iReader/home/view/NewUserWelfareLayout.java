/*
 * Draws a star background and a dialog frame behind its children, then places the children over
 * that frame. onMeasure sets both drawables' bounds, and onDraw and onLayout read them, so a
 * measure pass must run before either of them. Children are matched by id to the title, content
 * and close slots, and each is centred horizontally.
 */
package com.torbedor.iReader.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.read.R;

public class NewUserWelfareLayout extends FrameLayout {
    public Drawable dialogBackground;
    /**
     * The dialog size is a fixed pixel size from resources, independent of the view's own size.
     */
    public int dialogHeight;
    public int dialogWidth;
    public Drawable starBackground;

    public NewUserWelfareLayout(@NonNull Context context) {
        super(context);
        loadResources(context);
    }

    public NewUserWelfareLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadResources(context);
    }

    public NewUserWelfareLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadResources(context);
    }

    private void loadResources(Context context) {
        this.starBackground = context.getResources().getDrawable(R.drawable.new_user_gift_star_bg);
        this.dialogBackground = context.getResources().getDrawable(R.drawable.new_user_gift_dialog_bg);
        this.dialogWidth = context.getResources().getDimensionPixelOffset(R.dimen.new_user_gift_dialog_drawable_width);
        this.dialogHeight = context.getResources().getDimensionPixelOffset(R.dimen.new_user_gift_dialog_drawable_height);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // onDraw runs before the children are drawn, and the star is drawn first so the dialog
        // frame sits on top of it.
        this.starBackground.draw(canvas);
        this.dialogBackground.draw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The bounds use the width given by widthMeasureSpec.
        int drawableWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        // Keeps the star's aspect ratio at full width; a 1080 width with a 360x300 intrinsic size
        // gives a height of 900.
        int drawableHeight = (drawableWidth * this.starBackground.getIntrinsicHeight()) / this.starBackground.getIntrinsicWidth();
        this.starBackground.setBounds(0, 0, drawableWidth, drawableHeight);
        // Shifting right by one halves the spare width to centre the frame; a 900-wide dialog in
        // 1080 gives left 90, and a star height of 900 gives dialogTop 360.
        int dialogLeft = (drawableWidth - this.dialogWidth) >> 1;
        int dialogTop = (int) (((float) drawableHeight) / 2.5f);
        this.dialogBackground.setBounds(dialogLeft, dialogTop, this.dialogWidth + dialogLeft, this.dialogHeight + dialogTop);
        for (int i = 0; i < getChildCount(); i++) {
            View currentView = getChildAt(i);
            if (currentView.getId() == R.id.new_user_gift_dialog_content) {
                // The content child is sized to exactly 74% of the dialog in each direction; a 900
                // dialog width gives 666.
                currentView.measure(View.MeasureSpec.makeMeasureSpec((int) (((float) this.dialogWidth) * 0.74f), 1073741824), View.MeasureSpec.makeMeasureSpec((int) (((float) this.dialogHeight) * 0.74f), 1073741824));
            } else {
                // Other children are measured against the margins and padding, so their layout
                // params must be MarginLayoutParams.
                MarginLayoutParams lp = (MarginLayoutParams) currentView.getLayoutParams();
                currentView.measure(getChildMeasureSpec(widthMeasureSpec, lp.leftMargin + getPaddingLeft() + getPaddingRight() + lp.rightMargin, lp.width), getChildMeasureSpec(heightMeasureSpec, lp.topMargin + getPaddingTop() + getPaddingBottom() + lp.bottomMargin, lp.height));
            }
        }
        // This view takes the spec sizes as they are, whatever their mode.
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View currentView = getChildAt(i);
            int childLeft = (getMeasuredWidth() - currentView.getMeasuredWidth()) >> 1;
            int childTop = 0;
            if (currentView.getId() == R.id.new_user_gift_dialog_title) {
                // The title starts 5.2% of the dialog height below its top; with dialogHeight 1000
                // and top 360 it starts at 412, the content at 560 and the close button at 1360.
                childTop = this.dialogBackground.getBounds().top + ((int) (((float) this.dialogHeight) * 0.052f));
            } else if (currentView.getId() == R.id.new_user_gift_dialog_content) {
                childTop = this.dialogBackground.getBounds().top + ((int) (((float) this.dialogHeight) * 0.2f));
            } else if (currentView.getId() == R.id.new_user_gift_dialog_close) {
                // The close button hangs just below the dialog frame.
                childTop = this.dialogBackground.getBounds().bottom;
            }
            currentView.layout(childLeft, childTop, currentView.getMeasuredWidth() + childLeft, currentView.getMeasuredHeight() + childTop);
        }
    }
}
