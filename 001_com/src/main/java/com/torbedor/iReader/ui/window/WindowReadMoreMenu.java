/*
 * Shows a reader's "more" options panel as a window. build stacks a full-size, half-transparent
 * backdrop and a bottom-aligned ReadMoreLayout, whose menu is configured from the has* flags and
 * fontLevel stored on the window. The cancel button reports a placeholder MenuItem to the listener
 * and then closes the window. The animating flag keeps the enter and exit animations from being
 * restarted while one is still running.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.knowledge.widget.ReadMoreLayout;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;

public class WindowReadMoreMenu extends AbsWindow {
    public ListenerSite listenerSite;
    public MenuItem menuItem;
    /**
     * Set to true when an enter or exit animation starts. While it is true, both animation methods
     * return at once.
     */
    public boolean animating;
    public ReadMoreLayout readMoreLayout;

    /**
     * These flags and fontLevel are read only inside build, so they must be set, directly or
     * through resetMenuStatus, before build runs to affect the menu.
     */
    public boolean hasBookmark;
    public boolean hasNote;
    public boolean hasShare;
    public boolean hasSearch;
    public boolean hasNightMode;
    public boolean hasFontSize;
    public boolean hasSpeech;
    public int fontLevel;
    public boolean hasTts;
    public boolean hasOther;

    public WindowReadMoreMenu(Context context) {
        super(context);
    }

    public WindowReadMoreMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowReadMoreMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    public void build(int enterAnimationType) {
        super.build(enterAnimationType);
        View placeHolderView = new View(getContext());
        // Color.TRANSPARENT is 0, so the OR gives 0x80000000: black at about half alpha, dimming
        // the page behind the panel.
        placeHolderView.setBackgroundColor(Color.TRANSPARENT | 0x80000000);
        placeHolderView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        addRoot(placeHolderView);
        // A blank item handed to the listener when the cancel button is pressed, so the listener
        // can tell a cancel apart from a real menu choice.
        menuItem = new MenuItem("", 0, -1);

        readMoreLayout = new ReadMoreLayout(getContext());
        // The listener may still be null here; if it is set later, setListenerSite forwards it to
        // the already-built menu.
        if (listenerSite != null) {
            readMoreLayout.menu.setListenerSite(listenerSite);
        }
        readMoreLayout.menu.setMenuItems(hasBookmark,hasNote,hasShare,hasSearch,hasNightMode,hasFontSize,hasSpeech, fontLevel, hasTts,hasOther);

        readMoreLayout.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A press that Util.inQuickClick reports as too quick does nothing, neither the
                // callback nor close.
                if (Util.inQuickClick()) {
                    return;
                }
                if (listenerSite != null && menuItem != null) {
                    listenerSite.onSite(menuItem);
                }
                close();
            }
        });
        RelativeLayout.LayoutParams bottomButtomLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        bottomButtomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        readMoreLayout.setLayoutParams(bottomButtomLayoutParams);
        addRoot(readMoreLayout);
    }

    public void setListenerSite(ListenerSite listenerSite) {
        this.listenerSite = listenerSite;
        // Before build there is no layout yet, so the listener is only stored and is picked up by
        // build.
        if(readMoreLayout != null && readMoreLayout.menu != null){
            readMoreLayout.menu.setListenerSite(listenerSite);
        }
    }

    @Override
    public boolean contains(float x, float y) {
        // A point counts as inside only when it is strictly within the panel's vertical span: with
        // top 800 and height 400, y must lie in (800, 1200). Horizontally, x is bounded by the
        // left edge and by the panel's width.
        int l = readMoreLayout.getLeft();
        int t = readMoreLayout.getTop();
        int h = readMoreLayout.getHeight();

        return x > l && x < readMoreLayout.getWidth() && y > t && y < t + h ? true
                : false;
    }

    @Override
    public void onCloseAnimation() {
        if(animating) {
            return;
        }
        final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.options_panel_exit);
        if(animation != null) {
            animating = true;
            // 200 ms replaces whatever duration the animation resource declares. The same value is
            // used for the enter animation.
            animation.setDuration(200);
            animation.setAnimationListener(mAnimationListener);
            readMoreLayout.startAnimation(animation);
        }
    }

    @Override
    public void onEnterAnimation() {
        if(animating) {
            return;
        }
        final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.options_panel_enter);
        if(animation != null) {
            animating = true;
            animation.setDuration(200);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clearing the flag here lets a close animation start once the panel has fully
                    // entered.
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            readMoreLayout.startAnimation(animation);
        }
    }

    /**
     * Only stores the values and does not touch a menu that is already built. They take effect on
     * the next build.
     */
    public void resetMenuStatus(boolean hasBookmark,boolean hasNote,boolean hasShare,boolean hasSearch,boolean hasNightMode,
            boolean hasFontSize,boolean hasSpeech,int fontLevel,boolean hasTTS, boolean hasOther){
        this.hasBookmark = hasBookmark;
        this.hasNote = hasNote;
        this.hasShare = hasShare;
        this.hasSearch = hasSearch;
        this.hasNightMode = hasNightMode;
        this.hasFontSize = hasFontSize;
        this.hasSpeech = hasSpeech;
        this.fontLevel = fontLevel;
        this.hasTts = hasTTS;
        this.hasOther = hasOther;
    }
}
