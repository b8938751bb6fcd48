/*
 * Loads mission data through MissionApi and reports results to a MissionListener.
 * loadMissionDetail, loadRewardTask and receiveGiftReward run asynchronously through Retrofit
 * enqueue, while rewardGifts claims a list of gifts one by one on its own thread, with the loading
 * flag letting only one such batch run at a time. The rewardTask given to the constructor decides
 * how a detail response turns into typed list rows and supplies the id for every gift claim. Each
 * listener call is guarded by a null check, so after detach results are dropped, though requests
 * already sent still finish.
 */
package app.welfare;

import android.text.TextUtils;

import app.mission.callback.MissionListener;
import app.task.MissionApi;

import com.torbedor.iReader.active.bean.MissionDetailBean;
import com.torbedor.iReader.active.bean.MissionDetailItemBean;
import com.torbedor.iReader.active.bean.MissionGiftRewardBean;
import com.torbedor.iReader.active.bean.MissionRewardTaskBean;
import com.torbedor.iReader.nativeBookStore.model.Result;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MissionDetailPresenter {

    public MissionListener listener;
    public MissionApi model;
    /**
     * True while a rewardGifts batch runs; compareAndSet makes a call during a batch return
     * without any callback.
     */
    public AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * Read without null checks when a detail response arrives and when a gift is claimed, so it
     * must be non-null by then.
     */
    public MissionRewardTaskBean rewardTask;

    public MissionDetailPresenter(MissionListener listener, MissionRewardTaskBean rewardTask) {
        this.listener = listener;
        this.rewardTask = rewardTask;
        model = new MissionApi();
    }

    /**
     * Row types are added in a fixed order: 0 for each gift when the task has a single progress
     * value, 1 for a progress bar, 2 for one grid of gifts grouped by progress key, 3 for a
     * description, 4 for op info with url_desc. Example: a single-progress task with three gifts,
     * show_progressbar 1 and a description yields types 0, 0, 0, 1, 3.
     */
    public void loadMissionDetail(String missionType) {
        Call<Result<MissionDetailBean>> call = model.requestMissionDetail(missionType);
        call.enqueue(new retrofit2.Callback<Result<MissionDetailBean>>() {
            @Override
            public void onResponse(final Call<Result<MissionDetailBean>> call, final Response<Result<MissionDetailBean>> response) {
                // A missing or not-ok result, or an ok result with no body, each report onError.
                if (response != null && response.body() != null && response.body().isOk()) {
                    MissionDetailBean missionDetailBean = response.body().body;
                    if (missionDetailBean == null) {
                        if (listener != null) {
                            listener.onError();
                        }
                        return;
                    }
                    /* 解析获取到的数据 */
                    List<MissionDetailItemBean> data = new ArrayList<MissionDetailItemBean>();
                    // hasMultiProgressValue picks either per-gift rows here or the single grid row
                    // below, never both.
                    if (!rewardTask.hasMultiProgressValue()) {
                        if (missionDetailBean.gift_list != null && missionDetailBean.gift_list.size() > 0) {
                            for (int i = 0; i < missionDetailBean.gift_list.size(); i++) {
                                MissionDetailBean.GiftItem giftItem = missionDetailBean.gift_list.get(i);
                                MissionDetailItemBean item = new MissionDetailItemBean();
                                item.type = 0;
                                item.giftItem = giftItem;
                                data.add(item);
                            }
                        }
                    }
                    if (rewardTask.show_progressbar == 1) {
                        MissionDetailItemBean item = new MissionDetailItemBean();
                        item.type = 1;
                        data.add(item);
                    }

                    if (rewardTask.hasMultiProgressValue()) {
                        if (missionDetailBean.gift_list != null && missionDetailBean.gift_list.size() > 0) {
                            MissionDetailItemBean item = new MissionDetailItemBean();
                            item.type = 2;
                            // TreeMap keeps progress keys ascending; gifts keep their gift_list
                            // order within each key. Example: progress info {10: [1, 2], 5: [3]}
                            // with gift ids 1, 2, 3 gives {5: [gift 3], 10: [gift 1, gift 2]}.
                            item.girdGiftMap = new TreeMap<>();
                            Map<Integer, List<Integer>> progressInfo = rewardTask.getProgressInfo();
                            Set<Integer> keys = progressInfo.keySet();
                            for (int key : keys) {
                                List<Integer> values = progressInfo.get(key);
                                List<MissionDetailBean.GiftItem> giftItems = new ArrayList<>();
                                for (int i = 0; i < missionDetailBean.gift_list.size(); i++) {
                                    MissionDetailBean.GiftItem giftItem = missionDetailBean.gift_list.get(i);
                                    // A gift lands under every key whose list holds its id, so it
                                    // can appear under several keys or none, and a key with no
                                    // match maps to an empty list.
                                    if (values.contains(giftItem.id)) {
                                        giftItems.add(giftItem);
                                    }
                                }
                                item.girdGiftMap.put(key, giftItems);
                            }
                            // The grid row is skipped when gift_list is null or empty, even with
                            // progress info present.
                            data.add(item);
                        }
                    }

                    if (!TextUtils.isEmpty(rewardTask.description)) {
                        MissionDetailItemBean item = new MissionDetailItemBean();
                        item.type = 3;
                        data.add(item);
                    }
                    MissionRewardTaskBean.OpInfo opInfo = rewardTask.op_info;
                    if (opInfo != null && !TextUtils.isEmpty(opInfo.url_desc)) {
                        MissionDetailItemBean item = new MissionDetailItemBean();
                        item.type = 4;
                        data.add(item);
                    }
                    if (listener != null) {
                        listener.onDetailLoaded(data);
                    }
                } else {
                    if (listener != null) {
                        listener.onError();
                    }
                }
            }

            @Override
            public void onFailure(final Call<Result<MissionDetailBean>> call, final Throwable t) {
                // A cancelled call reports nothing.
                if (!call.isCanceled()) {
                    if (listener != null) {
                        listener.onError();
                    }
                }
            }
        });
    }

    /**
     * The loaded task goes only to the listener; the rewardTask field used by the other methods is
     * not replaced. A null body on an ok result reports onEmpty.
     */
    public void loadRewardTask(String missionId) {
        Call<Result<MissionRewardTaskBean>> call = model.requestRewardTask(missionId);
        call.enqueue(new Callback<Result<MissionRewardTaskBean>>() {
            @Override
            public void onResponse(final Call<Result<MissionRewardTaskBean>> call, final Response<Result<MissionRewardTaskBean>> response) {
                if (response != null && response.body() != null && response.body().isOk()) {
                    MissionRewardTaskBean rewardTask = response.body().body;
                    if (listener != null) {
                        if (rewardTask != null) {
                            listener.onRewardTaskLoaded(rewardTask);
                        } else {
                            listener.onEmpty();
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onError();
                    }
                }
            }

            @Override
            public void onFailure(final Call<Result<MissionRewardTaskBean>> call, final Throwable t) {
                // Transport failure reports onEmpty here, while a not-ok response reports onError.
                if (!call.isCanceled()) {
                    if (listener != null) {
                        listener.onEmpty();
                    }
                }
            }
        });
    }

    /**
     * Only a body with code 0 counts as received; any other code, a not-ok or missing result, or a
     * transport failure reports onCountdown for the same giftPhase.
     */
    public void receiveGiftReward(final int giftPhase, final MissionDetailBean.GiftItem giftItem) {
        Call<Result<MissionGiftRewardBean>> call = model.requestGiftReward(String.valueOf(rewardTask.id), String.valueOf(giftItem.id));
        call.enqueue(new Callback<Result<MissionGiftRewardBean>>() {
            @Override
            public void onResponse(final Call<Result<MissionGiftRewardBean>> call, final Response<Result<MissionGiftRewardBean>> response) {
                if (response != null && response.body() != null && response.body().isOk()) {
                    MissionGiftRewardBean bean = response.body().body;
                    if(bean != null && bean.code == 0){
                        if (listener != null) {
                            listener.onGiftReceived(giftPhase);
                        }
                    }else{
                        if (listener != null) {
                            listener.onCountdown(giftPhase);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onCountdown(giftPhase);
                    }
                }
            }

            @Override
            public void onFailure(final Call<Result<MissionGiftRewardBean>> call, final Throwable t) {
                if (!call.isCanceled()) {
                    if (listener != null) {
                        listener.onCountdown(giftPhase);
                    }
                }
            }
        });
    }

    /**
     * Claims run in gift order on a worker thread with blocking execute calls, and onRewardResult
     * is delivered on that thread. taskId and position are only handed back to the listener; each
     * request uses rewardTask.id. Example: three gifts answered with codes 0, 5, 0 report 2 of 3.
     */
    public void rewardGifts(int taskId, final int position, final List<MissionDetailBean.GiftItem> gifts) {
        if (!this.loading.compareAndSet(false, true)) return;
        try {
            Thread rewardThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    loading.set(true);
                    try {
                        int successCount = 0;
                        for (MissionDetailBean.GiftItem gift : gifts) {
                            // A null result or body throws here, and any exception ends the batch
                            // with a reported count of 0 out of gifts.size(), whatever was counted
                            // before.
                            Result<MissionGiftRewardBean> result = model.requestGiftReward(String.valueOf(rewardTask.id), String.valueOf(gift.id)).execute().body();
                            MissionGiftRewardBean bean = result.body;
                            if (bean.code == 0) {
                                successCount++;
                            }
                        }
                        if (listener != null) {
                            listener.onRewardResult(taskId, position, successCount, gifts.size());
                        }
                    } catch (Exception e) {
                        if (listener != null) {
                            listener.onRewardResult(taskId, position, 0, gifts.size());
                        }
                    } finally {
                        // Clearing the flag on every exit lets the next rewardGifts call start.
                        loading.set(false);
                    }
                }
            });
            rewardThread.start();
        } catch (Exception e) {
            // Releases the flag if the thread could not be started, since run would never clear
            // it.
            loading.set(false);
            e.printStackTrace();
        }
    }

    /**
     * Only drops the listener; calls in flight are not cancelled and their results are ignored.
     */
    public void detach() {
        listener = null;
    }
}
