/*
 * Keeps the Wi-Fi send list on screen in step with WifiUploadManager: the pending items are read
 * once when the view is created, and later changes arrive as broadcasts received through
 * ActionManager between onCreate and onDestroy. Progress, status and list broadcasts pass
 * FileIndexItem extras straight to the view; a server-exit broadcast shows a tip and mutes later
 * last-file failure tips; ACTION_CLOSE finishes the view and can be sent by sendCloseBroadcast.
 * Deleting one item and clearing the queue are passed directly to the manager.
 */
package presenter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.collection.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.idea.ActionObservable;
import com.torbedor.iReader.local.fileindex.FileIndexItem;
import com.torbedor.iReader.ui.fragment.WifiSendlistFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import java.util.List;

import io.WifiUploadManager;

public class WifiSendPresenter2 extends FragmentPresenter<WifiSendlistFragment> {

    public WifiUploadManager taskModel;
    /**
     * Set when the server-exit broadcast arrives and never cleared here, so later last-fail
     * messages stay hidden.
     */
    public boolean serverExited;

    public WifiSendPresenter2(WifiSendlistFragment fragment) {
        super(fragment);
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);


        // Fetched before the view exists because onViewCreated reads the pending items from it.
        taskModel = WifiUploadManager.getInstance();

        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("page_type", "upload_list");
        params.put("page_name", "上传列表");
        params.put("cli_res_type", "show");
        BEvent.showEvent(params, true, null);

        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_WIFI_SENDING_PROGRESS");
        filter.addAction("ACTION_WIFI_SENDING_STATUS");
        filter.addAction("ACTION_WIFI_SENDING_DATACHANGED");
        filter.addAction("ACTION_WIFI_SENDING_LAST_FAIL");
        filter.addAction("ACTION_WIFI_SERVER_EXIT");
        filter.addAction("ACTION_CLOSE");
        filter.setPriority(1);
        // Paired with the unregister in onDestroy; the receiver still checks isViewAttached
        // because the view can be gone while it is registered.
        ActionManager.registerBroadcastReceiver(actionReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActionManager.unregisterBroadcastReceiver(actionReceiver);
    }

    @Override
    public void onViewCreated(View view, Bundle savedState) {
        super.onViewCreated(view, savedState);
        getView().updateList(taskModel.getPendingItems());
    }

    public void deleteItem(FileIndexItem item) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("page_type", "upload_list");
        params.put("page_name", "上传列表");
        params.put("cli_res_type", "delete");
        // The delete click is recorded before the item is removed from the manager's queue.
        BEvent.clickEvent(params, true, null);
        taskModel.removeItem(item);
    }

    public void cancelAll() {
        taskModel.clearQueue();
    }

    public ActionObservable.ActionReceiver actionReceiver = new ActionObservable.ActionReceiver() {

        @Override
        public void onReceive(Context con, Intent intent) {
            // Broadcasts that arrive while no view is attached are dropped, not kept for later.
            if (!isViewAttached()) {
                return;
            }
            String action = intent.getAction();
            // Each case reads its own extra: "item" for progress and status, "list" for data
            // changes, "msg" for the last-fail tip.
            switch (action) {
                case "ACTION_WIFI_SENDING_PROGRESS"://更新进度
                    getView().updateProgress((FileIndexItem) intent.getExtras().getSerializable("item"));
                    break;
                case "ACTION_WIFI_SENDING_STATUS":
                    getView().updateStatus((FileIndexItem) intent.getExtras().getSerializable("item"));
                    break;
                case "ACTION_WIFI_SENDING_DATACHANGED":
                    getView().updateList((List<FileIndexItem>) intent.getExtras().getSerializable("list"));
                    break;
                case "ACTION_WIFI_SENDING_LAST_FAIL"://最后一个节点文件上传失败,提示用户
                    if (!serverExited) {
                        getView().showTip(intent.getExtras().getString("msg"));
                    }

                    break;
                case "ACTION_WIFI_SERVER_EXIT":
                    String exitStr = getView().getResources().getString(R.string.wifi_client_server_exit);
                    getView().showTip(exitStr);
                    serverExited = true;
                    break;
                case "ACTION_CLOSE":
                    getView().finish();
                    break;
                default:
                    break;
            }
        }
    };

    public void sendCloseBroadcast() {
        // Sent through ActionManager, so this presenter's own receiver also gets it and finishes
        // the view.
        ActionManager.sendBroadcast(new Intent("ACTION_CLOSE"));
    }
}
