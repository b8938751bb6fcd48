/*
 * Dialog content for choosing between TTS reading and reading by person. A tap on either option
 * marks its icon and text selected and shows its background. It then plays a pop-and-settle scale
 * animation on that background and reports the type to the listener 200 ms after the animation
 * ends. The animating flag blocks further taps from the start of the animation until that report,
 * or until the end of the animation when there is no listener.
 */
package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReader.R;
import com.torbedor.iReader.app.APP;

public class ReadTypeDialogView extends LinearLayout implements View.OnClickListener {

    /**
     * True from animation start until the delayed report runs; while set, onClick ignores taps.
     */
    private boolean animating = false;
    /**
     * May be null, in which case a choice is shown but never reported.
     */
    private ReadTypeListener listener;
    private View ttsLayout;
    private View personLayout;
    private ImageView ttsImage;
    private TextView ttsText;
    private ImageView personImage;
    private TextView personText;
    private ImageView personBg;
    private ImageView ttsBg;

    /**
     * TYPE_TTS and TYPE_PERSON are the only values passed to onTypeSelected.
     */
    interface ReadTypeListener {

        int TYPE_TTS = 1;
        int TYPE_PERSON = 2;

        void onTypeSelected(int type);
    }

    /**
     * The views are inflated and wired before the listener is stored.
     */
    public ReadTypeDialogView(Context context, ReadTypeListener listener) {
        super(context);
        initViews(context);
        this.listener = listener;
    }

    private void initViews(Context context) {
        inflate(context, R.layout.dialog_read_tts_select, this);
        ttsLayout = findViewById(R.id.read_by_tts_layout);
        personLayout = findViewById(R.id.read_by_person_layout);
        ttsImage = findViewById(R.id.read_by_tts_image);
        ttsText = findViewById(R.id.read_by_tts_text);
        personImage = findViewById(R.id.read_by_person_image);
        personText = findViewById(R.id.read_by_person_text);
        ttsBg = findViewById(R.id.read_by_tts_bg);
        personBg = findViewById(R.id.read_by_person_bg);

        // Both backgrounds start hidden, so neither option looks chosen until a tap.
        ttsBg.setVisibility(INVISIBLE);
        personBg.setVisibility(INVISIBLE);

        ttsLayout.setOnClickListener(this);
        personLayout.setOnClickListener(this);
    }

    /**
     * Clears only the selected states; background visibility stays as the last tap left it.
     */
    public void clearSelection() {
        ttsImage.setSelected(false);
        ttsText.setSelected(false);
        personImage.setSelected(false);
        personText.setSelected(false);
    }

    @Override
    public void onClick(View v) {
        if (animating) {
            return;
        }
        // Taps are matched by view identity; a click from any other view does nothing.
        if (v == ttsLayout) {
            playSwitchAnimation(ReadTypeListener.TYPE_TTS);
            selectTts();
            personBg.setVisibility(INVISIBLE);
            ttsBg.setVisibility(VISIBLE);
        } else if (v == personLayout) {
            playSwitchAnimation(ReadTypeListener.TYPE_PERSON);
            selectPerson();
            personBg.setVisibility(VISIBLE);
            ttsBg.setVisibility(INVISIBLE);
        }
    }

    private void selectTts() {
        ttsImage.setSelected(true);
        ttsText.setSelected(true);
        personImage.setSelected(false);
        personText.setSelected(false);
    }

    private void selectPerson() {
        ttsImage.setSelected(false);
        ttsText.setSelected(false);
        personImage.setSelected(true);
        personText.setSelected(true);
    }

    /**
     * 处理动画
     *
     * @param type 类型
     */
    private void playSwitchAnimation(final int type) {
        AnimationSet set = new AnimationSet(true);
        // Keeps the final scale after the animation ends instead of snapping back.
        set.setFillAfter(true);
        set.setDuration(150);
        // 第一步放大
        ScaleAnimation popAnimation = new ScaleAnimation(
                0.7f, 1.1f, 0.7f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Scales from 0.7 to 1.1 about the view's centre, since both pivots are 0.5 relative to
        // self.
        popAnimation.setDuration(100);
        popAnimation.setInterpolator(new OvershootInterpolator());
        set.addAnimation(popAnimation);
        // 第二步缩放
        ScaleAnimation reShrinkAnimation = new ScaleAnimation(
                1.1f, 1.0f, 1.1F, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5f);
        reShrinkAnimation.setDuration(50);
        // The offset of 100 makes the shrink back to 1.0 begin when the pop's 100 ms ends.
        reShrinkAnimation.setStartOffset(100);
        reShrinkAnimation.setInterpolator(new AccelerateInterpolator());
        reShrinkAnimation.setFillAfter(true);
        set.addAnimation(reShrinkAnimation);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // animating stays set until the delayed callback runs, so taps during the
                // 200 ms wait are ignored.
                if (listener == null) {
                    animating = false;
                } else {
                    // The chosen type is captured as final, so the delayed runnable reports the
                    // option that started this animation.
                    APP.getCurrHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animating = false;
                            listener.onTypeSelected(type);
                        }
                    }, 200);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Only the chosen option's background is animated.
        View view = type == ReadTypeListener.TYPE_TTS ? ttsBg : personBg;
        view.startAnimation(set);
        // Set after startAnimation; the end callback or its delayed callback clears it.
        animating = true;
    }
}
