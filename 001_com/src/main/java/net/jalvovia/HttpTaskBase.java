/*
 * Abstract base holding a state and a config, which subclasses expose through getters.
 */
package net.jalvovia;

public abstract class HttpTaskBase {

    public DeviceInfo2 state;
    public Logger config;

    public abstract DeviceInfo2 getState();

    public abstract Logger getConfig();

}
