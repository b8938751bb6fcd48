package com.torbedor.iReader.read.ui;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.collection.ArrayMap;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.bookshelf.manager.NotificationSwitch;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.setting.ui.ActivitySettingProtectEyes;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.RalvoLiaPresenter;
import com.torbedor.iReader.ui.view.RalvoLiaWelfareView;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ListenerAutoScroll;
import com.torbedor.iReader.ui.window.ListenerBright;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowAutoScroll;
import com.torbedor.iReader.ui.window.WindowReadBright;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.magazine.PageAdListener;

import app.book.BaseBook;

import app.task2.StateObserver;

import app.ixbebex.ReadOrderDispatcher;

import app.read.stats.ReadDurationTracker;

import app.stat.EventReporter;

import app.tts.TtsController;

public class RalvoLiaFragment extends BaseFragment<RalvoLiaPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, PageAdListener, JNIChapterGraphKeywordCallback {

    public boolean mIsFirstOpen = false;
    public Activity_RalvoLia_TXT activity;
    public LayoutInflater mInflater;
    public AbsWindow mCurrentWindow;
    public TtsController mTtsController;
    public AbsWindow mCurrentWindow2;
    public FrameLayout mContentFrame;


    public int mTouchSlop;
    public boolean mIsDialogShow;


    public boolean isFlyRead;
    public boolean isChapterLoaded;
    public String bookPath2;
    public int lastPageIndex2 = -1;
    public int mCountT3 = 0;

    public int i_lastDrawPage = java.lang.Integer.MIN_VALUE;
    public int i_lastSelectionPosition = java.lang.Integer.MIN_VALUE;
    public LayoutCore layoutCore;
    public String adId;
    public BookListDetailAdapter mTask;


    public ConfigChanger mConfigChanger;
    public BaseBook mBook;
    public String mBookId;
    public ReadDurationTracker BookShelfSync;
    public boolean isPaused;
    public boolean mIsSpeedReading;
    public boolean isEditing;

    public boolean mAdDisabled;

    /**
     * The ad check takes precedence over the configured direction, so 0 is returned whenever an ad
     * can be shown.
     */
    public final int getScreenDirection() {
        if (canShowAd()) {
            return 0;
        }
        return ConfigMgr.getInstance().getReadConfig().mScreenDirection;
    }

    public final void showBookListDetail(JNIMessageStrs strs, Rect rect) {
        mTask = new BookListDetailAdapter(getActivity(), mContentFrame, mBook);
        mTask.setCallback(new BookListDetailAdapter.Callback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onDismiss() {
                RalvoLiaFragment.setBookTask(RalvoLiaFragment.this, null);
            }
        });
        mTask.show(strs.str1);
    }

    public final void resetReadOrderPage(StateObserver observer) {
        if (mPresenter.READ_ORDER_CACHE != null) {
            if (mPresenter.getWelfareViews() != null) {
                for (RalvoLiaWelfareView item : mPresenter.getWelfareViews()) {
                    if (item != null && item.getParent() != null && item.getParent() instanceof ViewGroup) {
                        ((ViewGroup) item.getParent()).removeView(item);
                    }
                }
                // Welfare views are detached from their parents before the list is cleared, so
                // none stay on screen once untracked.
                mPresenter.getWelfareViews().clear();
                mAdDisabled = true;
            }
            mPresenter.payMode = 0;
            mPresenter.READ_ORDER_CACHE.clear();
            // Fees are requested for the chapter after the current one. mBookId must be a numeric
            // string or parseInt throws.
            ReadOrderDispatcher.getInstance().requestChapFee(Integer.parseInt(mBookId), mBook.getChapIndexCur() + 1, observer, true);
        }
    }

    public final void showAutoScrollPanel() {
        layoutCore.onSuspendAutoScroll();
        final WindowAutoScroll autoScroll = new WindowAutoScroll(this.getActivity().getApplicationContext());
        mCurrentWindow2 = autoScroll;
        // The panel slider runs opposite to the stored speed: slider = 101 - stored, so a stored
        // speed of 30 shows as 71 on a 1..100 range.
        autoScroll.init(100, 1, 101 - ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed);
        autoScroll.setListenerAutoScroll(new ListenerAutoScroll() {
            @Override
            public void changeScrollStatus(boolean enable) {
                layoutCore.onStopAutoScroll();
                autoScroll.close();
                try {
                    BEvent.event("bkmu0802");
                    ArrayMap<String, String> ab = new ArrayMap<>();
                    ab.put("tg", String.valueOf(0));
                    ab.put("val", String.valueOf(ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed));
                    BEvent.event("bkmu08", ab);
                } catch (Exception e) {
                }
                mPresenter.loadPendantAd(getBookIdString());
            }

            @Override
            public void changeSpeed(int speed, int changeValue) {
                // Converts the slider value back to stored speed with the same 101 - x mapping
                // used when the panel opens; both places must change together.
                int s = 101 - speed;
                mConfigChanger.autoScrollSpeedTo(s);
                layoutCore.setConfigScrollSpeed(s);

                // 1 means faster, -1 means slower
                if (changeValue == 1 || changeValue == -1) {
                    if (mBook != null && null != mBook.getBookItem()) {
                        EventReporter.reportClick("reading", mBook.getBookItem().mName, "" + mBook.getBookItem().mBookID, changeValue == 1 ? "add" : "reduce", changeValue == 1 ? "加速" : "减速", "window", "自动翻页弹窗", null);
                    }
                }
            }

        });
        autoScroll.setListenerWindowStatus(new ListenerWindowStatus() {

            @Override
            public void onOpened(int windowId) {

            }

            @Override
            public void onClosed(int windowId) {
                // Scrolling resumes only when the closed window is this panel; the current window
                // is cleared either way.
                if (autoScroll.getId() == windowId) {
                    layoutCore.onResumeAutoScroll();
                }
                RalvoLiaFragment.setCurrentWindow(RalvoLiaFragment.this, null);
            }
        });
        final SharedPreferences preferences = APP.getAppContext().getSharedPreferences("ReadSetting", APP.getPreferenceMode());
        autoScroll.setAutoScrollListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between mode 0 and mode 1; any stored value other than 0 is treated as 1
                // and switches to 0.
                int autoScrollMode = preferences.getInt("AutoScrollMode", 0);
                if (autoScrollMode == 0) {
                    autoScrollMode = 1;
                } else {
                    autoScrollMode = 0;
                }
                ArrayMap<String, String> ab = new ArrayMap<>();
                // The event value is the inverse of the new mode: "2" for mode 0 and "1" for mode
                // 1.
                ab.put("set", autoScrollMode == 0 ? "2" : "1");
                BEvent.event("autoflipMode", ab);

                mConfigChanger.autoScrollEffectTo(autoScrollMode);
                layoutCore.setConfigScrollMode(autoScrollMode);
                layoutCore.reloadScrollEffect();
                autoScroll.setAotoScrollText(autoScrollMode);
                // The panel closes after every mode switch, and its onClosed handler resumes the
                // suspended scroll.
                mControl.dissmiss(autoScroll.getId());
            }
        });
        mControl.show(900000001, autoScroll);
        autoScroll.setAotoScrollText(preferences.getInt("AutoScrollMode", 0));
    }

    public final void recordPositionChange(int start, int end) {
        // Records at most three distinct position changes per book path; repeated identical pairs
        // are not counted.
        if (!TextUtils.isEmpty(bookPath2) && mCountT3 < 3) {
            if (start != i_lastSelectionPosition || end != i_lastDrawPage) {
                i_lastSelectionPosition = start;
                i_lastDrawPage = end;
                mCountT3++;
            }
        }
    }

    // Describes the state of both files of a rename; the paths are only included before the rename.
    public final String getRenameFileInfo(String oldPath, String newPath, boolean beforeRename) {
        StringBuilder builder = new StringBuilder();
        builder.append(beforeRename ? "Rename Before, " : "Rename After, ");
        File oldFile = new File(oldPath);
        builder.append("fileZero=");
        if (beforeRename) {
            builder.append(oldPath);
        }
        builder.append(", isHidden=");
        builder.append(oldFile.isHidden());
        builder.append(", exists=");
        builder.append(oldFile.exists());
        builder.append(", canRead=");
        builder.append(oldFile.canRead());
        builder.append(", canWrite=");
        builder.append(oldFile.canWrite());
        File newFile = new File(newPath);
        builder.append(" \uff1b fileNew=");
        if (beforeRename) {
            builder.append(newPath);
        }
        return builder.append(", isHidden=").append(newFile.isHidden()).append(", exists=").append(newFile.exists())
                .append(", canRead=").append(newFile.canRead()).append(", canWrite=").append(newFile.canWrite()).toString();
    }

    public String getTtsVoiceName() {
        // A controller-chosen tone color takes precedence over the configured voice. This first
        // check reads mTtsController before any null test.
        if (mTtsController.ttsType >= 0) {
            if (mTtsController.ttsType == 1
                    && mTtsController.onlineToneColorId != null) {
                return mTtsController.onlineToneColorId;
            }
            if (mTtsController.ttsType == 0
                    && mTtsController.toneColorId != null) {
                return mTtsController.toneColorId;
            }
        }
        String voiceText = "";
        if (ConfigMgr.getInstance().getReadConfig().mTTSMode == 1) {

            voiceText = ConfigMgr.getInstance().getReadConfig().mTTSVoiceO;
            // "##_##_##" marks an unset voice; when it is set, the first available voice id is
            // used, and if the list is empty the marker itself is returned.
            if ("##_##_##".equals(ConfigMgr.getInstance().getReadConfig().mTTSVoiceO)) {
                if (mTtsController != null && mTtsController.getOnlineVoiceIds() != null && mTtsController.getOnlineVoiceIds().length > 0) {
                    voiceText = mTtsController.getOnlineVoiceIds()[0];
                }
            }
        } else if (ConfigMgr.getInstance().getReadConfig().mTTSMode == 0) {
            voiceText = ConfigMgr.getInstance().getReadConfig().mTTSVoiceL;

            if ("##_##_##".equals(ConfigMgr.getInstance().getReadConfig().mTTSVoiceL)) {
                if (mTtsController != null && mTtsController.getLocalVoiceIds() != null && mTtsController.getLocalVoiceIds().length > 0) {
                    voiceText = mTtsController.getLocalVoiceIds()[0];
                }
            }
        }
        return voiceText;
    }


    // Animates the top margin and the height of each view from its start value to its end value.
    public final void animateViews(final View[] views, final int[] fromBound, final int[] toBound, final int[] fromBoundBottom, final int[] toBoundBottom, int duration) {
        if (views == null)
            return;

        // Looked up once per animation instead of once per frame; when the lookup yields null,
        // each frame falls back to setTop and setBottom.
        final Method setFrame = Util.getMethod(View.class, "setFrame", new Class[]{int.class, int.class, int.class, int.class});
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @TargetApi(11)
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (Float) animation.getAnimatedValue();
                float diff = 0;
                for (int i = 0; i < views.length; i++) {
                    View view = views[i];
                    RelativeLayout.LayoutParams paramsRL = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    // A pair of zeros means "leave this bound alone", so a view can animate only
                    // its top, only its height, or both.
                    if (fromBoundBottom[i] != 0 || toBoundBottom[i] != 0) {
                        diff = (toBoundBottom[i] - fromBoundBottom[i]) * scale;
                        // Positive fractional steps are pushed up by one before truncation, so a
                        // growing view reaches at least the next whole pixel; e.g. 2.4 becomes 3.4
                        // and then 3. Negative steps are just truncated toward zero.
                        if (diff > 0 && diff % 1 != 0)
                            diff = diff + 1;
                        paramsRL.topMargin = (int) (fromBoundBottom[i] + diff);
                    }
                    if (fromBound[i] != 0 || toBound[i] != 0) {
                        diff = (toBound[i] - fromBound[i]) * scale;
                        if (diff > 0 && diff % 1 != 0)
                            diff = diff + 1;
                        paramsRL.height = (int) (fromBound[i] + diff);
                    }

                    try {
                        if (setFrame != null) {
                            // The frame is set directly every frame, since layout params alone
                            // would not move the view until the next layout pass.
                            setFrame.invoke(view, view.getLeft(), paramsRL.topMargin, view.getRight(), paramsRL.topMargin + paramsRL.height);
                        } else {
                            view.setTop(paramsRL.topMargin);
                            view.setBottom(paramsRL.topMargin + paramsRL.height);
                        }
                    } catch (IllegalAccessException e) {
                        LOG.e(e);
                    } catch (InvocationTargetException e) {
                        LOG.e(e);
                    }
                }

            }
        });
        animator.setDuration(duration).start();
    }


    public final void setupBrightWindow(WindowReadBright window) {
        window.isImmersive = isImmersiveReading();
        window.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onOpened(int windowId) {
            }

            @Override
            public void onClosed(int windowId) {
                SystemBarUtil.closeNavigationBar(getActivity());
            }
        });
        boolean sysBright;
        float brightness;
        if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
            sysBright = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightnessForNight;
            brightness = ConfigMgr.getInstance().getReadConfig().mBrightnessForNight;
        } else {
            sysBright = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness;
            brightness = ConfigMgr.getInstance().getReadConfig().mBrightness;
        }
        // Stored brightness is a 0..1 fraction shown as 0..100; e.g. 0.45 opens the slider at 45.
        window.init(100, 10, (int) (brightness * 100), 1, sysBright);

        // Night theme is inferred from the theme name prefix, and the read style is recorded only
        // outside night mode.
        boolean bookNight = ConfigMgr.getInstance().getReadConfig().mUseTheme.startsWith("theme_bg_yejian");
        ConfigMgr.getInstance().getGeneralConfig().changeNight(bookNight);
        if (!ConfigMgr.getInstance().getReadConfig().isNightMode()) {
            ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);
        }

        window.setListenerBright(new ListenerBright() {

            @Override
            public void onSwitchNight(boolean isChecked) {
                mConfigChanger.enableNightMode(isChecked, mBook.isFineBook());
                {
                    ArrayMap<String, String> ab = new ArrayMap<>();
                    ab.put("tg", isChecked ? "1" : "0");
                    BEvent.event("bkmu0701", ab);
                }
            }


            @Override
            public void onSwitchSys(boolean isChecked) {
                if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
                    mConfigChanger.enableNeightAutoBrightness(isChecked);
                } else {
                    mConfigChanger.enableAutoBrightness(isChecked);
                }
                if (isChecked) {
                    RalvoLiaFragment.getReaderActivity(RalvoLiaFragment.this).setBrightnessToSystem();

                    ArrayMap<String, String> ab = new ArrayMap<>();
                    ab.put("tg", "1");
                    BEvent.event("bkmu0703", ab);
                } else {
                    RalvoLiaFragment.getReaderActivity(RalvoLiaFragment.this).setBrightnessToConfig();
                    ArrayMap<String, String> ab = new ArrayMap<>();
                    ab.put("tg", "0");
                    BEvent.event("bkmu0703", ab);
                }
            }

            @Override
            public void onChangeBright(float percent) {
                if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
                    // Moving the slider always turns auto brightness off for the active mode, and
                    // the switch is then synced to the stored state.
                    mConfigChanger.neightBrightnessTo(percent / 100);
                    mConfigChanger.enableNeightAutoBrightness(false);
                    window.onChangeSysSwitch(ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightnessForNight);
                } else {
                    mConfigChanger.brightnessTo(percent / 100);
                    mConfigChanger.enableAutoBrightness(false);
                    window.onChangeSysSwitch(ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness);
                }
                window.setEnableSysBright(false);
                RalvoLiaFragment.setTouchLocked(RalvoLiaFragment.this, true);
                ArrayMap<String, String> ab = new ArrayMap<>();
                ab.put("val", String.valueOf(percent));
                BEvent.event("bkmu0702", ab);
                RalvoLiaFragment.getReaderActivity(RalvoLiaFragment.this).setBrightnessToConfig();
            }
        });

        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayMap<String, String> ab = new ArrayMap<>();
                ab.put("tg", ConfigMgr.getInstance().getReadConfig().mProtectEyes ? "0" : "1");
                ab.put("pos", "2");
                BEvent.event("mu05080101", ab);
                Util.changeProtectEyesMIUILocal(!ConfigMgr.getInstance().getReadConfig().mProtectEyes);
                // The flag is read after the toggle call, so the icon shows the new state.
                if (ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
                    window.setEyeProctectBg(R.drawable.menu_eyes_icon2, "#888bb900");
                } else {
                    window.setEyeProctectBg(R.drawable.menu_eyes_icon1, "#666666");
                }
            }
        });
        window.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mControl.dissmiss(window.getId());
                APP.startActivity(new Intent(getActivity(), ActivitySettingProtectEyes.class));
                Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
                // Returns false, so the long press is not reported as consumed.
                return false;
            }
        });
    }

    public final void keepScreenOnAutoScroll() {
        // Cancels any pending screen-off callback so the screen stays on for the whole
        // auto-scroll.
        activity.mForceScreenOn = true;
        if (getHandler() != null) {
            getHandler().removeCallbacks(activity.mOffScreenRunnable);
        }
        activity.setScreenOn();
        mConfigChanger.setAutoScroll(true);
    }

    public final void stopAutoScroll() {
        layoutCore.mIsAutoScrolling = false;
        activity.mForceScreenOn = false;
        activity.restScreenOn();
        mConfigChanger.setAutoScroll(false);
        APP.showToast(R.string.auto_read_quit);
        mControl.dissmiss(900000001);
        activity.offScreenOn();

        try {
            ArrayMap<String, String> ab = new ArrayMap<>();
            ab.put("tg", String.valueOf(0));
            ab.put("val", String.valueOf(101 - ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed));
            BEvent.event("bkmu08", ab);
        } catch (Exception e) {
        }

        // getHandler() is not null-checked here, unlike in keepScreenOnAutoScroll.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SystemBarUtil.closeNavigationBar(getActivity());
            }
        }, 300);
        setHomeVisible(true);
    }

    public final void checkReadTimeNotify() {
        // Skips the check if it already fired or no open time has been recorded (0).
        if (mIsFirstOpen || BookShelfSync == null || 0 == BookShelfSync.openBeginTime) {
            return;
        }
        // Elapsed seconds since the book was opened; the notification check runs once after more
        // than 900 seconds (15 minutes).
        long _time = (DATE.getFixedTimeStamp() - BookShelfSync.openBeginTime) / 1000;
        LOG.D("read_time", _time + "秒");
        if (_time > 15 * 60) {
            mIsFirstOpen = true;
            NotificationSwitch.checkNotifySetting(getActivity(), false);
        }

    }

    public final void logPostCheckShowAudio() {
        LOG.D("READING_postCheckShowAudio", "postCheckShowAudio");
    }


}
