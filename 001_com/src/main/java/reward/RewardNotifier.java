package reward;

import app.reward.RewardProxy;

/**
 * Tells the reading reward module that a rewarded video opened for a fee view was closed, so it
 * asks for its entrance (reward state) again.
 */
public class RewardNotifier {
    public static void notifyRewardClosed() {
        RewardProxy.requestEntranceInfo(false);
    }
}
