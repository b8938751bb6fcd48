package com.torbedor.iReader.message.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.CircleImageView;

/**
 * A round avatar with a red point at its top right that marks unread messages.
 */
public class AvatarWithPointView extends CircleImageView {
    public static final int POINT_COLOR = 0xffe8554d;

    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float pointRadius = Util.dipToPixel2(4);
    private boolean pointVisible;

    public AvatarWithPointView(Context context) {
        super(context);
        pointPaint.setColor(POINT_COLOR);
    }

    public void setPointVisible(boolean visible) {
        if (pointVisible != visible) {
            pointVisible = visible;
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pointVisible) {
            canvas.drawCircle(getWidth() - pointRadius, pointRadius, pointRadius, pointPaint);
        }
    }
}
