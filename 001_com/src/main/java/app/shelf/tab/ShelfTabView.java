/*
 * A bottom tab for the shelf screen that paints itself in dispatchDraw. It draws a normal icon and
 * a selected icon that cross-fade by animationProgress, an optional overlay animation chosen by
 * style, a centred label, and either a count badge or a dot. setSelected(true) starts
 * SelectAnimation, which moves animationProgress from 0 to 1 and invalidates on every frame so the
 * tab redraws. initPaints, onThemeChanged and onDimensionsChanged load drawables, colours, the tab
 * size and the animation switch from ThemeManager. When the theme mode is 4, they swap icons based
 * on substrings of the theme path. The callback overrides and clearBadge set the badge and dot
 * fields and request a redraw.
 */
package app.shelf.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;

public class ShelfTabView extends ThemedFrameLayout {

    /**
     * Cap for badgeCount; dispatchDraw clamps larger counts to this value and writes the clamped
     * value back into the field.
     */
    public static final int MAX_BADGE_COUNT = 99;
    /**
     * Above this value notifyCount is drawn as this digit followed by "+", so 12 shows as "9+".
     */
    public static final int MAX_SINGLE_DIGIT = 9;
    public static final int BADGE_STYLE_NONE = 0;
    /**
     * The numeric notify badge is drawn only while badgeStyle equals this value and badgeCount is
     * 0.
     */
    public static final int BADGE_STYLE_NUMBER = 3;
    public Paint textPaint = new Paint();
    public Paint dotPaint = new Paint();

    /**
     * Index 0 holds the unselected icon and index 1 the selected icon; dispatchDraw indexes it
     * with the selected flag.
     */
    public Drawable[] iconDrawables = new Drawable[2];

    public Rect textBounds = new Rect();
    public Rect iconBounds = new Rect();
    public Rect scratchRectA = new Rect();

    /**
     * Label and icon tint colours, indexed like iconDrawables: 0 for unselected, 1 for selected.
     */
    public int[] tintColors = new int[2];
    /**
     * Pixel size of the square icon area, read from the theme dimension in initPaints and
     * onThemeChanged.
     */
    public int tabSize;

    public Paint badgeTextPaint = new Paint();
    public Paint badgePaint = new Paint();
    public Rect scratchRectB = new Rect();
    public Rect scratchRectC = new Rect();
    /**
     * Runs from 0 (plain unselected icon) to 1 (animation finished). SelectAnimation writes it
     * each frame, and setSelected jumps it to 0 or 1.
     */
    public float animationProgress = 0;

    public Paint backgroundPaint;
    /**
     * Overlay drawable for drawIconAnimation, chosen per style by loadIcons. For styles that
     * loadIcons does not handle, it keeps whatever it held before.
     */
    public Drawable iconDrawable;
    /**
     * Bottom-left half of the two-part overlay for style 6; only loadIcons case 6 assigns it.
     */
    public Drawable secondIconDrawable;
    public String label;

    /**
     * Field initializers run after the superclass constructor returns, so getContext() is already
     * available here. These pixel sizes are ready before the constructor body calls initPaints.
     */
    public final int dp1 = Util. dipToPixel(getContext(), 1);
    public final int dp2 = Util. dipToPixel(getContext(), 2);
    public final int dp3 = Util. dipToPixel(getContext(), 3);
    public final int dp4 = Util. dipToPixel(getContext(), 4);
    public final int dp5 = Util. dipToPixel(getContext(), 5);
    public final int dp8 = Util. dipToPixel(getContext(), 8);

    public final int dp10_6 = Util. dipToPixel(getContext(), 10.6f);
    public final int dp3_5 = Util. dipToPixel(getContext(), 3.5f);
    public final int dp6_2 = Util. dipToPixel(getContext(), 6.2f);
    public final int dp10 = Util. dipToPixel(getContext(), 10);
    public final int dp0_8 = Util. dipToPixel(getContext(), 0.8f);
    public final int dp6_5 = Util. dipToPixel(getContext(), 6.5f);
    public final int dp8_7 = Util. dipToPixel(getContext(), 8.7f);
    public int dp6 = Util. dipToPixel(getContext(), 6);
    public int dp7 = Util. dipToPixel(getContext(), 7);
    public int dp11 = Util. dipToPixel(getContext(), 11);
    public int dp14 = Util. dipToPixel(getContext(), 14);
    public int dp2_7 = Util. dipToPixel(getContext(), 2.7f);
    public int dp3_7 = Util. dipToPixel(getContext(), 3.7f);
    public int dp4_3 = Util. dipToPixel(getContext(), 4.3f);
    public int dp4_7 = Util. dipToPixel(getContext(), 4.7f);
    public int dp5_7 = Util. dipToPixel(getContext(), 5.7f);

    /**
     * Count for the large badge; any value above 0 takes priority over both the dot and the notify
     * badge.
     */
    public int badgeCount;
    public boolean selected;
    public int normalIconRes;
    public int selectedIconRes;
    public boolean showDot;
    public boolean animEnabled = true;

    public int badgeStyle = BADGE_STYLE_NONE;
    public SelectAnimation selectAnimation;
    /**
     * Second count, shown only when badgeCount is 0 and badgeStyle is BADGE_STYLE_NUMBER.
     */
    public int notifyCount;

    public ShelfTabView(Context context, int style) {
        super(context, style);

        // Must run after the dp fields are initialised, because it loads icons and paints that
        // depend on the context and theme.
        initPaints();
    }

    @Override
    public void setTitle(String title) {
        // A null label makes dispatchDraw skip all custom drawing, so setting a title is needed
        // before anything beyond the children appears.
        this.label = title;

        invalidate();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (iconDrawables.length == 0 || label == null) {
            return;
        }
        // In this case the normal icon is not kept under the selected one during the animation,
        // because drawIconAnimation case 6 handles the transition itself.
        boolean isCustomClassify = enabled && style == 6;
        final int toColor;
        toColor = tintColors[selected ? 1 : 0];
        Drawable drawable = iconDrawables[selected ? 1 : 0];
        textPaint.getTextBounds(label, 0, this.label.length(), textBounds);
        // The icon is centred horizontally. Vertically, the icon, a dp3 gap and the text height
        // are centred as one block: with height 100, tabSize 48, text height 14 and dp3 of 3, top
        // is (100-48-14-3)/2 = 17 and bottom is 65.
        iconBounds.left = (getWidth() - tabSize) / 2;
        iconBounds.top = (getHeight() - tabSize - textBounds.height() - dp3) / 2;
        iconBounds.right = (getWidth() - tabSize) / 2 + tabSize;
        iconBounds.bottom = iconBounds.top + tabSize;

        // The unselected icon stays underneath while the selected one fades in. It is also always
        // drawn at progress 0, the resting unselected state.
        if ((animEnabled && animationProgress < 1.0f && !isCustomClassify) || animationProgress == 0.0f) {
            Drawable iconNormal = iconDrawables[0];
            iconNormal.setBounds(iconBounds);
            iconNormal.setAlpha(255);
            iconNormal.draw(canvas);
        }
        // The selected icon fades in over the first fraction f of the animation and is opaque
        // afterwards. With f 0.6 and progress 0.3, alpha is 0.3*255/0.6 = 127. Style 2 uses f
        // 0.17, so it is opaque from progress 0.17 on.
        int alpha = 255;
        float f = 0.6f;
        if (style == 2) {
            f = 0.17f;
        }
        if (animationProgress <= f) {
            alpha = (int) (animationProgress * 255 / f);
            if (alpha > 255) {
                alpha = 255;
            }
        }
        // Drawable.setAlpha changes the drawable's state, so the last alpha set here carries over
        // to later frames until it is set again.
        if (animEnabled && !isCustomClassify && selected) {
            drawable.setAlpha(alpha);
        }
        // Only after setSelected(false) has reset progress to 0 is the icon at index 0 not drawn a
        // second time here.
        if (animationProgress > 0 && drawable != null) {
            drawable.setBounds(iconBounds);
            drawable.draw(canvas);
        }
        // Overlay animations run only when the theme enables animation and the current skin is not
        // the default one.
        if (animEnabled && !ThemeManager.getInstance().isDefaultSkin()) {
            drawIconAnimation(canvas);
        }

        // textBounds.width() must be read before left is overwritten, since the rect is reused to
        // hold the draw position. The next frame refills it with getTextBounds.
        textBounds.left = (getWidth() - textBounds.width()) / 2;
        // ascent() is negative, so subtracting it moves the baseline down by the text's ascent,
        // placing the top of the glyphs dp3 below the icon.
        textBounds.top = (int) (iconBounds.bottom + dp3 - textPaint.ascent());
        // A selected style 2 tab on the default theme with enabled false gets this fixed label
        // colour instead of the selected tint.
        if (selected && style == 2 && ThemeManager.getInstance().isDefaultTheme() && !enabled) {
            textPaint.setColor(Color.parseColor("#FFCCA872"));
        } else {
            textPaint.setColor(toColor);
        }
        canvas.drawText(label, textBounds.left, textBounds.top, textPaint);
        if (badgeCount > 0) {
            // Counts over 99 are stored back as 99, so later reads of badgeCount see the capped
            // value.
            badgeCount = badgeCount > MAX_BADGE_COUNT ? MAX_BADGE_COUNT : badgeCount;
            drawBadge(canvas, badgeCount + "");
        } else {
            if (showDot) {
                // The dot is centred on the icon's top-right corner with a dp3 radius, so part of
                // it extends outside the icon.
                float radius = dp3;
                canvas.drawCircle(iconBounds.right,iconBounds.top, radius, dotPaint);
            }
            if (notifyCount > 0 && badgeStyle == BADGE_STYLE_NUMBER) {
                String value = notifyCount > MAX_SINGLE_DIGIT ? MAX_SINGLE_DIGIT + "+" : notifyCount + "";
                drawBadge(canvas, value);
            }
        }
    }

    @Override
    public void onTabSelected(int style) {
        // Redraw only when the badge style actually changes; repeated calls with the same value do
        // nothing visible.
        boolean changed = badgeStyle != style;
        badgeStyle = style;
        if (changed) {
            invalidate();
        }
    }

    @Override
    public void onPageChanged(int notifyCount) {
        // Stores the count shown by the numeric notify badge and invalidates only on a change.
        boolean changed = notifyCount != this.notifyCount;
        this.notifyCount = notifyCount;
        if (changed) {
            invalidate();
        }
    }

    @Override
    public void onNightModeChanged(boolean isNight) {
        // The dot is drawn only while this flag is true and badgeCount is 0.
        showDot = isNight;
        invalidate();
    }

    @Override
    public void onDimensionsChanged(int normalIcon, int selectedIcon) {
        // Stored resource ids are the fallback whenever no theme-path marker matches, and
        // onThemeChanged reuses them later.
        normalIconRes = normalIcon;
        selectedIconRes = selectedIcon;
        // Only styles 3, 2 and 6 have theme-specific icon variants. Matching uses an else-if
        // chain, so the first marker found in the path wins.
        if (style == 3 || style == 2 || style == 6) {
            String themePath = ThemeManager.getInstance().getThemePath();
            // Style 6 with enabled true uses its own icon set. Style 6 with enabled false falls to
            // the next branch and receives the style 2 icons chosen by the conditional
            // expressions.
            if (!TextUtils.isEmpty(themePath) && ThemeManager.getInstance().getThemeMode() == 4 && enabled && style == 6) {
                normalIcon = normalIconRes;
                selectedIcon = selectedIconRes;
                if (themePath.contains("经典木纹") || themePath.contains("原木简约")) {
                    normalIcon = R.drawable.main_tab_icon_classify_n_new_mu;
                    selectedIcon = R.drawable.main_tab_icon_classify_p_new_mu;
                } else if (themePath.contains("青蓝")) {
                    normalIcon = R.drawable.main_tab_icon_classify_n_new_lan;
                    selectedIcon = R.drawable.main_tab_icon_classify_p_new_lan;
                } else if (themePath.contains("2018新春")) {
                    normalIcon = R.drawable.main_tab_icon_classify_n_new_chun;
                    selectedIcon = R.drawable.main_tab_icon_classify_p_new_chun;
                }
                iconDrawables[0] = ThemeManager.getInstance().getDrawable(normalIcon);
                iconDrawables[1] = ThemeManager.getInstance().getDrawable(selectedIcon);
            } else if (ThemeManager.getInstance().getThemeMode() == 4 && !TextUtils.isEmpty(themePath)) {
                normalIcon = normalIconRes;
                selectedIcon = selectedIconRes;
                if (themePath.contains("经典木纹") || themePath.contains("原木简约")) {
                    normalIcon = style == 3 ? R.drawable.main_tab_icon_voice_n_new_mu : R.drawable.main_tab_icon_vip_n_new_mu;
                    selectedIcon = style == 3 ? R.drawable.main_tab_icon_voice_p_new_mu : R.drawable.main_tab_icon_vip_p_new_mu;
                } else if (themePath.contains("青蓝")) {
                    normalIcon = style == 3 ? R.drawable.main_tab_icon_voice_n_new_lan : R.drawable.main_tab_icon_vip_n_new_lan;
                    selectedIcon = style == 3 ? R.drawable.main_tab_icon_voice_p_new_lan : R.drawable.main_tab_icon_vip_p_new_lan;
                } else if (themePath.contains("2018新春")) {
                    normalIcon = style == 3 ? R.drawable.main_tab_icon_voice_n_new_chun : R.drawable.main_tab_icon_vip_n_new_chun;
                    selectedIcon = style == 3 ? R.drawable.main_tab_icon_voice_p_new_chun : R.drawable.main_tab_icon_vip_p_new_chun;
                } else if (themePath.contains("2019新春") && style == 2) {
                    normalIcon = R.drawable.main_tab_icon_cartoon_n_new;
                    selectedIcon = R.drawable.main_tab_icon_cartoon_p_new;
                }
                iconDrawables[0] = ThemeManager.getInstance().getDrawable(normalIcon);
                iconDrawables[1] = ThemeManager.getInstance().getDrawable(selectedIcon);
            } else {
                iconDrawables[0] = ThemeManager.getInstance().getDrawable(normalIconRes);
                iconDrawables[1] = ThemeManager.getInstance().getDrawable(selectedIconRes);
            }
        } else {
            iconDrawables[0] = ThemeManager.getInstance().getDrawable(normalIconRes);
            iconDrawables[1] = ThemeManager.getInstance().getDrawable(selectedIconRes);
        }
        // Tints both icons with SRC_ATOP so the tint colour replaces their colour while keeping
        // their alpha. This is skipped for wood themes, the default theme and style 5.
        if (!ThemeManager.getInstance().getBoolean(R.bool.is_wood) && !ThemeManager.getInstance().isDefaultTheme() && style != 5) {
            iconDrawables[0].setColorFilter(tintColors[0], PorterDuff.Mode.SRC_ATOP);
            iconDrawables[1].setColorFilter(tintColors[1], PorterDuff.Mode.SRC_ATOP);
        }
        invalidate();
    }

    @Override
    public void onIndexChanged(int index) {
        // Skips the redraw when the badge is already 0 and stays 0; any other value is stored as
        // the new badgeCount.
        if (badgeCount == 0 && index == 0) {
            return;
        }
        badgeCount = index;
        invalidate();
    }

    public void clearBadge() {
        badgeCount = 0;
        invalidate();
    }

    /**
     * Draws a style-specific overlay on top of the icon, driven by animationProgress. Every case
     * that scales or translates the canvas wraps it in save and restore, so the label drawn
     * afterwards is not transformed.
     */
    public final void drawIconAnimation(Canvas canvas) {
        float process;
        switch (style) {
            case 0:
                float downProcess = 0.28f;
                float upProcess = 0.56f;
                float downall = 0.44f;
                // Two bars grow from zero to dp8 wide, the first starting at progress 0.28 and the
                // second at 0.56, each over 0.44 of the animation. At progress 0.5 the first is
                // half grown (0.22/0.44) and the second is not yet drawn.
                process = (animationProgress - downProcess) / downall;
                float uProcess = (animationProgress - upProcess) / downall;
                // Clamping to 1 stops the bars from growing past dp8. At progress 1 the first
                // would be 1.64 and the second is exactly 1.
                process = process > 1 ? 1 : process;
                uProcess = uProcess > 1 ? 1 : uProcess;

                Rect d = new Rect();
                d.left = iconBounds.left + dp3;
                d.top = iconBounds.top + dp6;
                d.right = (int) (d.left + dp8 * process);
                d.bottom = d.top + dp3;

                if (process > 0) {
                    iconDrawable.setBounds(d);
                    iconDrawable.draw(canvas);
                }

                // second bar sits just below the first one
                Rect u = new Rect();
                u.left = d.left;
                u.top = d.top + dp3_7;
                u.right = (int) (u.left + dp8 * uProcess);
                u.bottom = u.top + dp3;
                if (uProcess > 0) {
                    iconDrawable.setBounds(u);
                    iconDrawable.draw(canvas);
                }
                break;
            case 1:
                // A bar grows downward from zero to dp11 tall once progress passes 0.4. At
                // progress 0.7, process is 0.5 and the height is half of dp11.
                process = (animationProgress - 0.4f) / (1 - 0.4f);
                Rect pound = new Rect();
                pound.left = iconBounds.left + dp4_3;
                pound.top = iconBounds.top + dp2_7;
                pound.right = pound.left + dp8;
                pound.bottom = (int) (pound.top + (process * dp11));
                if (process > 0) {
                    iconDrawable.setBounds(pound);
                    iconDrawable.draw(canvas);
                }
                break;
            case 2:
                if (animationProgress > 0) {
                    // The icon is drawn at its resting place even before progress reaches 0.17,
                    // because only the translation depends on process being positive.
                    process = (animationProgress - 0.17f) / 0.83f;
                    Rect jump = new Rect();
                    jump.bottom = iconBounds.bottom - dp4;
                    jump.left = iconBounds.left + dp6_2;
                    jump.top = jump.bottom - dp10;
                    jump.right = jump.left + dp10_6;
                    canvas.save();
                    // bounce up, down, up and down again over the animation
                    if (process > 0) {
                        // Over its 0 to 1 span the icon rises dp2 by 0.1, falls back to rest by
                        // 0.4, rises again by 0.7 and lands at 1. At process 0.25 the offset is
                        // dp2*(1-0.15/0.3), half of dp2 upward.
                        if (process <= 0.1f) {
                            canvas.translate(0, -dp2 * (process * 10));
                        } else if (process > 0.1f && process <= 0.4f) {
                            canvas.translate(0, -dp2 * (1 - (process - 0.1f) / 0.3f));
                        } else if (process > 0.4f && process <= 0.7f) {
                            canvas.translate(0, -dp2 * ((process - 0.4f) / 0.3f));
                        } else {
                            float fallProcess = (process - 0.7f) / 0.3f;
                            canvas.translate(0, -dp2 * (1 - fallProcess));
                        }
                    }
                    iconDrawable.setBounds(jump);
                    iconDrawable.draw(canvas);
                    canvas.restore();
                }
                break;
            case 3:
                // A dp14 square scales from nothing to full size about its own centre during the
                // last 60% of the animation.
                process = (animationProgress - 0.4f) / (1 - 0.4f);
                Rect polygon = new Rect();
                polygon.left = iconBounds.left + dp4_7;
                polygon.top = iconBounds.top + dp4_3;
                polygon.right = polygon.left + dp14;
                polygon.bottom = polygon.top + dp14;
                if (process > 0) {
                    canvas.save();
                    canvas.scale(process, process, polygon.left + polygon.width() / 2, polygon.top + polygon.height() / 2);
                    iconDrawable.setBounds(polygon);
                    iconDrawable.draw(canvas);
                    canvas.restore();
                }
                break;
            case 4:
                // The top edge moves from dp14 below its final place up to iconBounds.top plus
                // dp4_3 while the bottom edge stays fixed, so the shape grows upward. Below
                // progress 0.4, process is negative and nothing is drawn.
                process = (animationProgress - 0.4f) / (1 - 0.4f);
                Rect b = new Rect();
                b.left = iconBounds.left + dp4_7;
                b.top = (int) (iconBounds.top + dp4_3 + (dp14 * (1 - process)));
                b.right = b.left + dp14;
                b.bottom = iconBounds.bottom - dp5_7;
                if (process > 0) {
                    iconDrawable.setBounds(b);
                    iconDrawable.draw(canvas);
                }
                break;
            case 5:
            case 7:
                // Alpha 0 makes this draw produce nothing visible for these styles.
                if (iconDrawable != null) {
                    iconDrawable.setAlpha(0);
                    iconDrawable.draw(canvas);
                }
                break;
            case 6:
                // Draws the top-right and bottom-left quadrants of the icon. Both shrink and fade
                // out during the first half, then grow and fade back in during the second half. At
                // progress 0.25 or 0.75 the scale is 0.5 and the alpha is 127.
                if (enabled && animationProgress > 0) {
                    Rect top = new Rect();
                    top.left = iconBounds.left + (iconBounds.width() / 2);
                    top.top = iconBounds.top;
                    top.right = iconBounds.right;
                    top.bottom = iconBounds.top + (iconBounds.height() / 2);
                    canvas.save();
                    if (animationProgress > 0.5f) {
                        process = (animationProgress - 0.5f) * 2;
                        canvas.scale(process, process, iconBounds.left + (iconBounds.width() / 2), iconBounds.top + (iconBounds.height() / 2));
                        iconDrawable.setAlpha((int) (255 * process));
                        secondIconDrawable.setAlpha((int) (255 * process));
                    } else {
                        process = 1 - animationProgress * 2;
                        canvas.scale(process, process, iconBounds.left + (iconBounds.width() / 2), iconBounds.top + (iconBounds.height() / 2));
                        iconDrawable.setAlpha((int) (255 * process));
                        secondIconDrawable.setAlpha((int) (255 * process));
                    }
                    iconDrawable.setBounds(top);
                    iconDrawable.draw(canvas);

                    Rect bottom = new Rect();
                    bottom.left = iconBounds.left;
                    bottom.top = iconBounds.top + (iconBounds.height() / 2);
                    bottom.right = iconBounds.left + (iconBounds.width() / 2);
                    bottom.bottom = iconBounds.bottom;
                    secondIconDrawable.setBounds(bottom);
                    secondIconDrawable.draw(canvas);
                    canvas.restore();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onThemeChanged(boolean isNight) {
        // Read once up front because it decides both the selected tint colour and whether icons
        // get a colour filter.
        boolean isWood = ThemeManager.getInstance().getBoolean(R.bool.is_wood);
        if (style == 3 || style == 2 || style == 6) {
            String themePath = ThemeManager.getInstance().getThemePath();
            // These checks are independent ifs rather than a chain, so when the path contains
            // several markers the last match wins. The last marker here resets the icons to the
            // stored ids.
            if (!TextUtils.isEmpty(themePath) && ThemeManager.getInstance().getThemeMode() == 4 && enabled && style == 6) {
                int normalIcon = normalIconRes;
                int selectedIcon = selectedIconRes;
                if (themePath.contains("经典木纹") || themePath.contains("原木简约")) {
                    normalIcon = R.drawable.main_tab_icon_classify_n_new_mu;
                    selectedIcon = R.drawable.main_tab_icon_classify_p_new_mu;
                }
                if (themePath.contains("青蓝")) {
                    normalIcon = R.drawable.main_tab_icon_classify_n_new_lan;
                    selectedIcon = R.drawable.main_tab_icon_classify_p_new_lan;
                }
                if (themePath.contains("2018新春")) {
                    normalIcon = R.drawable.main_tab_icon_classify_n_new_chun;
                    selectedIcon = R.drawable.main_tab_icon_classify_p_new_chun;
                }
                if (themePath.contains("2019新春")) {
                    normalIcon = normalIconRes;
                    selectedIcon = selectedIconRes;
                }
                iconDrawables[0] = ThemeManager.getInstance().getDrawable(normalIcon);
                iconDrawables[1] = ThemeManager.getInstance().getDrawable(selectedIcon);
            } else if (ThemeManager.getInstance().getThemeMode() == 4 && !TextUtils.isEmpty(themePath)) {
                int normalIcon = normalIconRes;
                int selectedIcon = selectedIconRes;
                if (themePath.contains("经典木纹") || themePath.contains("原木简约")) {
                    normalIcon = style == 3 ? R.drawable.main_tab_icon_voice_n_new_mu : R.drawable.main_tab_icon_vip_n_new_mu;
                    selectedIcon = style == 3 ? R.drawable.main_tab_icon_voice_p_new_mu : R.drawable.main_tab_icon_vip_p_new_mu;
                }
                if (themePath.contains("青蓝")) {
                    normalIcon = style == 3 ? R.drawable.main_tab_icon_voice_n_new_lan : R.drawable.main_tab_icon_vip_n_new_lan;
                    selectedIcon = style == 3 ? R.drawable.main_tab_icon_voice_p_new_lan : R.drawable.main_tab_icon_vip_p_new_lan;
                }
                if (themePath.contains("2018新春")) {
                    normalIcon = style == 3 ? R.drawable.main_tab_icon_voice_n_new_chun : R.drawable.main_tab_icon_vip_n_new_chun;
                    selectedIcon = style == 3 ? R.drawable.main_tab_icon_voice_p_new_chun : R.drawable.main_tab_icon_vip_p_new_chun;
                } else if (themePath.contains("2019新春") && style == 2) {
                    normalIcon = R.drawable.main_tab_icon_cartoon_n_new;
                    selectedIcon = R.drawable.main_tab_icon_cartoon_p_new;
                }

                iconDrawables[0] = ThemeManager.getInstance().getDrawable(normalIcon);
                iconDrawables[1] = ThemeManager.getInstance().getDrawable(selectedIcon);
            } else {
                iconDrawables[0] = ThemeManager.getInstance().getDrawable(normalIconRes);
                iconDrawables[1] = ThemeManager.getInstance().getDrawable(selectedIconRes);
            }
        } else {
            iconDrawables[0] = ThemeManager.getInstance().getDrawable(normalIconRes);
            iconDrawables[1] = ThemeManager.getInstance().getDrawable(selectedIconRes);
        }
        // Refreshes everything that depends on the theme, in order. Tint colours are reloaded
        // before the colour filters below read them.
        animEnabled = ThemeManager.getInstance().getBoolean(R.bool.shelf_tab_is_anim);
        loadIcons();
        tintColors[0] = ThemeManager.getInstance().getColor(R.color.bottom_tab_color);
        tintColors[1] = ThemeManager.getInstance().getColor(isWood ? R.color.theme_color_tab_select : R.color.theme_color_font);
        tabSize = ThemeManager.getInstance().getDimensionPixelSize(R.dimen.theme_shelf_tab_size);
        if (!isWood && style != 5) {
            if (ThemeManager.getInstance().isDefaultTheme()) {
                // A fully transparent SRC_ATOP colour leaves the icon's own colours unchanged,
                // which cancels any earlier tint on the default theme.
                iconDrawables[0].setColorFilter(0, PorterDuff.Mode.SRC_ATOP);
                iconDrawables[1].setColorFilter(0, PorterDuff.Mode.SRC_ATOP);
            } else {
                iconDrawables[0].setColorFilter(tintColors[0], PorterDuff.Mode.SRC_ATOP);
                iconDrawables[1].setColorFilter(tintColors[1], PorterDuff.Mode.SRC_ATOP);
            }
            // The style 6 overlay halves are tinted with the selected colour so they match the
            // selected icon they animate over.
            if (enabled && style == 6) {
                if (iconDrawable != null) {
                    iconDrawable.setColorFilter(tintColors[1], PorterDuff.Mode.SRC_ATOP);
                }
                if (secondIconDrawable != null) {
                    secondIconDrawable.setColorFilter(tintColors[1], PorterDuff.Mode.SRC_ATOP);
                }
            }
        }
        invalidate();
    }


    /**
     * Badge geometry is in raw pixels, not dp: a 60 by 40 rounded rect starting 20 px left of and
     * 12 px above the icon's top-right corner. Text is centred in its width; a 30 px wide string
     * starts 15 px in, at right - 5.
     */
    public final void drawBadge(Canvas canvas, String num) {
        try {
            canvas.drawRoundRect((new RectF(iconBounds.right - 20, iconBounds.top - 12, iconBounds.right + 40, iconBounds.top + 28)), 20, 20, badgePaint);
            float textWidth = badgeTextPaint.measureText(num);
            float space = (60f - textWidth) / 2;
            canvas.drawText(num, iconBounds.right + space - 20, iconBounds.top + 18, badgeTextPaint);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Sets up paints, colours, tab size and the animation flag from ThemeManager, then loads the
     * overlay drawables.
     */
    public final void initPaints() {
        setClickable(true);
        tintColors[0] = ThemeManager.getInstance().getColor(R.color.bottom_tab_color);
        tintColors[1] = ThemeManager.getInstance().getColor(ThemeManager.getInstance().getBoolean(R.bool.is_wood) ? R.color.theme_color_tab_select : R.color.theme_color_font);
        textPaint.setTextSize(Util.dipToPixel2(getContext(), 11));
        textPaint.setAntiAlias(true);
        // A raw pixel size that matches the fixed-pixel badge box drawn in drawBadge.
        badgeTextPaint.setTextSize(28);
        badgeTextPaint.setColor(getResources().getColor(R.color.white));
        badgeTextPaint.setAntiAlias(true);
        badgePaint.setColor(getResources().getColor(R.color.color_common_text_accent));
        badgePaint.setAntiAlias(true);
        badgePaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(getResources().getColor(R.color.color_common_text_accent));
        dotPaint.setAntiAlias(true);
        tabSize = ThemeManager.getInstance().getDimensionPixelSize(R.dimen.theme_shelf_tab_size);
        backgroundPaint = new Paint();
        backgroundPaint.setColor(tintColors[0]);
        animEnabled = ThemeManager.getInstance().getBoolean(R.bool.shelf_tab_is_anim);
        loadIcons();
    }

    /**
     * Picks the overlay drawable that drawIconAnimation uses for this style, overriding it from
     * theme-path markers when the theme mode is 4. Style 6 also needs secondIconDrawable, which
     * only case 6 sets.
     */
    public final void loadIcons() {
        switch (style) {
            case 0:
                iconDrawable = ThemeManager.getInstance().getDrawable(R.drawable.book_shelf_main_tab_bookshelf_icon);
                break;
            case 1:
                iconDrawable = ThemeManager.getInstance().getDrawable(R.drawable.book_shelf_main_tab_online_icon);
                break;
            case 3:
                iconDrawable = ThemeManager.getInstance().getDrawable(R.drawable.book_shelf_main_tab_voice_icon);
                String themePath = ThemeManager.getInstance().getThemePath();
                if (ThemeManager.getInstance().getThemeMode() == 4 && !TextUtils.isEmpty(themePath)) {
                    if (themePath.contains("经典木纹") || themePath.contains("原木简约")) {
                        iconDrawable = ThemeManager.getInstance().getDrawable(R.drawable.book_shelf_main_tab_voice_icon_mu);
                    } else if (themePath.contains("青蓝")) {
                        iconDrawable = ThemeManager.getInstance().getDrawable(R.drawable.book_shelf_main_tab_voice_icon_lan);
                    } else if (themePath.contains("2018新春")) {
                        iconDrawable = ThemeManager.getInstance().getDrawable(R.drawable.book_shelf_main_tab_voice_icon_chun);
                    }
                }
                break;
            case 4:
                iconDrawable = ThemeManager.getInstance().getDrawable(R.drawable.book_shelf_main_tab_mine_icon);
                break;
            case 6:
                iconDrawable = ThemeManager.getInstance().getDrawable(R.drawable.book_shelf_main_tab_classify_t_icon);
                secondIconDrawable = ThemeManager.getInstance().getDrawable(R.drawable.book_shelf_main_tab_classify_b_icon);
                themePath = ThemeManager.getInstance().getThemePath();
                if (!TextUtils.isEmpty(themePath) && ThemeManager.getInstance().getThemeMode() == 4 && !TextUtils.isEmpty(themePath)) {
                    if (themePath.contains("经典木纹") || themePath.contains("原木简约")) {
                        iconDrawable = ThemeManager.getInstance().getDrawable(R.drawable.book_shelf_main_tab_classify_t_icon_mu);
                        secondIconDrawable = ThemeManager.getInstance().getDrawable(R.drawable.book_shelf_main_tab_classify_b_icon_mu);
                    } else if (themePath.contains("青蓝")) {
                        iconDrawable = ThemeManager.getInstance().getDrawable(R.drawable.book_shelf_main_tab_classify_t_icon_lan);
                        secondIconDrawable = ThemeManager.getInstance().getDrawable(R.drawable.book_shelf_main_tab_classify_b_icon_lan);
                    } else if (themePath.contains("2018新春")) {
                        iconDrawable = ThemeManager.getInstance().getDrawable(R.drawable.book_shelf_main_tab_classify_t_icon_chun);
                        secondIconDrawable = ThemeManager.getInstance().getDrawable(R.drawable.book_shelf_main_tab_classify_b_icon_chun);
                    }
                }
                break;
            case 2:
                iconDrawable = ThemeManager.getInstance().getDrawable(R.drawable.book_shelf_main_tab_vip_icon);
                themePath = ThemeManager.getInstance().getThemePath();
                if (ThemeManager.getInstance().getThemeMode() == 4 && !TextUtils.isEmpty(themePath)) {
                    if (themePath.contains("经典木纹") || themePath.contains("原木简约")) {
                        iconDrawable = ThemeManager.getInstance().getDrawable(R.drawable.book_shelf_main_tab_vip_icon_mu);
                    } else if (themePath.contains("青蓝")) {
                        iconDrawable = ThemeManager.getInstance().getDrawable(R.drawable.book_shelf_main_tab_vip_icon_lan);
                    } else if (themePath.contains("2018新春")) {
                        iconDrawable = ThemeManager.getInstance().getDrawable(R.drawable.book_shelf_main_tab_vip_icon_chun);
                    } else if (themePath.contains("2019新春")) {
                        iconDrawable = ThemeManager.getInstance().getDrawable(R.drawable.book_shelf_main_tab_cartoon_icon);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        // Skips the redraw when the pressed state is unchanged.
        if (isPressed() == pressed) {
            return;
        }
        super.setPressed(pressed);
        invalidate();
    }

    /**
     * Static entry point that SelectAnimation uses to write the progress value that dispatchDraw
     * reads.
     */
    public static void setAnimProgress(ShelfTabView v, float p) {
        v.animationProgress = p;
    }

    @Override
    public void setSelected(boolean isSelected) {
        if (isSelected) {
            if (animEnabled) {
                if (null == selectAnimation) {
                    selectAnimation = new SelectAnimation();
                }
                // Clears any running animation first, so reselecting restarts the animation from
                // progress 0.
                clearAnimation();

                if (style == 0) {
                    // Durations are in milliseconds: 700 for style 0, 1200 for style 2 and 500 for
                    // every other style.
                    selectAnimation.setDuration(700);
                } else if (style == 2) {
                    selectAnimation.setDuration(1200);
                } else {
                    selectAnimation.setDuration(500);
                }
                startAnimation(selectAnimation);
            } else {
                // Without the animation the selected icon is shown at once.
                animationProgress = 1;
            }
        } else {
            clearAnimation();
            // Progress 0 makes dispatchDraw show only the unselected icon, with no overlay growth.
            animationProgress = 0;
        }
        // Stored after the animation is started; dispatchDraw reads it to choose the icon, tint
        // and label colour.
        selected = isSelected;
        invalidate();
    }

    @Override
    public int getDefaultStyle() {
        return notifyCount;
    }

    @Override
    public boolean isTransparent() {
        return showDot;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        // Turning this off stops the fade and overlay animation in dispatchDraw and makes a later
        // setSelected(true) jump straight to progress 1.
        this.animEnabled = isVisible;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    /**
     * The animation leaves the Transformation untouched, so the view itself is not moved; it only
     * feeds its interpolated time into animationProgress.
     */
    public class SelectAnimation extends Animation {
        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // interpolatedTime becomes the new progress and invalidate() forces dispatchDraw to
            // repaint with it on every animation frame.
            setAnimProgress(ShelfTabView.this, interpolatedTime);
            invalidate();
        }
    }
}
