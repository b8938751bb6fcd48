/*
 * Builds the reader's top menu bar and a floating night-mode button, and animates both in and out.
 * build inflates the header with back, more and ordered-item buttons, tags each with a type code
 * and routes their clicks through menuClickListener to the ListenerMenuBar. It also pins the round
 * night button to the bottom-right of this view, hidden at first. onEnterAnimation and
 * onCloseAnimation slide the title bar from and to the top. When nightViewShown is set, they also
 * bring the night button in or out, with the animating flag blocking overlapping runs. Tapping the
 * night button flips nightMode, tells the ListenerBright and plays a down-swap-up animation.
 */
package com.torbedor.iReader.ui.window;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

public class WindowMenu_Bar extends WindowMenu {
    public boolean barShowing;
    /**
     * Set when a close starts, or an enter that includes the night button; while it is true,
     * further such requests return at once. The enter path clears it in its own end listener.
     */
    public boolean animating; // 是否正在动画
    public ImageView moreButton;
    public ListenerMenuBar menuBarListener;
    public ListenerBright brightListener;

    /* 夜间模式 */
    public ImageView nightButton;
    /**
     * Read only once in build, to choose the night button's first icon, so setNightCheck must be
     * called before build. After that, each night tap flips it.
     */
    public boolean nightMode;
    /**
     * When false, enter and close leave the night button alone, and enter does not check or set
     * the animating guard.
     */
    public boolean nightViewShown = false;
    public ImageView backButton;
    public AppCompatTextView orderItemView; // 已订购item

    public interface MenuBarItemListener {
        void onMenuItemClick(int type, ImageView icon);
    }

    public WindowMenu_Bar(Activity activity) {
        super(activity);

        barShowing = false;
        animating = false;
    }

    public WindowMenu_Bar(Activity activity, boolean z) {
        super(activity);
        barShowing = false;
        animating = false;
    }

    public WindowMenu_Bar(Activity activity, AttributeSet attrs) {
        super(activity, attrs);
        barShowing = false;
        animating = false;
    }

    public WindowMenu_Bar(Activity activity, AttributeSet attrs, int defStyle) {
        super(activity, attrs, defStyle);
        barShowing = false;
        animating = false;
    }

    @Override
    public void build(int windowType) {
        super.build(windowType);

        ViewGroup layout = (ViewGroup) mInflater.inflate(R.layout.read_menu_head, null);
        backButton = (ImageView) layout.findViewById(R.id.read_back);
        moreButton = (ImageView) layout.findViewById(R.id.title_more_id);
        orderItemView = (AppCompatTextView) layout.findViewById(R.id.menu_head_item_packageOrder);
        backButton.setOnClickListener(menuClickListener);
        orderItemView.setOnClickListener(menuClickListener);
        moreButton.setOnClickListener(menuClickListener);
        // These tags are the type codes that menuClickListener passes on: 1 for back, 4 for more
        // and 6 for the ordered item.
        backButton.setTag(Integer.valueOf(1));
        orderItemView.setTag(Integer.valueOf(6));
        moreButton.setTag(Integer.valueOf(4));

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_read_back);
        // mutate gives this view its own drawable state, so the white tint does not spread to
        // other users of the same resource.
        drawable = drawable.mutate();
        drawable.setTint(APP.getResColor(R.color.white));
        backButton.setImageDrawable(drawable);

        drawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_read_style_more);
        drawable = drawable.mutate();
        drawable.setTint(APP.getResColor(R.color.white));
        moreButton.setImageDrawable(drawable);

        addTitleBar(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        nightButton = new ImageView(getContext());
        if (nightMode) {
            nightButton.setImageResource(R.drawable.menu_day_icon);
        } else {
            nightButton.setImageResource(R.drawable.menu_night_icon);
        }

        nightButton.setOnClickListener(nightClickListener);
        // A 45dp square placed 10dp from the right and 170dp above the bottom; 170dp is also the
        // distance the night animations slide it.
        RelativeLayout.LayoutParams pl1 = new RelativeLayout.LayoutParams(Util.dipToPixel(getContext(), 45), Util.dipToPixel(getContext(), 45));
        pl1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        pl1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        pl1.rightMargin = Util.dipToPixel(getContext(), 10);
        pl1.bottomMargin = Util.dipToPixel(getContext(), 170);
        // Index 0 makes it the first child, so it is drawn beneath the children added later.
        addView(nightButton, 0, pl1);
        // It stays hidden until the enter animation's end listener shows it, which happens only
        // when nightViewShown is true.
        nightButton.setVisibility(View.GONE);
    }

    /**
     * 显示已订购item
     */
    public void showOrderItem() {
        if (orderItemView != null) {
            orderItemView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 去掉更多按钮
     */
    public void hideMoreButton() {
        if (moreButton != null) {
            moreButton.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏已订购item
     */
    public void hideOrderItem() {
        if (orderItemView != null) {
            orderItemView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCloseAnimation() {
        // A second close request while one is still running is dropped.
        if (animating) {
            return;
        }

        animating = true;
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_top);
        super.onCloseAnimation();

        animation.setAnimationListener(mAnimationListener);
        onCloseTitleAnimation(animation);
        // fillAfter keeps the button at the end position of the out animation instead of snapping
        // back once it finishes.
        if (nightViewShown) {
            if (nightButton != null) {
                Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_menu_night_out);
                anim.setFillAfter(true);
                nightButton.startAnimation(anim);
            }

            if (nightButton != null) {
                Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_menu_night_out);
                anim.setFillAfter(true);
                nightButton.startAnimation(anim);
            }
        }
    }

    @Override
    public void onEnterAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_top);

        // The animating guard applies only on this path; without the night button, the enter
        // animation runs even if another animation is in progress.
        if (nightViewShown) {
            if (animating) {
                return;
            }

            animating = true;
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animating = false;
                    nightButton.setVisibility(View.VISIBLE);
                    TranslateAnimation animation1 = new TranslateAnimation(0, 0, Util.dipToPixel(getContext(), 170), 0);
                    animation1.setInterpolator(new OvershootInterpolator(2));
                    animation1.setDuration(500);
                    nightButton.startAnimation(animation1);
                }
            });
        }

        super.onEnterAnimation();
        onStartTitleAnimation(animation);
    }

    public void setBarPadding(int paddingTop) {
        // Only top padding is set; left, right and bottom are reset to zero.
        mTitleBarLayout.setPadding(0, paddingTop, 0, 0);
    }

    public void setListenerMenuBar(ListenerMenuBar l) {
        menuBarListener = l;
    }

    public void setNightCheck(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public void setListenerBright(ListenerBright l) {
        brightListener = l;
    }

    public View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each view wired to this listener in build carries an Integer tag. A view without one
            // would throw here when the tag is unboxed.
            int type = (Integer) v.getTag();
            // Both positions are in their parents' coordinates: the bottom edge of the title bar
            // and the left edge of the tapped button.
            int mBarHeight = mTitleBarLayout.getBottom();
            int mBarPosLeft = v.getLeft();
            if (menuBarListener != null) {
                menuBarListener.onMenuBar(WindowMenu_Bar.this.getId(), type, mBarPosLeft, mBarHeight);
            }
        }
    };

    public View.OnClickListener nightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (nightButton != null) {
                if (brightListener != null) {
                    // The listener gets the new mode before the field flips; !nightMode here
                    // equals the value nightMode holds after the next line.
                    brightListener.onSwitchNight(!nightMode);
                }
                nightMode = !nightMode;

                // The switch has two phases. First the button slides 170dp down and stays there
                // (fillAfter); its icon is swapped at that point, then it slides back up. The
                // button is disabled from the start of the first phase to the end of the second,
                // so taps during the swap are ignored.
                final TranslateAnimation animation1 = new TranslateAnimation(0, 0, 0, Util.dipToPixel(getContext(), 170));
                animation1.setInterpolator(new AnticipateOvershootInterpolator(2));
                animation1.setFillAfter(true);
                animation1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        nightButton.setEnabled(false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The icon shows the mode a tap would switch to: the night icon while in
                        // day mode and the day icon while in night mode, the same rule build uses.
                        if (!nightMode) {
                            nightButton.setImageResource(R.drawable.menu_night_icon);
                            Util.setContentDesc(nightButton, "night_mode_button");
                        } else {
                            nightButton.setImageResource(R.drawable.menu_day_icon);
                            Util.setContentDesc(nightButton, "daylight_mode_button");
                        }
                        final TranslateAnimation animation2 = new TranslateAnimation(0, 0, Util.dipToPixel(getContext(), 170), 0);
                        animation2.setInterpolator(new OvershootInterpolator(2));
                        animation2.setDuration(500);

                        animation2.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                nightButton.setEnabled(true);
                            }
                        });
                        nightButton.startAnimation(animation2);
                    }
                });

                // Each phase lasts 500ms, so the button stays disabled for about one second per
                // tap.
                animation1.setDuration(500);
                nightButton.startAnimation(animation1);
            }
        }
    };

    /* 设置是否展示夜间模式 */
    public void setNightViewShow(boolean show) {
        // This only affects an enter or close animation that starts after the call.
        nightViewShown = show;
    }

    public void resetNightState() {

    }

    public void refreshTheme() {

    }

    public void updateIcons() {

    }

    public void setEyeProctectBg(int color) {

    }
}
