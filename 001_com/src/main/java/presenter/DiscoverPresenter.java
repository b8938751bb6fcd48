/*
 * Loads the discover channel list over HTTP and shows it in the fragment. requestData starts a
 * cached request unless data is already loaded or a request is in flight. The cache check and the
 * network result both go through parseData, which builds DiscoverItems and posts them to the main
 * thread for display. An account change clears dataLoaded and blanks the view, so the next
 * onResume or tab re-selection fetches again. Item clicks open the item's URL through the router
 * and store the red-point version so the dot hides.
 */
package presenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.collection.ArrayMap;

import app.navigation.PageRouter;
import channel2.ChannelUrls;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.discover.DiscoverItems;
import com.torbedor.iReader.discover.LineItemData;
import com.torbedor.iReader.exception.JSONCodeException;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.DiscoverFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import net.jalvovia.CacheChecker;
import net.jalvovia.HttpEventListener;

import java.util.Map;

import org.json.JSONException;

public class DiscoverPresenter extends FragmentPresenter<DiscoverFragment> implements HttpEventListener, CacheChecker {
    public static final String TAG = "DiscoverPresenter";
    public DiscoverItems channelData;
    public Activity activity;
    public HttpChannel httpChannel;
    /**
     * Set true by any network result that parses without an exception, even one with zero items;
     * only the account listener clears it.
     */
    public boolean dataLoaded;
    /**
     * Blocks overlapping requests; onHttpEvent clears it only for task states 0 and 5, and other
     * states leave it set.
     */
    public boolean requesting;

    public IAccountChangeCallback accountListener = new IAccountChangeCallback() {

        @Override
        public boolean onBeforeAccountChange(String key, String value) {
            return false;
        }

        @Override
        public boolean onAfterAccountChange(String key, String value) {
            // Makes the next requestData fetch for the new account. The view reset is posted to
            // the main thread and skipped if the fragment has already detached.
            dataLoaded = false;
            IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (isViewAttached()) {
                        resetView();
                    }
                }
            });
            return false;
        }
    };

    public DiscoverPresenter(DiscoverFragment fragment) {
        super(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getView().getActivity();
        Account.getInstance().addAccountChangeListener(accountListener);
    }

    @Override
    public void onDestroy() {
        Account.getInstance().removeAccountChangeListener(accountListener);
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean result = false;
        // Tab re-selected: scroll to top and reload
        if (msg.what == 910030 && isViewAttached()) {
            result = true;
            getView().scrollToTop();
            requestData();
            Map<String, String> eData = new ArrayMap<>();
            eData.put("page_type", "tab_bar");
            eData.put("cli_res_type", "fn_tab");
            eData.put("cli_res_id", "2");
            eData.put("act_type", "top");
            BEvent.clickEvent(eData, true, null);
        }
        return result ? result : super.handleMessage(msg);
    }

    @Override
    public void onResume() {
        requestData();
        TaskMgr.getInstance().uploadTaskReport();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        resetView();
        requestData();
    }

    public void requestData() {
        if (dataLoaded) {
            return;
        }
        if (requesting) {
            return;
        }
        requesting = true;
        httpChannel = new HttpChannel();
        httpChannel.setListener(this);
        httpChannel.setCacheValidator(this);
        String url = URL.appendURLParamNoSign(ChannelUrls.discoveryUrl);
        httpChannel.requestWithCache(url, 11, 1);
    }

    @Override
    public void onHttpEvent(BaseHttpRequest request, int taskState, Object objValue) {
        // Only states 0 and 5 are acted on; state 5 carries the response body as a String, which
        // is parsed as network data and not as cache.
        if (taskState == 0) {
            requesting = false;
        } else if (taskState == 5) {
            requesting = false;
            parseData((String) objValue, false);
        }
    }

    @Override
    public boolean isCacheAvailable(String data) {
        // A cached body is parsed and shown at once; false, for malformed JSON or zero items,
        // reports the cache as unavailable.
        return parseData(data, true);
    }

    /**
     * Returns true only when the JSON parses and holds at least one item. Cache parses never set
     * dataLoaded and never show a toast, while a JSONCodeException from the network shows its
     * message. channelData is replaced before the size check, so even an empty result overwrites
     * the previous data.
     */
    public final boolean parseData(String json, boolean isCache) {
        try {
            channelData = new DiscoverItems(json);
            if (!isCache) {
                dataLoaded = true;
            }
            int nItemSize = channelData.items.size();
            if (nItemSize != 0) {
                IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isViewAttached()) {
                            getView().showItems(channelData);
                        }
                    }
                });
                return true;
            }
        } catch (JSONException e) {
            LOG.E("log", e.getMessage());
        } catch (JSONCodeException e) {
            LOG.E("log", e.getMessage());
            if (!isCache) {
                APP.showToast(e.getMessage());
            }
        }
        return false;
    }

    public final void resetView() {
        getView().showItems(new DiscoverItems());
    }

    public String redPointKey(LineItemData item) {
        return "discover_red_point_" + item.id;
    }

    public boolean shouldShowRedPoint(String redPointKey, LineItemData.FocusInfo focusInfo) {
        // The dot shows while the stored version differs from the item's focus version. With
        // nothing stored the default is 0, so a focus version of 0 never shows a dot.
        return focusInfo.enabled && SPHelper.getInstance().getInt(redPointKey, 0) != focusInfo.version;
    }

    public void onItemClick(LineItemData item) {
        // Items without a URL are ignored entirely, including the red-point update below.
        if (TextUtils.isEmpty(item.url)) {
            return;
        }
        String url = Util.pinUrlParam(item.url, "pca=discovery");
        openUrl(url);
        if (item.focus.enabled) {
            String redPointKey = redPointKey(item);
            // Storing this version keeps shouldShowRedPoint false for the item until its focus
            // version changes.
            SPHelper.getInstance().setInt(redPointKey, item.focus.version);
        }
    }

    public void openUrl(String url) {
        PageRouter.open(activity, URL.appendURLParamNoSign(url), null);
    }
}
