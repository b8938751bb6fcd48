/*
 * Contract for a traffic collector that takes config updates, accepts URLs with or without a flag,
 * and starts collection.
 */
package app.traffic;

import trafficconfig.TrafficConfig;

public interface Collector {
    void updateConfig(TrafficConfig config);

    void addTrafficUrl(String url);

    void addTrafficUrlFlagged(String url, boolean flag);

    void start(boolean immediate, boolean reportAll);
}
