// Stand-in for the vivo union ad SDK's VLocation (not served here): a location handed to the SDK.
package com.vivo.mobilead.model;

public class VLocation {
    public final double longitude;
    public final double latitude;

    public VLocation(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
