/*
 * Declares the four switch operations. Each reports through a callback rather than a return value:
 * an Integer for the three calls that send a list, and the switch list for getSwitchStatus.
 */
package com.vivo.push.switches;

import com.vivo.push.restructure.request.IPushRequestCallback;

import java.util.List;

public interface SwitchService {
    void deleteSwitch(List<UserSwitchDS> list, IPushRequestCallback<Integer> iPushRequestCallback);

    void getSwitchStatus(IPushRequestCallback<List<UserSwitchDS>> iPushRequestCallback);

    void syncAllSwitchStatus(List<UserSwitchDS> list, IPushRequestCallback<Integer> iPushRequestCallback);

    void syncSwitchStatus(List<UserSwitchDS> list, IPushRequestCallback<Integer> iPushRequestCallback);
}
