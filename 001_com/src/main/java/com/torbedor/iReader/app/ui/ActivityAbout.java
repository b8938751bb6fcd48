/*
 * Shows the about screen: rows for local backup and restore, sharing, Facebook, beta testing,
 * terms, privacy and feedback, plus version text, a slogan link and a hidden tap counter on the
 * logo. Every row tap goes through slideClickListener. Backup and restore either act at once or
 * open a dialog whose answer comes back to onEvent with the tag "bak" or "restore", and onEvent
 * then starts a BackupRestoreTask. AboutMenuListener serves a context menu with the same backup
 * and restore steps, plus cache cleaning and a factory reset. Handler messages in onHandleMessage
 * finish a cache clean and reapply config, theme and screen filter.
 */
package com.torbedor.iReader.app.ui;

import app.setting.BackupRestoreTask;
import app.setting.CacheCleaner;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Share.MessageReqLink;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.Platform.Share.ShareEnum;
import com.torbedor.iReader.Platform.Share.ShareStatus;
import com.torbedor.iReader.Platform.Share.ShareUtil;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.Line_SlideText;
import com.torbedor.iReader.View.box.listener.ListenerSlideText;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.service.ScreenFilterService;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.iReader.ui.extension.dialog.ZYContextMenu;
import com.torbedor.iReader.ui.extension.view.ThemeRelativeLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import app.core.ChannelConfig;
import i8.PreinstallChannel;
import app.customtabs.CustomTabsUtil;
import app.slide.OpenUrls;
import com.torbedor.iReader.core.softUpdate.SoftUpdate;
import app.util5.PackageUtil;
import app.util2.StringUtil;

import java.io.File;
import java.util.ArrayList;

import vd.TestConfigDialog;

/**
 * Implements ListenerDialogEvent because the backup and restore dialogs pass this activity as
 * their listener, so their answers arrive in onEvent.
 */
public class ActivityAbout extends ActivityBase implements ListenerDialogEvent {
    // 重置后通知主页应用皮肤的标志
    public static final String APPLY_SKIN_FLAG = "apply_skin_flag_about";
    // facebook粉丝主页
    public static final String FACEBOOK_PAGE_URL = "fb://page/100000000000000";
    // 点击多少次有效
    public static final int CLICK_LIMIT = 5;
    /**
     * The rows are looked up in onCreate. slideClickListener tells them apart by comparing the
     * clicked view with each of these fields.
     */
    public Line_SlideText softBackupItem;
    public Line_SlideText softRecoveryItem;
    public Line_SlideText shareThisAppItem;
    public Line_SlideText feedbackItem;
    public Line_SlideText likeUsOnFacebookItem;
    public Line_SlideText betaTestingGroupItem;
    /**
     * Set when a cache clean starts from the menu, and set back to null by message 900 in
     * onHandleMessage.
     */
    public CacheCleaner cleanCacheTask;
    public Line_SlideText serviceTextGroupItem;
    public Line_SlideText privateTextGroupItem;
    /**
     * A new menu is made on each showAboutMenu call, and AboutMenuListener dismisses it before it
     * acts.
     */
    public ZYContextMenu contextMenu;
    public TextView sloganView;
    public ZYTitleBar titleBar;
    /**
     * Kept so that onHandleMessage can reapply the theme to the title area. onHandleMessage checks
     * it for null before use.
     */
    public ThemeRelativeLayout titleLayout;
    public ImageView logoQrcodeView;
    /**
     * Counts consecutive taps on the logo against CLICK_LIMIT. A reset sets it to 1, not 0.
     */
    public int clickCount; // 点击次数

    /**
     * One listener serves every row. The branch is picked by comparing the clicked view with the
     * row fields, so a view not named here does nothing.
     */
    public ListenerSlideText slideClickListener = new ListenerSlideText() {
        @Override
        public void onSlideClick(View view) {
            if (view == softBackupItem) { // 本机备份
                BEvent.event("mu050401");
                // The backup is stored as iReader.db under the backup dir. Whether that file
                // exists decides if the user is asked before it is overwritten.
                File dbFile = new File(PATH.getBackupDir() + "iReader.db");
                if (dbFile.exists()) { // 文件存在
                    // Util.mDate is a shared Date object. It is set just before formatting so that
                    // the message shows this file's last-modified time.
                    Util.mDate.setTime(dbFile.lastModified());
                    // The tag "bak" comes back to onEvent, which starts the backup only on a yes
                    // answer.
                    APP.showDialog(APP.getString(R.string.tanks_tip),
                            APP.getString(R.string.confirm_cover_curr_backup) +
                                    "\n" + Util.mDateFormatter.format(Util.mDate) +
                                    "\n" + APP.getString(R.string.confirm_curr_backup),
                            ActivityAbout.this, "bak");
                } else {
                    // With no earlier backup there is nothing to overwrite, so the backup starts
                    // without asking. The flag is set before the task starts, the same as in
                    // onEvent.
                    ConfigMgr.getInstance().mBakDBBookOpening = true;
                    new BackupRestoreTask(true, PATH.getBackupDir(), "bak").start();
                }
            } else if (view == shareThisAppItem) { // 分享本应用
                MessageReqLink msg = new MessageReqLink(APP.getString(R.string.share_text_title), APP.getString(R.string.share_text_content), APP.getString(R.string.share_text_summary),
                    ShareUtil.getPosExp(), ShareUtil.getTypeExp(), URL.URL_SHARE_LINK, URL.URL_SHARE_IMAGE);
                Share.getInstance().onShare(APP.getCurrActivity(), ShareEnum.NONE, msg, new ShareStatus());
            } else if (view == likeUsOnFacebookItem) { // 关注脸书
                OpenUrls.openFacebook(ActivityAbout.this, false);
            } else if (view == betaTestingGroupItem) { // 参加beta测试组
                // The beta URL is built from the running package name, so it follows the app id of
                // each build.
                String url = "https://play.google.com/apps/testing/" + APP.getPackageName();
                CustomTabsUtil.open(ActivityAbout.this, false, url);
            } else if (view == softRecoveryItem) { // 版本恢复
                BEvent.event("mu050501");
                File dbFile = new File(PATH.getBackupDir() + "iReader.db");
                // With no backup file there is nothing to restore, so only a toast is shown.
                if (!dbFile.exists()) {
                    Util.mDate.setTime(System.currentTimeMillis());
                    APP.showToast(R.string.confirm_curr_backUp_exsit);
                } else {
                    Util.mDate.setTime(dbFile.lastModified());
                    // The tag "restore" comes back to onEvent, which starts BackupRestoreTask with
                    // false on a yes answer.
                    APP.showDialog(APP.getString(R.string.setting_soft_recovery), ActivityAbout.this.getResources().getString(R.string.curr_backup_now) + " \n" + Util.mDateFormatter.format(Util.mDate), ActivityAbout.this, "restore");
                }
            } else if (view == serviceTextGroupItem) { // 服务条款
                // When APP.isTwLanguage() is true, the terms open as a URL. Otherwise
                // ActivityLegalProvision opens with the left-push animation, which that activity's
                // finish answers with a right-push.
                if (APP.isTwLanguage()) {
                    Online.startURL("https://www.books.example/index.php?ca=lang.TwTerms", 0, "");
                } else {
                    Intent intent = new Intent(ActivityAbout.this, ActivityLegalProvision.class);
                    startActivity(intent);
                    Util.overridePendingTransition(ActivityAbout.this,
                            R.anim.push_left_in, R.anim.push_left_out);
                }
            } else if (view == privateTextGroupItem) { // 私隱政策
                Online.startURL(APP.getString(R.string.privacy_url), 0, "");
            } else if (view == feedbackItem) { // 意见反馈
                Online.startOnlineURL(ActivityAbout.this, "https://abs.books.example/u/p/feedback.php", false);
            }
        }
    };

    /**
     * Handles the menu built in showAboutMenu. Each item's Aliquot tag holds an mAliquotId that
     * picks the action; ids outside 1 to 4 only close the menu.
     */
    public class AboutMenuListener implements ListenerSlideText {

        @Override
        public void onSlideClick(View v) {
            // The menu closes first for every id, unknown ones included.
            contextMenu.dismiss();
            Aliquot bean = (Aliquot) v.getTag();
            switch (bean.mAliquotId) {
                case 1: // 清理缓存
                    // The cleaner is given mHandler. Message 900 in onHandleMessage sets this
                    // field back to null, hides the progress dialog and shows the success toast.
                    cleanCacheTask = new CacheCleaner(mHandler, PATH.getCacheDir());
                    cleanCacheTask.startCleaning();
                    break;
                // Cases 2 and 3 repeat the backup and restore steps from the row listener, with
                // the same dialog tags, so their answers also reach onEvent.
                case 2: // 本机备份
                    BEvent.event("mu050401");
                    File dbFile = new File(PATH.getBackupDir() + "iReader.db");
                    if (dbFile.exists()) { // 文件存在
                        Util.mDate.setTime(dbFile.lastModified());
                        APP.showDialog(APP.getString(R.string.tanks_tip),
                                APP.getString(R.string.confirm_cover_curr_backup) +
                                        "\n" + Util.mDateFormatter.format(Util.mDate) +
                                        "\n" + APP.getString(R.string.confirm_curr_backup),
                                ActivityAbout.this, "bak");
                    } else {
                        ConfigMgr.getInstance().mBakDBBookOpening = true;
                        new BackupRestoreTask(true, PATH.getBackupDir(), "bak").start();
                    }
                    break;
                case 3: // 版本恢复
                    BEvent.event("mu050501");
                    File dbFile2 = new File(PATH.getBackupDir() + "iReader.db");
                    if (!dbFile2.exists()) {
                        Util.mDate.setTime(System.currentTimeMillis());
                        APP.showToast(R.string.confirm_curr_backUp_exsit);
                    } else {
                        Util.mDate.setTime(dbFile2.lastModified());
                        APP.showDialog(APP.getString(R.string.setting_soft_recovery), ActivityAbout.this.getResources().getString(R.string.curr_backup_now) + " \n" + Util.mDateFormatter.format(Util.mDate), ActivityAbout.this, "restore");
                    }
                    break;
                case 4: // 恢复出厂设置
                    // The reset dialog has its own listener with the tag "reset", so its answer
                    // never reaches this activity's onEvent.
                    APP.showDialog(APP.getString(R.string.tanks_tip),
                            APP.getString(R.string.tip_reset),
                            new ListenerDialogEvent() {
                                @Override
                                public void onEvent(int which, Object msg, Object tag, int dialogType) {
                                    // Only which == 1 is handled, and then msg is read as a
                                    // Boolean yes or no.
                                    if (which == 1) {
                                        Boolean isYes = (Boolean) msg;
                                        if (isYes) {
                                            APP.showToast(R.string.tip_hint_resetting);
                                            // Both configs are reset before ConfigMgr.init(), and
                                            // the theme and screen filter below read the config
                                            // only after both steps.
                                            ConfigMgr.getInstance().getGeneralConfig().reset();
                                            ConfigMgr.getInstance().getReadConfig().reset();

                                            ConfigMgr.getInstance().init();

                                            ChannelConfig.enabled = false;
                                            APP.mITheme.initVersion(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin);
                                            // 触发主页为默认状态并刷新
                                            Intent intent = new Intent(
                                                    ActivityAbout.this, HomeActivity.class);
                                            // finish() runs before startActivity, so this screen
                                            // closes with its overridden right-push exit while
                                            // HomeActivity receives the flag.
                                            intent.putExtra(APPLY_SKIN_FLAG, true);
                                            finish();
                                            startActivity(intent);
                                            // The screen filter service is started or stopped to
                                            // match the mProtectEyes value left by the reset.
                                            if (ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
                                                ScreenFilterService.start(ActivityAbout.this);
                                            } else {
                                                ScreenFilterService.stop(ActivityAbout.this);
                                            }
                                            APP.showToast(R.string.tip_reset_state);
                                        }
                                    }
                                }
                            }, "reset");
                    break;
            }
        }
    }


    @Override
    public void finish() {
        // Each finish closes the screen and then plays the right-push animation pair.
        super.finish();
        Util.overridePendingTransition(ActivityAbout.this,
                R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        // Converts 10dp to pixels for this device. The value is used below for both row padding
        // and value padding.
        int padding10 = Util.dipToPixel(getApplicationContext(), 10);
        titleBar = (ZYTitleBar) findViewById(R.id.public_top);
        titleBar.setTitleRes(R.string.dialog_menu_about);
        Util.setContentDesc(titleBar.getLeftIconView(), "back_button");
        softBackupItem = (Line_SlideText) findViewById(R.id.setting_soft_backup);
        softRecoveryItem = (Line_SlideText) findViewById(R.id.setting_soft_recovery);
        shareThisAppItem = (Line_SlideText) findViewById(R.id.about_share_this_app);
        likeUsOnFacebookItem = (Line_SlideText) findViewById(R.id.like_us_on_facebook);
        betaTestingGroupItem = (Line_SlideText) findViewById(R.id.about_join_our_beta_testing_group);
        serviceTextGroupItem = (Line_SlideText) findViewById(R.id.service_text_group);
        privateTextGroupItem = (Line_SlideText) findViewById(R.id.private_text_group);
        feedbackItem = (Line_SlideText) findViewById(R.id.feedback_text_group);
        sloganView = (TextView) findViewById(R.id.slogan);
        logoQrcodeView = findViewById(R.id.logo_qrcode_iv);
        PackageManager manager = getPackageManager();
        String versionName = Device.appVersion;
        try {
            // The installed package's versionName is used when the lookup works; if it throws,
            // Device.appVersion is kept.
            versionName = manager.getPackageInfo(this.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        shareThisAppItem.setPadding(padding10);
        likeUsOnFacebookItem.setPadding(padding10);
        betaTestingGroupItem.setPadding(padding10);
        serviceTextGroupItem.setPadding(padding10);
        privateTextGroupItem.setPadding(padding10);
        feedbackItem.setPadding(padding10);
        softBackupItem.setListenerSlideText(slideClickListener);
        softRecoveryItem.setListenerSlideText(slideClickListener);
        shareThisAppItem.setListenerSlideText(slideClickListener);
        likeUsOnFacebookItem.setListenerSlideText(slideClickListener);
        betaTestingGroupItem.setListenerSlideText(slideClickListener);
        serviceTextGroupItem.setListenerSlideText(slideClickListener);
        privateTextGroupItem.setListenerSlideText(slideClickListener);
        feedbackItem.setListenerSlideText(slideClickListener);
        // The slogan opens the same terms page as the terms row, with the same language split, and
        // also logs event mu0801.
        sloganView.setOnClickListener(v -> { // 服务条款
            BEvent.event("mu0801", "2");
            if (APP.isTwLanguage()) {
                Online.startURL("https://www.books.example/index.php?ca=lang.TwTerms", 0, "");
            } else {
                Intent intent = new Intent(ActivityAbout.this, ActivityLegalProvision.class);
                startActivity(intent);
                Util.overridePendingTransition(ActivityAbout.this,
                    R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        // Example: a versionName of 1.2 and a channel of abc give the about_version text followed
        // by " 1.2 (abc)". An empty channel falls back to Device.CUSTOMER_ID.
        String version = getString(R.string.about_version) + " " + versionName + " " + "(" + (!StringUtil.isEmpty(DeviceInfor.getChannel()) ? DeviceInfor.getChannel() : Device.CUSTOMER_ID) + ")";
        TextView view = (TextView) findViewById(R.id.aboutVersion);
        view.setText(version);
        // Only dev flavour builds get the long-press test config dialog. Returning true consumes
        // the long press.
        if (Util.isDevFlavour()) {
            view.setOnLongClickListener(v -> {
                TestConfigDialog dialog = new TestConfigDialog(ActivityAbout.this);
                dialog.show();
                return true;
            });
        }
        /**
         * 让每行的文字显示分布在每行的左右
         */
        int mListItemHeight = Util.dipToPixel(APP.getAppContext(), 48);
        // Each row gets a title, an empty value and a height of 48dp.
        softBackupItem.setTitleAndValue(APP.getString(R.string.setting_soft_backUp), "", mListItemHeight);
        softRecoveryItem.setTitleAndValue(APP.getString(R.string.setting_soft_recovery), "", mListItemHeight);
        shareThisAppItem.setTitleAndValue(APP.getString(R.string.zz_about_share_this_app), "", mListItemHeight);
        likeUsOnFacebookItem.setTitleAndValue(APP.getString(R.string.zz_like_us_on_facebook), "", mListItemHeight);
        betaTestingGroupItem.setTitleAndValue(APP.getString(R.string.zz_about_join_our_beta_testing_group), "", mListItemHeight);
        serviceTextGroupItem.setTitleAndValue(APP.getString(R.string.login_bottom_text_two), "", mListItemHeight);
        privateTextGroupItem.setTitleAndValue(APP.getString(R.string.login_bottom_text_third), "", mListItemHeight);
        feedbackItem.setTitleAndValue(APP.getString(R.string.dialog_menu_feed), "", mListItemHeight);
        shareThisAppItem.setRightIcon(R.drawable.arrow_next);
        likeUsOnFacebookItem.setRightIcon(R.drawable.arrow_next);
        shareThisAppItem.setLeftIcon(R.drawable.about_share);
        likeUsOnFacebookItem.setLeftIcon(R.drawable.about_facebook);
        betaTestingGroupItem.setRightIcon(R.drawable.arrow_next);
        betaTestingGroupItem.setLeftIcon(R.drawable.about_google);
        serviceTextGroupItem.setRightIcon(R.drawable.arrow_next);
        privateTextGroupItem.setRightIcon(R.drawable.arrow_next);
        feedbackItem.setRightIcon(R.drawable.arrow_next);
        softBackupItem.setRightIcon(R.drawable.arrow_next);
        softRecoveryItem.setRightIcon(R.drawable.arrow_next);

        ThemeRelativeLayout layout = (ThemeRelativeLayout) findViewById(R.id.public_title_layout_ID);
        // Stored so that onHandleMessage can call setTheme on it after a config reload.
        this.titleLayout = layout;

        // The backup and restore rows receive their titles, listener and arrow a second time, this
        // time through the two-argument setTitleAndValue.
        softBackupItem.setTitleAndValue(APP.getString(R.string.setting_soft_backUp), "");
        softRecoveryItem.setTitleAndValue(APP.getString(R.string.setting_soft_recovery), "");
        softBackupItem.setListenerSlideText(slideClickListener);
        softRecoveryItem.setListenerSlideText(slideClickListener);
        softBackupItem.setRightIcon(R.drawable.arrow_next);
        softRecoveryItem.setRightIcon(R.drawable.arrow_next);

        shareThisAppItem.setValuePadding(padding10);
        likeUsOnFacebookItem.setValuePadding(padding10);
        betaTestingGroupItem.setValuePadding(padding10);
        serviceTextGroupItem.setValuePadding(padding10);
        privateTextGroupItem.setValuePadding(padding10);
        feedbackItem.setValuePadding(padding10);
        logoQrcodeView.setOnClickListener(v -> {
            if (Util.continuousClick()) {
                // Example: with the count at 1, four more taps for which Util.continuousClick() is
                // true raise it to 2, 3, 4 and 5. The fifth reaches CLICK_LIMIT and goes on to
                // read the channel.
                if (++clickCount < CLICK_LIMIT) {
                    return;
                }
                // Set back to 1 before the checks, so the next read again needs four more
                // continuous taps.
                clickCount = 1;
                // Without a preinstall file there is no channel to read, so a toast reports that
                // and stops here.
                if (!PreinstallChannel.hasPreinstallFile()) {
                    APP.showToast("No local source found.");
                    return;
                }

                String channel = PreinstallChannel.getChannel();
                // An empty channel from a file that exists is reported as a read error instead of
                // showing a blank channel.
                if (TextUtils.isEmpty(channel)) {
                    APP.showToast("read channel file error");
                } else {
                    APP.showToast("预装渠道号：" + channel);
                }
            } else {
                // A tap that is not continuous starts the count again at 1, counting that tap.
                clickCount = 1;
            }
        });
        // 按配置隐藏Facebook入口
        if (APP.shouldHideFacebook()) {
            // GONE also removes the row's space, so the rows below move up.
            likeUsOnFacebookItem.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEvent(int id, Object msg, Object tag, int extra) {
        if (id == 2) {
            return;
        }
        Boolean isYes = (Boolean) msg;
        // The tags are the same string literals passed to APP.showDialog. A no answer starts no
        // task.
        if (tag == "restore" && isYes) {
            new BackupRestoreTask(false, PATH.getBackupDir(), (String) tag).start();
        } else if (tag == "bak" && isYes) {
            // Backup sets mBakDBBookOpening before the task starts, matching the no-file path in
            // the row listener.
            ConfigMgr.getInstance().mBakDBBookOpening = true;
            new BackupRestoreTask(true, PATH.getBackupDir(), (String) tag).start();
        }
    }

    @Override
    public void onHandleMessage(Message msg) {
        // The base handler runs first, then this activity handles its own message codes.
        super.onHandleMessage(msg);
        switch (msg.what) {
            case 1111113:
                SoftUpdate.showUpdateActivityDialogDefault(ActivityAbout.this);
                break;
            case 900:
                // Message 900 ends a cache clean: it drops the task, hides the progress dialog and
                // shows the success toast.
                cleanCacheTask = null;
                hideProgressDialog();
                APP.showToast(getResources().getString(
                        R.string.clean_cache_succ));
                break;
            case 2004:
                // Message 2004 repeats the reload steps of the reset: config init, theme for the
                // current skin, title retheme and screen filter state.
                ConfigMgr.getInstance().init();
                APP.mITheme.initVersion(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin);
                if (titleLayout != null) {
                    titleLayout.setTheme();
                }
                if (ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
                    ScreenFilterService.start(this);
                } else {
                    ScreenFilterService.stop(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BEvent.gaSendScreen("ActivityAbout");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean isEnableGuesture() {
        // Returning false turns off the base class gesture handling on this screen.
        return false;
    }

    private boolean isFacebookInstalled() {
        // Checks, through the current activity, whether the Facebook app package is installed.
        return PackageUtil.isInstalled(APP.getCurrActivity(), "com.facebook.katana");
    }

    /**
     * 显示 ContextMenu
     */
    private void showAboutMenu() {
        // Each call builds a fresh menu from IMenu.initModuleAboutBackUp, and taps on it go to a
        // new AboutMenuListener.
        contextMenu = new ZYContextMenu(this);
        ArrayList<Aliquot> mContentItems = IMenu.initModuleAboutBackUp();
        contextMenu.build(mContentItems, 19, new AboutMenuListener());
        contextMenu.show();
    }

}
