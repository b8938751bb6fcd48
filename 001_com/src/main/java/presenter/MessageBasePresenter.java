/*
 * Drives a message fragment in one of two modes reported by the view: a group overview loaded by
 * module type, or a news list of one group's messages paged with lastId as the cursor. Full
 * reloads go through requestRefresh and RefreshCallback, which replace messageList; refresh()
 * pages through loadCallback, which appends to it. Most network callbacks post to the main thread
 * and return early if the view has detached. messageList is the state shared by selection,
 * deletion, click handling and reporting, and onCreate must run first so title, moduleType and
 * groupType come from the fragment arguments.
 */
package presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.message.data.MsgBody;
import com.torbedor.iReader.message.data.MsgItemData;
import com.torbedor.iReader.message.data.Result;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.MessageBaseFragment;
import com.torbedor.iReader.ui.fragment.MessageListFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.misc.MsgCenterManager;
import app.navigation.PageRouter;
import app.util2.StringUtil;
import message.ActionCallback;
import message.HttpCallback;
import message.MessageRepository;
import message.MessageService;
import push2.BreakPayDialog;
import push2.MessageFormatter;
import push2.MessageUiHelper;

/**
 * 实现消息列表的多选操作。
 */
public class MessageBasePresenter extends FragmentPresenter<MessageBaseFragment> {

    /**
     * Request code used when onItemClick opens a group's MessageListFragment for a result.
     */
    public static final int REQUEST_CODE_LIST = 1000;
    public static final String IS_SELECTED_KEY = "is_selected";
    /**
     * Refresh types stored on refreshCallback. On failure, a user refresh reports the error, while
     * a delete refresh drops the given ids locally and reports the delete-all failure.
     */
    public static final String REFRESH_BY_DELETE = "refresh_type_by_delete";
    public static final String REFRESH_BY_USER = "refresh_type_by_user";
    public static final String TAG = "MessageBasePresenter";
    /**
     * Counter kept beside the per-item selected flags. Nothing recounts it from the flags; it
     * moves only through setSelectedCount calls made by the selection methods and a successful
     * batch delete.
     */
    public int selectedCount = 0;
    /**
     * A single instance serves every full reload, so each requestRefresh call overwrites its
     * refresh type and ids before the response arrives.
     */
    public RefreshCallback refreshCallback = new RefreshCallback();
    public List<MsgItemData> messageList = new ArrayList<>();
    /**
     * Paging cursor that refresh() sends to loadGroupMessages. It is set from each news-mode
     * response and reset to "" after a group-mode reload.
     */
    public String lastId;
    /**
     * Latest response from either callback or from setBody. It is null before the first load,
     * which is why getTotalCount checks it.
     */
    public Result<MsgBody> result;
    /**
     * Latch for reportPageShow, so the page-show event is sent once until setEventShown(false)
     * clears it.
     */
    public boolean eventShown;
    public String moduleType;
    public String groupType;
    public String title;
    public int newCount;
    /**
     * Set true when loadIfNeeded starts a request or setBody runs, and cleared by
     * RefreshCallback.onError, so loadIfNeeded can skip reloads.
     */
    public boolean dataLoaded;
    /**
     * Handles the paged responses requested by refresh(). It appends to messageList rather than
     * replacing it, and zeroes the unread count for the current refresh key.
     */
    public HttpCallback<Result<MsgBody>> loadCallback = new HttpCallback<Result<MsgBody>>() {
        @Override
        public void onComplete(final Result<MsgBody> result) {
            IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (!isViewAttached()) {
                        return;
                    }
                    MsgCenterManager.getInstance().setMsgNumForSource(0, getRefreshKey());
                    MessageBasePresenter.this.result = result;
                    // As in RefreshCallback, a null message list adds nothing.
                    List<MsgItemData> newMessages = result.body.getMsgList();
                    // The cursor advances even when the page carries no messages, so the next
                    // refresh() asks for what follows this response.
                    lastId = result.body.getLastId();
                    if (newMessages != null) {
                        MessageFormatter.formatMessages(newMessages);
                        messageList.addAll(newMessages);
                    }
                    getView().onRefreshResult(MessageBasePresenter.this.result);
                }
            });
        }

        @Override
        public void onError(final Exception c) {
            IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().onLoadMoreFailed(c);
                }
            });
        }

    };

    public MessageBasePresenter(MessageBaseFragment view) {
        super(view);
    }

    /**
     * Handles full reloads started by requestRefresh. On success messageList is rebuilt from the
     * response; on failure the shared refreshType decides how the error is reported.
     */
    public class RefreshCallback implements HttpCallback<Result<MsgBody>> {

        /**
         * Defaults to a user refresh until requestRefresh sets the type for each call.
         */
        public String refreshType = REFRESH_BY_USER;
        public String ids;

        @Override
        public void onComplete(final Result<MsgBody> result) {
            IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (!isViewAttached()) {
                        return;
                    }
                    MessageBasePresenter.this.result = result;
                    // Clearing first makes this a replacement, so items from earlier pages and
                    // their selection flags are dropped.
                    messageList.clear();
                    List<MsgItemData> msgList = MessageBasePresenter.this.result.body.getMsgList();
                    if (msgList != null) {
                        MessageFormatter.formatMessages(msgList);
                        messageList.addAll(msgList);
                        // In group mode a non-empty response gets one extra "division" style item
                        // after the groups, e.g. 3 groups give a list of 4. An empty response gets
                        // none.
                        if (!isNewsMode() && msgList.size() > 0) {
                            MsgItemData division = new MsgItemData();
                            division.setStyle("division");
                            messageList.add(division);
                        }
                    }
                    // News mode keeps the response cursor for paging and passes true to the view.
                    // Group mode clears the cursor, passes false, and at once asks the view to
                    // load more.
                    if (isNewsMode()) {
                        lastId = result.body.getLastId();
                        getView().onDataLoaded(result, messageList, refreshType, true);
                    } else {
                        lastId = "";
                        getView().onDataLoaded(result, messageList, refreshType, false);
                        getView().loadMore();
                    }

                    // Only the first successful load sends the event, because reportPageShow
                    // latches eventShown.
                    reportPageShow();
                    getView().hideLoading();
                }
            });
        }

        @Override
        public void onError(final Exception c) {
            IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Cleared before the attachment check so a later loadIfNeeded retries even
                    // when the view detached in the meantime.
                    dataLoaded = false;
                    if (!isViewAttached()) {
                        return;
                    }
                    // Only the two known refresh types report an error; any other type just hides
                    // the loading indicator.
                    if (REFRESH_BY_USER.equals(refreshType)) {
                        getView().onRefreshFailed(c);
                    } else if (REFRESH_BY_DELETE.equals(refreshType)) {
                        // The ids given to requestRefresh are dropped from messageList before the
                        // view is told the delete-all failed.
                        removeByIds(ids);
                        getView().onDeleteAllFailed();
                    }
                    getView().hideLoading();
                }
            });
        }

        public String getRefreshType() {
            return refreshType;
        }

        public void setRefreshType(String refreshType) {
            this.refreshType = refreshType;
        }

        public void setIds(String ids) {
            this.ids = ids;
        }
    }

    public void selectAll() {
        setAllSelected(true);
    }

    public void deselectAll() {
        setAllSelected(false);
    }

    /**
     * Sets every item's flag, then sets the count to the list size or to zero. In group mode that
     * size includes the division item.
     */
    public final void setAllSelected(boolean selected) {
        for (int i = 0; i < messageList.size(); i++) {
            MsgItemData vo = messageList.get(i);
            vo.setSelected(selected);
        }
        if (selected) {
            setSelectedCount(messageList.size());
        } else {
            setSelectedCount(0);
        }
    }

    /**
     * Passes the inverse of the item's current flag, so the flag flips and the count goes up or
     * down by one.
     */
    public void toggleItemAt(int position) {
        if (messageList == null) {
            return;
        }
        // Out-of-range positions, negatives included, are ignored without touching the count.
        if (position >= messageList.size() || position < 0) {
            return;
        }
        MsgItemData vo = messageList.get(position);
        setItemSelected(position, !vo.isSelected());
    }

    /**
     * Adds or subtracts one without looking at the item's previous flag. The count therefore
     * matches the flags only when callers pass the opposite of the current flag, as toggleItemAt
     * does.
     */
    public void setItemSelected(int position, boolean selected) {
        if (messageList == null) {
            return;
        }
        if (position >= messageList.size() || position < 0) {
            return;
        }
        MsgItemData vo = messageList.get(position);
        vo.setSelected(selected);
        if (selected) {
            setSelectedCount(getSelectedCount() + 1);
        } else {
            setSelectedCount(getSelectedCount() - 1);
        }
    }

    /**
     * Copies title, moduleType and groupType from the fragment arguments. Without a view or
     * arguments they stay null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isViewAttached()) {
            Bundle bundle = getView().getArguments();
            if (bundle != null) {
                title = bundle.getString("title");
                moduleType = bundle.getString("moduleType");
                groupType = bundle.getString("groupType");
            }
        }
    }

    /**
     * Skips reloading once loaded unless the unread count for this source is non-zero. dataLoaded
     * is set as soon as the request starts, not when it succeeds, and is cleared if it fails.
     */
    public void loadIfNeeded() {
        if (!isViewAttached()) {
            return;
        }
        // 已加载且没有新消息时不再刷新
        if (dataLoaded && MsgCenterManager.getInstance().getMsgNumForSource(getRefreshKey()) == 0) {
            return;
        }
        // RefreshCallback hides the loading indicator once the response or error reaches the main
        // thread.
        getView().showLoading();
        refreshByUser();
        dataLoaded = true;
    }

    public void setLoaded(boolean loaded) {
        this.dataLoaded = loaded;
    }

    public void refreshByUser() {
        requestRefresh(REFRESH_BY_USER, "");
    }

    /**
     * Starts a full reload. It zeroes the unread count, calls requestMessageInit only on the
     * reminder tab, and logs a pulldown event with the tab type. It then loads groups by module
     * type in group mode, or the group's first page with an empty cursor in news mode.
     */
    public void requestRefresh(String type, String ids) {
        if (!isViewAttached()) {
            return;
        }
        clearUnread();
        if (!TextUtils.isEmpty(getTitle()) && getTitle().equals(APP.getString(R.string.tab_reminder))) {
            MessageUiHelper.requestMessageInit();
        }
        ArrayMap<String, String> properties = new ArrayMap<>();
        properties.put("type", "" + getTabType());
        BEvent.event("news_pulldown", properties);
        MessageRepository repository = new MessageRepository();
        // Set before the request so the response handler reads the type and ids that belong to
        // this call.
        refreshCallback.setRefreshType(type);
        refreshCallback.setIds(ids);
        if (!isNewsMode()) {
            repository.loadGroups(getModuleType(), refreshCallback);
        } else {
            repository.loadGroupMessages(getModuleType(), getGroupType(), "", refreshCallback);
        }
    }

    /**
     * Returns the view's content count, or 0 when no view is attached.
     */
    public int getListPosition() {
        if (isViewAttached()) {
            return getView().getContentCount();
        }
        return 0;
    }

    /**
     * Key into MsgCenterManager's unread counts: the group type in news mode, the module type
     * otherwise. loadIfNeeded, clearUnread, the load callback and clearAll all use it.
     */
    public String getRefreshKey() {
        if (isNewsMode()) {
            return getGroupType();
        } else {
            return getModuleType();
        }
    }

    public Result<MsgBody> getResult() {
        return result;
    }

    /**
     * Asks the hasNew endpoint how many new messages exist under key. A code of 0 stores
     * body.key.num and calls onItemsRemoved. Any other code, a parse error or a failed request
     * stores 0 and calls onItemsChanged.
     */
    public void checkNewMessages(final String key) {

        MessageService service = new MessageService();
        service.requestMessageText("/zybk/api/message/hasNew", new ActionCallback<String>() {
            @Override
            public void onActionSuccess(final String c) {
                IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isViewAttached()) {
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(c);
                            int code = json.optInt("code", -1);
                            // Example: with key "k", the reply {"code":0,"body":{"k":{"num":3}}}
                            // sets newCount to 3. A missing body or key leaves json null, the next
                            // opt call throws, and the catch stores 0.
                            if (code == 0) {
                                json = json.optJSONObject("body");
                                json = json.optJSONObject(key);
                                setNewCount(json.optInt("num", 0));
                                getView().onItemsRemoved();
                            } else {
                                setNewCount(0);
                                getView().onItemsChanged();
                            }
                        } catch (Exception e) {
                            LOG.E("log", e.getMessage());
                            setNewCount(0);
                            getView().onItemsChanged();
                        }
                    }
                });

            }

            @Override
            public void onActionFailed(String c) {
                IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isViewAttached()) {
                            return;
                        }
                        setNewCount(0);
                        getView().onItemsChanged();
                    }
                });

            }
        });

    }

    /**
     * Sends the setRead request for the given ids in this module and group. If the view is still
     * attached, MarkReadCallback later updates the row at position with readStatus.
     */
    public final void markRead(final int position, String ids, final int readStatus) {
        MessageService service = new MessageService();
        Map<String, String> params = new HashMap<>();
        params.put("moduleType", getModuleType());
        params.put("groupType", getGroupType());
        params.put("msgIds", ids);
        service.requestMessage("/zybk/api/message/setRead", params, new MarkReadCallback(this, position, readStatus));
    }

    /**
     * Deletes every message after zeroing unread, showing a progress dialog and logging a
     * newsEmpty event. On success the attached view gets the refresh key and the raw response. On
     * failure the dialog is hidden and a toast is shown.
     */
    public void clearAll() {
        clearUnread();
        APP.showProgressDialog(APP.getString(R.string.message_clear_process));
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "" + getTabType());
        BEvent.event("newsEmpty", map);
        MessageService service = new MessageService();
        service.requestMessage("?ca=ClientApi_Message.DelAll", null, new ActionCallback<Object>() {
            @Override
            public void onActionSuccess(final Object c) {
                IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().onClearSuccess(getRefreshKey(), c);
                    }
                });
            }

            @Override
            public void onActionFailed(Object c) {
                APP.hideProgressDialog();
                APP.showToast(APP.getString(R.string.message_clear_fail));
            }
        });


    }

    /**
     * Total reported by the last response, or 0 before any load.
     */
    public int getTotalCount() {
        if (result == null) {
            return 0;
        }
        return result.body.getTotalCount();
    }

    public int getMessageCount() {
        return messageList.size();
    }

    /**
     * Tab type is the view's group type. It is used as the type in analytics events and as the tab
     * query parameter in onItemClick.
     */
    public final int getTabType() {
        return getView().getGroupType();
    }

    public final boolean isNewsMode() {
        return getView().isNewsMode();
    }

    /**
     * Handles a tap on a row, clearing unread first even for an out-of-range position. Group rows
     * open a MessageListFragment for that group and mark the row read only in the view. Other rows
     * are marked read on the server when unread, then open their URL with tracking parameters
     * unless a special case returns first.
     */
    public void onItemClick(View v, int position) {
        //清除未读数

        clearUnread();
        if (position >= messageList.size()) {
            return;
        }
        MsgItemData item = messageList.get(position);
        final String id = item.getId();
        final int readStatus = item.getIsRead();
        final String url = item.getUrl();
        final String type = item.getType();

        // An "off_more" type calls BreakPayDialog.ensureFlagFile before reporting or navigation.
        if ("off_more".equals(type)) {
            BreakPayDialog.ensureFlagFile();
        }

        reportItemClick(item);

        if ("msg_group".equals(item.getStyle())) {
            if (!isViewAttached()) {
                return;
            }
            try {
                // The publish time is parsed as a long. A null or non-numeric value is swallowed
                // and the group still opens.
                MsgCenterManager.getInstance().setMsgNumTime(Long.parseLong(item.getPublishTime()), item.getType());
            } catch (Exception e) {
            }
            Bundle bundle = new Bundle();
            bundle.putString("title", item.getTitle());
            bundle.putString("moduleType", getModuleType());
            bundle.putString("groupType", item.getType());
            MessageListFragment fragment = new MessageListFragment();
            fragment.setArguments(bundle);
            getView().getCoverFragmentManager().startFragmentForResult(fragment, REQUEST_CODE_LIST);
            // Group rows are marked read locally through the view, with no setRead request.
            getView().updateReadStatus(position, 1);
        } else {
            // 0 means unread here, so an already read row sends no request.
            if (readStatus == 0) {
                markRead(position, id, 1);
            }
            // A free_read_card message with a logged-in user opens the bookstore plugin page
            // instead of its URL.
            if (!StringUtil.isEmpty(type) && type.equals("free_read_card") && PluginRely.isLoginSuccess()) {
                PluginRely.startActivityOrFragment(getView().getActivity(), "plugin://pluginwebdiff_bookstore/BookStoreFragment?key=changduka_vivo", new Bundle());
                return;
            }

            if (StringUtil.isBlank(url)) {
                return;
            }

            String targetUrl;
            // Picks the separator so the parameters join any existing query. On tab 2, "a?x=1"
            // gives "a?x=1&pk=client_news&tab=2", while "a" gives "a?pk=client_news&tab=2".
            if (url.indexOf('?') >= 0) {
                targetUrl = url + "&pk=client_news&tab=" + getTabType();
            } else {
                targetUrl = url + "?pk=client_news&tab=" + getTabType();
            }

            // Appended with & because the previous step always leaves a query string.
            if ("subscribe".equals(item.getStyleName())) {
                targetUrl += "&source=author_push";
            }
            // The launch=outside check ignores case. Matching URLs open in an external browser;
            // others go through the in-app PageRouter.
            if (targetUrl.toLowerCase().contains("launch=outside")) {
                APP.openURLByBrowser(targetUrl);
            } else {
                PageRouter.open(getView().getActivity(), targetUrl, null);
            }
        }

    }

    /**
     * Builds a click event for a row. In group mode it records the message center page and the tab
     * title. Group rows use their type and title as the resource, other rows their id. The publish
     * time, or "", goes under "time". In news mode the title and group type become the page name
     * and key.
     */
    public final void reportItemClick(MsgItemData item) {

        if (item == null) {
            return;
        }

        EventMapData data = new EventMapData();
        if (!isNewsMode()) {
            data.page_type = "message";
            data.page_name = "消息中心";
            data.cli_res_type = "news";
            if ("msg_group".equals(item.getStyle())) {
                data.cli_res_id = item.getType();
                data.cli_res_name = item.getTitle();
            } else {
                data.cli_res_id = item.getId();
                data.cli_res_name = "";
            }
            data.block_type = "tab";
            if (isViewAttached()) {
                data.block_name = getView().getTitle();
            } else {
                data.block_name = "";
            }
            SimpleArrayMap<String, String> extentionMap = new ArrayMap<>();
            if (!TextUtils.isEmpty(item.getPublishTime())) {
                extentionMap.put("time", item.getPublishTime());
            } else {
                extentionMap.put("time", "");
            }
            data.ext = extentionMap;
        } else {
            //消息列表
            data.page_type = "news";
            data.page_name = title;
            data.page_key = groupType;
            data.cli_res_type = "news";
            data.cli_res_id = item.getId();
            data.cli_res_name = "";
        }

        Util.clickEvent(data);
    }

    /**
     * Ignores out-of-range positions and a detached view before asking the view to show the row
     * menu at x, y.
     */
    public void showItemMenu(View view, int position, int x, int y) {

        if (position < 0 || position >= messageList.size()) {
            return;
        }
        if (!isViewAttached()) {
            return;
        }
        getView().showMenu(view, position, x, y);
    }

    /**
     * Deletes the given ids through the delete endpoint after zeroing unread and showing a
     * progress dialog. On success the view removes the row at position; on failure it is told the
     * delete at that position failed.
     */
    public void deleteMessages(final int position, String ids) {
        clearUnread();
        APP.showProgressDialog(APP.getString(R.string.message_delete_process));
        MessageService service = new MessageService();
        Map<String, String> params = new HashMap<>();
        params.put("moduleType", getModuleType());
        params.put("groupType", getGroupType());
        params.put("msgIds", ids);
        service.requestMessage("/zybk/api/message/delete", params, new ActionCallback<Object>() {
            @Override
            public void onActionSuccess(Object c) {
                IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().removeItem(position);
                    }
                });
            }

            @Override
            public void onActionFailed(Object c) {
                if (!isViewAttached()) {
                    return;
                }
                getView().onDeleteFailed(position);
            }
        });
    }

    /**
     * Joins the ids of selected items with commas and drops the trailing comma, e.g. selected ids
     * 5 and 9 give "5,9". With nothing selected it returns without a request.
     */
    public void deleteSelected() {
        StringBuilder idsBuilder = new StringBuilder();
        for (int i = 0; i < messageList.size(); i++) {
            MsgItemData item = messageList.get(i);
            boolean isSelected = item.isSelected();
            if (isSelected) {
                idsBuilder.append(item.getId()).append(",");
            }
        }
        if (TextUtils.isEmpty(idsBuilder.toString())) {
            return;
        }
        final String ids = idsBuilder.substring(0, idsBuilder.length() - 1);
        clearUnread();
        MessageService service = new MessageService();
        service.requestMessage("?ca=ClientApi_Message.DelBatch", null, new ActionCallback<Object>() {
            @Override
            public void onActionSuccess(final Object c) {
                IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isViewAttached()) {
                            return;
                        }
                        // The callback value is read as a Result. Code 0 resets selectedCount and
                        // has the view delete the joined ids; any other code reports failure.
                        int code = ((Result) c).code;
                        if (code == 0) {
                            setSelectedCount(0);
                            getView().deleteItem(ids);
                        } else {
                            getView().onCheckedDeleteFailed();
                        }
                    }
                });
            }

            @Override
            public void onActionFailed(Object c) {
                if (!isViewAttached()) {
                    return;
                }
                getView().onCheckedDeleteFailed();
            }
        });

    }

    /**
     * Marks all messages in this module and group read. The view hears of success only for
     * response code 0, and of failure for any other code or a failed request.
     */
    public void setAllRead() {
        clearUnread();

        Map<String, String> params = new HashMap<>();
        params.put("moduleType", getModuleType());
        params.put("groupType", getGroupType());
        MessageService service = new MessageService();
        service.requestMessage("/zybk/api/message/setReadAll", params, new ActionCallback<Object>() {
            @Override
            public void onActionSuccess(final Object c) {
                IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isViewAttached()) {
                            return;
                        }
                        if (((Result) c).code == 0) {
                            getView().onMarkReadSuccess();
                        } else {
                            getView().onMarkReadFailed();
                        }
                    }
                });
            }

            @Override
            public void onActionFailed(Object c) {
                IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().onMarkReadFailed();
                    }
                });
            }
        });
    }

    public String getTitle() {
        return title;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    /**
     * Seeds the presenter from an existing body without a request, and marks it loaded so
     * loadIfNeeded skips reloading while the unread count is 0. Unlike RefreshCallback, it neither
     * formats the messages nor appends a division item, and it sets only the body on the new
     * Result.
     */
    public void setBody(MsgBody body) {
        result = new Result<MsgBody>();
        result.body = body;

        messageList.clear();
        messageList.addAll(body.getMsgList());
        lastId = body.getLastId();
        dataLoaded = true;
    }

    /**
     * Removes every item whose id matches one of the comma-separated ids, e.g. "3,7" removes all
     * items with id 3 or 7.
     */
    public final void removeByIds(String ids) {
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        String[] splits = ids.split(",");
        // A string of only commas, such as ",", splits into zero parts, so this returns without
        // scanning.
        if (splits.length < 1) {
            return;
        }
        for (String id : splits) {
            // The scan runs backward so removing index i does not shift items that are still to be
            // checked.
            for (int i = messageList.size() - 1; i >= 0; i--) {
                if (id.equals(String.valueOf(messageList.get(i).getId()))) {
                    messageList.remove(i);
                }
            }
        }
    }

    /**
     * True when the arguments ask for the close hint, the hint is not yet recorded as shown, and
     * the community tip time is positive. A true result is stored at once, so later calls return
     * false while that stored flag stays set.
     */
    public boolean shouldShowCloseTip() {
        if (!isViewAttached()) {
            return false;
        }
        boolean result = getView().getArguments() != null && getView().getArguments().getBoolean("showCloseTipHint")
                && !(SPHelper.getInstance().getBoolean("HasShowCloseTipHint", false)) && MsgCenterManager.getInstance().getShowTipTime("community") > 0L;
        if (result) {
            SPHelper.getInstance().setBoolean("HasShowCloseTipHint", true);
        }
        return result;
    }

    /**
     * Sends the page-show event once until eventShown is cleared. News mode uses the title and
     * group type as page name and key; group mode uses the message center page and the view's tab
     * title.
     */
    public final void reportPageShow() {
        if (eventShown) {
            return;
        }
        EventMapData data = new EventMapData();
        if (isNewsMode()) {
            data.page_type = "news";
            data.page_name = title;
            data.page_key = groupType;
            data.cli_res_type = "show";
        } else {
            data.page_type = "message";
            data.page_name = "消息中心";
            data.cli_res_type = "show";
            data.block_type = "tab";
            if (isViewAttached()) {
                data.block_name = getView().getTitle();
            } else {
                data.block_name = "";
            }
        }
        Util.showEvent(data);
        eventShown = true;
    }

    public void setNewCount(int newCount) {
        // Negative counts are stored as 0.
        this.newCount = newCount < 0 ? 0 : newCount;
    }

    public int getNewCount() {
        return newCount;
    }

    public final String getModuleType() {
        return moduleType;
    }

    public String getGroupType() {
        return groupType;
    }

    public boolean isEventShown() {
        return eventShown;
    }

    public void setEventShown(boolean eventShown) {
        this.eventShown = eventShown;
    }

    /**
     * Walks the leading run of items whose style name is msg_group and records each one's publish
     * time under its type, stopping at the first other item. Times that fail to parse are skipped.
     */
    public void reportGroupExposure() {
        if (messageList != null && isViewAttached()) {
            for (int i = 0; i < messageList.size(); i++) {
                MsgItemData item = messageList.get(i);
                if ("msg_group".equals(item.getStyleName())) {
                    //通知展示
                    try {
                        MsgCenterManager.getInstance().setMsgNumTime(Long.valueOf(item.getPublishTime()), item.getType());
                    } catch (Exception e) {
                        //ignore
                    }
                } else {
                    break;
                }
            }
        }
    }

    public int countLeadingGroups() {
        int index = 0;
        if (messageList != null) {
            // 返回开头连续分组中最后一项的位置
            int last = 0;
            // Trace: style names [group, group, text] move index from 0 to 1 to 2 with last ending
            // at 1, so the method returns 1. A single leading group, no leading group or an empty
            // list all return 0.
            while (index < messageList.size() && "msg_group".equals(messageList.get(index).getStyleName())) {
                last = index++;
            }
            index = last;
        }
        return index;
    }

    /**
     * Requests the group's next page from lastId into loadCallback, which appends to messageList.
     * It also zeroes unread and logs a news_refresh event.
     */
    public void refresh() {
        clearUnread();
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "" + getTabType());
        BEvent.event("news_refresh", map);

        MessageRepository messageRepository = new MessageRepository();
        messageRepository.loadGroupMessages(getModuleType(), getGroupType(), lastId, loadCallback);
    }

    /**
     * Zeroes the unread count for the refresh key, but only when the view is attached and the
     * fragment sits inside a parent fragment.
     */
    public final void clearUnread() {
        if (!isViewAttached()) {
            return;
        }
        if (getView().getParentFragment() == null) {
            return;
        }

        MsgCenterManager.getInstance().setMsgNumForSource(0, getRefreshKey());
    }


}
