/*
 * Singleton that keeps the user's free-traffic mode and switches the app between free mode (code
 * 5) and fee mode (codes 0 and 2). Mode codes and server FreeInfo are stored in and read from one
 * FreeBookManager instance, and most getters and setters here forward to it. A switch runs in a
 * fixed order: the new mode is saved, FreeModeHelper applies the matching version mode and DRM
 * token URLs, then notifyFreeModeChange sends a local broadcast, calls the registered
 * FreeModeListener observers and forces a sign request. initURL or initURLAbovePermissions should
 * run before initMode, because initMode compares its argument with the mode they record.
 */
package com.torbedor.iReader.free;

import android.app.Activity;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.sign.SignController;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.tools.Util;

import free.FreeInfo;
import free.FreeModeHelper;
import free.FreeModeListener;

import java.util.ArrayList;
import java.util.List;

import app.util2.StringUtil;

/**
 * 流量相关
 */
public class FreeControl {
    /**
     * Last known fourth-tab value; shouldChangeTab compares new FreeInfo against it and overwrites
     * it only when both values are non-null and differ.
     */
    public static String fourthTabTemp = null;
    private static final FreeControl mInsatance = new FreeControl();
    private FreeBookManager mDataRepository = new FreeBookManager();
    /**
     * 当前免流量模式切换观察者
     */
    private List<FreeModeListener> mObservers;

    public boolean mIsFreeModeNeedChange = true;
    private String mSVipBubbleTip;
    /**
     * Mode recorded by initURL or initURLAbovePermissions; it stays 0 if neither ran before
     * initMode.
     */
    private int mInitMode;
    private boolean mIsNewModeVipTab = false;

    public static FreeControl getInstance() {
        return mInsatance;
    }

    private FreeControl() {
        mObservers = new ArrayList<>();
        // Starts from the stored flag, with false as the default; setIsNewModeVipTab only changes
        // this in-memory field.
        mIsNewModeVipTab = SPHelperTemp.getInstance().getBoolean("SP_KEY_USE_NEW_SVIP_TAB", false);
    }

    public void setIsNewModeVipTab(boolean isNewModeVipTab) {
        mIsNewModeVipTab = isNewModeVipTab;
    }

    public boolean isNewModeVipTab() {
        return mIsNewModeVipTab;
    }

    /**
     * Maps FreeInfo status to a mode code: none gives 0, free gives 5, anything else gives 2; null
     * is ignored and leaves the stored value unchanged.
     */
    public void saveCurrentMode(FreeInfo info) {
        if (info == null) {
            return;
        }
        if (info.isStatusNone()) {
            mDataRepository.setFreeType(FreeConstant.FREEABLE_USER);
        } else if (info.isStatusFree()) {
            mDataRepository.setFreeType(FreeConstant.FREE_USER);
        } else {
            mDataRepository.setFreeType(FreeConstant.FEE_USER);
        }
    }

    public void saveCurrentMode(int type) {
        mDataRepository.setFreeType(type);
    }

    public int getCurrentMode() {
        return mDataRepository.getStatus();
    }

    /**
     * Same mapping as saveCurrentMode, but written with setStoreState instead of setFreeType; only
     * the free case also applies the FreeInfo to the repository.
     */
    public void saveMode(FreeInfo info) {
        if (info == null) {
            return;
        }
        if (info.isStatusNone()) {
            mDataRepository.setStoreState(FreeConstant.FREEABLE_USER);
        } else if (info.isStatusFree()) {
            mDataRepository.setStoreState(FreeConstant.FREE_USER);
            mDataRepository.applyFreeInfo(info);
        } else {
            mDataRepository.setStoreState(FreeConstant.FEE_USER);
        }
    }

    public void saveMode(int type) {
        mDataRepository.setStoreState(type);
    }

    public void saveFreeAdInfo(FreeInfo freeInfo) {
        mDataRepository.applyFreeInfo(freeInfo);
    }

    public FreeInfo getFreeData() {
        return mDataRepository.getInfo();
    }

    /**
     * Applies the version mode and DRM token URLs for the stored mode and records that mode in
     * mInitMode; every mode other than 5 is set up as fee mode.
     */
    public void initURL() {
        mInitMode = getMode();
        if (mInitMode == FreeConstant.FREE_USER) {
            FreeModeHelper.applyVersionMode(FreeConstant.FREE_USER);
            FreeModeHelper.switchDrmTokenUrls(FreeConstant.FREE_USER);
        } else {
            FreeModeHelper.applyVersionMode(FreeConstant.FEE_USER);
            FreeModeHelper.switchDrmTokenUrls(FreeConstant.FEE_USER);
        }
    }

    /**
     * Acts only for free mode, using applyVersionNoReset; for any other mode nothing is applied,
     * though mInitMode is still updated.
     */
    public void initURLAbovePermissions() {
        mInitMode = getMode();
        if (mInitMode == FreeConstant.FREE_USER) {
            FreeModeHelper.applyVersionNoReset(FreeConstant.FREE_USER);
            FreeModeHelper.switchDrmTokenUrls(FreeConstant.FREE_USER);
        }
    }

    /**
     * enterFeeMode(true) skips the cache deletion that a later switch performs. Mode 1 or an
     * unknown code applies nothing but still triggers a notification.
     */
    public void initMode(int mode) {
        switch (mode) {
            case FreeConstant.FREEABLE_USER:
            case FreeConstant.FEE_USER:
                enterFeeMode(true);
                break;
            case FreeConstant.FREE_USER:
                enterFreeMode();
                break;
            default:
                break;
        }

        // 不等于初始化时的模式
        if (mode != mInitMode) {
            // Example: initURL recorded 2 and the mode passed is 5, so listeners get reason 1 and
            // the sign cache is cleared; passing 2 instead gives reason 0 and keeps the cache.
            notifyFreeModeChange(mode, FreeConstant.IN_INITURL_CHANGE, true);
        } else {
            notifyFreeModeChange(mode, FreeConstant.IN_INIT_CHANGE, false);
        }
    }

    /**
     * 判断当前是否为免流量模式
     */
    public boolean isCurrentFreeMode() {
        if (mDataRepository.isFirst()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isFreeModeAndShowAd() {
        if (isCurrentFreeMode() && (!isFreeAd())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 当前状态是否可用
     */
    public boolean isCurrentFreeAbleMode() {
        return mDataRepository.isEnabled();
    }

    public boolean canShowRecomDialog() {
        if (FreeControl.getInstance().isCurrentFreeAbleMode()) {
            final FreeInfo info = FreeControl.getInstance().getFreeData();
            // All three checks must pass: free-able mode, a FreeInfo that allows the dialog, and
            // isRetainExpired given the stored recommend-dialog time.
            if (info != null && info.isShowDialog() && info.isRetainExpired(FreeControl.getInstance().getRecomDialogShowTime())) {
                return true;
            }
        }
        return false;
    }

    private void modeNotChange() {
        Intent action = new Intent();
        action.setAction(FreeConstant.APP_MODE_NOT_CHANGE_BROADCAST);
        LocalBroadcastManager.getInstance(APP.getAppContext()).sendBroadcast(action);
    }

    /**
     * 判断新老用户登录权限
     *
     * @param mode
     * @param fre
     */
    private boolean shouldChange(int mode, int fre) {
        // Only five (old, new) pairs count as a change. Moving between 0 and 2 returns false
        // because both map to fee mode: old 0 with new 2 gives false, while old 2 with new 5 gives
        // true.
        boolean shouldChange = false;
        if (mode == FreeConstant.FEE_USER && fre == FreeConstant.FREE_USER) { // 原老用户登录,切换到新用户权限
            shouldChange = true;
        } else if (mode == FreeConstant.FREE_USER && fre == FreeConstant.FREEABLE_USER) { // 原新用户登录,登出到非流量用户
            shouldChange = true;
        } else if (mode == FreeConstant.FREE_USER && fre == FreeConstant.FEE_USER) { // 原新用户登录,切换到老用户权限
            shouldChange = true;
        } else if (mode == FreeConstant.FREEABLE_USER && fre == FreeConstant.FREE_USER) { // 原非流量用户登录,切换到新用户权限
            shouldChange = true;
        } else if (mode == FreeConstant.FREE_USER_OLD && fre == FreeConstant.FREE_USER) { // 原老用户登录，切换到新用户时,老用户权限与新用户权限冲突时
            shouldChange = true;
        }
        return shouldChange;
    }

    /**
     * 检测当前生效的模式，来改变横屏设置
     *
     * @param changer
     */

    public void checkIsVLayout(ConfigChanger changer) {
        FreeModeHelper.exitVLayoutInFreeMode(changer);
    }

    /**
     * 根据接口数据改变用户模式。
     *
     * @param info
     */
    public void changeMode(final FreeInfo info) {
        if (info != null) {
            // Read once before saveMode and saveCurrentMode and once after, so shouldChange
            // compares the mode before and after this FreeInfo is stored.
            int freeMode = getMode();
            saveMode(info);
            saveCurrentMode(info);
            int currentMode = getMode();
            // A changed fourth tab forces a full switch even when the mode pair does not. Because
            // of ||, shouldChangeTab and its update of fourthTabTemp run only when shouldChange is
            // false.
            if (shouldChange(freeMode, currentMode) || shouldChangeTab(info)) {
                change(currentMode);
            } else {
                modeNotChange();
            }
        }
    }

    /**
     * Stores the given code in both places and switches without comparing it with the previous
     * mode, so listeners are notified even when nothing changed.
     */
    public void changeMode(int mode) {
        saveMode(mode);
        saveCurrentMode(mode);
        change(mode);
    }

    /**
     * Modes 0 and 2 both enter fee mode with cache deletion, and 5 enters free mode. Any other
     * code applies nothing but still sets mIsFreeModeNeedChange and notifies with reason
     * IN_MODE_CHANGE and sign-cache clearing.
     */
    private void change(int mode) {
        switch (mode) {
            case FreeConstant.FEE_USER:
            case FreeConstant.FREEABLE_USER:
                enterFeeMode(false);
                break;
            case FreeConstant.FREE_USER:
                enterFreeMode();
                break;
            default:

                break;
        }
        mIsFreeModeNeedChange = true;
        notifyFreeModeChange(mode, FreeConstant.IN_MODE_CHANGE, true);
    }

    private boolean shouldChangeTab(final FreeInfo info) {
        // 接口返回的参数--------与--------fourthTabTemp,不相等,切换tab,fourthTabTemp=接口返回的
        getInstance();
        // Returns false when either value is null, so a null fourthTabTemp is never filled in
        // here.
        if (info.getFourthTab() != null && fourthTabTemp != null && !info.getFourthTab().equals(fourthTabTemp)) {
            getInstance();
            fourthTabTemp = info.getFourthTab();
            return true;
        }
        return false;
    }

    /**
     * 进入免流量模式
     */
    private void enterFreeMode() {
        FreeModeHelper.applyVersionMode(FreeConstant.FREE_USER);
        FreeModeHelper.switchDrmTokenUrls(FreeConstant.FREE_USER);
    }

    /**
     * 切换至充值模式，新老充值一致
     *
     * @param isFirstIn 是否进入app第一个页面
     */
    private void enterFeeMode(final boolean isFirstIn) {
        FreeModeHelper.applyVersionMode(FreeConstant.FEE_USER);
        FreeModeHelper.switchDrmTokenUrls(FreeConstant.FEE_USER);
        // On first entry the DRM and EPUB cache is kept. On a later switch it is deleted on the
        // thread pool, so the caller does not wait for the deletion.
        if (isFirstIn)
            return;
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                FreeModeHelper.deleteDrmAndEpubCache();
            }
        });
    }

    /**
     * 通知模式已经改变，通过本地广播和观察者回调
     *
     * @param mode 模式
     */
    private void notifyFreeModeChange(int mode, int reason, boolean forceFree) {
        sendBroadcast(mode, reason);
        notifyObservers(mode);
        SignController.getInstance().forceRequestSign();
        if (forceFree)
            FreeModeHelper.clearSignCache();
    }

    private void sendBroadcast(int mode, int reason) {
        Intent action = new Intent();
        action.setAction(FreeConstant.FREE_MODE_BROADCAST_ACTION);
        action.putExtra(FreeConstant.IN_FREE_MODE, mode);
        action.putExtra(FreeConstant.IN_CHANGE_REASON, reason);
        LocalBroadcastManager.getInstance(APP.getAppContext()).sendBroadcast(action);
    }

    private void notifyObservers(int mode) {
        // Callbacks go out only for modes 0, 2 and 5; a null entry or any other mode is skipped.
        for (FreeModeListener observer : mObservers) {
            if (observer != null) {
                if (mode == FreeConstant.FEE_USER || mode == FreeConstant.FREEABLE_USER) {
                    observer.onFreeModeOn();
                } else if (mode == FreeConstant.FREE_USER) {
                    observer.onFreeModeOff();
                }
            }

        }
    }

    public void addObserver(FreeModeListener observer) {
        // Null and already-added listeners are ignored, so each observer is called at most once
        // per notification.
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void removeObserver(FreeModeListener observer) {
        mObservers.remove(observer);
    }

    public void clearObservers() {
        mObservers.clear();
    }

    public void requestGetFree(FreeController.FreeLoadCallback callback) {
        mDataRepository.loadFreeInfo(callback);
    }

    /**
     * Passes queryBookUrl on to fetchFreeInfo; the one-argument overload goes through loadFreeInfo
     * instead.
     */
    public void requestGetFree(FreeController.FreeLoadCallback callback, boolean queryBookUrl) {
        mDataRepository.fetchFreeInfo(callback, queryBookUrl);
    }

    public void requestSetFree(int operateType, FreeController.FreeSetCallback callback) {
        mDataRepository.setFreeStatus(operateType, callback);
    }

    public int getRetainInterval() {
        return mDataRepository.getPrice();
    }

    public String getQuestionnaireUrl() {
        return mDataRepository.getBookAuthor();
    }

    public String getFreeAdUrl() {
        return mDataRepository.getDesc();
    }

    public String getFreeAdDialogUrl() {
        return mDataRepository.getTitle();
    }

    public String getPopBackgroundUrl() {
        return mDataRepository.getBookName();
    }

    public int getRecomDialogShowTime() {
        return mDataRepository.getLimitTime();
    }

    public void saveRecomDialogShowTime() {
        mDataRepository.resetStore();
    }

    public String getFourthTab() {
        return mDataRepository.getDetailUrl();
    }

    public void saveFourthTab(final String fourthTab) {
        mDataRepository.setFreeTag(fourthTab);
    }

    public boolean isFreeAd() {
        return mDataRepository.isFreeNow();
    }

    public void saveFreeAd(int isFreeAd, String url, int pop) {
        mDataRepository.saveFreeState(isFreeAd, url, pop);
    }

    public int getMode() {
        return mDataRepository.getCount();
    }

    /**
     * 检查是否需要弹出退出对话框
     */
    public boolean needShowExitDialog() {
        if (FreeControl.getInstance().isCurrentFreeAbleMode()) {
            final FreeInfo info = FreeControl.getInstance().getFreeData();
            if (info != null) {
                // The exit dialog is considered only when no remaining time is left (zero or
                // negative).
                int remainingTime = info.getRemainingTime();
                if (remainingTime <= 0) {
                    // Threshold compared with Util.currentTimeSecond(). For example, getLimit()
                    // 1000 and a retain interval of 500 give 1500, so the dialog is due only once
                    // the current second exceeds 1500.
                    final int interval = mDataRepository.getLimit() + mDataRepository.getPrice();
                    if (Util.currentTimeSecond() > interval) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void saveExitDialogShowTime() {
        mDataRepository.clearStore();
    }

    public String getVipTabBubble() {
        return mSVipBubbleTip;
    }

    public void setVipTabBubble(String tip) {
        mSVipBubbleTip = tip;
    }

    public void jump2Order() {
        // When the user is not logged in, this only starts login; this method does not open the
        // order page afterwards.
        if (!PluginRely.isLoginSuccess()) {
            PluginRely.login(PluginRely.getCurrActivity());
        } else {
            doJump2Order();
        }
    }

    /**
     * 跳转到订购页面
     */
    private void doJump2Order() {
        final String url = FreeControl.getInstance().getFreeAdDialogUrl();
        final Activity activity = APP.getCurrActivity();
        // Nothing happens if the dialog URL is empty or there is no current activity.
        if (!StringUtil.isEmpty(url) && activity != null) {
            Intent intent = new Intent(activity, ActivityFee.class);
            intent.putExtra("feeUrl", URL.appendURLParam(url));
            activity.startActivity(intent);
            Util.overridePendingTransition(APP.getCurrActivity(), R.anim.slide_in_bottom_500, 0);
        }
    }

}
