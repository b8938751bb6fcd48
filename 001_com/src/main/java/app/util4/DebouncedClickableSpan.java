/*
 * Clickable text span that draws in one of two colours depending on a pressed flag, with no
 * background or underline. It drops clicks that come less than a second after the previous
 * accepted one and forwards the accepted ones to onSpanClick.
 */
package app.util4;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public abstract class DebouncedClickableSpan extends ClickableSpan {

    public static final int CLICK_INTERVAL = 1000; // milliseconds
    /**
     * Static, so the interval is shared by all instances: an accepted click on any span blocks
     * clicks on every span.
     */
    public static long lastClickTime = 0;

    public int normalColor;
    public int pressedColor;
    public boolean pressed;

    public DebouncedClickableSpan(int normalColor, int pressedColor) {
        this.normalColor = normalColor;
        this.pressedColor = pressedColor;
    }

    @Override
    public void onClick(View view) {
        long currentTime = System.currentTimeMillis();
        // With lastClickTime 5000, a click at 5600 (gap of 600) is ignored, while a click at 6000
        // (gap of 1000) passes and becomes the new reference.
        if (currentTime - lastClickTime >= CLICK_INTERVAL) {
            lastClickTime = currentTime;
            onSpanClick(view);
        }
    }

    /**
     * 点击事件
     * @param view
     */
    public abstract void onSpanClick(View view);

    /**
     * 设置是否处于按下状态
     * @param pressed
     */
    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The super call applies the default link styling first, and the lines below then override
        // its colour, background and underline.
        super.updateDrawState(ds);
        // 根据按下状态设置不同的颜色
        ds.setColor(pressed ? pressedColor : normalColor);
        ds.bgColor = 0; // 消除背景颜色
        ds.setUnderlineText(false);
    }
}
