/*
 * Keeps the book library's channel pager in step with channel data held by ChannelManager. The
 * pager is rebuilt from the channel_my list on a 910041 message, on the first resume, on a resume
 * after an account change set channelDataChanged, and after a free-mode refresh. A free-mode
 * refresh starts from a local broadcast or from the pending flag in FreeControl. Each rebuild
 * keeps the pager's current page when it has one and otherwise falls back to ChannelManager's
 * preference index. onCreate registers the account listener and the broadcast receiver, and
 * onDestroy removes both.
 */
package presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookLibrary.model.ChannelManager;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.ui.fragment.BookLibraryFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import java.util.ArrayList;

import app.channelnav.ChannelNav;

public class BookLibraryPresenter extends FragmentPresenter<BookLibraryFragment> implements IAccountChangeCallback {

    /**
     * Set by onAfterAccountChange; cleared by onResume after its rebuild, or by
     * clearChannelChanged.
     */
    public boolean channelDataChanged;
    /**
     * False until the first rebuild in onResume or a markLoaded call; while it is false, each
     * resume rebuilds the pager.
     */
    public boolean hasLoaded;

    public BookLibraryPresenter(BookLibraryFragment fragment) {
        super(fragment);
    }

    @Override
    public boolean handleMessage(Message message) {
        boolean result = true;
        switch (message.what) {
            // Handled codes return true; any other code falls through to the base presenter's
            // handleMessage.
            case 910030:
                if (isViewAttached()) {
                    getView().scrollCurrentToTop();
                }
                break;
            case 910041:
                if (isViewAttached()) {
                    int selectIndex;
                    // A pager on item 0 keeps page 0. Only a missing pager or a negative current
                    // item falls back to the stored preference index.
                    if (getView().channelViewPager != null && getView().channelViewPager.getCurrentItem() >= 0) {
                        selectIndex = getView().channelViewPager.getCurrentItem();
                    } else {
                        selectIndex = ChannelManager.getInstance().getPreferenceIndex();
                    }
                    ArrayList finalData = (ArrayList) ChannelManager.getInstance().getFinalData().get("channel_my");
                    getView().updateChannels(finalData, selectIndex, true);

                }
                break;
            default:
                result = false;
                break;
        }
        if (result) {
            return result;
        }
        return super.handleMessage(message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Account.getInstance().addAccountChangeListener(this);
        registerFreeModeReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterFreeModeReceiver();
        Account.getInstance().removeAccountChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both flags are reset after the rebuild, so later resumes skip it until another account
        // change sets channelDataChanged.
        if (isViewAttached() && (channelDataChanged || !hasLoaded)) {

            int selectIndex;
            if (getView() != null) {
                if (getView().channelViewPager != null && getView().channelViewPager.getCurrentItem() >= 0) {
                    selectIndex = getView().channelViewPager.getCurrentItem();
                } else {
                    selectIndex = ChannelManager.getInstance().getPreferenceIndex();
                }
                ArrayList finalData = (ArrayList) ChannelManager.getInstance().getFinalData().get("channel_my");
                getView().updateChannels(finalData, selectIndex, true);
                
            }
            channelDataChanged = false;
            hasLoaded = true;
        }

        // A free-mode change that is still pending, for instance after a failed fetch, is retried
        // on each resume unless a refresh is already running.
        if (FreeControl.getInstance().mIsFreeModeNeedChange && !freeModeChanging) {
            refreshForFreeMode();
        }
    }

    /**
     * Set while refreshForFreeMode's fetch is in flight, so onResume does not start a second one.
     */
    public boolean freeModeChanging;

    /**
     * Clears the cached channel data, resets the fetching state, rekeys the data for the current
     * free mode and fetches again. The pager is rebuilt only in the success callback.
     */
    public final void refreshForFreeMode() {
        freeModeChanging = true;
        ChannelNav.getInstance().setFetching(false);
        ChannelManager.getInstance().resetData();
        boolean isFreeMode = FreeControl.getInstance().isCurrentFreeMode();
        ChannelManager.getInstance().resetKeyMap(isFreeMode);
        ChannelManager.getInstance().fetchChannelData(null, new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    int selectIndex;
                    if (getView().channelViewPager != null && getView().channelViewPager.getCurrentItem() >= 0) {
                        selectIndex = getView().channelViewPager.getCurrentItem();
                    } else {
                        selectIndex = ChannelManager.getInstance().getPreferenceIndex();
                    }
                    ArrayList finalData = (ArrayList) ChannelManager.getInstance().getFinalData().get("channel_my");
                    getView().updateChannels(finalData, selectIndex, true);
                    // Only a successful rebuild clears the pending free-mode flag. The failure
                    // runnable below clears just the guard, so the next onResume tries again.
                    FreeControl.getInstance().mIsFreeModeNeedChange = false;
                    freeModeChanging = false;
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                freeModeChanging = false;
            }
        });
    }

    public LocalBroadcastManager localBroadcastManager;
    /**
     * Registered on the app's LocalBroadcastManager for the single free-mode action in
     * registerFreeModeReceiver.
     */
    public BroadcastReceiver freeModeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.torbedor.iReader.free.FreeModeBroadCast")) {
                // A missing extra reads as 0, so an intent without intentChangeReason still
                // refreshes. Reasons 0 and 2 refresh; any other value, such as 1, is ignored.
                int intentChangeReason = intent.getIntExtra("intentChangeReason", 0);
                if (intentChangeReason == 2 || intentChangeReason == 0) {
                    refreshForFreeMode();
                }
            }
        }
    };

    public final void registerFreeModeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.torbedor.iReader.free.FreeModeBroadCast");
        localBroadcastManager = LocalBroadcastManager.getInstance(APP.getAppContext());
        localBroadcastManager.registerReceiver(freeModeReceiver, filter);
    }

    public final void unregisterFreeModeReceiver() {
        // Null when registerFreeModeReceiver never ran, in which case there is nothing to
        // unregister.
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(freeModeReceiver);
        }
    }

    public void clearChannelChanged() {
        channelDataChanged = false;
    }

    /**
     * Setting hasLoaded here stops onResume from doing its first-load rebuild.
     */
    public void markLoaded() {
        hasLoaded = true;
    }

    public boolean isLoaded() {
        return hasLoaded;
    }

    @Override
    public boolean onBeforeAccountChange(String oldUserName, String newUserName) {
        return false;
    }

    @Override
    public boolean onAfterAccountChange(String oldUserName, String newUserName) {
        // Only a switch away from a named account triggers a refetch; an empty old name, as on a
        // first login, does not. The refetch runs without callbacks, and channelDataChanged makes
        // the next onResume rebuild the pager.
        if (!TextUtils.isEmpty(oldUserName)) {
            ChannelManager.getInstance().resetData();
            ChannelNav.getInstance().setFetching(false);
            ChannelManager.getInstance().fetchChannelData(null);
            channelDataChanged = true;
        }
        return false;
    }
}
