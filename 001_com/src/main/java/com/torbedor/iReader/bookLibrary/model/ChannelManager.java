/*
 * Keeps the singleton's channel navigation state: a ChannelBean holding JSON lists of "my", "more"
 * and activity channels, expanded into finalData lists keyed by KEY_CHANNEL_MY, KEY_CHANNEL_MORE
 * and KEY_CHANNEL_ACTIVITY. fetchChannelData can reset state, post a tab and channel selection
 * message, and request the server list. The response is combined with the database bean by
 * mergeChannel, turned into lists by generateFinalData and stored by syncData. getFinalData and
 * getNavList build the lists lazily from the database, or from a bundled asset when the database
 * has none. changeChannelPosition edits the lists in place, and saveChannels rebuilds a bean from
 * them, uploads it and inserts it; the flags mHasMergedData and mIsFirstFetchData decide when
 * uploads happen.
 */
package com.torbedor.iReader.bookLibrary.model;

import android.content.res.AssetManager;
import android.os.Message;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.plugin.PluginRelyVivo;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.net.BaseHttpRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.bookshelf.TabIndexResolver;
import app.channelnav.ChannelNav;
import app.diagnostics.SentryReporter;
import app.util2.StringUtil;
import channel.ChannelDAO;
import evravio.state.TabDispatchManager;
import net.jalvovia.HttpEventListener;
import navdata.ChannelBean;
import fragment.ChannelFragmentHolder;

public class ChannelManager {

    public static final String KEY_CHANNEL_MY = "channel_my";
    public static final String KEY_CHANNEL_MORE = "channel_more";
    public static final String KEY_CHANNEL_ACTIVITY = "channel_activity";
    public static final String KEY_LAST_CHANNEL = "last_channel_key";

    /**
     * Two hours in seconds (7200); isLocalTimeReal compares it against epoch seconds, not
     * milliseconds.
     */
    private static final long TIME_DELTA = 2 * 60 * 60;// 两个小时，秒
    /**
     * SPHelper key; once it is true, generateFinalData no longer calls insertCartoon.
     */
    private static final String CARTOON_FIX_FLAG = "cartoon_fix_flag";

    /**
     * Eager singleton, so the constructor's free-mode check runs once, when the class loads.
     */
    private static ChannelManager instance = new ChannelManager();
    /**
     * Set by the first getDataFromDB call and cleared only by resetData; while set, the cached
     * dbData is returned even when it is null.
     */
    private boolean isQueryDB;//防止多次查询数据库
    /**
     * Bean from the last server merge, or lazily loaded by getNavList; getNavList returns its
     * channelIds.
     */
    private ChannelBean finalChannelJson;
    /**
     * Null means the lists are not built yet; getFinalData rebuilds them on demand and resetData
     * drops them.
     */
    private Map<String, ArrayList<Channel>> finalData;
    /**
     * Cached database bean; getFinalData replaces it with the default asset bean when the database
     * has none, and generateFinalData reads its intersectJson.
     */
    private ChannelBean dbData;

    /**
     * Preference key such as ch_male, taken from champike, the server response or the per-user
     * SPHelper value; it picks the default asset file and the tab and channel indexes.
     */
    private String mPresenerceKey;
    /**
     * Set when a merge or the cartoon insertion changed the lists; it makes generateFinalData
     * write the lists back into the bean and keeps syncData off its unchanged path. Only
     * syncData's upload branch clears it.
     */
    private boolean mHasMergedData;
    /**
     * Only a stored true removes a channel, from both the my and more lists; a missing key or
     * false keeps it.
     */
    private ArrayMap<String, Boolean> mKeyMap = new ArrayMap<>();// key为频道key,value为是否需要移除
    /**
     * True while a fetch with a non-empty champike is in effect; changeChannelPosition clears it,
     * and syncData does not upload while it is set.
     */
    public static boolean mIsFirstFetchData;

    /**
     * Outside free mode, ch_earclub is flagged for removal from the start; resetKeyMap can change
     * this later.
     */
    private ChannelManager() {
        if (!FreeControl.getInstance().isCurrentFreeMode()) {
            mKeyMap.put("ch_earclub", true);
        }
    }

    public static ChannelManager getInstance() {
        return instance;
    }

    /**
     * Drives each held fragment through pause, stop, destroy-view, destroy and detach by hand,
     * then drops the holder so the channel cannot reuse it. Web fragments first lose their
     * scroll-container listener. A null list and channels without a holder are skipped.
     */
    private void clearChannelData(ArrayList<Channel> mChannelData) {
        if (mChannelData == null) return;
        int mCount = mChannelData.size();
        for (int i = 0; i < mCount; i++) {
            Channel channel = mChannelData.get(i);
            ChannelFragmentHolder fragmentClient = channel.mFragmentClient;
            if (fragmentClient != null) {
                if (fragmentClient.getFragment() != null) {
                    if (fragmentClient.getFragment() instanceof WebFragment) {
                        if (((WebFragment) fragmentClient.getFragment()).getWebView() != null) {
                            ((WebFragment) fragmentClient.getFragment()).getWebView().clearScrollContainersListener();
                        }
                    }
                }
                if (fragmentClient.getFragment() != null) {
                    fragmentClient.getFragment().onPause();
                    fragmentClient.getFragment().onStop();
                    fragmentClient.getFragment().onDestroyView();
                    fragmentClient.getFragment().onDestroy();
                    fragmentClient.getFragment().onDetach();
                    channel.mFragmentClient = null;
                }
            }
        }
    }

    /**
     * Stamps syncTime with the current epoch second on the passed bean itself before uploading.
     * When saveChannels has just set updateTime in the same second, the two match, which is what
     * the syncTime and updateTime checks in mergeChannel and syncData compare. The listener
     * ignores every event, so the upload result has no effect here.
     */
    private void doSyncData(ChannelBean channelBean) {
        final ChannelBean finalBean = channelBean;
        finalBean.syncTime = System.currentTimeMillis() / 1000;
        HttpEventListener httpEventListener = new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest httpRequest, int eventType, Object obj) {
            }
        };
        ChannelNav.getInstance().uploadChannelList(finalBean, httpEventListener);
    }

    /**
     * Builds the three lists from a bean. Activity channels that are in neither the database
     * intersect list nor my list go into my list at their position in channelIds. Intersect
     * channels are appended to more without duplicates. Flagged channels are removed, the one-time
     * cartoon move is applied, and the map is filled. Membership tests use Channel's equals. A
     * null bean empties any existing map but leaves it non-null.
     */
    private synchronized void generateFinalData(ChannelBean channelBean) {
        if (channelBean == null) {
            if (finalData != null) {
                finalData.clear();
            }
            return;
        }

        // The same 0, 1 and 2 arguments are passed to channelsToJson when these lists are written
        // back, so each list round-trips with its own type.
        ArrayList<Channel> mChannelData = ChannelNav.parseChannels(channelBean.myJson, 0);
        ArrayList<Channel> mMoreChannelData = ChannelNav.parseChannels(channelBean.moreJson, 1);
        ArrayList<Channel> mEventChannel = ChannelNav.parseChannels(channelBean.activityJson, 2);
        ArrayList<Channel> intersectChannel = new ArrayList<>();
        if (dbData != null) {
            intersectChannel = ChannelNav.parseChannels(dbData.intersectJson, 2);
        }
        ArrayList<String> sortIds = ChannelNav.parseChannelIds(channelBean.channelIds);
        // An empty my list is never left empty while more has entries: the first more channel is
        // moved to the front of my.
        if (mChannelData.size() == 0) {
            if (mMoreChannelData.size() > 0 && mMoreChannelData.get(0) != null) {
                mChannelData.add(0, mMoreChannelData.get(0));
                mMoreChannelData.remove(0);
            }
        }
        // Example: channelIds ["a","b","x"] with my [a,b] gives event x sortIndex 2, so it is
        // inserted at index 2, the end; with sortIndex 5 and size 2 it is appended instead.
        for (int i = 0; i < mEventChannel.size(); i++) {
            Channel eventChannel = mEventChannel.get(i);
            if (!intersectChannel.contains(eventChannel) && !mChannelData.contains(eventChannel)) {
                if (sortIds.contains(eventChannel.id)) {
                    eventChannel.sortIndex = sortIds.indexOf(eventChannel.id);
                }
                // ArrayList.add throws for an index below 0 or above size, so out-of-range
                // positions fall back to appending.
                if (mChannelData.size() >= eventChannel.sortIndex && eventChannel.sortIndex >= 0) {
                    mChannelData.add(eventChannel.sortIndex, eventChannel);
                } else {
                    mChannelData.add(eventChannel);
                }
            }
        }
        if (intersectChannel != null) {
            for (int i = 0; i < intersectChannel.size(); i++) {
                Channel channel = intersectChannel.get(i);
                if (!mMoreChannelData.contains(channel)) {
                    mMoreChannelData.add(channel);
                }
            }
        }

        //移除mKeyMap中标记需要移除的频道
        for (int i = mChannelData.size() - 1; i >= 0; i--) {
            Channel channel = mChannelData.get(i);
            // get returns a boxed Boolean; the null test avoids unboxing a missing key. Looping
            // from the end keeps the indices of unvisited items valid while removing.
            if ((mKeyMap.get(channel.id) != null) && mKeyMap.get(channel.id)) {
                mChannelData.remove(i);
            }
        }

        // The flag is set only when the bean is not the cached dbData, so a pass over database or
        // default-asset data does the move without using up the one-time flag.
        boolean isFixCartoonVersion = SPHelper.getInstance().getBoolean(CARTOON_FIX_FLAG, false);
        if (!isFixCartoonVersion) {
            insertCartoon(mChannelData, mMoreChannelData);
            if (channelBean != dbData) {
                SPHelper.getInstance().setBoolean(CARTOON_FIX_FLAG, true);
            }
        }

        // Runs after insertCartoon, so a flagged channel added to more by the intersect step is
        // removed as well.
        for (int i = mMoreChannelData.size() - 1; i >= 0; i--) {
            Channel channel = mMoreChannelData.get(i);
            if ((mKeyMap.get(channel.id) != null) && mKeyMap.get(channel.id)) {
                mMoreChannelData.remove(i);
            }
        }

        // Writes the changed lists back so the bean that syncData stores matches what the map
        // holds.
        if (mHasMergedData) {
            channelBean.myJson = ChannelNav.channelsToJson(mChannelData, 0);
            channelBean.moreJson = ChannelNav.channelsToJson(mMoreChannelData, 1);
        }

        // Created once and reused across rebuilds; only resetData sets it back to null.
        if (finalData == null) {
            finalData = new ConcurrentHashMap<>();
        }

        finalData.put(KEY_CHANNEL_MY, mChannelData);
        finalData.put(KEY_CHANNEL_MORE, mMoreChannelData);
        finalData.put(KEY_CHANNEL_ACTIVITY, mEventChannel);
    }

    /**
     * Queries ChannelDAO at most once per reset; later calls return the cached bean, including a
     * null result.
     */
    private ChannelBean getDataFromDB() {
        if (!isQueryDB) {
            isQueryDB = true;
            dbData = ChannelDAO.getInstance().getCurrentBean();
        }
        return dbData;
    }

    /**
     * Picks the bundled asset by preference key; empty or unlisted keys (ch_feature,
     * vivo_zixun_pd, anything else) use channel.txt. Lines are joined without separators. On a
     * read error the builder is emptied, so parseNavResponse receives an empty string.
     */
    private ChannelBean getDefaultChannel(String presenerceKey) {
        String fileName = "channel.txt";
        if (!TextUtils.isEmpty(presenerceKey)) {
            switch (presenerceKey) {
                case "ch_male":
                    fileName = "channel_male.txt";
                    break;
                case "ch_female":
                    fileName = "channel_female.txt";
                    break;
                case "ch_publish":
                    fileName = "channel_publish.txt";
                    break;
                case "ch_cartoon":
                    fileName = "channel_cartoon.txt";
                    break;
                case "ch_earclub":
                    fileName = "channel_voice.txt";
                    break;
            }
        }
        StringBuilder builder = new StringBuilder();
        AssetManager am = APP.getAppContext().getAssets();
        BufferedReader bis = null;
        try {
            bis = new BufferedReader(new InputStreamReader(am.open(fileName)));
            String content;
            while ((content = bis.readLine()) != null) {
                builder.append(content);
            }
        } catch (IOException e) {
            LOG.e(e);
            builder.delete(0, builder.length());
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    LOG.e(e);
                }
            }
        }
        return ChannelNav.getInstance().parseNavResponse(builder.toString().trim());
    }

    /**
     * Any comma gives ch_feature; otherwise only the exact "&categories=N" strings map to a key.
     * Example: "&categories=2" gives ch_female, "&categories=1,2" gives ch_feature, and
     * "&categories=9" gives an empty key.
     */
    private String getPreferenceKey(String champike) {
        String presenerceKey;
        if (champike.contains(",")) {
            presenerceKey = "ch_feature";
        } else {
            switch (champike) {
                case "&categories=1":
                    presenerceKey = "ch_male";
                    break;
                case "&categories=2":
                    presenerceKey = "ch_female";
                    break;
                case "&categories=3":
                    presenerceKey = "ch_publish";
                    break;
                case "&categories=4":
                    presenerceKey = "ch_cartoon";
                    break;
                case "&categories=5":
                    presenerceKey = "ch_earclub";
                    break;
                case "&categories=6":
                    presenerceKey = "vivo_zixun_pd";
                    break;
                default:
                    presenerceKey = "";
            }
        }
        return presenerceKey;
    }

    /**
     * Moves the cartoon channel from more to my only when more contains it and my does not, using
     * Channel's equals against this freshly built channel. It goes to index 3 when my has more
     * than 4 entries, else to the end: with 6 entries it becomes the fourth, with 3 it is appended
     * at 3. The new object, not the one from more, is inserted.
     */
    private void insertCartoon(ArrayList<Channel> mMyChannels, ArrayList<Channel> mMoreChannels) {
        Channel channel = new Channel();
        channel.isNative = true;
        channel.isEditable = true;
        channel.id = "ch_cartoon";
        channel.name = "漫画";
        channel.url = URL.URL_CHANNEL_CARTOON;
        if ((mMyChannels != null && !mMyChannels.contains(channel)) && mMoreChannels.contains(channel)) {
            int index = mMyChannels.size() > 4 ? 3 : mMyChannels.size();
            mMyChannels.add(index, channel);
            mMoreChannels.remove(channel);
            mHasMergedData = true;
        }
    }

    /**
     * fetchChannelData calls this with the server response as localBean and the database bean as
     * serverBean. A null first argument yields the default asset bean; a null second returns the
     * first unchanged. The first bean is also returned when its updateTime is not within two hours
     * of now, when dbData is null, or when its syncTime is not older and the database intersect
     * list is empty. Otherwise the merged result is built in, and returned as, the second bean.
     */
    private ChannelBean mergeChannel(ChannelBean localBean, ChannelBean serverBean) {
        if (localBean == null) {
            return getDefaultChannel(mPresenerceKey);
        }else if (serverBean != null) {
            localBean.intersectJson = serverBean.intersectJson;
            if (isLocalTimeReal(localBean.updateTime)) {//时间是否可用
                // Kept as is when its own sync time equals its update time and there is no cached
                // database bean.
                if (localBean.syncTime == localBean.updateTime && dbData == null) {
                    return localBean;
                }
                if (dbData == null || (localBean.syncTime >= serverBean.syncTime
                        && (TextUtils.isEmpty(dbData.intersectJson) || dbData.intersectJson.equals("[]")))) {
                    return localBean;
                }
                //合并活动频道
                ArrayList<Channel> serverEventChannel = ChannelNav.parseChannels(serverBean.intersectJson, 2);
                ArrayList<Channel> localEventChannel = ChannelNav.parseChannels(localBean.activityJson, 2);
                serverEventChannel.retainAll(localEventChannel);
                serverBean.activityJson = ChannelNav.channelsToJson(localEventChannel, 2);
                serverBean.intersectJson = ChannelNav.channelsToJson(serverEventChannel, 2);
                //合并所有频道
                ArrayList<Channel> allServerChannel = new ArrayList<>();
                ArrayList<Channel> allLocalChannel = new ArrayList<>();
                ArrayList<Channel> serverMyChannel = ChannelNav.parseChannels(serverBean.myJson, 0);
                ArrayList<Channel> serverMoreChannel = ChannelNav.parseChannels(serverBean.moreJson, 1);
                ArrayList<Channel> localMyChannel = ChannelNav.parseChannels(localBean.myJson, 0);
                ArrayList<Channel> localMoreChannel = ChannelNav.parseChannels(localBean.moreJson, 1);
                allServerChannel.addAll(serverMyChannel);
                allServerChannel.addAll(serverMoreChannel);
                allLocalChannel.addAll(localMyChannel);
                allLocalChannel.addAll(localMoreChannel);
                serverMyChannel.retainAll(allLocalChannel);
                serverMoreChannel.retainAll(allLocalChannel);
                allLocalChannel.removeAll(allServerChannel);
                allLocalChannel.addAll(serverMoreChannel);
                serverEventChannel.removeAll(allLocalChannel);
                allLocalChannel.addAll(serverEventChannel);
                //按排序id把活动频道插入我的频道
                ArrayList<String> sortIds = ChannelNav.parseChannelIds(localBean.channelIds);
                for (int i = 0; i < localEventChannel.size(); i++) {
                    Channel eventChannel = localEventChannel.get(i);
                    if (sortIds.contains(eventChannel.id) && !serverEventChannel.contains(eventChannel)) {
                        eventChannel.sortIndex = sortIds.indexOf(eventChannel.id);
                        if (serverMyChannel.size() >= eventChannel.sortIndex && eventChannel.sortIndex >= 0) {
                            serverMyChannel.add(eventChannel.sortIndex, eventChannel);
                        } else {
                            serverMyChannel.add(eventChannel);
                        }
                    }
                }
                //保留原生状态和url
                for (int i = 0; i < serverMyChannel.size(); i++) {
                    Channel serverChannel = serverMyChannel.get(i);
                    if (serverChannel == null) continue;
                    for (int j = 0; j < localMyChannel.size(); j++) {
                        if (!TextUtils.isEmpty(localMyChannel.get(j).id) && localMyChannel.get(j).id.equals(serverChannel.id)) {
                            serverChannel.isNative = localMyChannel.get(j).isNative;
                            serverChannel.url = localMyChannel.get(j).url;
                        }
                    }
                }
                //生成最终数据
                serverBean.myJson = ChannelNav.channelsToJson(serverMyChannel, 0);
                serverBean.moreJson = ChannelNav.channelsToJson(allLocalChannel, 1);
                serverBean.channelIds = localBean.channelIds;
                serverBean.presenerceKey = localBean.presenerceKey;
                serverBean.lastChannelKey = localBean.lastChannelKey;
                mHasMergedData = true;
                return serverBean;
            }
        }
        return localBean;
    }

    /**
     * True when updateTime is less than 7200 s from now in either direction. Example: 1000 s old
     * gives true, three hours old gives false.
     */
    private boolean isLocalTimeReal(long updateTime) {
        return Math.abs(updateTime - System.currentTimeMillis() / 1000) < TIME_DELTA;
    }

    private void modifyOldKey(String mChannelKey) {
        "ch_readClub".equals(mChannelKey);
    }

    /**
     * Rebuilds a bean from the current lists, calling getFinalData, which may build them first.
     * channelIds follow my list order, and intersect holds activity channels that are also in
     * more. updateTime is stamped before doSyncData stamps syncTime, then the bean is uploaded and
     * inserted.
     */
    private synchronized void saveChannels() {
        ChannelBean channelBean = new ChannelBean();
        ArrayList<Channel> myChannel = getInstance().getFinalData().get(KEY_CHANNEL_MY);
        ArrayList<Channel> activityChannel = getInstance().getFinalData().get(KEY_CHANNEL_ACTIVITY);
        ArrayList<Channel> moreChannel = getInstance().getFinalData().get(ChannelManager.KEY_CHANNEL_MORE);
        channelBean.myJson = ChannelNav.channelsToJson(new ArrayList<>(myChannel), 0);
        ArrayList<String> sortIds = new ArrayList<>();
        for (int i = 0; i < myChannel.size(); i++) {
            sortIds.add(myChannel.get(i).id);
        }
        channelBean.channelIds = ChannelNav.channelIdsToJson(sortIds);
        ArrayList<Channel> aCopy = new ArrayList<>(activityChannel);
        // Works on a copy so that retainAll does not trim the activity list stored in finalData.
        aCopy.retainAll(moreChannel);
        channelBean.activityJson = ChannelNav.channelsToJson(activityChannel, 2);
        channelBean.intersectJson = ChannelNav.channelsToJson(aCopy, 2);
        channelBean.moreJson = ChannelNav.channelsToJson(moreChannel, 1);
        channelBean.updateTime = System.currentTimeMillis() / 1000;
        doSyncData(channelBean);
        ChannelDAO.getInstance().insert(channelBean);
    }

    /**
     * 改变指定频道的位置
     */
    public synchronized boolean changeChannelPosition(String id, int targetIndex) {
        // Returns true only when a list changed and was saved. my is searched before more.
        // targetIndex must be within 0..size of my list, after the removal for a move within my,
        // or ArrayList.add throws. Example: my [a,b,c], moving a to 2 removes it to give [b,c],
        // then adds it at 2 to give [b,c,a].
        if (getFinalData() == null || TextUtils.isEmpty(id)) {
            return false;
        }
        //先在{我的}频道中查找
        ArrayList<Channel> myList = getFinalData().get(KEY_CHANNEL_MY);
        // The cached size is safe because the loop returns right after changing the list.
        int myListSize = myList.size();
        for (int i = 0; i < myListSize; i++) {
            Channel channel = myList.get(i);
            if (id.equals(channel.id)) {
                int currIndex = i;
                if (currIndex == targetIndex) {// 位置没有变化
                    return false;
                }
                myList.remove(channel);
                myList.add(targetIndex, channel);
                // Clearing the flag lets a later syncData call upload the edited list.
                if(mIsFirstFetchData){
                    mIsFirstFetchData = false;
                }
                saveChannels();
                return true;
            }
        }
        //如果上面没找到，再在{更多}频道中查找
        ArrayList<Channel> moreList = getFinalData().get(KEY_CHANNEL_MORE);
        for (int i = 0; i < moreList.size(); i++) {
            Channel channel = moreList.get(i);
            if (id.equals(channel.id)) {
                // A channel found in more moves to my at targetIndex; the activity list is left
                // unchanged.
                myList.add(targetIndex, channel);
                moreList.remove(channel);
                if(mIsFirstFetchData){
                    mIsFirstFetchData = false;
                }
                saveChannels();
                return true;
            }
        }
        return false;
    }

    public void fetchChannelData(final String champike) {
        // Defaults: no callbacks and a server request.
        fetchChannelData(champike, null, null, true);
    }

    public void fetchChannelData(final String champike, final boolean syncRemote) {
        fetchChannelData(champike, null, null, syncRemote);
    }

    public void fetchChannelData(final String champike, final Runnable successRunnable, final Runnable errorRunnable) {
        fetchChannelData(champike, successRunnable, errorRunnable, true);
    }

    /**
     * mIsFirstFetchData follows whether champike is non-empty. With a usable preference key, state
     * is reset, the lists are rebuilt from the database or asset, and tab and channel indexes are
     * computed. A pending location nav key overrides the channel index when my list contains it.
     * With a network (type not -1), and no dispatched tab or the same tab, a message carrying the
     * channel index in arg1 and the tab in arg2 is posted and today's day of month is stored.
     */
    public void fetchChannelData(final String champike, final Runnable successRunnable, final Runnable errorRunnable, boolean syncRemote) {
        mIsFirstFetchData = !TextUtils.isEmpty(champike);
        if (mIsFirstFetchData) {
            mPresenerceKey = getPreferenceKey(champike);
            if (!TextUtils.isEmpty(mPresenerceKey)) {
                resetData();
                // Called for its side effect: getChannelIndex searches finalData and does not
                // build it itself.
                getFinalData();
                int tabIndex = getTabIndex(mPresenerceKey);
                int channelIndex = getChannelIndex(mPresenerceKey);
                if (!StringUtil.isEmpty(TabDispatchManager.getInstance().getLocationNavKey()) && isExistKey(TabDispatchManager.getInstance().getLocationNavKey())){
                    channelIndex = getChannelIndex(TabDispatchManager.getInstance().getLocationNavKey());
                }
                if (Device.getNetType() != -1) {
                    if (!isDispatchedTab() || (isSameTabPosition(tabIndex))) {
                        Message msg = APP.getCurrHandler().obtainMessage();
                        msg.what = 910041;
                        msg.arg1 = channelIndex;
                        msg.arg2 = tabIndex;
                        APP.sendMessage(msg);
                        SPHelper.getInstance().setInt("key_to_store_day_of_month", Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                    }
                }
            }
        }

        if(syncRemote){
            HttpEventListener mHttpListener = new HttpEventListener() {
                @Override
                public void onHttpEvent(BaseHttpRequest httpRequest, int eventType, Object obj) {
                    // Event type 0 runs the error callback, and type 5 carries the response
                    // string; other event types are ignored.
                    switch (eventType) {
                        case 0:
                            if(errorRunnable != null){
                                errorRunnable.run();
                            }
                            break;
                        case 5:
                            String result = (String) obj;
                            ChannelBean serverBean = ChannelNav.getInstance().parseNavResponse(result);
                            // A response that fails to parse is reported with the request URL and
                            // raw body, then processing continues.
                            if (serverBean == null && httpRequest != null) {
                                HashMap<String, String> extraJson = new HashMap<>();
                                extraJson.put("req_url", httpRequest.getUrl());
                                extraJson.put("resp_data", result);
                                PluginRelyVivo.captureSpecialEvent(
                                        "接口报警: 获取频道数据:" + SentryReporter.parseCode(result),
                                        "http_error",
                                        extraJson);
                            }
                            if (serverBean != null) {
                                // With useLastChannel, the server key is used only when both
                                // server keys are set; otherwise the per-user last channel from
                                // SPHelperTemp is used when non-empty. Without it, the server key
                                // is taken even if empty. The result is stored per user for
                                // getMainTabDefaultPosition.
                                if(serverBean.useLastChannel){
                                    if(!TextUtils.isEmpty(serverBean.lastChannelKey) && !TextUtils.isEmpty(serverBean.presenerceKey)){
                                        mPresenerceKey = serverBean.presenerceKey;
                                    }else {
                                        String lastKey = SPHelperTemp.getInstance().getString(ChannelManager.KEY_LAST_CHANNEL + Account.getInstance().getUserName(), "");
                                        if (!TextUtils.isEmpty(lastKey)) {
                                            mPresenerceKey = lastKey;
                                        }
                                    }
                                }else {
                                    mPresenerceKey = serverBean.presenerceKey;//使用服务器返回的key
                                }
                                SPHelper.getInstance().setString("PresenerceKey_" + Account.getInstance().getUserName(), mPresenerceKey);
                            }
                            dbData = getDataFromDB();
                            // A failed parse with database data reuses the database bean, and with
                            // no database data mergeChannel falls back to the default asset. The
                            // result is stored without uploading, and the success callback runs
                            // even after a failed parse.
                            ChannelBean mergedBean = (serverBean == null && dbData != null) ? dbData : mergeChannel(serverBean, dbData);
                            finalChannelJson = mergedBean;
                            generateFinalData(mergedBean);
                            syncData(mergedBean,false);
                            if(successRunnable != null){
                                successRunnable.run();
                            }
                            break;
                    }
                }
            };
            ChannelNav.getInstance().requestNav(mHttpListener, champike);
        }
    }

    public void syncData(final ChannelBean channelBean){
        // Allows the upload when the bean counts as changed.
        syncData(channelBean, true);
    }

    /**
     * Without a merge, a bean whose myJson matches the database copy is simply inserted. Otherwise
     * it is inserted, and uploaded only when no first fetch is in effect and syncTime differs from
     * updateTime; only that branch clears mHasMergedData. A null bean is passed to the DAO's
     * delete.
     */
    public void syncData(final ChannelBean channelBean, boolean syncRemote) {
        if (channelBean == null) {
            ChannelDAO.getInstance().delete(channelBean);
        } else {
            if (dbData != null && channelBean.myJson.equals(dbData.myJson) && !mHasMergedData) {
                //与DB数据无变化，直接插入
                ChannelDAO.getInstance().insert(channelBean);
            } else {
                //有变化 需要重新插入并排除首次获取
                if (!mIsFirstFetchData && channelBean.syncTime != channelBean.updateTime) {
                    mHasMergedData = false;
                    if(syncRemote){
                        doSyncData(channelBean);
                    }
                }
                ChannelDAO.getInstance().insert(channelBean);
            }
        }
    }

    /**
     * Loads the bean lazily, from the database or else the default asset, and builds the lists
     * once; later calls return channelIds from the same bean until a fetch replaces it.
     */
    public synchronized String getNavList() {
        if (finalChannelJson == null) {
            finalChannelJson = getDataFromDB();
            if (finalChannelJson == null) {
                finalChannelJson = getDefaultChannel(mPresenerceKey);
            }
            generateFinalData(finalChannelJson);
        }
        return finalChannelJson.channelIds;
    }

    public int getPreferenceIndex() {
        // Position of the preference key in my list; 0 both when it is first and when it is
        // absent.
        return getChannelIndex(mPresenerceKey);
    }

    /**
     * Falls back to the per-user stored key. Since getTabIndex gives only 0, 2 or 3 and 0 is
     * replaced by 1, the result is always 1, 2 or 3.
     */
    public synchronized int getMainTabDefaultPosition() {
        if (TextUtils.isEmpty(mPresenerceKey)) {
            mPresenerceKey = SPHelper.getInstance().getString("PresenerceKey_" + Account.getInstance().getUserName(), "");
        }
        int preferenceBeforeUpdate = getTabIndex(mPresenerceKey);
        if (preferenceBeforeUpdate == 0) {
            preferenceBeforeUpdate = 1;
        }

        return preferenceBeforeUpdate;
    }

    /**
     * Does not build the lists: it is false until finalData exists, and only my list is searched.
     */
    public synchronized boolean isExistKey(String mChannelKey) {
        if (TextUtils.isEmpty(mChannelKey) || finalData == null) {
            return false;
        }
        ArrayList<Channel> mChannelData = finalData.get(KEY_CHANNEL_MY);
        if (mChannelData == null) {
            return false;
        }

        int mCount = mChannelData.size();
        for (int i = 0; i < mCount; i++) {
            Channel mTemp = mChannelData.get(i);
            if (mChannelKey.equals(mTemp.id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * ch_vip maps to 2, ch_earclub to 3, and every other key, null included, to 0.
     */
    public synchronized int getTabIndex(String mChannelKey) {
        int mTabIndex = 0;
        modifyOldKey(mChannelKey);
        if ("ch_vip".equals(mChannelKey)) {
            mTabIndex = 2;
        } else if ("ch_earclub".equals(mChannelKey)) {
            mTabIndex = 3;
        }
        return mTabIndex;
    }

    /**
     * Returns the first matching position in my list, or 0 when the key is empty, the lists are
     * not built or nothing matches.
     */
    public synchronized int getChannelIndex(String mChannelKey) {
        modifyOldKey(mChannelKey);
        int mChannelIndex = 0;
        if (TextUtils.isEmpty(mChannelKey)) {
            return mChannelIndex;
        }
        if (finalData == null) {
            return mChannelIndex;
        }
        ArrayList<Channel> mChannelData = finalData.get(KEY_CHANNEL_MY);
        if (mChannelData == null) {
            return mChannelIndex;
        }

        int mCount = mChannelData.size();

        for (int i = 0; i < mCount; i++) {
            Channel mTemp = mChannelData.get(i);
            if (mChannelKey.equals(mTemp.id)) {
                mChannelIndex = i;
                break;
            }
        }
        return mChannelIndex;
    }

    /**
     * The next getDataFromDB re-queries the database and the next getFinalData rebuilds the lists.
     * Fragments of all three lists are torn down first; finalChannelJson is left unchanged.
     */
    public synchronized void resetData() {
        isQueryDB = false;
        dbData = null;
        if (finalData != null) {
            clearChannelData(finalData.get(KEY_CHANNEL_MY));
            clearChannelData(finalData.get(KEY_CHANNEL_MORE));
            clearChannelData(finalData.get(KEY_CHANNEL_ACTIVITY));
        }
        finalData = null;
    }

    /**
     * true stops all removals; false flags only ch_earclub. The change applies from the next
     * generateFinalData.
     */
    public void resetKeyMap(boolean isRead) {
        if (isRead) {
            mKeyMap.clear();
        } else {
            mKeyMap.clear();
            mKeyMap.put("ch_earclub", true);
        }
    }

    /**
     * When the database is empty, dbData becomes the default bean, so generateFinalData sees the
     * bean equal to dbData and does not set the cartoon flag. It can still return null when no
     * bean could be obtained.
     */
    public synchronized Map<String, ArrayList<Channel>> getFinalData() {
        if (finalData == null) {
            dbData = getDataFromDB();
            if (dbData == null) {
                dbData = getDefaultChannel(mPresenerceKey);
            }
            generateFinalData(dbData);
        }
        return finalData;
    }

    /**
     * True when the location is set and not "0", when the tab name resolves to an id of 0 or more,
     * or when a pending tab or location nav key is set.
     */
    public boolean isDispatchedTab() {
        String dispatchLocation = TabDispatchManager.getInstance().getLocation();
        String dispatchTabName = TabDispatchManager.getInstance().getTabName();
        String dispatchTabNavKey = TabDispatchManager.getInstance().getPendingTab();
        String dispatchLocationNavKey = TabDispatchManager.getInstance().getLocationNavKey();
        return (!TextUtils.isEmpty(dispatchLocation) && !("0".equals(dispatchLocation)))
                || (TabIndexResolver.getTabId(dispatchTabName) >= 0)
                || (StringUtil.isEmpty(dispatchTabNavKey) == false
                    || StringUtil.isEmpty(dispatchLocationNavKey) == false);
    }

    public boolean isSameTabPosition(int tab) {
        // Compares with the currently selected main tab type; fetchChannelData passes the index
        // from getTabIndex.
        return MainTabConfig.selectedTabType == tab;
    }
}
