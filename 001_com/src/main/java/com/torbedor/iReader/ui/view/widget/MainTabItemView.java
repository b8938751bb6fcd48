/*
 * Draws one bottom-navigation tab: a square themed icon, a caption centred beneath it, an optional
 * accent dot, and a selection animation. setTopIconResId picks and tints the normal/selected icon
 * pair, and loadTabIcons picks the overlay pieces (topIcon, bottomIcon) for the tab type.
 * setSelected starts a TabAnimation that writes animProgress from 0 to 1 and invalidates each
 * frame. onDraw reads animProgress to fade in or rotate the selected icon, and drawAnimatedIcon
 * grows, bounces or scales the pieces over it. onThemeChanged repeats the icon, colour and size
 * lookups. Nothing is drawn until setBottomText gives a caption, and onDraw uses both icon slots
 * with no null check, so setTopIconResId must run first.
 */
package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.vellelor.iReader.R;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;

/**
 * A custom View that renders the whole tab by hand in onDraw and listens for theme switches so it
 * can reload its resources.
 */
public class MainTabItemView extends View implements OnThemeChangedListener {

    /**
     * Beyond the meaning given in the comment, this value selects the icon resources, the
     * animation duration in setSelected and the branch taken in drawAnimatedIcon.
     */
    private int tabType; // 标签类型：0书架，1书城，2分类/听书，3漫画，4我的
    private Paint textPaint = new Paint();
    private Paint dotPaint = new Paint();
    /**
     * Kept here rather than in View's state; it is the index (1 selected, 0 normal) into
     * iconDrawables and tintColors.
     */
    private boolean selected;
    /**
     * Slot 0 holds the normal icon and slot 1 the selected icon, both filled by setTopIconResId
     * and refilled by onThemeChanged.
     */
    private Drawable[] iconDrawables = new Drawable[2];
    /**
     * Overlay pieces animated by drawAnimatedIcon on top of the selected icon; bottomIcon is
     * loaded only for tab type 2 in free mode.
     */
    private Drawable topIcon;
    private Drawable bottomIcon;
    private Rect textBounds = new Rect();
    private Rect iconBounds = new Rect();
    /**
     * Index 0 colours the unselected caption and icon tint, index 1 the selected ones.
     */
    private int[] tintColors = new int[2];
    private String bottomText;
    /**
     * Side length in pixels of the square icon box, read from the theme so it can change on a
     * theme switch.
     */
    private int tabSize;
    /**
     * Reused for every frame by drawAnimatedIcon, so drawing allocates no new Rect objects.
     */
    private Rect spareRectA = new Rect();
    private Rect spareRectB = new Rect();
    private Paint tabPaint;
    /**
     * Ranges from 0 to 1; 0 means "show only the normal icon", and setSelected(false) resets it to
     * 0.
     */
    private float animProgress = 0.f;
    private TabAnimation tabAnimation;
    /**
     * Read from the theme flag shelf_tab_is_anim; true gives the fade-in plus piece animation,
     * false gives a rotation of the selected icon.
     */
    private boolean animEnabled = true;
    /**
     * Remembered so onThemeChanged can fetch the same icons again from the newly loaded theme.
     */
    private int normalIconResId;
    private int selectedIconResId;
    private boolean redPointShow;
    private boolean freeMode = true;// 是否是免费模式。默认是免费。用来区分书库中分类标签的变化。

    /**
     * All pixel sizes are converted once in the constructor so onDraw does no unit conversion for
     * them.
     */
    private int dipSize2; //普通2dip
    private int dipSize3; //普通3dip
    private int dipSize6;
    private int dipSize7;
    private int dipSize8;
    private int dipSize11;
    private int dipSize14;

    private int dipSize17; //普通17dip
    private int dipSize2Point7; //2.7dip
    private int dipSize3Point7;
    private int dipSize4Point3; //4.3dip
    private int dipSize4Point7;
    private int dipSize5Point7; //5.7dip

    /**
     * tabType is stored before initView runs because loadTabIcons switches on it.
     */
    public MainTabItemView(Context context, int tabType) {
        super(context);
        this.tabType = tabType;
        dipSize2 = Util.dipToPixel(getContext(), 2);
        dipSize3 = Util.dipToPixel(getContext(), 3);
        dipSize6 = Util.dipToPixel(getContext(), 6);
        dipSize7 = Util.dipToPixel(getContext(), 7);
        dipSize8 = Util.dipToPixel(getContext(), 8);
        dipSize11 = Util.dipToPixel(getContext(), 11);
        dipSize14 = Util.dipToPixel(getContext(), 14);

        dipSize17 = Util.dipToPixel(getContext(), 17); //普通17dip
        dipSize2Point7 = Util.dipToPixel(getContext(), 2.7f); //2.7dip
        dipSize3Point7 = Util.dipToPixel(getContext(), 3.7f);
        dipSize4Point3 = Util.dipToPixel(getContext(), 4.3f);
        dipSize4Point7 = Util.dipToPixel(getContext(), 4.7f);
        dipSize5Point7 = Util.dipToPixel(getContext(), 5.7f);
        initView();
    }

    /**
     * The selected colour depends on the theme's is_wood flag, and the same choice is repeated in
     * onThemeChanged.
     */
    private void initView() {
        setClickable(true);
        tintColors[0] = ThemeManager.getInstance().getColor(R.color.bottom_tab_color);
        tintColors[1] = ThemeManager.getInstance().getColor(ThemeManager.getInstance().getBoolean(R.bool
                .is_wood) ? R.color.theme_color_tab_select : R.color.theme_color_font);

        textPaint.setTextSize(Util.dipToPixel2(getContext(), 11));
        textPaint.setAntiAlias(true);
        // The dot colour comes from the app resources, not from ThemeManager, and onThemeChanged
        // does not reset it.
        dotPaint.setColor(getResources().getColor(R.color.color_common_text_accent));
        dotPaint.setAntiAlias(true);
        tabSize = ThemeManager.getInstance().getDimensionPixelSize(R.dimen.theme_shelf_tab_size);
        tabPaint = new Paint();
        tabPaint.setColor(tintColors[0]);
        animEnabled = ThemeManager.getInstance().getBoolean(R.bool.shelf_tab_is_anim);
        loadTabIcons();
    }

    /**
     * Each theme-substring test below simply reassigns the icon. When a theme path contains
     * several of the substrings, the last matching test wins. Tab types 0, 1 and 4 have a single
     * piece with no theme variants.
     */
    private void loadTabIcons() {
        switch (tabType) {
            case 0:
                topIcon = ThemeManager.getInstance().getDrawable(R.drawable.book_shelf_main_tab_bookshelf_icon);
                break;
            case 1:
                topIcon = ThemeManager.getInstance().getDrawable(R.drawable.book_shelf_main_tab_online_icon);

                break;
            case 2:
                // In free mode this tab animates two pieces, one for each quadrant. Otherwise it
                // animates a single piece.
                if (freeMode) {
                    topIcon = ThemeManager.getInstance().getDrawable(R.drawable.book_shelf_main_tab_classify_t_icon);
                    bottomIcon = ThemeManager.getInstance().getDrawable(R.drawable.book_shelf_main_tab_classify_b_icon);
                    String curTheme = ThemeManager.getInstance().getThemePath();
                    if (!TextUtils.isEmpty(curTheme)) {
                        // The theme-specific pieces are used only in theme mode 4 with a non-empty
                        // theme path. In every other case the default pieces from above stay.
                        if (ThemeManager.getInstance().getThemeMode() == 4) {
                            if (curTheme.contains("经典木纹") || curTheme.contains("原木简约")) {
                                //木卷皮肤
                                topIcon = ThemeManager.getInstance().getDrawable(R.drawable.book_shelf_main_tab_classify_t_icon_mu);
                                bottomIcon = ThemeManager.getInstance().getDrawable(R.drawable.book_shelf_main_tab_classify_b_icon_mu);

                            }

                            if (curTheme.contains("青蓝")) {
                                topIcon = ThemeManager.getInstance().getDrawable(R.drawable.book_shelf_main_tab_classify_t_icon_lan);
                                bottomIcon = ThemeManager.getInstance().getDrawable(R.drawable.book_shelf_main_tab_classify_b_icon_lan);
                            }

                            if (curTheme.contains("2018新春")) {
                                topIcon = ThemeManager.getInstance().getDrawable(R.drawable.book_shelf_main_tab_classify_t_icon_chun);
                                bottomIcon = ThemeManager.getInstance().getDrawable(R.drawable.book_shelf_main_tab_classify_b_icon_chun);

                            }
                        }
                    }
                } else {
                    topIcon = ThemeManager.getInstance().getDrawable(R.drawable.book_shelf_main_tab_voice_icon);

                    String curTheme = ThemeManager.getInstance().getThemePath();
                    if (ThemeManager.getInstance().getThemeMode() == 4) {
                        if (!TextUtils.isEmpty(curTheme)) {
                            if (curTheme.contains("经典木纹") || curTheme.contains("原木简约")) {
                                topIcon = ThemeManager.getInstance().getDrawable(R.drawable.book_shelf_main_tab_voice_icon_mu);
                            }
                            if (curTheme.contains("青蓝")) {
                                topIcon = ThemeManager.getInstance().getDrawable(R.drawable.book_shelf_main_tab_voice_icon_lan);
                            }

                            if (curTheme.contains("2018新春")) {
                                topIcon = ThemeManager.getInstance().getDrawable(R.drawable.book_shelf_main_tab_voice_icon_chun);
                            }
                        }
                    }
                }
                break;
            case 4:
                topIcon = ThemeManager.getInstance().getDrawable(R.drawable.book_shelf_main_tab_mine_icon);
                break;
            // Same variant rule as the non-free branch of tab 2, but with the cartoon pieces.
            case 3:
                topIcon = ThemeManager.getInstance().getDrawable(R.drawable.book_shelf_main_tab_cartoon_icon);
                String curTheme = ThemeManager.getInstance().getThemePath();
                if (ThemeManager.getInstance().getThemeMode() == 4) {
                    if (!TextUtils.isEmpty(curTheme)) {
                        if (curTheme.contains("经典木纹") || curTheme.contains("原木简约")) {
                            topIcon = ThemeManager.getInstance().getDrawable(R.drawable.book_shelf_main_tab_cartoon_icon_mu);
                        }
                        if (curTheme.contains("青蓝")) {
                            topIcon = ThemeManager.getInstance().getDrawable(R.drawable.book_shelf_main_tab_cartoon_icon_lan);
                        }

                        if (curTheme.contains("2018新春")) {
                            topIcon = ThemeManager.getInstance().getDrawable(R.drawable.book_shelf_main_tab_cartoon_icon_chun);
                        }
                    }
                }
                break;

        }

    }

    /**
     * clearAnimation before startAnimation makes a repeated selection restart from progress 0.
     * Durations are 700 ms for tab 0, 1200 ms for tab 3 and 500 ms for the others, or 300 ms for
     * every tab when the rotation style is used. Deselecting stops the animation and zeroes
     * animProgress, so onDraw shows only the normal icon.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            if (animEnabled) {
                if (tabAnimation == null) {
                    tabAnimation = new TabAnimation();
                }
                clearAnimation();
                if (tabType == 0) {
                    tabAnimation.setDuration(700);
                } else if (tabType == 3) {
                    tabAnimation.setDuration(1200);
                } else {
                    tabAnimation.setDuration(500);
                }
                startAnimation(tabAnimation);
            } else {
                if (tabAnimation == null) {
                    tabAnimation = new TabAnimation();
                }
                clearAnimation();
                tabAnimation.setDuration(300);
                startAnimation(tabAnimation);
            }
        } else {
            clearAnimation();
            animProgress = 0;
        }
        this.selected = selected;

        invalidate();
    }

    /**
     * Returns this view's own flag; super.setSelected is never called, so View's built-in selected
     * state does not follow it.
     */
    @Override
    public boolean isSelected() {
        return selected;
    }

    /**
     * Chooses the icon pair in three cases. Free-mode tab 2, in theme mode 4 with a non-empty
     * theme path, gets theme classify variants. Tabs 2 and 3 in theme mode 4 otherwise get voice
     * or cartoon variants. All other cases use the given ids. A path that matches none of the
     * substrings keeps the given ids.
     */
    public void setTopIconResId(int normalIconResId, int selectedIconResId) {
        this.normalIconResId = normalIconResId;
        this.selectedIconResId = selectedIconResId;
        if (tabType == 2 || tabType == 3) {
            String curTheme = ThemeManager.getInstance().getThemePath();
            if (!TextUtils.isEmpty(curTheme) && ThemeManager.getInstance().getThemeMode() == 4 && freeMode && tabType == 2) {
                int n = this.normalIconResId;
                int p = this.selectedIconResId;
                if (curTheme.contains("经典木纹") || curTheme.contains("原木简约")) {
                    //木卷皮肤
                    n = R.drawable.main_tab_icon_classify_n_new_mu;
                    p = R.drawable.main_tab_icon_classify_p_new_mu;
                }

                if (curTheme.contains("青蓝")) {
                    n = R.drawable.main_tab_icon_classify_n_new_lan;
                    p = R.drawable.main_tab_icon_classify_p_new_lan;
                }

                if (curTheme.contains("2018新春")) {
                    n = R.drawable.main_tab_icon_classify_n_new_chun;
                    p = R.drawable.main_tab_icon_classify_p_new_chun;
                }
                iconDrawables[0] = ThemeManager.getInstance().getDrawable(n);
                iconDrawables[1] = ThemeManager.getInstance().getDrawable(p);
            } else {

                if (ThemeManager.getInstance().getThemeMode() == 4 && !TextUtils.isEmpty(curTheme)) {

                    int n = this.normalIconResId;
                    int p = this.selectedIconResId;
                    if (curTheme.contains("经典木纹") || curTheme.contains("原木简约")) {
                        //木卷皮肤
                        n = tabType == 2 ? R.drawable.main_tab_icon_voice_n_new_mu : R.drawable
                                .main_tab_icon_cartoon_n_new_mu;
                        p = tabType == 2 ? R.drawable.main_tab_icon_voice_p_new_mu : R.drawable
                                .main_tab_icon_cartoon_p_new_mu;
                    }

                    if (curTheme.contains("青蓝")) {
                        n = tabType == 2 ? R.drawable.main_tab_icon_voice_n_new_lan : R.drawable
                                .main_tab_icon_cartoon_n_new_lan;
                        p = tabType == 2 ? R.drawable.main_tab_icon_voice_p_new_lan : R.drawable
                                .main_tab_icon_cartoon_p_new_lan;
                    }

                    if (curTheme.contains("2018新春")) {
                        n = tabType == 2 ? R.drawable.main_tab_icon_voice_n_new_chun : R
                                .drawable.main_tab_icon_cartoon_n_new_chun;
                        p = tabType == 2 ? R.drawable.main_tab_icon_voice_p_new_chun : R
                                .drawable.main_tab_icon_cartoon_p_new_chun;
                    }
                    iconDrawables[0] = ThemeManager.getInstance().getDrawable(n);
                    iconDrawables[1] = ThemeManager.getInstance().getDrawable(p);
                } else {
                    iconDrawables[0] = ThemeManager.getInstance().getDrawable(this.normalIconResId);
                    iconDrawables[1] = ThemeManager.getInstance().getDrawable(this.selectedIconResId);
                }
            }
        } else {
            iconDrawables[0] = ThemeManager.getInstance().getDrawable(this.normalIconResId);
            iconDrawables[1] = ThemeManager.getInstance().getDrawable(this.selectedIconResId);
        }


        // SRC_ATOP keeps each icon's alpha shape and replaces its colour with the tint. Wood
        // themes skip this and show the icons' own colours.
        if (!ThemeManager.getInstance().getBoolean(R.bool.is_wood)) {
            iconDrawables[0].setColorFilter(tintColors[0], PorterDuff.Mode.SRC_ATOP);
            iconDrawables[1].setColorFilter(tintColors[1], PorterDuff.Mode.SRC_ATOP);
        }
        invalidate();
    }

    /**
     * A null caption makes onDraw return early, so the tab draws nothing at all.
     */
    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
        invalidate();
    }

    public void setRedPointShow(boolean redPointShow) {
        this.redPointShow = redPointShow;
        invalidate();
    }

    public boolean isRedPointShow() {
        return redPointShow;
    }

    /**
     * Skips the redraw when the pressed state does not actually change.
     */
    @Override
    public void setPressed(boolean pressed) {
        if (isPressed() == pressed) {
            return;
        }
        super.setPressed(pressed);
        invalidate();
    }

    /**
     * The block of icon, a 3 dip gap and the text height is centred vertically, and the icon box
     * is centred horizontally. Example: width 72, height 56, tabSize 24, text height 12 and gap 3
     * give left = (72-24)/2 = 24, right 48, and top = (56-24-12-3)/2 = 8 after integer division,
     * bottom 32.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (iconDrawables.length == 0 || bottomText == null) {
            return;
        }
        // True only for tab type 2 in free mode, which draws the selected icon at its existing
        // alpha and hides the normal icon once the animation starts.
        boolean iscategoryVoice = freeMode && tabType == 2;
        final int selectIndex = selected ? 1 : 0;
        final int color = tintColors[selectIndex];
        final Drawable iconDrawable = iconDrawables[selectIndex];

        textPaint.getTextBounds(bottomText, 0, bottomText.length(), textBounds);
        //绘制Icon
        iconBounds.left = (getWidth() - tabSize) / 2;
        iconBounds.top = (getHeight() - tabSize - textBounds.height() - dipSize3) / 2;
        iconBounds.right = (getWidth() - tabSize) / 2 + tabSize;
        iconBounds.bottom = iconBounds.top + tabSize;

        // Because && binds tighter than ||, the normal icon is drawn when progress is 0, or when
        // the fade style is on, progress is below 1 and the tab is not the free-mode tab 2. In the
        // rotation style it therefore shows only at progress 0.
        if ((animEnabled && animProgress < 1) && !iscategoryVoice || animProgress == 0) {
            final Drawable noChecked = iconDrawables[0];
            noChecked.setBounds(iconBounds);
            noChecked.setAlpha(255);
            noChecked.draw(canvas);
        }

        // Progress value at which the selected icon becomes fully opaque; tab 3 uses 0.17, which
        // is also where its bounce in drawAnimatedIcon begins.
        float durationProgress = 0.6f;
        if (tabType == 3) {
            durationProgress = 0.17f;
        }
        //进度未达阈值前淡入，计算透明度
        int alpha = 255;
        // Example: progress 0.3 with threshold 0.6 gives 0.3*255/0.6 = 127.5, cast to 127. Above
        // the threshold alpha stays 255.
        if (animProgress <= durationProgress) {
            alpha = (int) (animProgress * 255 / durationProgress);
            if (alpha > 255) {
                alpha = 255;
            }
        }
        if (animEnabled && !iscategoryVoice) {
            iconDrawable.setAlpha(alpha);
        }
        // In the rotation style, the icon turns by progress*180 degrees about the centre of the
        // icon box. At progress 0.5 it is turned 90 degrees.
        if (animProgress > 0) {
            if (animEnabled) {
                iconDrawable.setBounds(iconBounds);
                iconDrawable.draw(canvas);
            } else {
                // save and restore keep the rotation from reaching the caption and the dot drawn
                // afterwards.
                canvas.save();
                canvas.rotate(animProgress * 180, getWidth() / 2, iconBounds.top + iconBounds.height() / 2);
                iconDrawable.setBounds(iconBounds);
                iconDrawable.draw(canvas);
                canvas.restore();
            }
        }
        // Pieces are drawn after the selected icon so they appear on top of it.
        if (animEnabled) {
            drawAnimatedIcon(canvas);
        }
        //文字水平居中，预留3dip间距
        textBounds.left = (getWidth() - textBounds.width()) / 2;
        textBounds.top = (int) (iconBounds.bottom + dipSize3 - textPaint.ascent());
        textPaint.setColor(color);
        canvas.drawText(bottomText, textBounds.left, textBounds.top, textPaint);

        // The dot is centred on the icon box's top-right corner with a 3 dip radius, so it partly
        // overlaps the icon.
        if (redPointShow) {
            canvas.drawCircle(iconBounds.right, iconBounds.top, dipSize3, dotPaint);
        }
    }

    /**
     * Draws the type-specific piece animation from animProgress. Each branch maps the overall
     * progress to its own sub-range, and a sub-progress at or below 0 skips drawing.
     */
    private void drawAnimatedIcon(Canvas canvas) {
        switch (tabType) {
            case 0: {
                // Two 3 dip high bars grow to 8 dip wide: the first over progress 0.28 to 0.72,
                // the second over 0.56 to 1.0. Example: at progress 0.5 the first is
                // (0.5-0.28)/0.44 = 0.5, about 4 dip wide, and the second is negative and not
                // drawn.
                float part1Progress = (animProgress - 0.28f) / 0.44f;
                float part2Progress = (animProgress - 0.56f) / 0.44f;
                if (part1Progress > 1) {
                    part1Progress = 1;
                }
                if (part2Progress > 1) {
                    part2Progress = 1;
                }

                final Rect cur = spareRectA;
                cur.left = iconBounds.left + dipSize3;
                cur.top = iconBounds.top + dipSize6;
                cur.right = (int) (cur.left + dipSize8 * part1Progress);
                cur.bottom = cur.top + dipSize3;

                if (part1Progress > 0) {
                    topIcon.setBounds(cur);
                    topIcon.draw(canvas);
                }

                cur.right = (int) (cur.left + dipSize8 * part2Progress);
                // The second bar is placed 3.7 dip below the first by moving the same rect down.
                cur.top = cur.top + dipSize3Point7;
                cur.bottom = cur.top + dipSize3;
                if (part2Progress > 0) {
                    topIcon.setBounds(cur);
                    topIcon.draw(canvas);
                }
            }
            break;
            // A 17 by 8 dip piece bobs once the icon is opaque. Sub-progress is (p-0.17)/0.83. It
            // rises 2 dip over the first 10%, falls back over the next 30%, rises over 30% and
            // settles over the last 30%. Example: sub-progress 0.25 gives (0.25-0.1)/0.3 = 0.5, a
            // 1 dip upward shift.
            case 3: {
                if (animProgress > 0) {
                    float part1Progress = (animProgress - 0.17f) / 0.83f;
                    final Rect cur = spareRectA;
                    cur.left = iconBounds.left + Util.dipToPixel(getContext(), 3f);
                    cur.top = iconBounds.top + Util.dipToPixel(getContext(), 7.2f);
                    cur.right = cur.left + dipSize17;
                    cur.bottom = cur.top + dipSize8;

                    // up down
                    canvas.save();
                    if (part1Progress > 0) {
                        if (part1Progress <= 0.1f) {
                            canvas.translate(0, -dipSize2 * (part1Progress * 10));
                        } else if (part1Progress > 0.1f && part1Progress <= 0.4f) {
                            canvas.translate(0, -dipSize2 * (1 - (part1Progress - 0.1f) / 0.3f));
                        } else if (part1Progress > 0.4f && part1Progress <= 0.7f) {
                            canvas.translate(0, -dipSize2 * (((part1Progress - 0.4f) / 0.3f)));
                        } else {
                            // > 0.7
                            canvas.translate(0, -dipSize2 * (1 - ((part1Progress - 0.7f) / 0.3f)));
                        }
                    }

                    topIcon.setBounds(cur);
                    topIcon.draw(canvas);
                    canvas.restore();
                }
            }
            break;
            case 2:
                if (freeMode) {
                    if (animProgress > 0) {
                        // The top piece fills the upper-right quadrant of the icon box and the
                        // bottom piece the lower-left.
                        final Rect grayRectF = spareRectA;
                        grayRectF.left = iconBounds.left + iconBounds.width() / 2;
                        grayRectF.top = iconBounds.top;
                        grayRectF.right = iconBounds.right;
                        grayRectF.bottom = iconBounds.top + iconBounds.height() / 2;

                        canvas.save();
                        // Both pieces shrink to nothing by halfway, then grow back about the icon
                        // centre, with alpha following the scale. Example: progress 0.25 and 0.75
                        // both give scale 0.5 and alpha 127.
                        if (animProgress <= 0.5f) {
                            float scale = 1f - animProgress * 2;
                            canvas.scale(scale, scale, iconBounds.left + iconBounds.width() / 2, iconBounds.top + iconBounds.height() / 2);
                            topIcon.setAlpha((int) (scale * 255));
                            bottomIcon.setAlpha((int) (scale * 255));
                        } else {
                            float scale = (animProgress - 0.5f) * 2;
                            canvas.scale(scale, scale, iconBounds.left + iconBounds.width() / 2, iconBounds.top + iconBounds.height() / 2);
                            topIcon.setAlpha((int) (scale * 255));
                            bottomIcon.setAlpha((int) (scale * 255));
                        }
                        topIcon.setBounds(grayRectF);
                        topIcon.draw(canvas);
                        final Rect blackRectF = spareRectB;
                        blackRectF.left = iconBounds.left;
                        blackRectF.top = iconBounds.top + iconBounds.height() / 2;
                        blackRectF.right = iconBounds.left + iconBounds.width() / 2;
                        blackRectF.bottom = iconBounds.bottom;
                        bottomIcon.setBounds(blackRectF);
                        bottomIcon.draw(canvas);
                        canvas.restore();
                    }
                } else {
                    // A 14 dip square piece scales about its own centre from 0 at progress 0.4 to
                    // full size at 1.0.
                    float part1Progress = (animProgress - 0.4f) / 0.6f;
                    final Rect grayRectF = spareRectA;
                    grayRectF.left = iconBounds.left + dipSize4Point7;
                    grayRectF.top = iconBounds.top + dipSize4Point3;
                    grayRectF.right = grayRectF.left + dipSize14;
                    grayRectF.bottom = grayRectF.top + dipSize14;

                    if (part1Progress > 0) {
                        canvas.save();
                        canvas.scale(part1Progress, part1Progress, grayRectF.left + grayRectF.width() / 2, grayRectF
                                .top + grayRectF.height() / 2);
                        topIcon.setBounds(grayRectF);
                        topIcon.draw(canvas);
                        canvas.restore();
                    }
                }
                break;
            case 4: {
                // The piece rises: its bottom stays 5.7 dip above the icon bottom while its top
                // moves up from 14 dip lower, over progress 0.4 to 1.0. Example: sub-progress 0.5
                // puts the top 4.3 + 7 dip below the icon top.
                float part1Progress = (animProgress - 0.4f) / 0.6f;
                final Rect cur = spareRectA;
                cur.left = iconBounds.left + dipSize4Point7;
                cur.top = (int) (iconBounds.top + dipSize4Point3 + dipSize14 * (1 - part1Progress));
                cur.right = cur.left + dipSize14;
                cur.bottom = iconBounds.bottom - dipSize5Point7;
                if (part1Progress > 0) {
                    topIcon.setBounds(cur);
                    topIcon.draw(canvas);
                }
            }
            break;

            case 1: {
                // The piece grows downward from 2.7 dip below the icon top to a height of 11 dip,
                // over progress 0.4 to 1.0.
                float part1Progress = (animProgress - 0.4f) / 0.6f;
                final Rect cur = spareRectA;
                cur.left = iconBounds.left + dipSize4Point3;
                cur.right = cur.left + dipSize8;
                cur.top = iconBounds.top + dipSize2Point7;
                cur.bottom = (int) (cur.top + dipSize11 * part1Progress);
                if (part1Progress > 0) {
                    topIcon.setBounds(cur);
                    topIcon.draw(canvas);
                }
            }
        }
    }

    /**
     * 皮肤改变事件<br>
     */
    @Override
    public void onThemeChanged(boolean isNightTheme) {

        //重新加载图标
        boolean isWood = ThemeManager.getInstance().getBoolean(R.bool.is_wood);
        // Fetches the icon pair again from the stored ids, using the same theme-substring
        // selection as setTopIconResId, so the new theme's resources are used.
        if (tabType == 2 || tabType == 3) {
            String curTheme = ThemeManager.getInstance().getThemePath();
            if (!TextUtils.isEmpty(curTheme) && ThemeManager.getInstance().getThemeMode() == 4 && freeMode && tabType == 2) {
                int n = this.normalIconResId;
                int p = this.selectedIconResId;
                if (curTheme.contains("经典木纹") || curTheme.contains("原木简约")) {
                    //木卷皮肤
                    n = R.drawable.main_tab_icon_classify_n_new_mu;
                    p = R.drawable.main_tab_icon_classify_p_new_mu;
                }

                if (curTheme.contains("青蓝")) {
                    n = R.drawable.main_tab_icon_classify_n_new_lan;
                    p = R.drawable.main_tab_icon_classify_p_new_lan;
                }

                if (curTheme.contains("2018新春")) {
                    n = R.drawable.main_tab_icon_classify_n_new_chun;
                    p = R.drawable.main_tab_icon_classify_p_new_chun;
                }

                if (curTheme.contains("2019新春")) {
                    n = R.drawable.main_tab_icon_voice_n_new;
                    p = R.drawable.main_tab_icon_voice_p_new;
                }

                iconDrawables[0] = ThemeManager.getInstance().getDrawable(n);
                iconDrawables[1] = ThemeManager.getInstance().getDrawable(p);
            } else {

                if (ThemeManager.getInstance().getThemeMode() == 4 && !TextUtils.isEmpty(curTheme)) {
                    int n = this.normalIconResId;
                    int p = this.selectedIconResId;
                    if (curTheme.contains("经典木纹") || curTheme.contains("原木简约")) {
                        //木卷皮肤
                        n = tabType == 2 ? R.drawable.main_tab_icon_voice_n_new_mu : R.drawable
                                .main_tab_icon_cartoon_n_new_mu;
                        p = tabType == 2 ? R.drawable.main_tab_icon_voice_p_new_mu : R.drawable
                                .main_tab_icon_cartoon_p_new_mu;
                    }
                    if (curTheme.contains("青蓝")) {
                        n = tabType == 2 ? R.drawable.main_tab_icon_voice_n_new_lan : R.drawable
                                .main_tab_icon_cartoon_n_new_lan;
                        p = tabType == 2 ? R.drawable.main_tab_icon_voice_p_new_lan : R.drawable
                                .main_tab_icon_cartoon_p_new_lan;
                    }


                    if (curTheme.contains("2018新春")) {
                        n = tabType == 2 ? R.drawable.main_tab_icon_voice_n_new_chun : R
                                .drawable.main_tab_icon_cartoon_n_new_chun;
                        p = tabType == 2 ? R.drawable.main_tab_icon_voice_p_new_chun : R
                                .drawable.main_tab_icon_cartoon_p_new_chun;
                    }
                    iconDrawables[0] = ThemeManager.getInstance().getDrawable(n);
                    iconDrawables[1] = ThemeManager.getInstance().getDrawable(p);
                } else {
                    iconDrawables[0] = ThemeManager.getInstance().getDrawable(this.normalIconResId);
                    iconDrawables[1] = ThemeManager.getInstance().getDrawable(this.selectedIconResId);
                }
            }
        } else {
            iconDrawables[0] = ThemeManager.getInstance().getDrawable(this.normalIconResId);
            iconDrawables[1] = ThemeManager.getInstance().getDrawable(this.selectedIconResId);
        }

        // Refreshes the animation style and the overlay pieces for the new theme.
        animEnabled = ThemeManager.getInstance().getBoolean(R.bool.shelf_tab_is_anim);
        loadTabIcons();
        // 文字颜色
        tintColors[0] = ThemeManager.getInstance().getColor(R.color.bottom_tab_color);
        tintColors[1] = ThemeManager.getInstance().getColor(isWood ? R.color.theme_color_tab_select : R.color
                .theme_color_font);
        tabSize = ThemeManager.getInstance().getDimensionPixelSize(R.dimen.theme_shelf_tab_size);
        if (!isWood) {
            iconDrawables[0].setColorFilter(tintColors[0], PorterDuff.Mode.SRC_ATOP);
            iconDrawables[1].setColorFilter(tintColors[1], PorterDuff.Mode.SRC_ATOP);

            // The free-mode tab 2 pieces sit on top of the selected icon, so they take the
            // selected colour.
            if (freeMode && tabType == 2) {
                if (topIcon != null) {
                    topIcon.setColorFilter(tintColors[1], PorterDuff.Mode.SRC_ATOP);
                }
                if (bottomIcon != null) {
                    bottomIcon.setColorFilter(tintColors[1], PorterDuff.Mode.SRC_ATOP);
                }
            }
        }
        invalidate();
    }

    /**
     * Only stores the flag. onDraw reads it right away, but icons and pieces are chosen for it
     * only on the next setTopIconResId or onThemeChanged.
     */
    public void setIsFreeMode(boolean freeMode) {
        this.freeMode = freeMode;
    }

    /**
     * Used only as a frame timer: it leaves the Transformation untouched and just passes the
     * interpolated time to the view.
     */
    private class TabAnimation extends Animation {

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Each frame copies the time into animProgress and requests a redraw, which drives all
            // of onDraw's progress-based drawing.
            animProgress = interpolatedTime;
            invalidate();
        }
    }
}
