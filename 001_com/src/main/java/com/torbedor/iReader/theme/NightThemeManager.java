/*
 * Simulates night mode by laying a semi-transparent black view, tagged VIEW_TAG, over activity
 * windows or single views. updateNightMode is the main entry: it reads the night setting, may let
 * the clock override it, and then adds or removes the mask on the decor view. addNightView and
 * removeNightView mark the decor view with ADDING_VALUE or REMOVING_VALUE. When a fade-out ends,
 * FadeOutListener posts a RemoveRunnable, which checks that mark and leaves the mask in place if
 * night mode was turned back on during the fade. syncNightViewLayout and addGlobalNightView wait
 * for the next layout pass so that they can size the mask from measured views.
 */
package com.torbedor.iReader.theme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;

import com.google.android.material.snackbar.Snackbar;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cartoon.ui.ActivityCartoon;
import com.torbedor.iReader.nativeBookStore.BookStoreMainActivity;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.setting.ui.ActivitySettingAbroad;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.DecorBottomView;
import com.torbedor.read.R;
import com.torbedor.read.kt.font.ActivityFontDialog;
import com.torbedor.read.ui.activity.WelcomeActivity;

import java.util.Calendar;

public class NightThemeManager
{
    /**
     * Alpha byte 0x88 is 136 of 255, so the mask is about 53% opaque.
     */
    @ColorInt
    public static final int NIGHT_MASK_COLOR = 0x88000000; // semi-transparent black
    /**
     * findNightView, removeNightView and syncNightViewLayout all recognise a mask by this tag and
     * nothing else.
     */
    public static final String VIEW_TAG = "night_mode_view_tag";
    /**
     * Stored under R.id.decor_view_night_view_key on the decor view. RemoveRunnable removes the
     * mask unless the stored value is ADDING_VALUE.
     */
    public static final String REMOVING_VALUE = "isRemoving";
    public static final String ADDING_VALUE = "isAdding";
    /**
     * Marks the wrapper FrameLayout that syncNightViewLayout creates, so that later calls look one
     * level inside it for the mask.
     */
    public static final String FRAME_TAG = "night_mode_fl_tag";
    /**
     * SPHelperTemp key counting how many times the night snackbar has been triggered, capped by
     * MAX_SNACKBAR_SHOWS.
     */
    public static final String SNACKBAR_KEY = "night_mode_snackbar_key";
    public static final int MAX_SNACKBAR_SHOWS = 2;
    /**
     * Process-wide switch combined with the config's own autoNightEnabled. Setting it to false
     * stops the clock from overriding the saved preference.
     */
    public static boolean autoNightEnabled = true;

    /**
     * Updates the mask for the activity with no fade animation.
     */
    public static void applyNightMode(Activity activity)
    {
        updateNightMode(activity, false, true);
    }

    public static void refreshNightMode(Activity activity)
    {
        updateNightMode(activity, false, false);
    }

    /**
     * Brings the activity's mask in line with the effective night preference. It adds the mask
     * when night is on and none exists, and removes it when night is off. With fadeInAnim the
     * change is animated.
     */
    public static void updateNightMode(Activity activity, boolean fadeInAnim, boolean checkAutoNight)
    {
        if (activity == null) return;

        //阅读页、漫画页和字体弹窗不在这里处理遮罩
        if (activity instanceof Activity_RalvoLia_TXT || activity instanceof ActivityCartoon || activity instanceof ActivityFontDialog)
        {
            return;
        }

        ConfigMgr configMgr = ConfigMgr.getInstance();
        boolean preference = configMgr.getGeneralConfig().mEnableNight;

        if (autoNightEnabled && configMgr.getGeneralConfig().autoNightEnabled)
        {
            // On the welcome screen the clock alone decides, for this call only, and the config is
            // left unchanged. For example, at 20:00 the mask is shown even if the saved preference
            // is off.
            if(activity instanceof WelcomeActivity)
            {
                if (isNightTime())
                {
                    preference = true;
                }else
                {
                    preference = false;
                }
            }else
            {
                // Elsewhere, a mismatch between the clock and the saved preference is resolved by
                // changing the config through ConfigChanger and returning, so this call leaves the
                // mask untouched. For example, at 06:00 with night off, enableNightMode(true,
                // false) is called.
                if (isNightTime() && !preference)
                {
                    new ConfigChanger().enableNightMode(true, false);
                    return;
                }else if(!isNightTime() && preference)
                {
                    new ConfigChanger().enableNightMode(false, false);
                    return;
                }
            }
        }

        // The fee screen drops its existing mask when night is off. Otherwise addGlobalNightView
        // adds one sized after layout, and it returns early when night is off or a mask already
        // exists.
        if (activity instanceof ActivityFee)
        {
            ViewGroup feeDecorView = (ViewGroup) activity.getWindow().getDecorView();
            View feeNightView = findNightView(feeDecorView);
            if (!preference && feeNightView != null) feeDecorView.removeView(feeNightView);
            addGlobalNightView(activity);
            return;
        }

        // A book store screen hosted inside a parent activity gets no mask of its own.
        if (activity instanceof BookStoreMainActivity && (activity.getParent() != null))
        {
            return;
        }

        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        View nightView = findNightView(decorView);

        if (preference)
        {
            // Adding only when no mask is found keeps repeated calls from stacking masks.
            if (nightView == null)
            {
                nightView = createNightView(activity);
                decorView.addView(nightView);
                if (fadeInAnim) fadeIn(nightView);
            }
        }
        else
        {
            if (nightView != null)
            {
                // The animated path removes the mask later, through FadeOutListener. The plain
                // path removes it at once.
                if (fadeInAnim)
                {
                    fadeOutAndRemove(decorView, nightView);
                }else
                {
                    decorView.removeView(nightView);
                }
            }
        }
    }

    /**
     * 布局完成后按decorView子view的最大宽高添加遮罩
     */
    public static void addGlobalNightView(Activity activity)
    {
        if (activity == null) return;

        ConfigMgr configMgr = ConfigMgr.getInstance();
        boolean preference = configMgr.getGeneralConfig().mEnableNight;
        if (!preference) return;

        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        View nightView = findNightView(decorView);

        // The listener is registered only when no mask exists yet. It builds the mask after the
        // decor view's next layout, once child sizes are known.
        if (nightView == null)
        {
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    // Unregisters itself first, so the mask is added only once per registration.
                    decorView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int width = 0, height = 0;
                    // Width and height are maximised separately. For example, children of 1080x200
                    // and 720x2340 give a 1080x2340 mask.
                    for (int i = 0; i < decorView.getChildCount(); i++)
                    {
                        View childView = decorView.getChildAt(i);
                        if (childView.getWidth() > width) width = childView.getWidth();
                        if (childView.getHeight() > height) height = childView.getHeight();
                    }

                    ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                    View view = createNightView(activity);
                    decorView.addView(view, params);
                }
            });
        }
    }

    /**
     * Shows a hint that leads to settings, at most MAX_SNACKBAR_SHOWS times, and only while auto
     * night is off.
     */
    public static void showNightSnackbar(final Activity activity, boolean refresh)
    {
        if (activity == null) return;

        ConfigMgr configMgr = ConfigMgr.getInstance();
        if (configMgr.getGeneralConfig().autoNightEnabled) return;

        int time = SPHelperTemp.getInstance().getInt(SNACKBAR_KEY, 0);
        if (time >= MAX_SNACKBAR_SHOWS) return;

        // The counter is saved before the refresh check, so a call with refresh false still uses
        // up one of the two shows. For example, stored values go 0 to 1 to 2, after which every
        // call returns early.
        SPHelperTemp.getInstance().setInt(SNACKBAR_KEY, ++time);
        if (refresh)
        {
            View decorView = activity.getWindow().getDecorView();
            View container = decorView.findViewById(android.R.id.content);
            Snackbar snackbar = Snackbar.make(container, APP.getString(R.string.night_snackbar_message), Snackbar.LENGTH_LONG);

            // The action opens the settings screen with a slide-in transition.
            snackbar.setAction(APP.getString(R.string.night_snackbar_action), new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(activity, ActivitySettingAbroad.class);
                    activity.startActivity(intent);
                    Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
                }
            });

            snackbar.show();
        }
    }

    /**
     * Animates alpha from 0 to 1 over 300 ms on a mask that is already attached.
     */
    public static void fadeIn(View view)
    {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(300);
        view.startAnimation(animation);
    }

    /**
     * Fades the mask out over 300 ms. The view is detached only after the animation ends, through
     * FadeOutListener.
     */
    public static void fadeOutAndRemove(final ViewGroup container, final View nightView)
    {
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(300);
        animation.setAnimationListener(new FadeOutListener(container, nightView));
        nightView.startAnimation(animation);
    }

    /**
     * Night runs from 19:00 to 06:59. For example, hour 18 gives false, hour 23 true, hour 3 true
     * and hour 7 false.
     */
    public static boolean isNightTime()
    {
        Calendar now = Calendar.getInstance();
        int currentHour = now.get(Calendar.HOUR_OF_DAY);
        return currentHour >= 19 || currentHour < 7;
    }

    /**
     * Falls back to the application context when no context is given, and returns null if that is
     * also unavailable. The tag set here is what every finder in this class matches.
     */
    public static View createNightView(Context context)
    {
        if (context == null) context = APP.getAppContext();
        if(context == null) return null;

        View view = new DecorBottomView(context);
        view.setTag(VIEW_TAG);

        view.setBackgroundColor(NIGHT_MASK_COLOR);
        return view;
    }

    /**
     * Checks only the direct children, so a mask inside a FRAME_TAG wrapper is not found here.
     */
    public static View findNightView(ViewGroup container)
    {
        for (int i = 0; i < container.getChildCount(); i++)
        {
            View child = container.getChildAt(i);
            if (VIEW_TAG.equals(child.getTag()))
            {
                return child;
            }
        }

        return null;
    }

    /**
     * Holds the container and the mask so that removal can happen after the fade ends.
     */
    private static class FadeOutListener implements Animation.AnimationListener
    {
        private final ViewGroup group;
        private final View view;

        FadeOutListener(ViewGroup container, View view)
        {
            this.group = container;
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animation animation)
        {

        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            // Removal is deferred to a message on the application's handler rather than done
            // inside the animation callback.
            IreaderApplication.getInstance().getHandler()
                    .post(new RemoveRunnable(this));
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {

        }

        private static class RemoveRunnable implements Runnable
        {
            private final FadeOutListener listener;

            RemoveRunnable(FadeOutListener listener)
            {
                this.listener = listener;
            }

            @Override
            public void run()
            {
                // 动画期间又添加了遮罩时不移除
                Object tag = listener.group.getTag(R.id.decor_view_night_view_key);
                // A null value, as when the fade started from updateNightMode, which sets no mark,
                // still leads to removal. Only ADDING_VALUE keeps the mask.
                if (!ADDING_VALUE.equals(tag))
                {
                    // Clears the finished animation before detaching the view.
                    listener.view.clearAnimation();
                    listener.group.removeView(listener.view);
                }
            }
        }
    }

    /**
     * Fits a mask over one view rather than the whole window. After the view's next layout it
     * either creates a mask with the view's size and position, or updates an existing mask's
     * bounds to match.
     */
    public static void syncNightViewLayout(final View target)
    {
        // Needs an attached view whose parent is a ViewGroup, and does nothing while night mode is
        // off.
        if ((target == null) || (target.getParent() == null) || !(target.getParent() instanceof ViewGroup)) return;

        if(!ConfigMgr.getInstance().getGeneralConfig().mEnableNight)return;

        target.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                target.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                ViewGroup targetParent = (ViewGroup) target.getParent();

                View nightView = null;
                // Looks for the mask among the target's siblings and, one level down, inside a
                // FRAME_TAG wrapper.
                for (int i = 0; i < targetParent.getChildCount(); i++)
                {
                    View contentChild = targetParent.getChildAt(i);
                    if (VIEW_TAG.equals(contentChild.getTag()))
                    {
                        nightView = contentChild;
                        break;
                    } else if (FRAME_TAG.equals(contentChild.getTag()))
                    {
                        ViewGroup group = (ViewGroup) contentChild;
                        for (int j = 0; j < group.getChildCount(); j++)
                        {
                            View childView = group.getChildAt(j);
                            if (VIEW_TAG.equals(childView.getTag()))
                            {
                                nightView = childView;
                                break;
                            }
                        }
                    }
                }

                if (nightView == null)
                {
                    View mask = NightThemeManager.createNightView(APP.getCurrActivity());
                    // Mask bounds copy the target's size and offset. For example, a 1080x600
                    // target at left 0, top 120 gives a 1080x600 mask with topMargin 120.
                    ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(target.getWidth(), target.getHeight());
                    ((FrameLayout.LayoutParams) params).leftMargin = target.getLeft();
                    ((FrameLayout.LayoutParams) params).topMargin = target.getTop();
                    // In a FrameLayout the mask can sit beside the target, positioned by margins.
                    if (targetParent instanceof FrameLayout)
                    {
                        if (mask != null)
                        {
                            targetParent.addView(mask, params);
                        }
                    }else
                    {
                        // Other parents cannot overlap children by margins, so the target is moved
                        // into a new tagged FrameLayout together with the mask.
                        targetParent.removeView(target);
                        FrameLayout frameLayout = new FrameLayout(APP.getCurrActivity());
                        frameLayout.setTag(FRAME_TAG);
                        frameLayout.addView(target);
                        ((FrameLayout.LayoutParams) params).leftMargin = 0;
                        ((FrameLayout.LayoutParams) params).topMargin = 0;
                        frameLayout.addView(mask, params);
                        targetParent.addView(frameLayout);
                    }
                }
                else
                {
                    // The existing mask's params are cast to FrameLayout.LayoutParams and updated
                    // to the target's current bounds.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) nightView.getLayoutParams();

                    params.width = target.getWidth();
                    params.height = target.getHeight();
                    params.leftMargin = target.getLeft();
                    params.topMargin = target.getTop();

                    nightView.setLayoutParams(params);
                }
            }
        });
    }

    /**
     * 为decorView添加遮罩
     */
    public static void addNightView(View decorView)
    {
        ConfigMgr configMgr = ConfigMgr.getInstance();
        boolean preference = configMgr.getGeneralConfig().mEnableNight;
        if (!preference) return;

        if (!(decorView instanceof ViewGroup)) return;

        ViewGroup group = (ViewGroup) decorView;
        // The mark is set before the lookup, so a RemoveRunnable still pending from an earlier
        // fade-out keeps the mask instead of removing it.
        group.setTag(R.id.decor_view_night_view_key, ADDING_VALUE);
        // Looks by id first and then by tag. A newly created mask gets the id so that later calls
        // find it directly.
        View nightView = group.findViewById(R.id.night_view_id);
        if (nightView == null) nightView = findNightView(group);

        if (nightView == null)
        {
            nightView = createNightView(APP.getCurrActivity());
            if (nightView != null)
            {
                nightView.setId(R.id.night_view_id);
                group.addView(nightView);
                fadeIn(nightView);
            }
        }
    }

    /**
     * Fades out each tagged mask that is not already animating, so a mask mid-fade is not
     * restarted. REMOVING_VALUE replaces any ADDING_VALUE, which lets the pending removal go
     * ahead.
     */
    public static void removeNightView(View decorView)
    {
        if (!(decorView instanceof ViewGroup)) return;

        ViewGroup group = (ViewGroup) decorView;
        for (int i = 0; i < group.getChildCount(); i++)
        {
            View childView = group.getChildAt(i);
            if (VIEW_TAG.equals(childView.getTag())
                    && (childView.getAnimation() == null || childView.getAnimation().hasEnded()))
            {
                group.setTag(R.id.decor_view_night_view_key, REMOVING_VALUE);
                fadeOutAndRemove(group, childView);
            }
        }
    }
}
