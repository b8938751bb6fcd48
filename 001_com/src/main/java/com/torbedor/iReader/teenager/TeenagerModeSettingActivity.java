/*
 * Hosts TeenagerModeSettingFragment and, when closed, routes the user by two things: the
 * teenager-mode flag the fragment may have just toggled, and whether this screen was opened from
 * ActivityTeenagerMode. Turning the mode on from elsewhere sends the user into
 * ActivityTeenagerMode. Turning it off from inside that screen refetches channel data and opens
 * the bookshelf before this activity actually finishes.
 */
package com.torbedor.iReader.teenager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookLibrary.model.ChannelManager;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.voice.media.ClubPlayerController;

import app.reader.channel.ChannelPageHelper;
import channel.ChannelDAO;

public class TeenagerModeSettingActivity extends ActivityBase {

    public TeenagerModeSettingFragment mSettingFragment;
    public ViewGroup mSetlayout;
    /**
     * True only when the launching intent carries the isFromTeenager extra, as
     * ActivityTeenagerMode's quit button sets it. Defaults to false otherwise.
     */
    public boolean isFromTeenager;

    public TeenagerModeSettingActivity() {
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(R.string.my_setting_item_title_teenager_mode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        isFromTeenager = getIntent().getBooleanExtra("isFromTeenager", false);
        mSetlayout = (ViewGroup) findViewById(R.id.activity_setting);
        View splitView = findViewById(R.id.v_devider);
        mSetlayout.setBackgroundResource(R.color.fcfcfc);
        splitView.setVisibility(View.GONE);
        mSettingFragment = new TeenagerModeSettingFragment();
        // The fragment is placed directly into the root settings layout, whose divider was hidden
        // above.
        getCoverFragmentManager().startFragment(mSettingFragment, mSetlayout, true);
    }

    @Override
    public void finish() {
        // The flag is read at finish time, so it reflects any toggle made in the fragment while
        // this screen was open.
        final boolean isTeennagerMode = Account.getInstance().isTeenagerMode();
        if (isTeennagerMode) {
            //退出展示播客停止播放
            ClubPlayerController.getInstance().stop();
            // When the mode is on but this screen was opened elsewhere, the read config is applied
            // and the teenager home is started with NEW_TASK and CLEAR_TOP. When it was opened
            // from that home, finishing alone returns to it.
            if (!isFromTeenager) {
                ChannelPageHelper.getInstance().applyReadConfig();
                Intent intent = new Intent(this, ActivityTeenagerMode.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                TeenagerModeSettingActivity.this.startActivity(intent);
            }
            super.finish();
        } else {
            if (isFromTeenager) {
                // Mode off and opened from teenager mode: other activities are closed, the flag is
                // written false, URLs are reinitialised and channel data is refetched. Finishing
                // is deferred to the callbacks, so the screen stays open until one of them runs.
                APP.closeOtherActivitys(getClass().getSimpleName());
                Account.getInstance().setTeenagerMode(false);
                FreeControl.getInstance().initURL();
                ChannelManager.getInstance().fetchChannelData(null, new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(TeenagerModeSettingActivity.this, ActivityBookShelf.class);
                        TeenagerModeSettingActivity.this.startActivity(intent);
                        TeenagerModeSettingActivity.this.callSuperFinish();
                    }
                }, new Runnable() {
                    // This callback additionally clears the channel manager data and deletes the
                    // stored channel rows before opening the bookshelf.
                    @Override
                    public void run() {
                        ChannelManager.getInstance().resetData();
                        ChannelDAO.getInstance().delete(null);
                        Intent intent = new Intent(TeenagerModeSettingActivity.this, ActivityBookShelf.class);
                        TeenagerModeSettingActivity.this.startActivity(intent);
                        TeenagerModeSettingActivity.this.callSuperFinish();
                    }
                });
            } else {
                // Mode off and not opened from teenager mode: an ordinary close with the
                // right-push animation.
                super.finish();
                Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded to the fragment before the base class handles them. The null check
        // covers a result arriving before onCreate has created the fragment.
        if (mSettingFragment != null) {
            mSettingFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Lets the runnables in finish reach Activity.finish. Inside an anonymous Runnable, super
     * refers to the Runnable, and calling finish() would re-enter this override's branching.
     */
    private void callSuperFinish() {
        super.finish();
    }
}
