/*
 * Keeps track of files that client devices send over Wi-Fi. A broadcast receiver imports each
 * received file and maintains, per device, the names of files still waiting. A file-list broadcast
 * replaces a device's list, a received file removes one name, and a client exit drops the device.
 * isFileListEmpty counts across all devices. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package presenter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.item.FileItem;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.idea.ActionObservable;
import com.torbedor.iReader.ui.activity.WifiSendActivity;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import app.filebrowser.BookImporter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class WifiSendPresenter extends FragmentPresenter<WifiSendActivity> {
    /**
     * Maps a device name to the client file names still expected from it. The methods here never
     * leave an empty list under a key.
     */
    public HashMap<String, ArrayList<String>> deviceFileLists = new HashMap<>();

    public ActionObservable.ActionReceiver actionReceiver = new ActionObservable.ActionReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while the presenter has no view are ignored.
            if (getView() == null) {
                return;
            }
            //这里获取消息
            String action = intent.getAction();
            switch (action) {
                // The received file is imported as a selected item, and its name is announced in
                // message 213. The list entry is removed by the clientFileName extra, while the
                // view is given the separate fileName extra.
                case "ACTION_WIFI_RECEIVE_FILE":
                    BookImporter importer = new BookImporter();
                    String filePath = intent.getStringExtra("file");
                    FileItem fileItem = new FileItem(new File(filePath));
                    fileItem.mSelected = true;
                    importer.importFileItem(fileItem, true, false);

                    Message message = new Message();
                    message.what = 213;
                    message.obj = fileItem.mFileName;
                    APP.sendMessage(message);

                    String device = intent.getStringExtra("device");
                    String clientFileName = intent.getStringExtra("clientFileName");
                    removeFile(device, clientFileName);

                    String fileName = intent.getStringExtra("fileName");
                    getView().onFileReceived(fileName);

                    break;
                // This action is added to the filter in onCreate.
                case "ACTION_WIFI_CLIENT_EXIT":
                    device = intent.getStringExtra("device");
                    deviceFileLists.remove(device);
                break;
                case "ACTION_WIFI_RECEIVE_FILELIST":
                    device = intent.getStringExtra("device");
                    ArrayList<String> fileList = intent.getStringArrayListExtra("list");
                    setFileList(device, fileList);
                    break;
            }
        }
    };

    public WifiSendPresenter(WifiSendActivity view) {
        super(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // File, file-list and client-exit actions are registered here. The receiver is unregistered in
        // onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_WIFI_RECEIVE_FILE");
        intentFilter.addAction("ACTION_WIFI_RECEIVE_FILELIST");
        intentFilter.addAction("ACTION_WIFI_CLIENT_EXIT");
        //注册通知接受者
        ActionManager.registerBroadcastReceiver(actionReceiver, intentFilter);
    }

    /**
     * Adds up the list sizes across all devices, so the result is true only when no device has a
     * file pending.
     */
    public boolean isFileListEmpty() {
        int count = 0;
        Collection<ArrayList<String>> collection = deviceFileLists.values();
        for (ArrayList<String> arrayList : collection) {
            count += arrayList.size();
        }
        return count == 0;
    }

    /**
     * Removes the first equal name; when that empties the list, the device key is dropped too. For
     * example, device A holding ["x.txt"] loses its key after x.txt is removed.
     */
    public final void removeFile(String deviceName, String str) {
        ArrayList list = deviceFileLists.get(deviceName);
        if (list != null) {
            list.remove(str);
            if (list.size() == 0) {
                deviceFileLists.remove(deviceName);
            }
        }
    }

    /**
     * A null or empty list removes the device. Otherwise the given list object itself is stored,
     * so later calls to removeFile change that same list.
     */
    public final void setFileList(String deviceName, ArrayList list) {
        if (list == null || list.isEmpty()) {
            deviceFileLists.remove(deviceName);
        } else {
            deviceFileLists.put(deviceName, list);
        }
    }

    @Override
    public void onDestroy() {
        //注销通知
        ActionManager.unregisterBroadcastReceiver(actionReceiver);
    }
}
