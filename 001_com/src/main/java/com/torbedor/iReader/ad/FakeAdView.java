package com.torbedor.iReader.ad;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 子视图绘制到一个离屏的 Canvas 上，而不是传入的 Canvas。
 */
public class FakeAdView extends FrameLayout {
    public Canvas bufferCanvas = new Canvas();
    public FakeAdView(@NonNull Context context) {
        super(context);
    }

    public FakeAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FakeAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // With a zero measured size nothing is drawn at all, not even into the buffer.
        if (getMeasuredHeight() == 0 || getMeasuredWidth() == 0) {
            return;
        }
        // Children draw into bufferCanvas, so nothing reaches the real canvas. bufferCanvas has no
        // bitmap set here, so the pixels land wherever one is attached elsewhere.
        super.dispatchDraw(bufferCanvas);
    }
}
