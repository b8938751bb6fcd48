/*
 * Callback pair: onRewardGranted delivers a mission reward bean with its list of item beans, and
 * onClose reports closing.
 */
package mission;

import com.torbedor.iReader.active.bean.MissionRewardBean;
import com.torbedor.iReader.active.bean.MissionRewardItemBean;

import java.util.List;

public interface MissionRewardListener {

    void onRewardGranted(MissionRewardBean presentBean, List<MissionRewardItemBean> presentItemBeans);

    void onClose();

}
