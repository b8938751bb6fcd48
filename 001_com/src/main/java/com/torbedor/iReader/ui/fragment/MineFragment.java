/*
 * Drives the profile tab screen. It inflates the layout once and keeps the rows in fields, then
 * passes taps and switch changes to a MinePresenter. The presenter calls back the public update
 * methods (updateUserInfo, resetUserInfo, onLogout, setMsgUnread, updateNightModeItem) to redraw
 * the rows. The resumed flag is set in onResume and cleared in onPause, and it gates clicks,
 * avatar taps, login and the guide overlay. Theme changes re-skin the header, the content
 * background and the rows. The view fields stay null until onCreateView runs, so the update
 * methods need it to have run first.
 */
package com.torbedor.iReader.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.collection.ArrayMap;

import app.user.profile.UserProfile;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.guide.GuideUI;
import com.torbedor.iReader.guide.GuideUtil;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.MinePresenter;
import com.torbedor.iReader.ui.view.mine.AccountLineView;
import com.torbedor.iReader.ui.view.mine.MineHeadView;
import com.torbedor.iReader.ui.view.widget.ItemLineView;

import app.promotion2.WaveDrawable;

/**
 * One object serves as click listener, switch listener, header listener and theme listener, so
 * each callback tells rows apart by comparing the view reference with the stored fields.
 */
public class MineFragment extends BaseFragment<MinePresenter> implements View.OnClickListener, ItemLineView.OnSwitchListener, MineHeadView.OnHeadClickListener, OnThemeChangedListener {
    /**
     * True only between onResume and onPause; the click, avatar, login and guide paths return
     * early while it is false.
     */
    public boolean resumed;
    public View rootView;
    public MineHeadView headView;
    public ItemLineView nightModeItem;
    public ItemLineView vipItem;
    public ItemLineView vouchersItem;
    public AccountLineView accountLine;
    public ItemLineView likeItem;
    public ItemLineView msgItem;
    public ItemLineView helpItem;
    public ItemLineView myBooksItem;
    public ItemLineView settingItem;
    public ItemLineView satisfactionItem;
    public ScrollView scrollView;
    /**
     * Created lazily by the guide runnable in showGuideIfNeeded and dismissed in onPause, so an
     * overlay never outlives the foreground state.
     */
    public GuideUI mGuideUI;

    /**
     * Building the presenter in the constructor means mPresenter is set before any view callback
     * can reach it.
     */
    public MineFragment() {
        setPresenter(new MinePresenter(this));
    }

    @Override
    public void onSwitched(View view, boolean value) {
        // Only the night-mode row reacts to a switch change; switch events from any other row are
        // ignored here.
        if (view == nightModeItem) {
            mPresenter.setNightMode(value);
        }
    }

    public void refreshHeadView() {
        headView.showLogin();
    }

    /**
     * Same row state as onLogout, except that the header only resets its stats and the message dot
     * is left as is.
     */
    public void resetUserInfo() {
        headView.resetStats();
        updateAccountLine("");
        vipItem.setDesc("");
        vouchersItem.setDesc(getString(R.string.mine_desc_vouchers));
    }

    public void updateUserInfo(final UserProfile profile) {
        headView.showUserInfo(profile.userInfo);
        // The balance and voucher count are joined with their labels and a slash, so a balance of
        // 50 with 3 vouchers reads "50阅饼/3代金券".
        updateAccountLine(profile.account.balance + "阅饼/" + profile.account.voucherCount + "代金券");
        vipItem.setDesc(profile.vip.expireTime);
        vouchersItem.setDesc("");
    }

    public void updateNightModeItem(boolean nightMode, boolean needAnimation) {
        nightModeItem.setSwitched(nightMode, needAnimation);
    }

    public void setMsgUnread(boolean unread) {
        msgItem.setDotVisible(unread);
    }

    @Override
    public void onLevelClick() {
        mPresenter.openPage();
    }

    public void onLogout() {
        headView.showLogout();
        updateAccountLine("");
        vipItem.setDesc("");
        vouchersItem.setDesc(getString(R.string.mine_desc_vouchers));
        msgItem.setDotVisible(false);
    }

    @Override
    public void login() {
        // Login requests that arrive while paused are dropped rather than queued.
        if (!resumed) {
            return;
        }
        mPresenter.openAccount();
    }

    public void setHeadLevel(int level) {
        headView.setTodayTime(level);
    }

    public void refreshHeadLater() {
        // Posting defers the avatar-frame refresh until the handler's queue reaches it, after the
        // current message finishes.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                headView.refreshAvatarFrame();
            }
        });
    }

    public void scrollToTop() {
        scrollView.scrollTo(0, 0);
    }

    @Override
    public void onClick(View view) {
        if (!resumed) {
            return;
        }
        // Taps that Util.inQuickClick(200L) reports as too close together are dropped, on top of
        // the resumed check above.
        if (Util.inQuickClick(200L)) {
            return;
        }
        if (view == msgItem) {
            mPresenter.openMessageCenter();
            // The row is reset after the message center is opened, so its unread state clears on
            // the way out.
            msgItem.reset();
        } else if (view == accountLine) {
            mPresenter.openProperty();
        } else if (view == vouchersItem) {
            mPresenter.openAccount();
        } else if (view == vipItem) {
            mPresenter.openVip();
        } else if (view == myBooksItem) {
            mPresenter.openCloud();
        } else if (view == settingItem) {
            mPresenter.openSettings();
        } else if (view == likeItem) {
            mPresenter.openPreference();
        } else if (view == nightModeItem) {
            mPresenter.toggleNightMode();
        } else if (view == helpItem) {
            mPresenter.openFeedback();
        } else if (view == satisfactionItem) {
            mPresenter.openSatisfaction();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup containerView, Bundle savedInstanceState) {
        // The root view is kept across view re-creation, so the lookups and listener wiring run
        // once; only updateHeadBackground runs on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_me, containerView, false);
            scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
            msgItem = (ItemLineView) rootView.findViewById(R.id.me_list_item_msg);
            accountLine = (AccountLineView) rootView.findViewById(R.id.me_list_item_account);
            vouchersItem = (ItemLineView) rootView.findViewById(R.id.me_list_item_vouchers);
            vipItem = (ItemLineView) rootView.findViewById(R.id.me_list_item_vip);
            myBooksItem = (ItemLineView) rootView.findViewById(R.id.me_list_item_mybooks);
            settingItem = (ItemLineView) rootView.findViewById(R.id.me_list_item_setting);
            likeItem = (ItemLineView) rootView.findViewById(R.id.me_list_item_like);
            nightModeItem = (ItemLineView) rootView.findViewById(R.id.me_list_item__nightmode);
            helpItem = (ItemLineView) rootView.findViewById(R.id.me_list_item_help);
            headView = (MineHeadView) rootView.findViewById(R.id.me_head_view);
            satisfactionItem = (ItemLineView) rootView.findViewById(R.id.mine_satisfaction);
            msgItem.setOnSwitchListener(this);
            accountLine.setOnClickListener(this);
            vouchersItem.setOnSwitchListener(this);
            vipItem.setOnSwitchListener(this);
            myBooksItem.setOnSwitchListener(this);
            settingItem.setOnSwitchListener(this);
            likeItem.setOnSwitchListener(this);
            nightModeItem.setOnSwitchListener(this);
            helpItem.setOnSwitchListener(this);
            satisfactionItem.setOnSwitchListener(this);
            headView.setListener(this);
            ((ViewGroup) rootView.findViewById(R.id.scroll_content)).setClipToPadding(true);
            // The cast requires the host activity to be an ActivityBase. When it draws under the
            // status bar, the top padding grows by the bar height so the content starts below it.
            if (((ActivityBase) getActivity()).isTransparentStatusBarAble()) {
                scrollView.setPadding(scrollView.getPaddingLeft(), scrollView.getPaddingTop() + Util.getStatusBarHeight(), scrollView.getPaddingRight(), scrollView.getPaddingBottom());
            }
        }
        updateHeadBackground();
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (headView != null) {
            // The header's play entries are hidden before the base class tears down; the null
            // check covers a fragment destroyed before its view was ever created.
            headView.hidePlayEntries();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        if (mGuideUI != null) {
            mGuideUI.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any running wave animation on the header background is reset each time the screen comes
        // back to the foreground.
        stopHeadWave();
        resumed = true;
        showGuideIfNeeded();
    }

    @Override
    public void onThemeChanged(boolean finishAnimation) {
        super.onThemeChanged(finishAnimation);
        headView.refreshTextColor();
        updateHeadBackground();
        applyThemeToItems();
        // The wave is reset only while in the foreground; a background theme change leaves it for
        // the next onResume.
        if (resumed) {
            stopHeadWave();
        }
    }

    @Override
    public void onAvatarClick() {
        if (!resumed) {
            return;
        }
        mPresenter.openPersonalPage();
    }

    public final void applyThemeToItems() {
        nightModeItem.onThemeChanged(true);
        vouchersItem.onThemeChanged(true);
        msgItem.onThemeChanged(true);
        vipItem.onThemeChanged(true);
        myBooksItem.onThemeChanged(true);
        settingItem.onThemeChanged(true);
        likeItem.onThemeChanged(true);
        helpItem.onThemeChanged(true);
        accountLine.onThemeChanged(true);
    }

    public final void updateHeadBackground() {
        rootView.findViewById(R.id.scroll_content).setBackgroundDrawable(ThemeUtil.getContentBackground());
        // A theme boolean picks the background: a WaveDrawable tinted with the theme's wave color,
        // or the theme's static header drawable.
        Drawable background = ThemeManager.getInstance().getBoolean(R.bool.waveAnimate) ? new WaveDrawable(ThemeManager.getInstance().getColor(R.color.theme_wave_color)) : ThemeManager.getInstance().getDrawable(R.drawable.scroll_header_background);
        headView.setBackgroundDrawable(background);
    }

    public final void showGuideIfNeeded() {
        if (GuideUtil.needShowGuide("guide11", 1002)) {
            // Posting to the row waits until it has been laid out, so its window location and
            // measured height are real values.
            accountLine.post(new Runnable() {
                @Override
                public void run() {
                    int[] location = new int[2];
                    accountLine.getLocationInWindow(location);
                    // Example: a row at window y 800, a status bar of 60 and a height of 100 give
                    // 800 - 60 + 50 = 790, the row's vertical center below the status bar.
                    location[1] = location[1] - Util.getStatusBarHeight();
                    location[1] = location[1] + (accountLine.getMeasuredHeight() / 2);
                    // If the fragment was paused before the runnable ran, the guide is marked as
                    // seen in preferences instead of being shown later.
                    if (!resumed) {
                        SPHelperTemp.getInstance().setBoolean("guide11", true);
                        return;
                    }
                    if (mGuideUI == null) {
                        mGuideUI = new GuideUI();
                    }
                    mGuideUI.postShow(getActivity(), getView(), location, "guide11");
                }
            });
        }
    }

    public final void stopHeadWave() {
        // Only a WaveDrawable background is reset; the static theme drawable is left untouched.
        if (headView.getBackground() != null && (headView.getBackground() instanceof WaveDrawable)) {
            ((WaveDrawable) headView.getBackground()).reset();
        }
    }

    public final void updateAccountLine(String desc) {
        // Each call installs a fresh listener on the recharge button. A tap sends a click event
        // tagged with page_type "mine" and cli_res_type "recharge", then opens the recharge page.
        accountLine.setData(desc, "充值", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayMap<String, String> params = new ArrayMap<>();
                params.put("page_type", "mine");
                params.put("cli_res_type", "recharge");
                PluginRely.clickEvent(params, true, null);
                mPresenter.openRecharge();
            }
        });
    }
}
