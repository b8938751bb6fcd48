/*
 * Drives the local book list fragment in one of two modes chosen by fragment arguments: plain
 * local browsing, or sending books over Wi-Fi to a server whose URL also comes in the arguments.
 * In Wi-Fi mode, onCreate connects the upload manager singleton, requests the server book list and
 * registers SendReceiver for its broadcasts. onDestroy unregisters the receiver and resets the
 * manager. In onViewCreated the view learns the allowed file suffixes, from the server through
 * UploadCallback in Wi-Fi mode or from a fixed ebook list otherwise. Each mode stores its sort
 * order under its own key.
 */
package presenter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.collection.ArrayMap;

import app.filebrowser.FileTypeFilter;
import app.navigation.PageRouter;
import io.WifiUploadManager;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.idea.ActionObservable;
import com.torbedor.iReader.local.fileindex.FileIndexItem;
import com.torbedor.iReader.local.filelocal.LocalBookFragment;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.ui.fragment.WifiSendlistFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import java.util.ArrayList;
import java.util.List;

public class WifiBookPresenter extends FragmentPresenter<LocalBookFragment> {
    /**
     * Read once in onCreate. When false, sendManager and sendReceiver stay null, so Wi-Fi-only
     * calls such as upload must not run.
     */
    public boolean wifiMode;
    public WifiUploadManager sendManager;
    public SendReceiver sendReceiver;
    public String serverUrl;
    /**
     * Lets ACTION_CLOSE choose the animated finish only while the screen is in the foreground.
     */
    public boolean resumed;
    /**
     * Set when the server exit broadcast arrives; after that, last-fail messages are no longer
     * shown, so no failure dialog follows the exit notice.
     */
    public boolean exited;

    public WifiBookPresenter(LocalBookFragment fragment) {
        super(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getView().getArguments();
        // Arguments may be absent, which leaves wifiMode false and serverUrl null.
        if (args != null) {
            wifiMode = args.getBoolean("IS_FROM_WIFISENDBOOK");
            serverUrl = args.getString("WIFI_SERVER_URL");
        }
        if (wifiMode) {
            sendManager = WifiUploadManager.getInstance();
            sendManager.connect(serverUrl);
            // The list result arrives through ReloadCallback, which refreshes the adapters on
            // success and does nothing on failure.
            sendManager.fetchBookList(new ReloadCallback());
            ArrayMap<String, String> eData = new ArrayMap<>();
            eData.put("page_type", "directory");
            eData.put("page_name", "文件目录");
            eData.put("cli_res_type", "show");
            BEvent.showEvent(eData, true, null);
            sendReceiver = new SendReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("ACTION_WIFI_SENDING");
            filter.addAction("ACTION_WIFI_SENDING_DATACHANGED");
            filter.addAction("ACTION_WIFI_SENDING_LAST_FAIL");
            filter.addAction("ACTION_WIFI_SERVER_EXIT");
            filter.addAction("ACTION_CLOSE");
            filter.addAction("ACTION_WIFI_SENDING_DUMPEPUB");
            filter.setPriority(0);
            // Stays registered for the presenter's lifetime; onDestroy unregisters it under the
            // same wifiMode condition.
            ActionManager.registerBroadcastReceiver(sendReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (wifiMode) {
            ActionManager.unregisterBroadcastReceiver(sendReceiver);
            // The manager is a shared singleton, so it is reset here rather than just dropped.
            sendManager.reset();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (wifiMode) {
            sendManager.fetchSupportTypes(new UploadCallback());
        } else {
            mView.onDataReady(FileTypeFilter.ebookExtensionsExt);
        }
    }

    /**
     * Wi-Fi and local browsing keep separate sort choices; defaultValue is returned when that
     * mode's key was never saved.
     */
    public int getSortType(int defaultValue) {
        int sortType;
        if (wifiMode) {
            sortType = SPHelper.getInstance().getInt("fileSortTypeIndexWifi", defaultValue);
        } else {
            sortType = SPHelper.getInstance().getInt("fileSortTypeIndex",
                    defaultValue);
        }
        return sortType;
    }

    public void saveSortType(int SortType) {
        if (wifiMode) {
            SPHelper.getInstance().setInt("fileSortTypeIndexWifi", SortType);
        } else {
            SPHelper.getInstance().setInt("fileSortTypeIndex", SortType);
        }
    }


    public void search(String keyword) {
        ArrayMap<String, String> tMap = new ArrayMap<String, String>();
        tMap.put("pos", "loadbk");
        BEvent.event("search", tMap);
        Bundle dataBundle = new Bundle();
        dataBundle.putString("keyWord", keyword);
        PluginFactory.launchSearchPlugin(getView().getActivity(), dataBundle, 3);
    }

    /**
     * Does nothing outside Wi-Fi mode. Otherwise it hands the local list to the manager and then
     * runs markServerBooks, and ReloadCallback refreshes the adapters on success.
     */
    public void sendFiles(List<FileIndexItem> items) {
        if (wifiMode) {
            sendManager.setLocalBooks(items);
            sendManager.markServerBooks(new ReloadCallback());
        }
    }

    /**
     * Uses sendManager without a mode check. The upload click event is reported only when delete
     * is true.
     */
    public void upload(ArrayList<FileIndexItem> selected, boolean delete) {
        if (delete) {
            ArrayMap<String, String> tMap = new ArrayMap<String, String>();
            tMap.put("page_type", "directory");
            tMap.put("page_name", "文件目录");
            tMap.put("cli_res_type", "upload");
            BEvent.clickEvent(tMap, true, null);
        }
        sendManager.addToUploadQueue(selected, delete);
    }

    public void openUploadList() {
        ArrayMap<String, String> eData = new ArrayMap<>();
        eData.put("page_type", "directory");
        eData.put("page_name", "文件目录");
        eData.put("cli_res_type", "upload_list");
        BEvent.clickEvent(eData, true, null);
        PageRouter.open(getView().getActivity(), PageRouter.buildPageUrl(WifiSendlistFragment.class.getSimpleName()), null);
    }

    public class SendReceiver extends ActionObservable.ActionReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive after the fragment detaches are dropped, since every branch
            // touches the view.
            if (!isViewAttached()) {
                return;
            }
            String action = intent.getAction();
            switch (action) {
                case "ACTION_WIFI_SENDING":
                    // Missing extras default to 0, so a progress broadcast without counts shows 0
                    // of 0 with no failures.
                    int currentSent = intent.getIntExtra("current", 0);
                    int total = intent.getIntExtra("total", 0);
                    int failCount = intent.getIntExtra("error", 0);
                    getView().showWifiProgress(currentSent, total, failCount);
                    break;
                case "ACTION_WIFI_SENDING_DATACHANGED":
                    Bundle aBundle = intent.getExtras();
                    // Unlike ReloadCallback, which passes null, this branch hands the broadcast's
                    // own list to refreshAdapters.
                    List<FileIndexItem> aList = (List<FileIndexItem>) aBundle.getSerializable("list");
                    getView().refreshAdapters(aList);
                    break;
                case "ACTION_WIFI_SENDING_LAST_FAIL":
                    if (!exited) {
                        Bundle b = intent.getExtras();
                        String text = b.getString("msg");
                        getView().showSyncDialog(text);
                    }
                    break;
                case "ACTION_WIFI_SENDING_DUMPEPUB":
                    String title = getView().getResources().getString(R.string.wifi_client_send_dump_epub);
                    Bundle bt = intent.getExtras();
                    ArrayList<FileIndexItem> list = (ArrayList<FileIndexItem>) bt.getSerializable("list");
                    ArrayList<String> dumpList = (ArrayList<String>) bt.getSerializable("dumpList");
                    // The fragment receives the item list and the dumpList strings together with a
                    // fixed title, and decides what to confirm.
                    getView().confirmDeleteSelected(title, list, dumpList);
                    break;
                case "ACTION_WIFI_SERVER_EXIT":
                    exited = true;
                    String str = getView().getResources().getString(R.string.wifi_client_server_exit);
                    getView().showSyncDialog(str);
                    break;
                case "ACTION_CLOSE":
                    if (resumed) {
                        getView().finish();
                    } else {
                        getView().finishWithoutAnimation();
                    }
                    break;
            }
        }

    }

    public class ReloadCallback implements WifiUploadManager.ResultCallback<Void> {

        @Override
        public void onSuccess(Void arg) {
            if (isViewAttached()) {
                getView().refreshAdapters(null);
            }
        }

        /**
         * Failures of the book-list fetch or of markServerBooks are ignored; the adapters are
         * simply not refreshed.
         */
        @Override
        public void onFail(int code, String message) {

        }
    }

    /**
     * When SendReceiver is registered in Wi-Fi mode, it receives this broadcast and finishes the
     * fragment.
     */
    public void sendCloseBroadcast() {
        Intent closeAction = new Intent("ACTION_CLOSE");
        ActionManager.sendBroadcast(closeAction);
    }

    public boolean isWifiMode() {
        return wifiMode;
    }

    public class UploadCallback implements WifiUploadManager.ResultCallback<List<String>> {

        @Override
        public void onSuccess(List<String> arg) {
            if (isViewAttached()) {
                // Copies the server's suffixes into an array in the same order; an empty list
                // gives an empty array.
                String[] suffix = new String[arg.size()];
                for (int i = 0; i < arg.size(); i++) {
                    suffix[i] = arg.get(i);
                }
                getView().onDataReady(suffix);
            }
        }

        @Override
        public void onFail(int code, String message) {
            // onDataReady is never called on this path; a dialog is shown instead.
            if (isViewAttached()) {
                String content = getView().getResources().getString(R.string.wifi_client_upload_fail_content);
                getView().showSyncDialog(content);
            }
        }
    }
}
