/*
 * Drives a screen listing books with update notifications, in one of two modes read from the view.
 * In delete mode the list comes from the locally stored recently-deleted notifications; otherwise
 * it is fetched from the server in pages of PAGE_SIZE, with page and total tracking the paging.
 * onViewCreated loads the list, sends the show event and registers an account listener that
 * reloads on account change; onDestroy unregisters it. Network callbacks parse off the UI thread
 * and post runnables that fill bookList and refresh the view.
 */
package notify;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.message.data.MsgResponseParser;
import com.torbedor.iReader.message.data.NotifyHolderBean;
import com.torbedor.iReader.message.data.Result;
import com.torbedor.iReader.message.data.UserNotifyBookList;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.setting.ui.BookUpdateManagerFragment;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import account.AccountAuthBase;
import app.bookshelf.data.NotifyPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BookUpdatePresenter extends FragmentPresenter<BookUpdateManagerFragment> {
    /**
     * Sent as the pageSize request parameter for every list page.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Backs the view's adapter in both modes; in network mode entries with an empty bookName are
     * skipped.
     */
    public List<NotifyHolderBean> bookList = new ArrayList<>();
    // 是否为正在删除的提醒列表
    public boolean deleteMode;
    /**
     * One-based page counter; loadNotifyList pre-increments it for load-more, and a network
     * failure rolls it back.
     */
    public int page = 1;
    /**
     * Taken from each successful response and compared with page to decide whether the last page
     * has been reached.
     */
    public int total;

    public BookUpdatePresenter(BookUpdateManagerFragment view) {
        super(view);
    }

    /**
     * 更新订阅页面show埋点
     */
    public final void trackShowEvent() {
        EventMapData data = new EventMapData();
        // The page type and name depend on deleteMode, so loadData must run before this event for
        // it to be labelled right.
        data.page_type = deleteMode ? "delete_subscription" : "book_subscription";
        data.page_name = deleteMode ? "\u5df2\u5220\u9664\u7684\u66f4\u65b0\u8ba2\u9605\u9875"
                : "\u4e66\u7c4d\u66f4\u65b0\u8ba2\u9605\u9875";
        data.cli_res_type = "show";
        Util.showEvent(data, false);
    }

    /**
     * 更新订阅页面click埋点
     */
    public final void trackClickEvent(String bookId, String bookName, boolean isCancel) {
        EventMapData data = new EventMapData();
        data.page_type = deleteMode ? "delete_subscription" : "book_subscription";
        data.cli_res_id = bookId;
        data.page_name = deleteMode ? "\u5df2\u5220\u9664\u7684\u66f4\u65b0\u8ba2\u9605\u9875"
                : "\u4e66\u7c4d\u66f4\u65b0\u8ba2\u9605\u9875";
        data.cli_res_type = "button";
        data.cli_res_name = bookName;
        HashMap map = new HashMap<>();
        // changeBookNotify passes its isOn flag as isCancel, so the type reflects the requested
        // toggle.
        map.put("type", isCancel ? "cancel" : "subscribe");
        data.ext = map;
        Util.clickEvent(data, false);
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    public void loadData() {
        // Resetting first means a reload, for example after an account change, always fetches page
        // 1 again.
        resetPage();
        deleteMode = getView().isRecentDelete();
        if (deleteMode) {
            // The list is cleared first, so calling this again in delete mode does not append
            // duplicates.
            bookList.clear();
            bookList.addAll(NotifyPrefs.getInstance().getRecentDeleteNotifies());
            getView().refreshAdapter();
        } else {
            // A fresh load with append false, so the response replaces the list rather than adding
            // to it.
            loadNotifyList(false);
        }
    }

    public boolean inited = false;
    public IAccountChangeCallback accountCallback;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // loadData runs before trackShowEvent so that deleteMode is already set when the show
        // event reads it.
        loadData();
        trackShowEvent();
        accountCallback = new IAccountChangeCallback() {
            @Override
            public boolean onBeforeAccountChange(String oldUsr, String newUsr) {
                return false;
            }

            @Override
            public boolean onAfterAccountChange(String oldUsr, String newUsr) {
                // A new account means a different list, so the whole list is reloaded from page 1.
                loadData();
                return false;
            }
        };
        Account.getInstance().addAccountChangeListener(accountCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in onViewCreated so no reload is triggered after the
        // presenter is destroyed.
        Account.getInstance().removeAccountChangeListener(accountCallback);
    }


    public void resetPage() {
        page = 1;
    }

    public void loadMore() {
        // Shows the load-more spinner before the request; UpdateListCallback clears it on failure
        // and after parsing while the view is attached.
        getView().recyclerView.setLoading(true);
        loadNotifyList(true);
    }

    public void changeBookNotify(String bookId, String bookName, boolean isOn, ToggleCallback callback) {
        // When not logged in, this opens login and returns with no event, no request and no call
        // to callback.
        if (!PluginRely.isLoginSuccess()) {
            PluginRely.login(PluginRely.getCurrActivity());
            return;
        }
        trackClickEvent(bookId, bookName, isOn);
        // set 1代表允许, 0代表不允许
        String _url = URL.URL_CHANGE_UPDATE_NOTIFY + "&bookId=" + bookId + "&set=" + (isOn ? 0 : 1);

        //不需要签名
        PluginRely.getUrlString(false, PluginRely.appendURLParam(_url), new PluginRely.IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int tag, Object obj, Object... ext) {
                String response = String.valueOf(obj);
                // Tag 0 is a network failure and tag 5 carries the response body; other tags are
                // ignored and callback is not called.
                switch (tag) {
                    case 0:
                        PluginRely.showToast(R.string.open_book_drm_no_net);
                        break;
                    case 5:
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            // On code 0 the state comes from body, false if body is missing, and
                            // callback gets it with succ true; a state of false also removes the
                            // book from the recently-deleted store.
                            if (code == 0) {
                                JSONObject body = jsonObject.optJSONObject("body");
                                boolean state = body != null ? body.optBoolean("state") : false;
                                callback.onResult(state, true);
                                PluginRely.showToast(state ? R.string.toast_update_notify_on : R.string.toast_update_notify_off); // 提示 已开启/已关闭
                                if (!state) {
                                    NotifyPrefs.getInstance().removeRecentDelete(bookId, bookName);
                                }
                            } else {
                                PluginRely.showToast(R.string.toast_update_notify_failed);
                            }
                        } catch (JSONException e) {
                            LOG.e(e);
                            PluginRely.showToast(R.string.toast_update_notify_failed);
                        }
                        break;
                }

            }
        }, null);
    }

    public final void loadNotifyList(boolean isLoadMore) {
        String _url = URL.URL_GET_UPDATE_NOTIFY_LIST;
        Map<String, String> reqPostParams = new HashMap<>();
        reqPostParams.put("usr", Account.getInstance().getUserName());
        // For load-more the page is incremented before use: from page 1, the request asks for page
        // 2 and the field stays 2 unless the request fails.
        reqPostParams.put("page", (isLoadMore ? ++page : page) + "");
        reqPostParams.put("pageSize", PAGE_SIZE + "");
        // Runs once the map holds all three parameters and before it is turned into the query
        // string.
        AccountAuthBase.signParams(reqPostParams);

        String reqParamsStr = Util.getUrledParamStr(reqPostParams);

        // The encoded parameters are joined to the URL after its common parameters with an
        // ampersand.
        PluginRely.getUrlString(false, PluginRely.appendURLParam(_url) + "&" + reqParamsStr, new UpdateListCallback(this, isLoadMore), null);
    }


    /**
     * isOpen is the state reported by the server and succ tells whether the toggle request
     * succeeded.
     */
    public interface ToggleCallback {
        void onResult(boolean isOpen, boolean succ);
    }

    /**
     * 请求更新订阅网络请求回调
     */
    class UpdateListCallback implements PluginRely.IPluginHttpListener {
        /**
         * True for load-more requests; decides whether a failure rolls back page and whether
         * results are appended.
         */
        private final boolean append;
        private final BookUpdatePresenter presenter;

        UpdateListCallback(BookUpdatePresenter presenter, boolean append) {
            this.presenter = presenter;
            this.append = append;
        }

        @Override
        public <T> void onHttpEvent(int tag, Object obj, Object... ext) {
            String response = String.valueOf(obj);
            switch (tag) {
                case 0:
                    PluginRely.showToast(R.string.open_book_drm_no_net);
                    // Undoes the pre-increment in loadNotifyList, so after a failed load from page
                    // 1 the field is back to 1 and the next loadMore asks for page 2 again.
                    if (append) {
                        presenter.page--;
                    }
                    if (presenter.isViewAttached()) {
                        presenter.getView().getActivity().runOnUiThread(new HideLoadingRunnable(this));
                        // Clears the load-more spinner while the view is attached.
                        getView().recyclerView.setLoading(false);
                    }
                    break;
                case 5:
                    String json = response;
                    // Responses that arrive after the view is detached are dropped; parsing
                    // happens here and only the UI update is posted to the UI thread.
                    if (presenter.isViewAttached()) {
                        try {
                            Result<UserNotifyBookList> result = MsgResponseParser.parseUserNotifyBookList(json);
                            presenter.getView().getActivity().runOnUiThread(new ShowBookListRunnable(this, result));
                        } catch (Exception e) {
                            LOG.e(e);
                            PluginRely.showToast(R.string.toast_update_notify_failed);
                        } finally {
                            // Runs whether parsing succeeds or throws, so the load-more spinner is
                            // always cleared.
                            getView().recyclerView.setLoading(false);
                        }
                    }
                    break;
                default:
                    break;
            }

        }

        private class ShowBookListRunnable implements Runnable {
            private final UpdateListCallback owner;
            private final Result result;

            ShowBookListRunnable(UpdateListCallback owner, Result result) {
                this.owner = owner;
                this.result = result;
            }

            @Override
            public void run() {
                // Any earlier failure view is hidden before the result is applied.
                owner.presenter.getView().setLoadFailVisible(false);
                if (result != null && result.code == 0) {
                    UserNotifyBookList uData = ((UserNotifyBookList) result.body);
                    List<NotifyHolderBean> list = uData.bookList;
                    // A first-page load replaces the list and a load-more appends to it.
                    if (!append) {
                        owner.presenter.bookList.clear();
                    }
                    for (NotifyHolderBean bean : list) {
                        if (!TextUtils.isEmpty(bean.bookName)) {
                            owner.presenter.bookList.add(bean);
                        }
                    }
                    total = uData.total;
                    owner.presenter.getView().setEmptyVisible(owner.presenter.bookList.size() == 0); //刷新空白页显示
                    owner.presenter.getView().refreshAdapter();
                    // Loading is marked complete once page equals total: with total 3, loading
                    // page 3 stops further load-more requests.
                    getView().recyclerView.setLoadComplete(page == total); //是否加载至最后一页
                } else if (result != null) {
                    PluginRely.showToast(result.msg);
                }
            }
        }

        private class HideLoadingRunnable implements Runnable {
            private final UpdateListCallback owner;

            public HideLoadingRunnable(UpdateListCallback owner) {
                this.owner = owner;
            }

            @Override
            public void run() {
                // Shown on the UI thread after a network failure in either load mode.
                owner.presenter.getView().setLoadFailVisible(true);
            }
        }
    }
}
