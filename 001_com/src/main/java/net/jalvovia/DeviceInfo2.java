/*
 * Callback interface that reports the device type as an integer.
 */
package net.jalvovia;

public interface DeviceInfo2 {

    int getDeviceType();
}
