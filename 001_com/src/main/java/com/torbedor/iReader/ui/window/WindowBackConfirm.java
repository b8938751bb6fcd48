/*
 * Builds a confirmation panel anchored to the bottom of the screen over a translucent full-screen
 * backdrop, and sends taps on its exit, go-look and picture views to one OnBottomBtnClickListener.
 * build must run first: it inflates dialogLayout and calls initViews, which looks up the title and
 * picture views that setTvTitle and setImageResource later fill. The enter and close animations
 * share the animating flag, so a new one is ignored while another is running.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.ImageViewWithDefaultPlaceHolder;

public class WindowBackConfirm extends AbsWindow implements View.OnClickListener {
    public LinearLayout dialogLayout;

    /**
     * Context passed to the constructor, used in build to inflate the dialog layout.
     */
    public Context hostContext;

    public TextView titleView;

    public ImageViewWithDefaultPlaceHolder picView;

    public OnBottomBtnClickListener bottomBtnClickListener;

    /**
     * True while an enter or close animation runs; both animation methods return early while it is
     * set.
     */
    public boolean animating;

    public WindowBackConfirm(Context context) {
        super(context);
        this.hostContext = context;
    }

    public WindowBackConfirm(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.hostContext = context;
    }

    public WindowBackConfirm(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.hostContext = context;
    }

    @Override
    public void build(int state) {
        super.build(state);
        // The backdrop is added before the dialog so the dialog draws above it; 0x80000000 is
        // black with alpha 0x80 of 0xFF, about half opaque.
        View v = new View(getContext());
        v.setBackgroundColor(0x80000000);
        v.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        addRoot(v);

        dialogLayout = (LinearLayout) inflate(hostContext, R.layout.dialog_backconfirm, null);
        // Full width, content height, pinned to the parent's bottom edge, so the panel sits along
        // the bottom of the screen.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        dialogLayout.setLayoutParams(params);

        addRoot(dialogLayout);
        initViews();
    }

    @Override
    public boolean contains(float x, float y) {
        int left = dialogLayout.getLeft();
        int top = dialogLayout.getTop();

        int width = dialogLayout.getWidth();
        int height = dialogLayout.getHeight();
        int bottom = top + height;

        return x > left && x < width && y > top && y < bottom;
    }

    /**
     * Needs dialogLayout from build. All three clickable views share this window as their
     * listener, and onClick tells them apart by id.
     */
    public final void initViews() {
        TextView exitV = (TextView) dialogLayout.findViewById(R.ViewId.btn_exit);
        TextView golookV = (TextView) dialogLayout.findViewById(R.ViewId.btn_golook);
        titleView = (TextView) dialogLayout.findViewById(R.ViewId.tv_title);
        picView = (ImageViewWithDefaultPlaceHolder) dialogLayout.findViewById(R.ViewId.iv_withdefault);
        picView.setOnClickListener(this);

        exitV.setOnClickListener(this);
        golookV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps are dropped rather than kept for later.
        if (bottomBtnClickListener == null) {
            return;
        }
        // A tap is ignored while Util.inQuickClick() returns true, so a quick burst of taps
        // triggers one callback.
        if (Util.inQuickClick()) {
            return;
        }
        if (v.getId() == R.ViewId.btn_exit) {
            bottomBtnClickListener.onExitClick();
        } else if (v.getId() == R.ViewId.btn_golook) {
            bottomBtnClickListener.onGoLookClick();
        } else if (v.getId() == R.ViewId.iv_withdefault) {
            bottomBtnClickListener.onPicClick();
        }
    }

    @Override
    public void onCloseAnimation() {
        if (animating) {
            return;
        }
        Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.options_panel_exit);
        if (a != null) {
            animating = true;
            a.setDuration(200);
            // Clearing animating after the exit animation is left to mAnimationListener from the
            // base window.
            a.setAnimationListener(mAnimationListener);
            dialogLayout.startAnimation(a);
        }
    }

    @Override
    public void onEnterAnimation() {
        if (animating) {
            return;
        }
        Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.options_panel_enter);
        if (a != null) {
            animating = true;
            a.setDuration(200);
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clears the flag so the next enter or close animation can start.
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            dialogLayout.startAnimation(a);
        }
    }

    /**
     * Receives one callback per accepted tap, chosen in onClick by the id of the tapped view.
     */
    public interface OnBottomBtnClickListener {
        public void onExitClick();

        public void onGoLookClick();

        public void onPicClick();
    }

    public void setImageResource(String imgUrl) {
        // Before build has found picView, this call does nothing.
        if (picView == null) {
            return;
        }
        picView.loadImage(imgUrl);
    }

    public void setOnBottomBtnClickListener(OnBottomBtnClickListener bottomBtnClickListener) {
        this.bottomBtnClickListener = bottomBtnClickListener;
    }

    public void setTvTitle(String title) {
        // A null or empty title keeps whatever text the view already shows.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        titleView.setText(title);
    }
}
