/*
 * Dims views in night mode by laying a translucent black view over them. addNightOverlay appends
 * one overlay child to a ViewGroup and fades it in. keepOverlayOnLayout waits for the next layout
 * pass, then sizes and places an overlay over an anchor inside the anchor's parent, wrapping the
 * anchor in a tagged FrameLayout when that parent is not one. Overlays are recognised by
 * OVERLAY_TAG and wrapper frames by FRAME_TAG, both set when they are created. Neither entry point
 * does anything unless APP reports night mode.
 */
package app.theme;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.torbedor.iReader.ui.extension.view.DecorBottomView;
import com.torbedor.read.common.R;

import com.torbedor.iReader.app.APP;

public class NightModeOverlay {
    public final static String OVERLAY_TAG = "night_mode_view_tag";
    public final static String FRAME_TAG = "night_mode_fl_tag";
    public final static String SNACKBAR_KEY = "night_mode_snackbar_key";
    public final static String ADDING_FLAG = "isAdding";
    public final static String REMOVING_FLAG = "isRemoving";

    public final static int OVERLAY_FLAG = 2;

    /**
     * ARGB: alpha 0x88 is 136 of 255, roughly 53% opacity, over pure black.
     */
    public final static int OVERLAY_COLOR = 0x88000000;

    /**
     * 给view增加一个半透明的背景蒙层
     */
    public static void addNightOverlay(View view) {
        if (!APP.isNightMode()) return;
        if (!(view instanceof ViewGroup)) return;
        ViewGroup parent = (ViewGroup) view;
        // The parent is tagged with ADDING_FLAG before the lookup, so the tag is set even when an
        // overlay already exists.
        parent.setTag(R.id.decor_view_night_view_key, ADDING_FLAG);
        // The id lookup keeps repeated calls from stacking overlays; findViewById also matches
        // deeper descendants.
        if (parent.findViewById(R.id.night_view_id) == null) {
            // createOverlayView falls back to the app context when there is no current activity
            // and gives null only when both are missing.
            View nightView = createOverlayView(APP.getCurrActivity());
            if (nightView != null) {
                nightView.setId(R.id.night_view_id);
                parent.addView(nightView);
                fadeInOverlay(nightView);
            }
        }
    }

    public static void fadeInOverlay(View nightView) {
        // Fades from fully transparent to fully opaque over 300 ms.
        Animation mAlphaAnim = new AlphaAnimation(0, 1F);
        mAlphaAnim.setDuration(300L);
        nightView.startAnimation(mAlphaAnim);
    }


    public static void keepOverlayOnLayout(View anchor) {
        if (anchor == null || anchor.getParent() == null) return;
        if (!(anchor.getParent() instanceof ViewGroup)) return;
        if (!APP.isNightMode()) return;
        anchor.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removing the listener first makes each call act on exactly one layout
                        // pass.
                        anchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        View nightOverlay = null;
                        ViewGroup parent = (ViewGroup) anchor.getParent();
                        // An overlay is reused if it is a direct child with FrameLayout params, or
                        // the overlay child of a wrapper frame made by an earlier call.
                        for (int i = 0; i < parent.getChildCount(); i++) {
                            View child = parent.getChildAt(i);
                            if (OVERLAY_TAG.equals(child.getTag())
                                    && child.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                                nightOverlay = child;
                                break;
                            } else if (FRAME_TAG.equals(child.getTag())) {
                                ViewGroup duplicateParent = (ViewGroup) child;
                                for (int j = 0; j < duplicateParent.getChildCount(); j++) {
                                    View duplicateChild = duplicateParent.getChildAt(j);
                                    if (OVERLAY_TAG.equals(duplicateChild.getTag())) {
                                        nightOverlay = duplicateChild;
                                        break;
                                    }
                                }
                            }
                        }
                        if (nightOverlay == null) {
                            View overlay = createOverlayView(APP.getCurrActivity());
                            // The overlay copies the anchor's laid-out size and uses its left and
                            // top as margins, e.g. an anchor at (40, 100) sized 200x80 gets a
                            // 200x80 overlay with margins 40 and 100.
                            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(anchor.getWidth(), anchor.getHeight());
                            lp.leftMargin = anchor.getLeft();
                            lp.topMargin = anchor.getTop();
                            if (parent instanceof FrameLayout) {
                                parent.addView(overlay, lp);
                            } else {
                                // A parent that is not a FrameLayout has the anchor moved into a
                                // new tagged frame with the overlay over it; the frame takes the
                                // anchor's place and params in the parent.
                                int index = parent.indexOfChild(anchor);
                                ViewGroup.LayoutParams anchorLp = anchor.getLayoutParams();
                                parent.removeView(anchor);
                                FrameLayout frameLayout = new FrameLayout(APP.getCurrActivity());
                                frameLayout.setTag(FRAME_TAG);
                                frameLayout.addView(anchor, new FrameLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                // Inside the wrapper the anchor fills the frame from its origin,
                                // so the overlay needs no offset.
                                lp.leftMargin = 0;
                                lp.topMargin = 0;
                                frameLayout.addView(overlay, lp);
                                // Reinserting at the anchor's old index with its old params keeps
                                // sibling order and the space the anchor had.
                                parent.addView(frameLayout, index, anchorLp);
                            }
                        } else {
                            // After a wrap the anchor's parent is the tagged frame itself, so
                            // later calls find the overlay there as a direct child and just resync
                            // its bounds to the anchor.
                            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) nightOverlay.getLayoutParams();
                            lp.width = anchor.getWidth();
                            lp.height = anchor.getHeight();
                            lp.leftMargin = anchor.getLeft();
                            lp.topMargin = anchor.getTop();
                            nightOverlay.setLayoutParams(lp);
                        }
                    }
                });
    }


    /**
     * 创建蒙层View
     */
    public static View createOverlayView(Context context) {
        if (context == null) {
            context = APP.getAppContext();
        }
        if (context == null) return null;

        DecorBottomView overlay = new DecorBottomView(context);
        // The tag is what keepOverlayOnLayout searches for; the id used by addNightOverlay is set
        // by that caller.
        overlay.setTag(OVERLAY_TAG);
        overlay.setBackgroundColor(OVERLAY_COLOR);
        return overlay;

    }
}
