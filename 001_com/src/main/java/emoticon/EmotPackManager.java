/*
 * Keeps an in-memory cache of emoticon packs, built from the local pack and sticker tables, and
 * keeps it in step with the server. syncPacks loads the cache, sends the newest updated_time as ts
 * to request changed packs, and asks for ownership data on paid packs. A pack-list reply deletes
 * icon files whose URLs changed, saves the packs, rebuilds the cache and starts zip downloads
 * counted by pendingCount. When that count drains, the listener gets onLoadFinished. An asset
 * reply writes each pack's own flag and delivers onPacksLoaded. The loading and assetsRequested
 * flags block a second request of each kind until postLoadFinished or postPacksLoaded clears them.
 */
package emoticon;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotInfo;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotPackInfo;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import net.jalvovia.HttpEventListener;

import emotdb.EditorEmotDao;
import emotdb.EditorPackDao;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util5.ResponseParser;
import app.util2.StringUtil;
import app.util5.ZipExtractor;

public class EmotPackManager {

    /**
     * Replaced wholesale by buildPackList, so it is null when the database has no packs and may be
     * an empty list when no pack has stickers.
     */
    public static volatile List<EmotPackInfo> packs;
    /**
     * Set by requestPackList; postLoadFinished is the only code that clears it.
     */
    public static        boolean              loading;
    /** 表情包 下载是异步的，等待完成的数目 */
    public static int                 pendingCount;
    /**
     * Cleared when refreshAssets starts; set again either at once, when there are no paid packs,
     * or after a successful asset reply.
     */
    public static volatile boolean ready;
    /**
     * Held softly, so every notification checks get() for null before calling it.
     */
    public static SoftReference<PackListener> listenerRef;


    /**
     * Blocks repeat asset requests; postPacksLoaded resets it on both success and failure.
     */
    public static boolean assetsRequested;
    /**
     * Downloads are written to the zip path plus this suffix and renamed only after the transfer
     * succeeds.
     */
    public static final  String   tempSuffix = ".tmp";

    public interface PackListener {
        void onLoadFinished(boolean hasPacks);
        void onPacksLoaded(List<EmotPackInfo> packs);
        void onPackOwned(int packId);
    }

    /**
     * 更新购买结果 - 更新内存缓存状态并上报给监听者
     * @param packId 表情包ID
     */
    public static void markOwned(int packId) {
        // Negative ids and a missing cache are ignored.
        if (packId <= -1) {
            return;
        }
        List<EmotPackInfo> localPacks = packs;
        if (localPacks == null) {
            return;
        }
        // For each matching pack, the new own flag is written to the database, the cache is
        // rebuilt from the database, and the listener is told the pack id.
        for (EmotPackInfo pack : packs) {
            if (packId == pack.id) {
                pack.own = 1;
                EditorPackDao.getInstance().update(pack);
                // update pack data
                packs = buildPackList();
                if (null != listenerRef && listenerRef.get() != null) {
                    listenerRef.get().onPackOwned(packId);
                }
            }
        }
    }

    //=====================================================================================================================
    //  表情包图标 和 表情图标，id不变，更新了图标的话，需要删除原有图标文件
    //=====================================================================================================================
    public static void deleteChangedFiles(List<EmotPackInfo> newPacks) {
        // With no new packs or an empty cache there is nothing to compare against, so no files are
        // removed.
        if (newPacks == null || newPacks.size() <= 0 || packs == null || packs.size() <= 0) {
            return;
        }
        List<EmotPackInfo> localPacks = packs;
        for (EmotPackInfo newPack : newPacks) {
            for (EmotPackInfo oldPack : localPacks) {
                // Packs are matched by id; a changed icon URL deletes the cached pack icon, and a
                // changed sticker_url on a sticker with the same id deletes that sticker's icon,
                // so later downloads fetch fresh files.
                if (oldPack.id == newPack.id) {
                    // 表情包图标变了，删除旧图标
                    if (!oldPack.icon.equals(newPack.icon)) {
                        FILE.deleteFileSafe(ZyEditorHelper.getPackIconPath(oldPack.id));
                    }
                    if (newPack.sticker_info != null && newPack.sticker_info.size() > 0
                            && oldPack.sticker_info != null && oldPack.sticker_info.size() > 0) {
                        for (EmotInfo newEmot : newPack.sticker_info) {
                            for (EmotInfo oldEmot : oldPack.sticker_info) {
                                // 表情图标变了，删除旧图标
                                if (newEmot.id == oldEmot.id && !oldEmot.sticker_url.equals(newEmot.sticker_url)) {
                                    FILE.deleteFileSafe(ZyEditorHelper.getEmotIconPath(oldEmot.id));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public static void syncPacks() {
        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // 加载本地缓存的表情包
                if (packs == null) {
                    packs = loadPacks();
                }

                // 最近一次更新时间，以此更新时间做为服务请求参数去获取最新的数据
                long lastUpdateTime = 0;
                List<EmotPackInfo> temp = packs;
                if (temp != null && packs.size() > 0) {
                    for (EmotPackInfo packInfo : packs) {
                        if (packInfo.updated_time > lastUpdateTime) {
                            lastUpdateTime = packInfo.updated_time;
                        }
                    }
                }

                // 请求表情包
                fetchPacks(lastUpdateTime);

                // 请求表情包资源
                refreshAssets();
            }
        });
    }

    /**
     * 加载可用的表情包
     */
    public static ArrayList<EmotPackInfo> loadPacks() {
        return buildPackList();
    }

    public static ArrayList<EmotPackInfo> buildPackList() {
        // An empty pack table returns null before the sticker table is read.
        ArrayList<EmotPackInfo> temp = EditorPackDao.getInstance().queryAll();
        if (temp == null || temp.size() <= 0) {
            return null;
        }
        ArrayList<EmotInfo> stickerList = EditorEmotDao.getInstance().queryAll();
        if (stickerList != null && stickerList.size() > 0) {
            // Each sticker is attached to every pack whose id equals its pack_id, so stickers and
            // packs are joined only through that field.
            for (EmotInfo sticker : stickerList) {
                for (EmotPackInfo pack : temp) {
                    if (sticker.pack_id == pack.id) {
                        if (pack.sticker_info == null) {
                            pack.sticker_info = new ArrayList<>();
                        }
                        pack.sticker_info.add(sticker);
                    }
                }
            }
        }

        // 移除没有任何表情的表情包
        for (int i = temp.size() - 1; i >= 0; i--) {
            if (temp.get(i).sticker_info == null || temp.get(i).sticker_info.size() == 0) {
                temp.remove(i);
            }
        }
        return temp;
    }

    public static void notifyPacksLoaded(List<EmotPackInfo> packList) {
        postPacksLoaded(packList);
    }

    public static void notifyLoadFinished(boolean hasPacks) {
        postLoadFinished(hasPacks);
    }

    /**
     * 请求表情包
     * @param lastUpdateTime 已有表情包的最近更新时间
     */
    public static void fetchPacks(long lastUpdateTime) {
        requestPackList(lastUpdateTime);
    }

    /**
     * 对于已经存在的表情包，表情图标文件更新了话，删除已有文件，让下载接口重新下载文件
     */
    public static void handleFetchedPacks(List<EmotPackInfo> newPacks) {
        // 处理当前表情包集合与刚刚获得的表情包集合
        deleteChangedFiles(newPacks);
    }

    public static void persistPacks(ArrayList<EmotPackInfo> newPacks) {
        savePacks(newPacks);
    }

    public static void startDownloads(List<EmotPackInfo> newPacks) {
        downloadPacks(newPacks);
    }

    /**
     * 请求表情包资源
     */
    public static void fetchAssets(List<EmotPackInfo> packList) {
        requestPackAssets(packList);
    }

    public static void setAssetsRequested(boolean v) {
        assetsRequested = v;
    }

    public static void setPendingCount(int v) {
        pendingCount = v;
    }

    public static int getPendingCount() {
        return pendingCount;
    }

    //=====================================================================================================================
    //  请求数据
    //=====================================================================================================================

    /**
     * 请求表情包集合 - 每次请求后回调给监听者
     */
    public static void requestPackList(long lastTime) {
        // While a pack-list request is outstanding, further calls return without sending another.
        if (loading) {
            return;
        }

        loading = true;

        String url = URL.URL_EDITOR_EMOT + "&ts=" + lastTime;
        HttpChannel ch = new HttpChannel();
        ch.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int msgID, Object arg) {
                switch (msgID) {
                    // 请求成功
                    case 5:
                        // 内存中缓存最新EmotPackInfo数据
                        try {
                            // A null arg, a missing list field or a parse error throws here and
                            // ends in onLoadFinished(false).
                            String jsonStr = ResponseParser.extractJsonObject((String) arg);
                            JSONObject respData = new JSONObject(jsonStr);
                            JSONArray typeList = respData.optJSONArray("list");
                            List<EmotPackInfo> newPacks = JSON.parseArray(typeList.toString(), EmotPackInfo.class);

                            // This must run before persistPacks, because it compares against the
                            // cached packs, and persistPacks replaces them with rows rebuilt from
                            // the database.
                            handleFetchedPacks(newPacks);

                            IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // 写数据库，生成数据对象 - 耗时，需异步
                                    try {
                                        // Save errors are swallowed so downloads and the final
                                        // notification still happen.
                                        persistPacks((ArrayList<EmotPackInfo>) newPacks);
                                    } catch (Exception e) {
                                        // ignore
                                    }

                                    // 重置数量，确保正确
                                    setPendingCount(0);
                                    startDownloads(newPacks);
                                    if (getPendingCount() <= 0) {
                                        // 回调监听者，上传表情包已更新
                                        notifyLoadFinished(newPacks != null && newPacks.size() > 0);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            // Any parse or processing error still sends onLoadFinished, which also
                            // clears loading.
                            notifyLoadFinished(false);
                        }
                        break;
                    // 请求失败
                    case 0:
                        notifyLoadFinished(false);
                        break;
                }
            }
        });
        ch.getString(URL.appendURLParam(url));
    }

    /**
     * 请求资源 - 成功则回调给监听者
     */
    public static void requestPackAssets(final List<EmotPackInfo> packList) {
        // An empty list returns before the flag is set, so the substring below always has at least
        // one trailing comma to cut.
        if (packList == null || packList.size() == 0) {
            return;
        }
        if (assetsRequested) {
            return;
        }

        assetsRequested = true;

        StringBuilder packIds = new StringBuilder();
        for (EmotPackInfo pack : packList) {
            packIds.append(pack.id);
            packIds.append(",");
        }
        String strPackIds = packIds.toString();
        // Drops the final comma: ids 3 and 8 become "3,8".
        strPackIds = strPackIds.substring(0, strPackIds.length() - 1);

        String url = URL.URL_EDITOR_EMOT_ASSET + strPackIds;
        HttpChannel ch = new HttpChannel();
        ch.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int msgID, Object arg) {
                switch (msgID) {
                    // 请求成功
                    case 5:
                        try {
                            String jsonStr = ResponseParser.extractJsonObject((String) arg);
                            final JSONObject json = new JSONObject(jsonStr);
                            final List<EmotPackInfo> tempList = packList;

                            IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // 遍历,生成数据对象
                                    for (EmotPackInfo emotPack : tempList) {
                                        // The reply is an object keyed by pack id as a string;
                                        // packs missing from it keep their current own value.
                                        JSONObject jsonData = json.optJSONObject(String.valueOf(emotPack.id));
                                        if (jsonData != null) {
                                            emotPack.own = jsonData.optInt("own");
                                            //update pack data
                                            EditorPackDao.getInstance().update(emotPack);
                                        }
                                    }

                                    // 表情包及表情 资源更新完成
                                    ZyEditorHelper.updateAssetFinish();

                                    // 重新读取本地表情包集合
                                    packs = loadPacks();

                                    // The listener receives the requested paid packs, not the
                                    // rebuilt cache.
                                    notifyPacksLoaded(packList);
                                }
                            });
                        } catch (Exception e) {
                            // A null list tells postPacksLoaded the request failed: ready stays
                            // false, but assetsRequested is still reset.
                            notifyPacksLoaded(null);
                        }
                        break;
                    // 请求失败
                    case 0:
                        notifyPacksLoaded(null);
                        break;
                }
            }
        });
        ch.getString(URL.appendURLParam(url));
    }

    public static void savePacks(ArrayList<EmotPackInfo> emotPacks) {
        // A null or empty list leaves both the database and the cache untouched.
        if (emotPacks != null && emotPacks.size() > 0) {
            savePacksToDb(emotPacks);
            packs = buildPackList();
        }
    }

    /**
     * 异步下载复数表情包
     */
    public static void downloadPacks(List<EmotPackInfo> packs) {
        if (packs == null || packs.size() <= 0) {
            return;
        }
        for (EmotPackInfo pack : packs) {
            downloadPack(pack);
        }
    }

    /**
     * 异步下载单条表情包
     * @param pack 待下载数据
     */
    public static void downloadPack(final EmotPackInfo pack) {
        // The check here uses the cache field, not the parameter of downloadPacks that shares its
        // name; a pack without a URL, or one the cache already contains, is skipped and not
        // counted.
        if (pack == null || StringUtil.isEmpty(pack.pack_url) || (packs != null && packs.contains(pack))) {
            return;
        }

        // The counter goes up before the request starts, so each started download is expected to
        // report back once through the failure or file-success case.
        pendingCount++;
        HttpChannel ch = new HttpChannel();
        final String tempPath = ZyEditorHelper.getPackIconZipPath(pack.id) + tempSuffix;
        ch.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int msgID, Object arg) {
                switch (msgID) {
                    // 请求失败
                    case 0:
                        // After a failure, only the callback that brings the count below 1 sends
                        // onLoadFinished(false).
                        setPendingCount(getPendingCount() - 1);
                        if (getPendingCount() < 1) {
                            // 通知监听者 表情包已下载完成，可以加载新的表情包
                            notifyLoadFinished(false);
                        }
                        break;
                    // 文件下载成功
                    case 7:
                        // The count is lowered before extraction, so a failed rename or unzip
                        // still counts as finished.
                        setPendingCount(getPendingCount() - 1);
                        try {
                            String zipPath = ZyEditorHelper.getPackIconZipPath(pack.id);
                            // The finished temp file is renamed to the zip path, extracted into
                            // the emoticon directory, and then the zip is deleted.
                            FILE.rename(tempPath, zipPath);
                            ZipExtractor unzip = new ZipExtractor();
                            unzip.extract(zipPath, PATH.getEmotDir(), true);
                            FILE.delete(zipPath);

                            // Only the last download to finish notifies, and it reports true only
                            // if its own extraction succeeded.
                            if (getPendingCount() < 1) {
                                notifyLoadFinished(true);
                            }
                        } catch (Exception e) {
                            if (getPendingCount() < 1) {
                                notifyLoadFinished(false);
                            }
                        }
                        break;
                }
            }
        });
        ch.downloadFile(URL.appendURLParam(pack.pack_url), tempPath);
    }

    public static void savePacksToDb(ArrayList<EmotPackInfo> packList) {
        if (packList != null && packList.size() > 0) {
            // Packs are inserted before their stickers.
            EditorPackDao.getInstance().insert(packList);

            // 批量插入
            ArrayList<EmotInfo> emotList = new ArrayList<>();
            for (EmotPackInfo packInfo : packList) {
                if (packInfo.sticker_info != null && packInfo.sticker_info.size() > 0) {
                    // 重新与表情关联包ID
                    for (EmotInfo emotInfo : packInfo.sticker_info) {
                        // Each sticker's pack_id is overwritten with its parent's id, because
                        // buildPackList joins stickers to packs only by this field.
                        emotInfo.pack_id = packInfo.id;
                    }
                    emotList.addAll(packInfo.sticker_info);
                }
            }
            // All stickers from every pack go in as a single batch insert.
            EditorEmotDao.getInstance().insert(emotList);
        }
    }

    /**
     * 主线上回调
     * @param packs 加载完成的表情包，为空表示失败
     */
    public static void postPacksLoaded(final List<EmotPackInfo> packs) {
        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Reset before the null check, so a failed request can be retried by the next
                // refreshAssets.
                setAssetsRequested(false);
                if (packs != null) {
                    if (null != listenerRef && listenerRef.get() != null) {
                        listenerRef.get().onPacksLoaded(packs);
                    }
                    ready = true;
                }
            }
        });
    }

    public static void postLoadFinished(final boolean hasPacks) {
        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Clearing loading here lets the next requestPackList proceed, whatever the
                // outcome.
                loading = false;
                if (null != listenerRef && listenerRef.get() != null) {
                    listenerRef.get().onLoadFinished(hasPacks);
                }
            }
        });
    }

    public static void refreshAssets() {
        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {

                // Cleared first so callers can tell assets are being refreshed.
                ready = false;
                List<EmotPackInfo> packList = null;
                // 请求表情资源
                List<EmotPackInfo> temp = packs;
                if (temp != null && packs.size() > 0) {
                    for (EmotPackInfo pack : packs) {
                        // Only packs with is_free equal to 0 are sent for ownership data.
                        if (pack.is_free == 0) {
                            if (packList == null) {
                                packList = new ArrayList<>();
                            }
                            packList.add(pack);
                        }
                    }
                }

                // With no such packs, no request is made and ready is set at once.
                if (packList == null) {
                    // 表情包及表情 资源更新完成
                    ZyEditorHelper.updateAssetFinish();
                    ready = true;
                } else {
                    fetchAssets(packList);
                }
            }
        });
    }
}
