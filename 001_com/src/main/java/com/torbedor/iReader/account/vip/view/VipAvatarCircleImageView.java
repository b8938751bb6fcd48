/*
 * Circular avatar that overlays a badge drawable on its bottom-right corner whenever the public
 * showVipBadge field is true. Every constructor fixes badgeSize at 10dp. The badge drawable is
 * loaded lazily on the first draw that shows it and is bounded to a badgeSize square.
 */
package com.torbedor.iReader.account.vip.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.CircleImageView;
import com.torbedor.read.R;

/**
 * 右下角带会员标识的圆形头像
 */
public class VipAvatarCircleImageView extends CircleImageView {

    public Drawable vipBadge;
    public int badgeSize;
    public boolean showVipBadge;

    public VipAvatarCircleImageView(Context context) {
        super(context);
        badgeSize = Util.dipToPixel(APP.getAppContext(), 10);
    }

    public VipAvatarCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        badgeSize = Util.dipToPixel(APP.getAppContext(), 10);
    }

    public VipAvatarCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        badgeSize = Util.dipToPixel(APP.getAppContext(), 10);
    }

    public void setVip(boolean isVip) {
    }

    private void loadBadgeDrawable() {
        // The drawable and its bounds are set only once, so a later change to badgeSize does not
        // resize an already loaded badge.
        if (vipBadge == null) {
            vipBadge = getResources().getDrawable(R.drawable.vip_head_icon);
            vipBadge.setBounds(0, 0, badgeSize, badgeSize);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showVipBadge) {
            loadBadgeDrawable();
            // Shifting the origin places the badge's 0..badgeSize bounds flush with the
            // bottom-right corner. For example, a 100px view with a 30px badge draws it across
            // 70..100 on both axes.
            canvas.translate(getMeasuredWidth() - badgeSize, getMeasuredHeight() - badgeSize);
            vipBadge.draw(canvas);
        }
    }
}
