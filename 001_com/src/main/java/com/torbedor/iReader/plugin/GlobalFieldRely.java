/*
 * Static flags, one for each overlay that may be showing, which bookshelf code reads before it
 * shows another dialog. isShowingDialogOnBookshelf ORs all six flags with the popup manager's busy
 * state and the phone-time tip state, so any single one being true counts as busy. The flags are
 * plain static booleans without synchronisation, and each flag must be reset to false once its
 * overlay closes, or the shelf stays blocked.
 */
package com.torbedor.iReader.plugin;

import app.popup.PopupManager;

import com.torbedor.iReader.reject.VersionCode;

import app.promo.PhoneTimeTipManager;

@VersionCode(750) public class GlobalFieldRely {

    @VersionCode(750) public static boolean isShowingGlobalDialog = false;
    @VersionCode(760) public static boolean isShowShelfSync = false;
    @VersionCode(710000) public static boolean isShowingFolderGuide = false; // 是否正在编辑文件夹动画
    @VersionCode(7100300) public static boolean isShowingFreeModeAnimation = false;// 是否正在显示护眼模式弹窗动画

    /**
     * 偏好设置弹窗是否展示
     */
    @VersionCode(7211030) public static boolean isShowPreferenceDialog = false;
    /**
     * 记说模式弹窗是否弹窗
     */
    @VersionCode(7211040) public static boolean isShowModechangeDialog = false;
    @VersionCode(760) public static boolean isShowingDialogOnBookshelf(){
        return isShowingGlobalDialog || PopupManager.getInstance().isBusy() || PhoneTimeTipManager.dialogShowing || isShowShelfSync || isShowingFolderGuide || isShowingFreeModeAnimation || isShowPreferenceDialog || isShowModechangeDialog;
    }

    /**
     * Read back through isDenyDialogShow, which returns this flag and nothing else.
     */
    @VersionCode(7212100) public static boolean isOpenFragmentFromMainTab = false;

    @VersionCode(7212100)
    public static boolean isDenyDialogShow() {
        return isOpenFragmentFromMainTab;
    }
}
