/*
 * Shows the restricted teenager-mode home screen: a top bar whose button opens
 * TeenagerModeSettingActivity, and a container that receives the book store fragment once channel
 * data has been fetched. Back presses are counted. The first press only shows a warning toast, and
 * a second press within 2.5 seconds exits the app. The count is cleared by a delayed reset task
 * and again in onPause.
 */
package com.torbedor.iReader.teenager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookLibrary.model.ChannelManager;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import app.bookshelf.dialog.PopupManager;
import app.navigation.PageRouter;
import app.reader.channel.ChannelPageHelper;
import dispatch.ActionDispatcher;

public class ActivityTeenagerMode extends ActivityBase {
    public TextView mQuitSettingButton;
    public FrameLayout mContainer;
    public BaseFragment mCurrentFragment;
    /**
     * Back presses since the last reset. A value of 1 means the warning toast is showing, and any
     * higher value triggers the exit.
     */
    public int mBackPressCount;

    @Override
    public boolean isEnableGuesture() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teennagermode);
        // Grows the top bar by the status bar height and pads its top by the same amount, so its
        // content sits below the status bar. For example, a 48px bar with a 24px status bar
        // becomes 72px tall with 24px of top padding.
        View topView = findViewById(R.id.ll_top);
        topView.setBackgroundResource(R.color.fcfcfc);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topView.getLayoutParams();
        layoutParams.height += Util.getStatusBarHeight();
        topView.setPadding(topView.getPaddingLeft(), Util.getStatusBarHeight(), topView.getPaddingRight(), 0);
        topView.setLayoutParams(layoutParams);
        mContainer = findViewById(R.id.container);
        mQuitSettingButton = findViewById(R.id.tv_quit_teenagermode);
        mQuitSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra tells the settings screen it was opened from here, which changes what
                // that screen's finish does.
                Intent intent = new Intent(ActivityTeenagerMode.this, TeenagerModeSettingActivity.class);
                intent.putExtra("isFromTeenager", true);
                startActivity(intent);
                Util.overridePendingTransition(ActivityTeenagerMode.this, R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        // Both callbacks given to fetchChannelData show the book store, so the fragment appears
        // whichever one the channel manager runs.
        ChannelManager.getInstance().fetchChannelData(null, new Runnable() {
            @Override
            public void run() {
                showBookStoreFragment();
            }
        }, new Runnable() {
            @Override
            public void run() {
                showBookStoreFragment();
            }
        });
        APP.closeOtherActivitys(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        convertFromTranslucent();
        // Leaving the screen cancels a pending exit window, so the first press after returning
        // only warns again.
        mBackPressCount = 0;
        getHandler().removeCallbacks(mRecoveryExitCountTask);
    }

    @Override
    public void onBackPressed() {
        // The dispatcher is notified first, and the counting below runs regardless of what it
        // does.
        ActionDispatcher.getInstance().dispatchBackPress();
        handleBackPress();
    }

    public final void handleBackPress() {
        mBackPressCount++;
        // Example: a press at 0s sets the count to 1 and shows the toast, and a press at 1s makes
        // it 2 and exits. A second press at 3s would instead find the count already reset at 2.5s,
        // and would only warn again.
        if (mBackPressCount != 1) {
            // The pending reset is removed so it does not run after the exit has begun.
            getHandler().removeCallbacks(mRecoveryExitCountTask);
            APP.onAppExit();
            PopupManager.getInstance().setShelfListener(null);
            PopupManager.getInstance().setTertiaryListener(null);
            return;
        }
        APP.showToast(R.string.app_exist);
        getHandler().postDelayed(mRecoveryExitCountTask, 2500);
    }

    /**
     * Posted 2500 ms after the first press to close the double-press window.
     */
    public Runnable mRecoveryExitCountTask = new Runnable() {

        @Override
        public void run() {
            mBackPressCount = 0;
        }
    };

    public final void showBookStoreFragment() {
        String fragmentPath = PageRouter.buildPluginUrl("pluginwebdiff_bookstore") + "/BookStoreFragment";
        Bundle arguments = ChannelPageHelper.buildChannelArgs(fragmentPath);
        // A plugin fragment is tried first. When the router returns null, a WebFragment built from
        // the same arguments is used instead.
        mCurrentFragment = PageRouter.createPluginFragment(fragmentPath, arguments);
        if (mCurrentFragment == null) {
            mCurrentFragment = WebFragment.newInstance(arguments);
        }
        getCoverFragmentManager().startFragment(mCurrentFragment, mContainer);
    }

    public final void convertFromTranslucent() {
        Util.convertActivityFromTranslucent(this);
    }
}
