/*
 * Besides the plain commands, two routes need care. onReadAwardAction still needs a proxy but
 * hands its Bundle to the given plugin view instead. The coin calls notifyAccountChange and
 * loadCoinTask funnel through sendCoinAction, which merges caller data under one shared command
 * and names the sub-action in "action". Only loadCoinTask supplies a Callback, which reacts to the
 * reply.
 */
package app.reward;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.IPluginView;
import com.torbedor.iReader.module.proxy.RalvoLiaProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.ui.RalvoLiaFragment;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

import app.util2.StringUtil;

/**
 * Every call builds a Bundle tagged with a command and sends it through RalvoLiaProxy. When no
 * proxy can be created, the call does nothing, and boolean queries return false.
 */
public class RewardProxy {

    /**
     * 清空当前阅读的章节记录
     */
    public static void clearChapterRewards() {
        // A proxy is requested on every call; nothing in this class keeps it between calls.
        RalvoLiaProxy proxy = ProxyFactory.createProxy(RalvoLiaProxy.class);
        if (proxy == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(RewardConstants.TRANSACT_COMMAND_KEY, RewardConstants.CMD_CHAPTER_REWARD_CLEAR);
        proxy.transact(bundle, null);
    }

    /**
     * 判断当前是否可以获得阅读奖励
     */
    public static boolean isInRewardTime() {
        RalvoLiaProxy proxy = ProxyFactory.createProxy(RalvoLiaProxy.class);
        if (proxy == null) {
            return false;
        }
        Bundle bundle = new Bundle();
        bundle.putString(RewardConstants.TRANSACT_COMMAND_KEY, RewardConstants.CMD_CHAPTER_REWARD_IS_IN_TIME);
        // transact may return null. Both a null reply and a reply without PARAM_BOOLEAN yield
        // false.
        Bundle result = proxy.transact(bundle, null);
        if (result != null) {
            return result.getBoolean(RewardConstants.PARAM_BOOLEAN);
        }
        return false;
    }

    /**
     * @param originDate 格式化后的日期
     * @param chapterID  当前章节的ID
     * @param bookID     当前章节所属书本的ID
     */
    public static void setChapterRead(String originDate, int chapterID, int bookID) {
        RalvoLiaProxy proxy = ProxyFactory.createProxy(RalvoLiaProxy.class);
        if (proxy == null) {
            return;
        }
        // The IDs go in as ints under PARAM_BOOK_ID and PARAM_CHAPTER_ID; the date string goes in
        // unchanged and may be null.
        Bundle bundle = new Bundle();
        bundle.putString(RewardConstants.TRANSACT_COMMAND_KEY, RewardConstants.CMD_CHAPTER_REWARD_SET_READ);
        bundle.putInt(RewardConstants.PARAM_BOOK_ID, bookID);
        bundle.putInt(RewardConstants.PARAM_CHAPTER_ID, chapterID);
        bundle.putString(RewardConstants.PARAM_FORMAT_DATE, originDate);
        proxy.transact(bundle, null);
    }

    /**
     * 清空阅读奖励记录
     */
    public static void clearReadAward() {
        RalvoLiaProxy proxy = ProxyFactory.createProxy(RalvoLiaProxy.class);
        if (proxy == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(RewardConstants.TRANSACT_COMMAND_KEY, RewardConstants.CMD_READ_AWARD_CLEAR);
        proxy.transact(bundle, null);
    }

    /**
     * 查询阅读时间记录是否已经开始
     */
    public static boolean isReadAwardRecordStarted() {
        RalvoLiaProxy proxy = ProxyFactory.createProxy(RalvoLiaProxy.class);
        if (proxy == null) {
            return false;
        }
        Bundle bundle = new Bundle();
        bundle.putString(RewardConstants.TRANSACT_COMMAND_KEY, RewardConstants.CMD_READ_AWARD_IS_START_RECORD);
        Bundle result = proxy.transact(bundle, null);
        if (result != null) {
            return result.getBoolean(RewardConstants.PARAM_BOOLEAN);
        }
        return false;
    }

    /**
     * 命令发送给 pluginView，而不是代理
     *
     * @param pluginView 接收命令的插件视图
     * @param action     阅读奖励事件类型
     */
    public static void onReadAwardAction(IPluginView pluginView,int action) {
        // The proxy acts only as a gate here: without it nothing is sent, although pluginView is
        // the one that receives the Bundle.
        RalvoLiaProxy proxy = ProxyFactory.createProxy(RalvoLiaProxy.class);
        if (proxy == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(RewardConstants.TRANSACT_COMMAND_KEY, RewardConstants.CMD_READ_AWARD_ON_ACTION);
        bundle.putInt(RewardConstants.PARAM_ON_READ_AWARD_ACTION, action);
        pluginView.transact(bundle, null);
    }

    /**
     * 请求入口信息
     *
     * @param requestReportData 是否请求上报数据
     */
    public static void requestEntranceInfo(boolean requestReportData) {
        RalvoLiaProxy proxy = ProxyFactory.createProxy(RalvoLiaProxy.class);
        if (proxy == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(RewardConstants.TRANSACT_COMMAND_KEY, RewardConstants.CMD_READ_AWARD_REQUEST_ENTRANCE_INFO);
        // The flag travels as a boolean. A receiver that reads it with getBoolean sees false only
        // when the key is missing.
        bundle.putBoolean(RewardConstants.PARAM_IS_REQUEST_REPORT_DATA,requestReportData);
        proxy.transact(bundle, null);
    }

    public static void sendCoinAction(@NonNull String action, @Nullable Bundle data, @Nullable Callback callback) {
        RalvoLiaProxy proxy = ProxyFactory.createProxy(RalvoLiaProxy.class);
        if (proxy == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // The caller's data is copied first so that the command and "action" written below take
        // precedence. For example, data holding "action"="x" is sent with the action passed in
        // instead.
        if (data != null) {
            bundle.putAll(data);
        }
        bundle.putString(RewardConstants.TRANSACT_COMMAND_KEY, RewardConstants.CMD_READ_FIRST_OPEN_COIN);
        bundle.putString("action", action);
        proxy.transact(bundle, callback);
    }

    /**
     * 通知账号变化
     */
    public static void notifyAccountChange(@Nullable String userNameBefore, @Nullable String userNameAfter) {
        // Either user name may be null; Bundle stores the null value under its key.
        Bundle bundle = new Bundle();
        bundle.putString("oldUserName", userNameBefore);
        bundle.putString("newUserName", userNameAfter);
        sendCoinAction("accountChange", bundle, null);
    }

    /**
     * @param fragment 用于检查页面是否存在
     * @param controller 用于检查弹窗是否显示
     */
    public static void loadCoinTask(@NonNull RalvoLiaFragment fragment, @Nullable String bookId, @Nullable String bookName, @Nullable AlertDialogController controller) {
        Bundle bundle = new Bundle();
        bundle.putString("bookId", bookId);
        bundle.putString("bookName", bookName);
        // The reply may arrive after the reading page has closed, so the callback checks the
        // fragment and the controller before touching any UI.
        sendCoinAction("loadCoinTask", bundle, new Callback() {
            @Override
            public void onReply(Bundle reply, Object... args) {
                // getActivity() returns null once the fragment is detached; the reply is then
                // dropped.
                if (fragment.getActivity() == null) {
                    return;
                }
                // The reply is handled only when a controller was given and the reply's "action"
                // is "show". Any other reply is ignored.
                if (controller != null && "show".equals(reply.getString("action"))) {
                    // If no dialog is showing, args[0] is shown when it is a ZYDialog. If one is
                    // already showing, the text in args[1] becomes a toast instead, so two dialogs
                    // never stack.
                    if (!controller.isShowing()) {
                        if (args.length > 0) {
                            Object icon = args[0];
                            if (icon instanceof ZYDialog) {
                                ((ZYDialog) icon).show();
                            }
                        }
                    } else if (args.length > 1) {
                        Object msg = args[1];
                        // The toast needs both a String and non-empty text. For example, args
                        // {dialog, ""} shows nothing, while args {dialog, "+10"} shows "+10".
                        if (msg instanceof String && StringUtil.isNotEmpty((String) msg)) {
                            PluginRely.showToast((String) args[1]);
                        }
                    }
                }
            }
        });
    }
}
