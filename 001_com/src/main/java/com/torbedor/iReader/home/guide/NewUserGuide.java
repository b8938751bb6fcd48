/*
 * Draws a full-screen overlay that walks a new user through three bottom-tab tips in the fixed
 * order CONTENT, FOUND, MY. setRelateView must run before the first layout pass, because onLayout
 * and the layout helpers read the tab views and anchorView it stores. For the current step, a
 * layout helper adds a cut-out shape to highlightPath, places tipView above the bottom bar, and
 * sets the arrow's bounds so the arrow points from the tip down to the target. Tapping the tip
 * clears the path, swaps the text, re-measures and lays out the next step; after MY the overlay
 * hides itself.
 */
package com.torbedor.iReader.home.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

public class NewUserGuide extends ViewGroup {
    public View anchorView;
    public Drawable arrowDrawable;
    public ViewGroup container;
    public View contentTabView;
    public View foundTabView;
    /**
     * Holds the shapes cut out of the dim layer in dispatchDraw; only advanceStep resets it, so
     * one step's shape is cleared before the next is added.
     */
    public Path highlightPath = new Path();
    public Paint highlightPaint;
    public View knowButton;
    public View myTabView;
    /**
     * onLayout chooses its layout helper from this value, and advanceStep moves it forward one
     * step per tap.
     */
    public Step step = Step.CONTENT;
    public TextView tipText;
    public View tipView;

    public enum Step {
        CONTENT,
        FOUND,
        MY
    }

    public NewUserGuide(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NewUserGuide(Context context) {
        super(context);
        initViews();
    }

    public void setRelateView(ViewGroup bottomView) {
        // Child 0 of the bottom view is taken as the tab row, and that row's children 1, 2 and 3
        // become the three tab targets; child 0 of the row is not used.
        this.container = (ViewGroup) bottomView.getChildAt(0);
        this.anchorView = (View) bottomView.getParent();
        this.contentTabView = this.container.getChildAt(1);
        this.foundTabView = this.container.getChildAt(2);
        this.myTabView = this.container.getChildAt(3);
    }

    private void initViews() {
        // A clickable view consumes the touches that land on it, so taps on the dimmed area are
        // not passed to the views underneath.
        setClickable(true);
        this.arrowDrawable = getResources().getDrawable(R.drawable.home_tab_guide_arrow);
        // Inflated without attaching, then added as this view's only child below.
        this.tipView = LayoutInflater.from(getContext()).inflate(R.layout.home_tab_guide_content, (ViewGroup) this, false);
        this.highlightPaint = new Paint();
        this.highlightPaint.setStyle(Paint.Style.FILL);
        this.highlightPaint.setAntiAlias(true);
        addView(this.tipView);
        this.tipText = (TextView) this.tipView.findViewById(R.id.tv_guide);
        this.tipText.setText(R.string.home_tip_bottom);
        this.knowButton = this.tipView.findViewById(R.id.tv_guide_know);
        // Integer.MIN_VALUE is the AT_MOST mode, so the tip is sized up to the display width in
        // both directions; onMeasure does not measure children, so this call and the ones in
        // advanceStep are the only ones that give tipView its size.
        this.tipView.measure(View.MeasureSpec.makeMeasureSpec(DeviceInfor.DisplayWidth(), Integer.MIN_VALUE), View.MeasureSpec.makeMeasureSpec(DeviceInfor.DisplayWidth(), Integer.MIN_VALUE));
        this.tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewUserGuide.this.advanceStep();
            }
        });
    }

    // Dims the whole view except the highlighted area, then draws the arrow and the tip.
    @Override
    public void dispatchDraw(Canvas canvas) {
        // Drawing into a separate layer lets the CLEAR path below erase only the dim colour in
        // that layer, which leaves a see-through hole over the content beneath once the layer is
        // restored.
        int count = canvas.saveLayerAlpha(0.0f, 0.0f, (float) getWidth(), (float) getHeight(), 255, 31);
        canvas.drawColor(Color.parseColor("#99000000"));
        this.highlightPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPath(this.highlightPath, this.highlightPaint);
        canvas.restoreToCount(count);
        // The arrow and tip are drawn after the layer is restored, so they are neither dimmed nor
        // cleared.
        this.arrowDrawable.draw(canvas);
        super.dispatchDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only this view's own size is set here; tipView keeps the size it was explicitly measured
        // to.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // A zero width means the tab row has not been laid out yet, so tab positions would all be
        // zero and placement is skipped.
        if (this.container.getWidth() != 0) {
            switch (this.step) {
                case CONTENT:
                    layoutTipAtContent();
                    return;
                case FOUND:
                    layoutTipAtFound();
                    return;
                case MY:
                    layoutTipAtMy();
                    return;
                default:
                    return;
            }
        }
    }

    private void layoutTipAtContent() {
        // The first step highlights the whole bar as a rectangle rather than a circle.
        this.highlightPath.addRect((float) this.anchorView.getLeft(), (float) this.anchorView.getTop(), (float) this.anchorView.getRight(), (float) this.anchorView.getBottom(), Path.Direction.CCW);
        int contentLeft = (getWidth() - this.tipView.getMeasuredWidth()) / 2;
        // The tip's bottom sits 34dp above the bar, and the arrow fills that gap; for example,
        // with an anchor top of 1800, 34dp as 102px and a tip 300 high, contentTop is 1398 and the
        // arrow starts at 1698.
        int contentTop = (this.anchorView.getTop() - Util.dipToPixel(getContext(), 34)) - this.tipView.getMeasuredHeight();
        this.tipView.layout(contentLeft, contentTop, contentLeft + this.tipView.getMeasuredWidth(), this.tipView.getMeasuredHeight() + contentTop);
        positionArrow(this.anchorView, contentTop + this.tipView.getMeasuredHeight());
    }

    private void layoutTipAtFound() {
        addHighlight(this.foundTabView);
        // The later tips are aligned to the right edge with a 22dp margin, and sit 40dp above the
        // bar.
        int contentLeft = (getWidth() - this.tipView.getMeasuredWidth()) - Util.dipToPixel(getContext(), 22);
        int contentTop = (this.anchorView.getTop() - Util.dipToPixel(getContext(), 40)) - this.tipView.getMeasuredHeight();
        this.tipView.layout(contentLeft, contentTop, contentLeft + this.tipView.getMeasuredWidth(), this.tipView.getMeasuredHeight() + contentTop);
        positionArrow(this.foundTabView, contentTop + this.tipView.getMeasuredHeight());
    }

    private void layoutTipAtMy() {
        addHighlight(this.myTabView);
        int contentLeft = (getWidth() - this.tipView.getMeasuredWidth()) - Util.dipToPixel(getContext(), 16);
        int contentTop = (this.anchorView.getTop() - Util.dipToPixel(getContext(), 40)) - this.tipView.getMeasuredHeight();
        this.tipView.layout(contentLeft, contentTop, contentLeft + this.tipView.getMeasuredWidth(), this.tipView.getMeasuredHeight() + contentTop);
        positionArrow(this.myTabView, contentTop + this.tipView.getMeasuredHeight());
    }

    private void addHighlight(View view) {
        // The circle is centred on the tab horizontally and on the bar vertically, with a radius
        // of 2/7 of the tab width; a tab at left 216 with width 216 gives centre x 324 and radius
        // 432/7, which is 61 in integer division.
        this.highlightPath.addCircle((float) (view.getLeft() + (view.getWidth() / 2)), (float) (this.anchorView.getTop() + (this.anchorView.getHeight() / 2)), (float) ((view.getWidth() * 2) / 7), Path.Direction.CCW);
    }

    private void positionArrow(View tabView, int tipBottom) {
        // Centres the arrow under the tab; for example, a tab at left 432 with width 216 and an
        // arrow 40 wide gives arrowLeft 432 + 108 - 20 = 520.
        int arrowLeft = (tabView.getLeft() + (tabView.getWidth() / 2)) - (this.arrowDrawable.getIntrinsicWidth() / 2);
        this.arrowDrawable = getResources().getDrawable(R.drawable.home_tab_guide_arrow);
        this.arrowDrawable.setBounds(arrowLeft, tipBottom, this.arrowDrawable.getIntrinsicWidth() + arrowLeft, this.arrowDrawable.getIntrinsicHeight() + tipBottom);
    }

    private void advanceStep() {
        this.highlightPath.reset();
        switch (this.step) {
            case CONTENT:
                this.tipText.setText(R.string.home_tip_found);
                // The new text may change the tip's size, so it is re-measured before the next
                // helper reads its measured width and height.
                this.tipView.measure(View.MeasureSpec.makeMeasureSpec(DeviceInfor.DisplayWidth(), Integer.MIN_VALUE), View.MeasureSpec.makeMeasureSpec(DeviceInfor.DisplayWidth(), Integer.MIN_VALUE));
                this.step = Step.FOUND;
                layoutTipAtFound();
                break;
            case FOUND:
                this.tipText.setText(R.string.home_tip_my);
                this.tipView.measure(View.MeasureSpec.makeMeasureSpec(DeviceInfor.DisplayWidth(), Integer.MIN_VALUE), View.MeasureSpec.makeMeasureSpec(DeviceInfor.DisplayWidth(), Integer.MIN_VALUE));
                this.step = Step.MY;
                layoutTipAtMy();
                break;
            case MY:
                // It ends the guide after the MY step.
                setVisibility(View.GONE);
                break;
        }
        // Redraws so the new hole, arrow and tip appear; layout was already done directly by the
        // helper.
        invalidate();
    }

    public void refreshLayout() {
        // Triggers onLayout again, which re-places the tip for whichever step is current.
        requestLayout();
    }
}
