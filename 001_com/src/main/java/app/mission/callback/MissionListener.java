package app.mission.callback;

import com.torbedor.iReader.active.bean.MissionDetailItemBean;
import com.torbedor.iReader.active.bean.MissionRewardTaskBean;

import java.util.List;

/**
 * Callbacks for a mission's progress, status, reward task, detail list and countdown; the
 * interface itself fixes no thread or call order.
 */
public interface MissionListener {
    void onProgress(int progress);

    void onStatusChanged(int status, int inActive, int value, int curTime);

    void onRewardTask(MissionRewardTaskBean mMissionRewardTaskBean);

    void onDetailList(List<MissionDetailItemBean> list);

    void onStart();

    void onFinish();

    void onCountdown(int count);
}
