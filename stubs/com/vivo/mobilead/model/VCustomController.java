// Stand-in for the vivo union ad SDK's VCustomController (not served here): what the app lets
// the SDK read.
package com.vivo.mobilead.model;

public abstract class VCustomController {
    public boolean isCanUseLocation() { return true; }
    public VLocation getLocation() { return null; }
    public boolean isCanUsePhoneState() { return true; }
    public String getImei() { return null; }
    public boolean isCanUseWifiState() { return true; }
    public boolean isCanUseWriteExternal() { return true; }
    public boolean isCanUseImsi() { return true; }
    public boolean isCanPersonalRecommend() { return true; }
    public boolean isCanUseApplist() { return true; }
}
