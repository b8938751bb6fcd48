// Stand-in for the part of the vivo push SDK the project lacks: what the push settings tell.
package com.vivo.push.config;

import java.util.Set;

public interface ConfigInterface {
    boolean isInBlackList(long imei);

    String getSuitTag();

    Set<Long> getWhiteLogList();
}
