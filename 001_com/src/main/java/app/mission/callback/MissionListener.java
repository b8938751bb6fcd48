package app.mission.callback;

import com.torbedor.iReader.active.bean.MissionDetailItemBean;
import com.torbedor.iReader.active.bean.MissionRewardTaskBean;

import java.util.List;

/**
 * Answers of MissionDetailPresenter: a gift drawn, a batch of gifts drawn, the reward task, the
 * detail rows, nothing found, an error, and a gift that could not be drawn (onCountdown).
 */
public interface MissionListener {
    void onGiftReceived(int giftPhase);

    void onRewardResult(int taskId, int position, int successCount, int total);

    void onRewardTaskLoaded(MissionRewardTaskBean mMissionRewardTaskBean);

    void onDetailLoaded(List<MissionDetailItemBean> list);

    void onEmpty();

    void onError();

    void onCountdown(int giftPhase);
}
