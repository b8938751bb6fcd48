package app.bookshelf;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.rec.bean.ShelfRecBookData;
import com.torbedor.iReader.core.download.CloudDownload;
import com.torbedor.iReader.core.ebk3.EBK3DownloadManager;
import com.torbedor.iReader.core.notebook.NotebookManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import account.AccountAuthBase;
import notebook.HwnFileHelper;
import shelfholder.BookHolder;

/**
 * 智能书架-推荐样式加载
 */

public class ShelfRecLoader {
    /**
     * The callbacks below are all posted to the main thread.
     */
    public interface ShelfRecListener {
        void onLoaded(ArrayList<ShelfRecBookData> list);

        void onError();

        void onCancel();
    }

    public ShelfRecListener listener;

    public void setListener(ShelfRecListener listener) {
        this.listener = listener;
    }

    /**
     * 下载书籍  插件下载
     */
    public void downloadBook(BookHolder bookInfo) {
        CloudDownload download = new CloudDownload(bookInfo);
        EBK3DownloadManager.getInstance().add(download);
        // The task is added first so that startTask can find it by path.
        EBK3DownloadManager.getInstance().startTask(bookInfo.path);
    }

    /***
     * 移除底部带xx书在书架点移除弹出的框
     */
    public void removeBookFromShelf(BookHolder bookInfo) {
        // A non-empty id means the book can resume downloading. Otherwise the user is asked to
        // remove the book.
        final String bookId = NotebookManager.getInstance().resumeDownload(bookInfo);
        if (!TextUtils.isEmpty(bookId)) {
            NotebookManager.getInstance().startDownload(bookId);
        }else{
            final String bookPath = bookInfo.path;
            // 作品不存在么 弹出dialog 删除作品即可
            APP.showDialog(
                    APP.getString(R.string.remove_book),
                    APP.getString(R.string.bookshelf_sync_unfound_book),
                    R.array.alert_btn_d,
                    new IDefaultFooterListener() {
                        @Override
                        public void onEvent(int what, Object object) {
                            // Only button event 11 deletes the files and the database row, then
                            // sends the refresh message.
                            if (what == 11) {
                                HwnFileHelper.deleteFiles(bookPath);
                                DBAdapter.getInstance().deleteBook(bookPath);
                                APP.sendEmptyMessage(920024);
                            }
                        }
                    }, null);
        }
    }


    /**
     * 功能描述 加载推荐书籍
     * @param page 页码
     *
     */
    public void loadRecBooks(int page){
        // 请求参数
        Map<String, String> params = new HashMap<String, String>();
        params.put("usr", Account.getInstance().getUserName());
        params.put("p2", Device.getP2());
        params.put("page", page+ "");
        // p2 takes part in the signature but is removed before the URL is built, so it is never
        // sent.
        AccountAuthBase.signParams(params);
        params.remove("p2");
        // 生成链接
        String urlParams = Util.getUrledParamStr(params);
        String url = URL.URL_FREE_SHELF_REC_BOOK + "?" + urlParams;

        PluginRely.IPluginHttpListener httpListener = new PluginRely.IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int tag, Object resp, Object... objects) {
                try {
                    switch (tag) {
                        case 5:
                            // The response is parsed on the callback thread, and only the listener
                            // calls are posted to the main thread.
                            final JSONObject json = new JSONObject(String.valueOf(resp));
                            final int code = json.getInt("code");
                            if (listener != null) {
                                //回到主线程
                                IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (code == 0) {
                                            JSONArray bookDatas = json.optJSONArray("body");
                                            if(bookDatas == null){
                                                // A success response without a body reports a null
                                                // list, not an error.
                                                listener.onLoaded(null);
                                            }else {
                                                ArrayList<ShelfRecBookData> shelfRecBookDatas = (ArrayList<ShelfRecBookData>)JSON.parseArray(bookDatas.toString(), ShelfRecBookData.class);
                                                listener.onLoaded(shelfRecBookDatas);
                                            }
                                        } else {
                                            listener.onError();
                                        }
                                    }
                                });
                            }
                            break;
                        case 0:
                            if(listener != null){
                                // 切换到主线程
                                IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError();
                                    }
                                });
                            }
                        // Case 0 falls through into default, which only breaks.
                        default:
                            break;
                    }
                } catch (Exception e) {
                    // Parse failures, including a missing "code", are reported as onError.
                    LOG.e(e.getMessage());
                    if(listener != null){
                        // 切换到主线程
                        IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError();
                            }
                        });
                    }
                }
            }
        };
        PluginRely.getUrlString(false, PluginRely.appendURLParam(url), httpListener, null);
    }
}
