// Stand-in for the vivo union ad SDK's VInitCallback (method names as the SDK's callers write them).
package com.vivo.mobilead.manager;

import com.vivo.mobilead.unified.base.VivoAdError;

public interface VInitCallback {
    void suceess();

    void failed(VivoAdError vivoAdError);
}
