/*
 * Runs on the main handler after a sync error and clears the loader's reserve-loading flag, so
 * NotifyResultRunnable calls onSyncStart again for empty lists. Nothing else happens without a
 * callback.
 */
package app.cloud.book;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.Util;

public class SyncErrorRunnable implements Runnable {
    public final AlreBexSyncCallback owner;
    public final int bookCount;

    public SyncErrorRunnable(AlreBexSyncCallback owner, int bookCount) {
        this.owner = owner;
        this.bookCount = bookCount;
    }

    public void run() {
        AlreBexLoader.setReserveLoading(owner.loader, false);
        if (owner.callback != null) {
            // With no stored books it calls onSyncStart. With books, it shows them through
            // querySync, but only while the presenter and its view still exist.
            if (bookCount < 1) {
                owner.callback.onSyncStart();
                // 图书为空，并且不是没网时需要曝光
                if (DeviceInfor.getNetType(APP.getAppContext()) != -1) {
                    EventMapData data = new EventMapData();
                    data.page_type = "my_book";
                    data.page_name = "我的书籍";
                    data.page_key = "";
                    data.cli_res_type = "show";
                    ArrayMap<String, String> map = new ArrayMap<>();
                    map.put("status", "unload");
                    data.ext = map;
                    Util.showEvent(data);
                }
            } else if (owner.presenter != null && owner.presenter.getView() != null) {
                owner.loader.querySync(owner.presenter.getView().getBookFilter(), owner.callback);
            }
        }
    }
}
