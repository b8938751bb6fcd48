/*
 * Shows one-time hint popups next to views and keeps track of the one on screen. postShow maps a
 * guide key to a show method. Each show method builds an AnimatedPopupWindow into the shared
 * mGuidePop field, positions it, and most then record the key in SPHelperTemp. Calling setListener
 * after the popup exists makes its dismissal clear mGuidePop, reset the folder flag and notify the
 * GuideDismissListener. isShowing, dismiss and getGuideSN all read that same field, so only one
 * popup is tracked at a time; the channel and bookshelf-sign guides dismiss themselves after a
 * delay.
 */
package com.torbedor.iReader.guide;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.booklibrary.BookShelfSignGuideView;
import com.torbedor.iReader.ui.view.booklibrary.VoiceChannelGuideView;

import java.lang.reflect.Method;

import app.popup2.BasePopupWindow;
import app.popup2.AnimatedPopupWindow;

import app.bookshelf.listener.GraySkinManager;

/**
 * Implements OnTouchListener so an instance can be set on a view and a touch there closes the
 * dialog.
 */
public class GuideUI implements View.OnTouchListener {
    /**
     * Dialog checked alongside the popup by isShowing, dismiss and onTouch; its dismissal
     * decrements mShowCount.
     */
    private Dialog mDialog;
    /**
     * Static, so the count is shared by every GuideUI; postShow increments it when the folder
     * guide appears, and the dialog dismiss listener decrements it.
     */
    public static int mShowCount;
    /**
     * The single popup this instance owns; each show method overwrites it, and the listener from
     * setListener sets it back to null on dismiss.
     */
    private AnimatedPopupWindow mGuidePop;
    private GuideDismissListener mIDismissListener;

    /**
     * Has an effect only when called after mGuidePop or mDialog is assigned; the key is captured
     * so the dismiss callback can report which guide closed.
     */
    private void setListener(final String guide) {
        if (mGuidePop != null) {
            mGuidePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if ("guideNew2".equals(guide)) {
                        GlobalFieldRely.isShowingFolderGuide = false;
                    }
                    if (mIDismissListener != null) {
                        mIDismissListener.onGuideDismiss(guide);
                    }
                    // Clearing the field makes isShowing return false and getGuideSN return 0
                    // afterwards, which lets postShow show the next guide.
                    mGuidePop = null;
                }
            });
        }

        if (mGuidePop != null) {
            // Any touch reaching the popup closes the guide; returning false still lets the popup
            // process the event.
            mGuidePop.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dismiss();
                    return false;
                }
            });
        }
        if (mDialog != null) {
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mShowCount--;
                }
            });
        }
    }

    public interface GuideDismissListener {
        public void onGuideDismiss(String guideKey);
    }

    /**
     * postShow relies on this to refuse to stack a second guide over one already visible.
     */
    public boolean isShowing() {
        return (mGuidePop != null && mGuidePop.isShowing()) || (mDialog != null && mDialog.isShowing());
    }

    public void dismiss() {
        if (mGuidePop != null && mGuidePop.isShowing()) {
            mGuidePop.dismiss();
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Of the shown methods only showReadSettingGuide sets extraValue (to 19), so a caller can tell
     * that guide is up; with nothing visible the result is 0.
     */
    public int getGuideSN() {
        if (mGuidePop != null && mGuidePop.isShowing()) {
            return mGuidePop.extraValue;
        } else {
            return 0;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        return false;
    }

    /**
     * Does nothing when activity or anchor is null or a guide is already visible, and unknown keys
     * fall through silently. For guideNew2, the stored run count must be at least 2 (0 or 1
     * returns early). The folder flag is raised before showing and lowered again if
     * showFolderGuide returned without a popup, for example for a non-book anchor.
     */
    public void postShow(Activity activity, View anchor, int[] location, String guideKey) {
        if (activity != null && anchor != null) {
            if (isShowing()) {
                return;
            }
            if ("guideNew2".equals(guideKey)) {
                int runTimes = SPHelper.getInstance().getInt(CONSTANT.IREADER_RUN_TIMES, 0);
                if (runTimes < 2) {
                    return;
                }
                GlobalFieldRely.isShowingFolderGuide = true;
                showFolderGuide(activity, anchor, location);
                if (isShowing()) {
                    mShowCount++;
                } else {
                    GlobalFieldRely.isShowingFolderGuide = false;
                }
            } else if ("guideOld19".equals(guideKey)) {
                showReadSettingGuide(anchor);
            } else if ("guide_idea_circel_communication".equals(guideKey)) {
                showGuideCommunicateIdea(activity, anchor);
            } else if ("guide_send_gift".equals(guideKey) || "guide_send_gift_cartoon".equals(guideKey)) {
                showSendGift(activity, anchor, guideKey);
            } else if ("guide_free_channel".equals(guideKey)) {
                showChannelGuide(activity, anchor);
            } else if ("guide_merge_voice_channel_point".equals(guideKey)) {
                showBookShelfSign(activity, anchor);
            } else if ("guide_long_press_hide_danmu".equals(guideKey)) {
                showHideDanmu(activity, anchor);
            }
        }
    }

    /**
     * Uses measured sizes, so a view that has not been laid out yields 0. Example at 3 px per dp:
     * a parent 1080 px wide gives 1080 - 27 = 1053; without a parent, the anchor's own width is
     * used.
     */
    private int getChannelXOffset(View anchor) {
        int xOffset;
        if (anchor.getParent() != null) {
            xOffset = ((View) anchor.getParent()).getMeasuredWidth() - Util.dipToPixel2(APP.getAppContext(), 9);
        } else {
            xOffset = anchor.getMeasuredWidth();
        }
        return xOffset;
    }

    public ColorMatrixColorFilter getNightModeColorFilter() {
        return Util.getNightModeColorFilter();
    }

    /**
     * 显示新建文件夹引导
     */
    @SuppressWarnings("deprecation")
    public void showFolderGuide(Activity activity, View anchor, int[] location) {
        // The highlight rectangle is moved to the left/top margins given by location and sized to
        // the cover bounds so it sits over the book; with a null or short location, the anchor
        // type is not checked and the layout's default position is kept.
        String guideKey = "guideNew2";

        ViewGroup guideView = (ViewGroup) BasePopupWindow.inflateView(activity, R.layout.guide_create_book_group);
        RelativeLayout rl = (RelativeLayout) guideView.findViewById(R.ViewId.rl_book);
        ImageView iv_touch = (ImageView) guideView.findViewById(R.ViewId.iv_touch);
        ImageView iv_touch_circle = (ImageView) guideView.findViewById(R.ViewId.iv_touch_circle);

        if (location != null && location.length > 1) {
            android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) rl
                    .getLayoutParams();
            params.topMargin = location[1];
            params.leftMargin = location[0];
            // A non-book anchor ends the method before any popup is made, so nothing is shown and
            // postShow clears the showing flag it set.
            if (!(anchor instanceof BookImageView)) {
                return;
            }
            BookImageView book_view = (BookImageView) anchor;
            if (book_view.getCoverFront() != null) {
                params.height = book_view.getCoverFront().getBoundsHeight();
                params.width = book_view.getCoverFront().getBoundsWidth();
            }
            rl.setLayoutParams(params);
        }
        mGuidePop = new AnimatedPopupWindow(guideView);
        // A non-null transparent background lets outside touches dismiss the popup on older
        // platform versions while drawing nothing.
        mGuidePop.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));

        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            rl.getBackground().setColorFilter(getNightModeColorFilter());
            iv_touch.setColorFilter(getNightModeColorFilter());
        }
        mGuidePop.setWidth(DeviceInfor.DisplayWidth());
        // The height leaves out the status bar and the smart bar so the overlay covers only the
        // area below them.
        mGuidePop.setHeight(DeviceInfor.DisplayHeight() - Util.getStatusBarHeight() - Util.getMZSmartBarHeight());
        mGuidePop.setFocusable(true);
        mGuidePop.setOutsideTouchable(true);
        mGuidePop.setTouchable(false);
        mGuidePop.setClippingEnabled(false);
        mGuidePop.showAtLocation(anchor, Gravity.TOP, 0, 0);

        AnimationSet as = new AnimationSet(true);

        // The circle fades between 0.5 and 0.2 alpha while shrinking to half size about its
        // centre. Each leg takes 1000 ms and reverses forever; the finger icon shares the same
        // scale animation but does not fade.
        AlphaAnimation aa = new AlphaAnimation(0.5f, 0.2f);
        aa.setDuration(1000);
        aa.setRepeatMode(AlphaAnimation.REVERSE);
        aa.setRepeatCount(AlphaAnimation.INFINITE);

        ScaleAnimation sa = new ScaleAnimation(1f, 0.5f, 1f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(1000);
        sa.setRepeatMode(ScaleAnimation.REVERSE);
        sa.setRepeatCount(ScaleAnimation.INFINITE);

        as.addAnimation(aa);
        as.addAnimation(sa);
        as.setRepeatMode(ScaleAnimation.REVERSE);
        as.setRepeatCount(ScaleAnimation.INFINITE);

        iv_touch_circle.startAnimation(as);
        iv_touch.startAnimation(sa);
        setListener(guideKey);
        // The shown flag is written only after the popup is displayed and its listeners are
        // attached.
        SPHelperTemp.getInstance().setBoolean(guideKey, true);
    }

    // 弃用
    @Deprecated
    public void showGuideMenuIdea(Activity activity, View anchor) {
    }

    public void showFreeModeGuide(Activity activity) {
    }

    private void hideFreeModeGuide() {
    }

    /**
     * The tip background follows night mode. The tip bobs upward by 15% of its own height over 800
     * ms and back, repeating until the popup closes.
     */
    public void showGuideCommunicateIdea(Activity activity, View anchor) {
        String guideKey = "guide_idea_circel_communication";

        ViewGroup guideView = (ViewGroup) BasePopupWindow.inflateView(activity, R.layout.guide_circle_entry);
        GraySkinManager.applyGrayIfNeeded(guideView);
        TextView tv_tip = (TextView) guideView.findViewById(R.ViewId.tv_tip);
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            tv_tip.setBackgroundDrawable(APP.getResources().getDrawable(R.drawable.guide_tip_night_bg));
        } else {
            tv_tip.setBackgroundDrawable(APP.getResources().getDrawable(R.drawable.guide_tip_bg));
        }
        mGuidePop = new AnimatedPopupWindow(guideView);
        mGuidePop.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        mGuidePop.setFocusable(true);
        mGuidePop.setOutsideTouchable(true);
        mGuidePop.setTouchable(false);
        mGuidePop.setClippingEnabled(false);
        mGuidePop.showAtLocation(anchor, Gravity.TOP, 0, 0);

        TranslateAnimation mShowAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT,
                0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -0.15f);
        mShowAction.setDuration(800);
        mShowAction.setRepeatMode(TranslateAnimation.REVERSE);
        mShowAction.setRepeatCount(TranslateAnimation.INFINITE);
        tv_tip.startAnimation(mShowAction);

        setListener(guideKey);

        SPHelperTemp.getInstance().setBoolean(guideKey, true);
    }

    public void showSendGift(Activity activity, View anchor, String guideKey) {
        ViewGroup guideView = (ViewGroup) BasePopupWindow.inflateView(activity, R.layout.guide_send_gift);
        GraySkinManager.applyGrayIfNeeded(guideView);
        TextView tv_tip = (TextView) guideView.findViewById(R.ViewId.tv_tip);
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            tv_tip.setBackgroundDrawable(APP.getResources().getDrawable(R.drawable.icon_gift_guide));
        } else {
            tv_tip.setBackgroundDrawable(APP.getResources().getDrawable(R.drawable.icon_gift_guide));
        }
        // The plain gift key shifts the popup 56 dp left and the cartoon key 2 dp; at 2 px per dp
        // that is -112 px versus -4 px.
        int xOffset = 0;
        if ("guide_send_gift".equals(guideKey)) {
            xOffset = -Util.dipToPixel2(activity, 56);
        } else {
            xOffset = -Util.dipToPixel2(activity, 2);
        }
        mGuidePop = new AnimatedPopupWindow(guideView);
        mGuidePop.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        mGuidePop.setFocusable(true);
        mGuidePop.setOutsideTouchable(true);
        mGuidePop.setTouchable(false);
        mGuidePop.setClippingEnabled(false);

        mGuidePop.showAtLocation(anchor, Gravity.TOP, xOffset, 0);

        setListener(guideKey);
        // The stored flag is guide_send_gift for both keys.
        SPHelperTemp.getInstance().setBoolean("guide_send_gift", true);
    }

    /**
     * The inflated root is cast to RelativeLayout and the image's drawable to AnimationDrawable,
     * so the layout and guide_slide_left must have those types. No setListener call follows, so
     * dismissal neither clears mGuidePop nor notifies the listener, and no shown flag is stored
     * here.
     */
    public void showReadSettingGuide(View anchor) {
        ViewGroup guideView = (RelativeLayout) BasePopupWindow.inflateView(APP.getAppContext(), R.layout.guide_read_setting);
        GraySkinManager.applyGrayIfNeeded(guideView);
        ImageView iv_slide_to_right = (ImageView) guideView.findViewById(R.ViewId.iv_slide_to_right);
        iv_slide_to_right.setImageResource(R.drawable.guide_slide_left);
        AnimationDrawable drawable = (AnimationDrawable) iv_slide_to_right.getDrawable();
        drawable.start();
        mGuidePop = new AnimatedPopupWindow(guideView);
        mGuidePop.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        mGuidePop.setTouchable(false);
        mGuidePop.extraValue = 19;
        mGuidePop.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Not reached through postShow, so it repeats the visibility and null checks itself. It
     * anchors to the window's decor view at the bottom. It stores guideNew12 whatever key is
     * passed, while the dismiss callback reports the passed key.
     */
    public void showGuideReaderCenter(Activity activity, String guideKey) {
        if (isShowing() || activity == null) {
            return;
        }
        View view = BasePopupWindow.inflateView(activity, R.layout.guide_read_center_remind);
        GraySkinManager.applyGrayIfNeeded(view);
        mGuidePop = new AnimatedPopupWindow(view);
        mGuidePop.setClippingEnabled(false);
        mGuidePop.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        SPHelperTemp.getInstance().setBoolean("guideNew12", true);
        setListener(guideKey);
    }

    private void showChannelGuide(final Activity activity, final View anchor) {
        if (activity == null || anchor == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        final VoiceChannelGuideView channelView = new VoiceChannelGuideView(activity);
        GraySkinManager.applyGrayIfNeeded(channelView);
        // Overriding getAnimationEnabled turns off the window's own show/hide animation. Being
        // non-focusable and non-touchable, the popup never takes input from the screen beneath.
        mGuidePop = new AnimatedPopupWindow(channelView) {
            @Override
            public boolean getAnimationEnabled() {
                return false;
            }
        };
        mGuidePop.setBackgroundDrawable(null);
        mGuidePop.setFocusable(false);
        mGuidePop.setOutsideTouchable(false);
        mGuidePop.setTouchable(false);
        mGuidePop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mGuidePop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        int xOffset = getChannelXOffset(anchor);
        int arrowOffset = Util.dipToPixel(activity, 6);
        int dip9 = Util.dipToPixel(activity, 9);
        // An offset in the last 160 dp of the screen puts the arrow 160 dp in and shifts the popup
        // left by that much. Otherwise the shift is half of 9 dp (integer) plus 6 dp. Example at 3
        // px per dp on a 1080 px display: 1053 > 600, so arrow 480 and offset 573. For a 400 px
        // parent, 373 - (13 + 18) = 342.
        if (xOffset > PluginRely.getDisplayWidth() - Util.dipToPixel(activity, 160)) {
            arrowOffset = Util.dipToPixel(activity, 160);
            xOffset = xOffset - arrowOffset;
            LOG.I("Guide", "xOffset 右边" + xOffset);
        } else {
            xOffset = xOffset - (dip9 / 2 + arrowOffset);
            LOG.I("Guide", "xOffset 左边" + xOffset);
        }

        channelView.setArrowOffset(arrowOffset);
        // A negative offset returns before showing; mGuidePop still holds the unshown window, so
        // isShowing reports false.
        if (xOffset < 0) {
            return;
        }
        mGuidePop.showAsDropDown(anchor, xOffset, -Util.dipToPixel(activity, 10));
        // This guide uses its own dismiss listener in place of setListener, so mGuidePop is not
        // cleared and no GuideDismissListener is called. The shown flag is stored only when the
        // popup closes.
        mGuidePop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                channelView.stopAnimation();
                SPHelperTemp.getInstance().setBoolean("guide_free_channel", true);
            }
        });
        // The local copy makes the 5-second timer close this popup even if mGuidePop is replaced
        // in the meantime.
        final AnimatedPopupWindow channelPop = mGuidePop;
        anchor.postDelayed(new Runnable() {
            @Override
            public void run() {
                channelPop.dismiss();
            }
        }, 5000);

    }

    public void showBookShelfSign(final Activity activity, final View anchor) {
        if (activity == null || anchor == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        if (!anchor.isShown()) {
            return;
        }
        // Posting defers the measurement until the anchor has been laid out; an x of 0 is taken as
        // not yet positioned and nothing is shown.
        anchor.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                anchor.getLocationOnScreen(location);
                if (location[0] == 0) {
                    return;
                }
                // xOffset is the distance from the anchor's centre to the screen's right edge.
                // Example: display 1080, anchor left 900, width 120 gives target 180 and offset
                // 180 - 60 = 120, used as the sign view's right margin so its pointer lines up
                // with the anchor.
                int target = DeviceInfor.DisplayWidth() - location[0];
                int xOffset = target - anchor.getMeasuredWidth() / 2;
                final BookShelfSignGuideView signView = new BookShelfSignGuideView(activity);
                GraySkinManager.applyGrayIfNeeded(signView);
                signView.setRightMargin(xOffset);
                mGuidePop = new AnimatedPopupWindow(signView) {
                    @Override
                    public boolean getAnimationEnabled() {
                        return false;
                    }
                };
                mGuidePop.setBackgroundDrawable(null);
                mGuidePop.setFocusable(false);
                mGuidePop.setOutsideTouchable(false);
                mGuidePop.setTouchable(false);
                // The popup spans the full width and drops 5 dp below the anchor; it closes itself
                // after 2 seconds, and the flag is stored on dismiss.
                mGuidePop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                mGuidePop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                try {
                    mGuidePop.showAsDropDown(anchor, 0, Util.dipToPixel2(5));
                    mGuidePop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            signView.cancelAnimation();
                            SPHelperTemp.getInstance().setBoolean("guide_merge_voice_channel_point", true);
                        }
                    });
                    final AnimatedPopupWindow signPop = mGuidePop;
                    anchor.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            signPop.dismiss();
                        }
                    }, 2000);
                } catch (Exception e) {
                    if (mGuidePop != null) {
                        mGuidePop.dismiss();
                    }
                }
            }
        });
    }

    /**
     * 长按藏书隐藏弹幕
     */
    public void showHideDanmu(Activity activity, View anchor) {
        // A centred popup with its own enter/exit animation style. Outside touches do not close
        // it, so setListener's touch interceptor and dismiss() are the ways it goes away.
        ViewGroup guideView = (ViewGroup) BasePopupWindow.inflateView(activity, R.layout.guide_long_press_hide_danmu);
        GraySkinManager.applyGrayIfNeeded(guideView);
        mGuidePop = new AnimatedPopupWindow(guideView);
        mGuidePop.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        mGuidePop.setFocusable(true);
        mGuidePop.setOutsideTouchable(false);
        mGuidePop.setTouchable(false);
        mGuidePop.setClippingEnabled(false);
        mGuidePop.setAnimationStyle(R.style.guide_hide_danmu_animation);
        mGuidePop.showAtLocation(anchor, Gravity.CENTER, 0, 0);

        setListener("guide_long_press_hide_danmu");
        SPHelperTemp.getInstance().setBoolean("guide_long_press_hide_danmu", true);
    }

    /**
     * Here anchor is the popup's content and aimAnchor the view it drops from by x and y. No
     * setListener call follows, so dismissal does not clear mGuidePop.
     */
    public void showDiscoverChangeGuide(Activity activity, View anchor, View aimAnchor, int x, int y) {
        mGuidePop = new AnimatedPopupWindow(anchor);
        mGuidePop.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        mGuidePop.setFocusable(true);
        mGuidePop.setOutsideTouchable(true);
        mGuidePop.setTouchable(true);
        mGuidePop.setClippingEnabled(false);
        mGuidePop.setAnimationStyle(R.style.guide_hide_danmu_animation);
        mGuidePop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mGuidePop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        try {
            int[] location = new int[2];
            aimAnchor.getLocationOnScreen(location);

            // The guide shows only when both the target's top and that top plus y are in the lower
            // half. Example: display 2000, top 1200, y -300 gives 900 < 1000, so it returns
            // without showing.
            if (location[1] < PluginRely.getDisplayHeight() / 2 || location[1] + y < PluginRely.getDisplayHeight() / 2) {
                return;
            }

            mGuidePop.showAsDropDown(aimAnchor, x, y);
            // Unlike the other guides this flag goes to SPHelper rather than SPHelperTemp, and
            // only after a successful show.
            SPHelper.getInstance().setBoolean("has_show_discover_change_guide", true);
        } catch (Throwable e) {
            if (mGuidePop != null) {
                final ViewTreeObserver vto = aimAnchor.getViewTreeObserver();
                if (vto != null) {
                    if (vto.isAlive()) {
                        Method detachMethod = Util.getMethod(mGuidePop.getClass(), "detachFromAnchor");
                        if (detachMethod != null) {
                            try {
                                detachMethod.invoke(mGuidePop);
                            } catch (Throwable e1) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes a zeroed two-element array, so the folder guide's highlight gets 0 left and top
     * margins.
     */
    public void postShow(Activity activity, View anchor, String guideKey) {
        postShow(activity, anchor, new int[2], guideKey);
    }

    /**
     * The listener is called on dismiss only for guides that went through setListener.
     */
    public void setmIDismissListener(GuideDismissListener mIDismissListener) {
        this.mIDismissListener = mIDismissListener;
    }

}
