package contract;

import com.torbedor.iReader.active.bean.MissionRewardBean;
import com.torbedor.iReader.active.bean.MissionRewardItemBean;

import java.util.List;

/**
 * What the reward-task presenter asks of its page: the loaded rewards, or the error view.
 */
public interface MissionRewardView {

    void showRewards(MissionRewardBean rewardBean, List<MissionRewardItemBean> data);

    void showError();
}
