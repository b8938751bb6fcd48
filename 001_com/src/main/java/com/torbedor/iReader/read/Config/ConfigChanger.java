/*
 * Pushes reader setting changes into two places: the persisted read and general configuration held
 * by the ConfigMgr singleton, and, when a LayoutCore was supplied, the layout engine itself. Each
 * constructor builds a RenderConfig snapshot from the read config, and many setters update that
 * snapshot first, then copy the affected fields into the core through setConfig* calls and finish
 * with applyConfigChange or onRefreshPage. Toggle settings go through changeEnableFlag, which
 * re-reads the read config's combined enable flag and sends it whole. Theme changes also send a
 * synchronous local broadcast and call an optional listener. Without a core, only the
 * configuration objects change.
 */
package com.torbedor.iReader.read.Config;

import android.app.Activity;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import app.util5.DisplayUtil;

public class ConfigChanger implements IConfigChange {

    /**
     * Snapshot of render values built once at construction and then mutated by the setters; it is
     * the source for every value sent to the core, so reads from it must come after any change*
     * call that is handed it to fill in.
     */
    private RenderConfig mRenderConfig;
    /**
     * Null when built with the no-arg constructor; every push to the engine is guarded by a null
     * check, so such an instance only updates configuration.
     */
    private LayoutCore   mCore;
    /**
     * At most one listener; it is called after the theme broadcast in notifyThemeChanged.
     */
    private OnThemeChangeListener onThemeChangeListener;

    public ConfigChanger(LayoutCore core) {
        mCore = core;
        mRenderConfig = ConfigMgr.getInstance().getReadConfig().buildRenderConfig();
    }

    public ConfigChanger() {
        mRenderConfig = ConfigMgr.getInstance().getReadConfig().buildRenderConfig();

    }

    public void readModeTo(Config_Read.ReadMode ReadMode) {
        ConfigMgr.getInstance().getReadConfig().changeReadModeTo(ReadMode);
    }

    @Override
    public void useBgImg(boolean enable) {
        mRenderConfig.isUseBgImgPath(enable);
        applyAndRefresh(false);
    }

    @Override
    public void brightnessTo(float brightness) {
        ConfigMgr.getInstance().getReadConfig().changeBrightnessTo(brightness);
    }

    @Override
    public void neightBrightnessTo(float brightness) {
        ConfigMgr.getInstance().getReadConfig().changeNeightBrightnessTo(brightness);
    }

    @Override
    public void enableAutoBrightness(boolean enable) {
        ConfigMgr.getInstance().getReadConfig().enableAutoBrightness(enable);
    }

    @Override
    public void enableNeightAutoBrightness(boolean enable) {
        ConfigMgr.getInstance().getReadConfig().enableNeightAutoBrightness(enable);
    }

    public void enableShowImmersive(boolean enable) {
        ConfigMgr.getInstance().getReadConfig().enableShowImmersive(enable);
        changeEnableFlag();
    }

    @Override
    public void enableShowSysBar(boolean enable) {
        ConfigMgr.getInstance().getReadConfig().enableShowSysBar(enable);
        changeEnableFlag();
    }

    @Override
    public void enableShowInfoBar(boolean enable) {
    }

    public void disableBookShelfCoverFlow(boolean disable) {
        ConfigMgr.getInstance().getGeneralConfig().disableBookShelfCoverFlow(disable);
    }

    public void enableSoftOpenBookEffect(boolean enable) {
        ConfigMgr.getInstance().getGeneralConfig().enableSoftOpenBookEffect(enable);
    }

    public void enablePullUpBack(boolean enable) {
        ConfigMgr.getInstance().getReadConfig().enablePullUpBack(enable);
    }

    public void disableAnimation(boolean disable) {
        ConfigMgr.getInstance().getGeneralConfig().disableAnimation(disable);
    }

    public void disableOnlineCover(boolean disable) {
        ConfigMgr.getInstance().getGeneralConfig().disableOnlineCover(disable);
    }

    public void enableRestMind(boolean enable) {
        ConfigMgr.getInstance().getReadConfig().enableRestMind(enable);
    }

    public void restMindTimeTo(int mintimes) {
        ConfigMgr.getInstance().getReadConfig().changeRestMindTimeTo(mintimes);
    }

    /** Sets the rest reminder's time to mintimes minutes; 0 ("don't remind me again") turns it off. */
    public void disableRestReminder(int mintimes) {
        restMindTimeTo(mintimes);
    }

    public void enableCustomLightUp(boolean enable) {
        ConfigMgr.getInstance().getReadConfig().enableCustomLightUp(enable);
    }

    public void customLightUpTimeTo(int timestamp) {
        ConfigMgr.getInstance().getReadConfig().changeCustomLightUpTimeTo(timestamp);
    }

    public void screenDirectionTo(int direction) {
        ConfigMgr.getInstance().getReadConfig().changeScreenDirctionTo(direction);
    }

    public void turnBookEffectTo(int effciencyMode) {
        // The mode is compared with the stored mBookEffectMode before changeTurnBookEffectTo
        // overwrites it, so feature task 12 is added only when the mode actually changes.
        if (effciencyMode != ConfigMgr.getInstance().getReadConfig().mBookEffectMode) {
            TaskMgr.getInstance().addFeatureTask(12);
        }
        ConfigMgr.getInstance().getReadConfig().changeTurnBookEffectTo(effciencyMode);
        // Only for effect mode 1 is the background re-sent to the core before the switch; other
        // modes leave the core's background as it is.
        if (mCore != null && mRenderConfig != null && effciencyMode == 1) {
            mCore.setConfigBg(mRenderConfig.getBgColor(), mRenderConfig.getBgImgPath(), mRenderConfig.isUseBgImgPath());
        }

        if (mCore != null) {
            // The new mode is set before reloadTurnEffect so the reload picks it up.
            mCore.setConfigEffectMode(effciencyMode);
            mCore.reloadTurnEffect();
        }
    }

    @Override
    public void styleTo(String path) {
        // changeStyleTo is handed the snapshot and fills line and section spacing into it, which
        // is why the reads below must follow it.
        ConfigMgr.getInstance().getReadConfig().changeStyleTo(path, mRenderConfig);
        if (mCore != null) {
            int enableFlag = ConfigMgr.getInstance().getReadConfig().getEnableFlag();
            mCore.setConfigLineSpacePer(mRenderConfig.getLineSpace());
            // Inner line spacing is half the outer value, e.g. a line space of 1.2 gives an inner
            // value of 0.6; section spacing below is passed unchanged to both setters.
            mCore.setConfigLineSpaceInnerPer(mRenderConfig.getLineSpace() * 0.5f);

            mCore.setConfigSectSpacePer(mRenderConfig.getSectSpace());
            mCore.setConfigSectSpaceInnerPer(mRenderConfig.getSectSpace());

            // Unlike lineSpaceTo and sectSpaceTo, no applyConfigChange call follows these setters
            // here.
            mCore.setConfigEnableFlag(enableFlag);

            LOG.E("LOG", "LineSpace:" + mRenderConfig.getLineSpace() + ",SectSpace:" + mRenderConfig.getSectSpace());

        }
    }

    @Override
    public void themeTo(String path) {
        // changeThemeTo writes the theme's background, image and font color into the snapshot; the
        // core then gets background, font color and flag before a single applyConfigChange.
        ConfigMgr.getInstance().getReadConfig().changeThemeTo(path, mRenderConfig);
        if (mCore != null) {
            mCore.setConfigBg(mRenderConfig.getBgColor(), mRenderConfig.getBgImgPath(), mRenderConfig.isUseBgImgPath());
            mCore.setConfigFontColor(mRenderConfig.getFontColor());

            int enableFlag = ConfigMgr.getInstance().getReadConfig().getEnableFlag();
            mCore.setConfigEnableFlag(enableFlag);

            mCore.applyConfigChange();
        }

        // Runs whether or not a core is attached, so receivers and the listener hear of every
        // theme switch.
        notifyThemeChanged();
    }

    @Override
    public void bgColorTo(int color) {
        // Night-mode state is read before changeBgColor so it can be compared with the state after
        // it; the core only re-applies its configuration when that state flips.
        boolean oldNightMode = ConfigMgr.getInstance().getReadConfig().isNightMode();

        ConfigMgr.getInstance().getReadConfig().changeBgColor(color);
        // Choosing a plain color turns off the background image in the snapshot, so setConfigBg
        // below sends the color without an image.
        mRenderConfig.isUseBgImgPath(false);
        mRenderConfig.setBgColor(color);

        if (mCore != null) {
            int enableFlag = ConfigMgr.getInstance().getReadConfig().getEnableFlag();

            boolean currentNightMode = ConfigMgr.getInstance().getReadConfig().isNightMode();

            mCore.setConfigEnableFlag(enableFlag);
            mCore.setConfigBg(mRenderConfig.getBgColor(), mRenderConfig.getBgImgPath(), mRenderConfig.isUseBgImgPath());

            // When night mode did not flip, only the flag and setConfigBg are sent, with no
            // applyConfigChange.
            if (currentNightMode != oldNightMode) {
                mCore.applyConfigChange();
            }
        }

    }

    @Override
    public void bgImgTo(String path) {
        ConfigMgr.getInstance().getReadConfig().changeBgImage(path);
        // A null path means no image; any non-null path turns image use on in the snapshot.
        mRenderConfig.isUseBgImgPath(path == null ? false : true);
        mRenderConfig.setBgImgPath(path);

        if (mCore != null) {
            mCore.setConfigBg(mRenderConfig.getBgColor(), mRenderConfig.getBgImgPath(), mRenderConfig.isUseBgImgPath());
        }
    }

    @Override
    public void fontColorTo(int color) {
        ConfigMgr.getInstance().getReadConfig().changeFontColor(color);
        // The snapshot is updated alongside the read config because the core is fed from the
        // snapshot.
        mRenderConfig.setFontColor(color);

        if (mCore != null) {

            boolean isNightMode = ConfigMgr.getInstance().getReadConfig().isNightMode();

            mCore.setConfigFontColor(mRenderConfig.getFontColor());
            mCore.applyConfigChange();

        }
    }

    @Override
    public void lineSpaceTo(float linePer) {
        // Only the snapshot changes here, not the read config, in contrast to styleTo.
        mRenderConfig.setLineSpace(linePer);
        if (mCore != null) {
            mCore.setConfigLineSpacePer(mRenderConfig.getLineSpace());
            // Same halving rule as in styleTo: the inner line value is half the outer one.
            mCore.setConfigLineSpaceInnerPer(mRenderConfig.getLineSpace() * 0.5f);
            mCore.applyConfigChange();
        }
    }

    @Override
    public void sectSpaceTo(float sectSpacePer) {
        // Section spacing is kept in the snapshot only and goes unchanged to both section setters.
        mRenderConfig.setSectSpace(sectSpacePer);
        if (mCore != null) {

            mCore.setConfigSectSpacePer(mRenderConfig.getSectSpace());
            mCore.setConfigSectSpaceInnerPer(mRenderConfig.getSectSpace());
            mCore.applyConfigChange();
        }
    }

    @Override
    public void indentCharTo(float indentPer) {
        // The indent value is stored in the snapshot only.
        mRenderConfig.setIndentChar(indentPer);
        applyAndRefresh(true);
    }

    public void enableGlobalIndent(boolean enable) {
        // The indent switch is written both to the snapshot and to the read config.
        mRenderConfig.setEnableIndent(enable);
        ConfigMgr.getInstance().getReadConfig().enableIndent(enable);

    }

    @Override
    public void sizeIn() {
        // One step up from the snapshot's current size, e.g. 18 becomes 19; changeFontSizeTo
        // writes the result back into the snapshot, and the core is given that stored value rather
        // than the local one.
        int fontSize = mRenderConfig.getFontSize() + 1;
        ConfigMgr.getInstance().getReadConfig().changeFontSizeTo(fontSize, mRenderConfig);
        if (mCore != null) {
            mCore.setConfigFontSize(mRenderConfig.getFontSize());
            // Size steps refresh the page with onRefreshPage(true) instead of calling
            // applyConfigChange.
            mCore.onRefreshPage(true);
        }
    }

    @Override
    public void sizeOut() {
        // One step down from the snapshot's current size, e.g. 18 becomes 17, with the same
        // write-back into the snapshot as sizeIn.
        int fontSize = mRenderConfig.getFontSize() - 1;
        ConfigMgr.getInstance().getReadConfig().changeFontSizeTo(fontSize, mRenderConfig);

        if (mCore != null) {
            mCore.setConfigFontSize(mRenderConfig.getFontSize());
            mCore.onRefreshPage(true);
        }
    }

    @Override
    public void sizeTo(int fontSize) {
        // The font window hands a size in pixels; the config keeps the nearest level of the size table.
        ConfigMgr.getInstance().getReadConfig().changeFontSizeTo(Config_Read.FontSizeTable.levelForSize(fontSize), mRenderConfig);
        if (mCore != null) {
            // Unlike the step methods, an explicit size is applied with applyConfigChange.
            mCore.setConfigFontSize(mRenderConfig.getFontSize());
            mCore.applyConfigChange();
        }
    }

    @Override
    public void sizeToLevel(int level) {

    }

    public void enableMsgBanner(boolean enable) {
        ConfigMgr.getInstance().getGeneralConfig().changeMsgBanner(enable);
    }

    public void enablePushSwitch(boolean enable) {
        ConfigMgr.getInstance().getGeneralConfig().changePush(enable);
    }

    public void enableCommunityTipSwitch(boolean enable) {
        ConfigMgr.getInstance().getGeneralConfig().changeCommunityTip(enable);
    }

    public void enableDesktopIcon(boolean enable) {
        ConfigMgr.getInstance().getGeneralConfig().changeDesktopIcon(enable);
    }

    public void enableShowPositionByPage(boolean enable) {
        ConfigMgr.getInstance().getReadConfig().enableShowPositionByPage(enable);
    }

    public void marginTBTo(int paddingTop, int paddingBottom) {
        // Margins are written to the snapshot only; nothing here reaches the read config or the
        // core directly.
        mRenderConfig.setMarginTop(paddingTop);
        mRenderConfig.setMarginBottom(paddingBottom);
        applyAndRefresh(true);
        Util.pixelToIn(APP.getAppContext(), paddingTop);
    }

    public void marginLRTo(int paddingLeft, int paddingRight) {
        mRenderConfig.setMarginLeft(paddingLeft);
        mRenderConfig.setMarginRight(paddingLeft);
        applyAndRefresh(true);
        Util.pixelToIn(APP.getAppContext(), paddingLeft);
    }

    @Override
    public void paddingTopTo(int paddingTop, boolean isTempChanged) {
        getRenderConfig();
        // Padding goes into the snapshot, and applyConfigChange then derives the cutout-adjusted
        // padding sent to the core.
        mRenderConfig.setPaddingTop(paddingTop);
        applyConfigChange(isTempChanged);
    }

    @Override
    public void paddingBottomTo(int paddingBottom, boolean isTempChanged) {
        getRenderConfig();
        mRenderConfig.setPaddingBottom(paddingBottom);
        applyConfigChange(isTempChanged);
    }

    @Override
    public void paddingLRTo(int paddingLeft, boolean isTempChanged) {
        getRenderConfig();
        mRenderConfig.setPaddingLeft(paddingLeft);
        // One value is mirrored to both sides, so horizontal padding is always symmetric through
        // this method.
        mRenderConfig.setPaddingRight(paddingLeft);
        applyConfigChange(isTempChanged);
    }

    public void enableAnnotation(boolean enable) {
        ConfigMgr.getInstance().getReadConfig().enableAnnotation(enable);
    }

    public void enableShowLastLine(boolean enable) {
        ConfigMgr.getInstance().getReadConfig().enableShowLastLine(enable);
    }

    public void enableCloud(boolean enable) {
        ConfigMgr.getInstance().getReadConfig().changeAutoCloud(enable);
    }

    public void enableChmZoom(boolean enable) {
        ConfigMgr.getInstance().getReadConfig().enableChmZoom(enable);
    }

    public void enableVolumeKey(boolean enable) {
        ConfigMgr.getInstance().getReadConfig().enableVolumeKey(enable);
        changeEnableFlag();
    }

    /**
     * The read config owns one combined bit flag; each toggle updates it first and this method
     * then sends the whole flag and re-applies, doing nothing without a core.
     */
    private void changeEnableFlag() {
        if (mCore != null) {
            int enableFlag = ConfigMgr.getInstance().getReadConfig().getEnableFlag();
            mCore.setConfigEnableFlag(enableFlag);
            mCore.applyConfigChange();
        }
    }

    public void enableFullScreenNextPage(boolean enable) {
        ConfigMgr.getInstance().getReadConfig().enableFullScreenNextPage(enable);
        changeEnableFlag();
    }

    public void enableShowBottomInfoBar(boolean enable) {
        mRenderConfig.setEnableShowBottomInfoBar(enable);
        ConfigMgr.getInstance().getReadConfig().enableShowBottomInfoBar(enable);
        changeEnableFlag();
    }

    public void enableShowTopInfoBar(boolean enable) {
        mRenderConfig.setEnableShowTopInfoBar(enable);
        ConfigMgr.getInstance().getReadConfig().enableShowTopInfoBar(enable);
        changeEnableFlag();
    }

    public void enableTwoPage(boolean enable) {
        ConfigMgr.getInstance().getReadConfig().enableTwoPage(enable);
        changeEnableFlag();
    }

    public void enableGlobalRealBook(boolean enable) {
        // The snapshot's real-book value stays on only if both the argument and its current mode
        // are true, e.g. enable true with IsRealBookMode false gives false; enabling never turns
        // it on, disabling always turns it off.
        mRenderConfig.setRealBook(enable & mRenderConfig.IsRealBookMode());
        ConfigMgr.getInstance().getReadConfig().enableRealBook(enable);
        changeEnableFlag();
    }

    @Override
    public void enableRealBook(boolean enable) {

    }

    public void enableOpenGL(boolean enable) {
        ConfigMgr.getInstance().getReadConfig().enableOpenGL(enable);
        changeEnableFlag();
    }

    @Override
    public void layoutTo(String path, int mode, boolean isTempChanged) {
        getRenderConfig();
        // changeLayoutTo fills the layout's values into the snapshot, which applyConfigChange then
        // turns into padding for the core.
        ConfigMgr.getInstance().getReadConfig().changeLayoutTo(path, mode, mRenderConfig);
        applyConfigChange(isTempChanged);
    }

    /**
     * Computes the padding actually sent to the core: on a display with a cutout, top and bottom
     * padding are replaced by the cutout height when nothing else occupies that edge in portrait,
     * and right padding in landscape is raised to at least two thirds of it. A temporary change
     * skips the top and bottom replacement.
     */
    private void applyConfigChange(boolean isTempChanged) {
        // Returns without any effect when no core is attached.
        if (mCore == null || mRenderConfig == null) {
            return;
        }
        Config_Read readCfg = ConfigMgr.getInstance().getReadConfig();

        int padding_top, padding_right, padding_bottom;
        boolean hasNav = false;
        boolean isPortrait = true;

        // Defaults to no navigation bar and portrait when there is no current activity or it is
        // not an ActivityBase.
        Activity act = APP.getCurrActivity();
        if (act != null && act instanceof ActivityBase) {
            hasNav = ((ActivityBase) act).phoneHasNav();
            isPortrait = ((ActivityBase) act).isScreenPortrait();
        }

        boolean hasCutout = DisplayUtil.hasCutout;
        // Top is padded only when the cutout would otherwise be uncovered: portrait, not
        // temporary, and neither the top info bar nor the system bar shown; bottom uses the bottom
        // info bar and the navigation bar instead.
        boolean padTop = hasCutout && !readCfg.mEnableShowTopInfobar && !readCfg.mEnableShowSysBar && !isTempChanged && isPortrait;
        boolean padBottom = hasCutout && !readCfg.mEnableShowBottomInfobar && !hasNav && !isTempChanged && isPortrait;
        boolean padRight = hasCutout && !hasNav && !isPortrait;

        // 计算是否需要边距
        padding_top = padTop ? DisplayUtil.cutoutHeight : mRenderConfig.getPaddingTop();
        // In landscape without a navigation bar, e.g. cutoutHeight 90 and right padding 40 gives
        // max(60, 40) = 60.
        padding_right = padRight ? Math.max(DisplayUtil.cutoutHeight * 2 / 3, mRenderConfig.getPaddingRight()) : mRenderConfig.getPaddingRight();
        padding_bottom = padBottom ? DisplayUtil.cutoutHeight : mRenderConfig.getPaddingBottom();

        // The left edge always gets the first element of the cutout size added to the snapshot's
        // left padding, whatever the flags above decided.
        mCore.setConfigPadding(mRenderConfig.getPaddingLeft() + DisplayUtil.getCutoutSize()[0], padding_top, padding_right, padding_bottom);
        mCore.applyConfigChange();
    }


    private void applyAndRefresh(boolean isRefresh) {
    }

    /**
     * 同步通知主题变化
     */
    private void notifyThemeChanged() {
        Intent intent = new Intent();
        intent.setAction("msg_read_theme_change");
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(APP.getAppContext());
        // sendBroadcastSync delivers to registered receivers before returning, so the listener
        // below runs after they have handled the theme change.
        lbm.sendBroadcastSync(intent);
        if (onThemeChangeListener !=null){
            onThemeChangeListener.onThemeChange();
        }
    }

    public void enableDebugDrawRenderArea(boolean enable) {
        ConfigMgr.getInstance().getGeneralConfig().enableDebugDrawRenderArea(enable);
    }

    public void enableDebugDrawLineArea(boolean enable) {
        ConfigMgr.getInstance().getGeneralConfig().enableDebugDrawLineArea(enable);
    }

    public void enableDebugDrawSectArea(boolean enable) {
        ConfigMgr.getInstance().getGeneralConfig().enableDebugDrawSectArea(enable);
    }

    public void enableDebugDrawMarginArea(boolean enable) {
        ConfigMgr.getInstance().getGeneralConfig().enableDebugDrawMarginArea(enable);
    }

    public RenderConfig getRenderConfig() {
        return mRenderConfig;
    }

    public void layoutModeTo(int mode) {
        ConfigMgr.getInstance().getReadConfig().changeLayoutModeTo(mode, mRenderConfig);
    }

    public void changeLauguage(boolean zh) {
        ConfigMgr.getInstance().getReadConfig().changeLanguage(zh);

        if (mCore != null) {
            // The core takes the language as an int: 1 when zh is true, 0 otherwise.
            mCore.setConfigLanguage(zh ? 1 : 0);
            mCore.applyConfigChange();
        }
    }

    public void changeHVLayout(boolean isVerticalLayout) {
        ConfigMgr.getInstance().getReadConfig().changeHVLayout(isVerticalLayout);

        if (mCore != null) {
            mCore.setConfigIsVerticalLayout(isVerticalLayout);
            mCore.applyConfigChange();
            // A horizontal/vertical switch also reloads the turn effect after re-applying the
            // configuration.
            mCore.reloadTurnEffect();
        }
    }

    /**
     * With always false, the change is routed through themeTo using the night style file or the
     * current day style. With always true and a core present, the theme is written to
     * configuration and the core gets adjusted enable bits; without a core that branch stores only
     * the night switch before notifying.
     */
    public void enableNightMode(boolean night, boolean always) {
        ConfigMgr.getInstance().getGeneralConfig().changeNight(night);

        if (!always) {
            if (night) {
                themeTo(ConfigMgr.getInstance().getReadConfig().mReadNightStyleFile);
            } else {
                themeTo(ConfigMgr.getInstance().getGeneralConfig().mReadCurrStyle);
            }
        } else {
            if (mCore != null) {
                if (night) {
                    ConfigMgr.getInstance().getReadConfig().changeThemeTo(
                            ConfigMgr.getInstance().getReadConfig().mReadNightStyleFile, mRenderConfig);
                } else {
                    ConfigMgr.getInstance().getReadConfig().changeThemeTo(
                            ConfigMgr.getInstance().getGeneralConfig().mReadCurrStyle, mRenderConfig);
                }
                int enableFlag = ConfigMgr.getInstance().getReadConfig().getEnableFlag();
                // These bit changes apply only to the local copy sent to the core; the read
                // config's stored flag is left as it was.
                enableFlag &= ~2;
                enableFlag |= 0x10;
                enableFlag |= 0x20;
                enableFlag |= 0x100;

                // Colors come from a freshly built RenderConfig rather than from mRenderConfig,
                // though changeThemeTo above was also handed the snapshot.
                RenderConfig renderCfg = ConfigMgr.getInstance().getReadConfig().buildRenderConfig();
                mCore.setConfigBg(renderCfg.getBgColor(), renderCfg.getBgImgPath(), renderCfg.isUseBgImgPath());
                mCore.setConfigFontColor(renderCfg.getFontColor());

                mCore.setConfigEnableFlag(enableFlag);

                mCore.applyConfigChange();
            }

            notifyThemeChanged();
        }


    }

    public void enableShowBatteryNumber(boolean is_open) {
        ConfigMgr.getInstance().getReadConfig().enableShowBatteryNumber(is_open);
    }

    public void readerSkinTo(String path) {
        ConfigMgr.getInstance().getGeneralConfig().setReaderSkin(path);
    }

    public void restReadProgressModeTo(int progressModeType) {
        ConfigMgr.getInstance().getReadConfig().changeReadProgressModeTo(progressModeType);
    }

    public void restReadProgStyleTo(int style) {
        ConfigMgr.getInstance().getReadConfig().changeReadProgStyleTo(style);
    }

    public void ttsModeTo(int mode){
        ConfigMgr.getInstance().getReadConfig().changeTTSModeTo(mode);
    }

    public void ttsSpeedTo(int speed) {
        ConfigMgr.getInstance().getReadConfig().changeTTSSpeedTo(speed);
    }

    public void ttsVoiceOnlineTo(String voice) {
        ConfigMgr.getInstance().getReadConfig().changeTTSVoiceOnlineTo(voice);
    }

    public void ttsVoiceLocalTo(String voice) {
        ConfigMgr.getInstance().getReadConfig().changeTTSVoiceLocalTo(voice);
    }

    public void ttsRestMindTimeTo(int value) {
        ConfigMgr.getInstance().getReadConfig().changeTTSRestMindTime(value);
    }

    public void ttsExitTimeoutTo(int timeout) {
        ConfigMgr.getInstance().getReadConfig().changeTTSExitTimeout(timeout);
    }

    public void recentListSortTypeTo(int Type) {
        ConfigMgr.getInstance().getGeneralConfig().changeRecentListSortTypeTo(Type);
    }

    public int getBookSideWidth() {
        // Returns the snapshot's right margin, or 0 when there is no snapshot.
        if (mRenderConfig != null) {
            return mRenderConfig.getMarginRight();
        }
        return 0;
    }

    public void ebk3CacheChapLenTo(int chapLen) {
        ConfigMgr.getInstance().getReadConfig().changeEbk3CacheChapLen(chapLen);
    }

    @Override
    public void fontFamilyTo(String path, int type) {
        // Type 0 selects the main font family; every other type goes to changeFontEnFamilyTo and
        // setConfigFontEnFamily.
        if (type == 0) {
            ConfigMgr.getInstance().getReadConfig().changeFontFamilyTo(path, mRenderConfig);
            if (mCore != null) {
                mCore.setConfigFontFamily(mRenderConfig.getFontFamily());
                mCore.applyConfigChange();
            }
        } else {
            ConfigMgr.getInstance().getReadConfig().changeFontEnFamilyTo(path, mRenderConfig);
            if (mCore != null) {
                mCore.setConfigFontEnFamily(mRenderConfig.getFontEnFamily());
                mCore.applyConfigChange();
            }
        }
        // Set after either branch, together with feature task 5, so both family kinds raise the
        // same static flag.
        Activity_RalvoLia_TXT.fontChanged = true;
        TaskMgr.getInstance().addFeatureTask(5);
    }

    public void autoScrollSpeedTo(int speed) {
        ConfigMgr.getInstance().getReadConfig().changeAutoScrollSpeedTo(speed);
    }

    public void autoScrollEffectTo(int effect) {
        ConfigMgr.getInstance().getReadConfig().changeAutoScrollEffectTo(effect);
    }

    public void setAutoScroll(boolean isScroll) {
        // Assigns the read config field directly rather than through one of its change methods.
        ConfigMgr.getInstance().getReadConfig().mEnableAutoScroll = isScroll;
    }

    public interface OnThemeChangeListener {
        void onThemeChange();
    }

    public void setOnThemeChangeListener(OnThemeChangeListener onThemeChangeListener) {
        // Replaces any earlier listener; passing null stops the call in notifyThemeChanged because
        // of its null check.
        this.onThemeChangeListener = onThemeChangeListener;
    }

    public void setIsTTSEntered(boolean isTTSEntered){
        // Like setAutoScroll, writes the read config field directly.
        ConfigMgr.getInstance().getReadConfig().mIsTTSEntered = isTTSEntered;

    }

}
